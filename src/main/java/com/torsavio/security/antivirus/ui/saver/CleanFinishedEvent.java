package com.torsavio.security.antivirus.ui.saver;

/**
 * Posted when the saver's scan page is done: the host moves on to the page that stops the apps.
 */
public class CleanFinishedEvent {
}
