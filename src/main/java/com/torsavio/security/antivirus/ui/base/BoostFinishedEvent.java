package com.torsavio.security.antivirus.ui.base;

/**
 * Posted on the EventBus when a phone boost has finished.
 */
public class BoostFinishedEvent {
}
