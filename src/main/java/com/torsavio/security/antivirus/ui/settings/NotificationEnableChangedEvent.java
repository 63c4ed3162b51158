package com.torsavio.security.antivirus.ui.settings;

/**
 * Posted on the EventBus when the status-bar notification setting changes; StayService then shows
 * or drops its notification.
 */
public class NotificationEnableChangedEvent {
}
