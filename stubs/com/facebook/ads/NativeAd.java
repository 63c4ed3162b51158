/*
 * Stand-in for Facebook Audience Network (not served by any registry; makes no network call): a
 * native ad, a placeholder that is complete once made. d() is loaded, e() the icon (none),
 * g() title, h() subtitle, i() body, j() call to action, k() social context.
 */
package com.facebook.ads;

import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class NativeAd {
    /**
     * Always true here; a real Audience Network ad is loaded only after its load succeeds.
     */
    public boolean d() {
        return true;
    }

    public Image e() {
        return null;
    }

    public String g() {
        return "Test ad";
    }

    public String h() {
        return "";
    }

    public String i() {
        return "";
    }

    public String j() {
        return "Open";
    }

    public String k() {
        return "";
    }

    public void registerViewForInteraction(View view, List<View> clickableViews) {
    }

    public void registerViewForInteraction(View view) {
    }

    /** No image is fetched: the view keeps what it shows. */
    public static void downloadAndDisplayImage(Image image, ImageView view) {
    }

    public static class Image {
        private final String url;

        public Image(String url) {
            this.url = url;
        }

        public String a() {
            return url;
        }
    }
}
