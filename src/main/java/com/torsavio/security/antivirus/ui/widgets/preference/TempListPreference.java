/*
 * A list preference that, on every bind, hides its icon and shows a summary read from the app
 * settings singleton. The constructors only forward to the parent.
 */
package com.torsavio.security.antivirus.ui.widgets.preference;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;

import com.torsavio.security.antivirus.data.settings.AppSettings;

public class TempListPreference extends AdvancedListPreference {


    public TempListPreference(final Context _context) {
        super(_context);
    }

    public TempListPreference(final Context _context, @Nullable final AttributeSet _attrs) {
        super(_context, _attrs);
    }


    public TempListPreference(final Context _context, @Nullable final AttributeSet _attrs,
            final int _defStyleAttr) {
        super(_context, _attrs, _defStyleAttr);
    }


    public TempListPreference(final Context _context, @Nullable final AttributeSet _attrs,
            final int _defStyleAttr, final int _defStyleRes) {
        super(_context, _attrs, _defStyleAttr, _defStyleRes);
    }


    @Override
    public void onBindViewHolder(final PreferenceViewHolder _holder) {

        super.onBindViewHolder(_holder);

        // This must follow super.onBindViewHolder, which fills the cached views; before that the
        // fields are null and the setters would do nothing.
        setIconVisible(false);
        // The value is read at bind time, so the summary updates only when the row is rebound, not
        // when the setting changes.
        setSummaryText(AppSettings.getInstance().getTempSummary());
    }
}
