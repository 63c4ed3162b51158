/*
 * Marker type for views that presenters drive; it declares no methods.
 */
package com.torsavio.security.antivirus.ui.base;

public interface BaseView {
}
