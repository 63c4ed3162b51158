package com.torsavio.security.antivirus.ui.saver;

/**
 * Posted once a minute while the battery stays full on charge (BatteryStatusMonitor's tickle).
 */
public class TickleEvent{
}
