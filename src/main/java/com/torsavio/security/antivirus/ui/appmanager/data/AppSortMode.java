/*
 * Sort orders for the app list; with SORT_INVALID, rebuildList falls back to name order.
 */
package com.torsavio.security.antivirus.ui.appmanager.data;

public enum AppSortMode {
    SORT_SIZE, SORT_DATE, SORT_ALPHA, SORT_FREQUENCY, SORT_INVALID
}
