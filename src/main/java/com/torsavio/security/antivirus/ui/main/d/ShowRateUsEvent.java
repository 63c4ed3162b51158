package com.torsavio.security.antivirus.ui.main.d;

/**
 * FileName: ShowRateUsEvent
 */

public class ShowRateUsEvent {
}
