package com.torsavio.security.antivirus.ui.saver;

/**
 * Holds no members.
 */
public class SaverPlaceholder{
}
