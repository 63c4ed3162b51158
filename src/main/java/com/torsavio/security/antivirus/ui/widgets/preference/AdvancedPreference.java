/*
 * A plain Preference with the same custom widget layout and the same per-bind caching of summary
 * and icon views as the list variant, but without setters. Only subclasses and package code can
 * reach the protected fields. The shorter constructors chain down to the four-argument one,
 * supplying an app style attribute and a zero style resource as defaults.
 */
package com.torsavio.security.antivirus.ui.widgets.preference;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsavio.security.antivirus.R;

public class AdvancedPreference extends Preference {

    protected TextView summaryView;
    protected ImageView iconView;

    public AdvancedPreference(final Context _context) {
        this(_context, null);
    }

    public AdvancedPreference(final Context _context, @Nullable final AttributeSet _attrs) {
        // With no explicit style, theme values under this app attribute style the preference.
        this(_context, _attrs, R.attr.le);
    }


    public AdvancedPreference(final Context _context, @Nullable final AttributeSet _attrs,
            final int _defStyleAttr) {
        this(_context, _attrs, _defStyleAttr, 0);
    }


    public AdvancedPreference(final Context _context, @Nullable final AttributeSet _attrs,
            final int _defStyleAttr, final int _defStyleRes) {
        super(_context, _attrs, _defStyleAttr, _defStyleRes);

        setWidgetLayoutResource(R.layout.ek);
    }


    @Override
    public void onBindViewHolder(final PreferenceViewHolder _holder) {

        super.onBindViewHolder(_holder);

        // Looked up after super so the row is bound; both fields are null if the layout has no
        // such ids.
        summaryView = _holder.itemView.findViewById(R.id.ov);
        iconView = _holder.itemView.findViewById(R.id.az);
    }
}
