/*
 * Stand-in for Google Mobile Ads (not served by any registry; makes no network call): the screen
 * that shows a full-screen ad, here a placeholder label and a close button. The ad being shown
 * hears that it opened, was clicked and closed.
 */
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdActivity extends Activity {

    public interface Listener {
        void onOpened();

        void onClicked();

        void onClosed();
    }

    private static Listener showing;
    private static String label;
    private Listener listener;

    /** Shows the full-screen ad; the listener hears of it. */
    public static void show(Context context, String text, Listener adListener) {
        showing = adListener;
        label = text;
        context.startActivity(new Intent(context, AdActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listener = showing;
        showing = null;
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.DKGRAY);
        TextView ad = new TextView(this);
        ad.setText(label);
        ad.setTextColor(Color.WHITE);
        ad.setGravity(Gravity.CENTER);
        ad.setOnClickListener(v -> {
            if (listener != null) listener.onClicked();
        });
        root.addView(ad, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        Button close = new Button(this);
        close.setText("Close");
        close.setOnClickListener(v -> finish());
        root.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(root);
        if (listener != null) listener.onOpened();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (listener != null && isFinishing()) listener.onClosed();
    }
}
