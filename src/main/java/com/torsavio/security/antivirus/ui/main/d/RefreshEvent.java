package com.torsavio.security.antivirus.ui.main.d;

/**
 * FileName: RefreshEvent
 */

public class RefreshEvent {
}
