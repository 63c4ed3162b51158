/*
 * A ListPreference that uses a custom widget layout and, each time its row is bound, caches the
 * summary TextView and icon ImageView found in that row. Callers can then change their text and
 * visibility through the two setters. The setters act only after a bind has happened; before that,
 * or if the row lacks those ids, they do nothing.
 */
package com.torsavio.security.antivirus.ui.widgets.preference;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsavio.security.antivirus.R;

public class AdvancedListPreference extends ListPreference {

    /**
     * Replaced on every bind; null until the first bind, or when the bound row has no view with
     * that id.
     */
    protected TextView summaryView;
    protected ImageView iconView;


    public AdvancedListPreference(final Context _context) {
        super(_context);

        initLayout();

    }

    public AdvancedListPreference(final Context _context, @Nullable final AttributeSet _attrs) {
        super(_context, _attrs);

        initLayout();

    }


    public AdvancedListPreference(final Context _context, @Nullable final AttributeSet _attrs,
            final int _defStyleAttr) {
        super(_context, _attrs, _defStyleAttr);

        initLayout();

    }


    public AdvancedListPreference(final Context _context, @Nullable final AttributeSet _attrs,
            final int _defStyleAttr, final int _defStyleRes) {
        super(_context, _attrs, _defStyleAttr, _defStyleRes);

        initLayout();

    }

    /**
     * Every constructor calls this, so the widget layout is set before the preference is first
     * bound.
     */
    private void initLayout() {
        setWidgetLayoutResource(R.layout.ek);
    }


    @Override
    public void onBindViewHolder(final PreferenceViewHolder _holder) {

        super.onBindViewHolder(_holder);

        // The lookups run after super, so the row is already bound, and the fields point at
        // whichever recycled row was bound last.
        summaryView = _holder.itemView.findViewById(R.id.ov);
        iconView = _holder.itemView.findViewById(R.id.az);
    }


    /**
     * Changes only the view that is bound right now; the text is not stored, so a later rebind
     * shows whatever the base class or a subclass sets at that point.
     */
    public void setSummaryText(final String _text) {

        if (summaryView != null) {
            summaryView.setText(_text);
        }
    }


    public void setIconVisible(final boolean _visible) {

        if (iconView != null) {
            iconView.setVisibility(_visible ? View.VISIBLE : View.GONE);
        }
    }
}
