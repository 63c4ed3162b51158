/*
 * Pairs an integer event code with an optional message; the fields are private with no getters, so
 * toString is the only readable form.
 */
package com.torsavio.security.antivirus.ui.main.d;

/**
 * FileName: StatusEvent
 */

public class StatusEvent {

    private int eventCode;
    private String message;

    /**
     * Leaves the message null, so new StatusEvent(3) prints [eventCode: 3, message: null].
     */
    public StatusEvent(int eventCode) {
        this(eventCode, null);
    }

    public StatusEvent(int eventCode, String message) {
        this.eventCode = eventCode;
        this.message = message;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("eventCode: ").append(this.eventCode);

        sb.append(", message: ").append(this.message);
        return "[" + sb.toString() + "]";
    }
}
