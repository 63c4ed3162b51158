/*
 * Builds a five-star rating row from a layout inflated into this view and reports taps.
 * onFinishInflate runs initStars, which collects the five ImageViews into stars in order and gives
 * each a click handler. Tapping star n shows R.mipmap.bt on the first n stars and R.mipmap.bu on
 * the rest, then passes n to the listener. setRating repaints in the same way but never calls the
 * listener.
 */
package com.torsavio.security.antivirus.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torsavio.security.antivirus.R;

import java.util.ArrayList;
import java.util.List;

public class CustomRatingBar extends LinearLayout {

    private ImageView star1, star2, star3, star4, star5;
    /**
     * Index i holds star i+1, which the fill loops rely on. The list stays null until
     * onFinishInflate runs.
     */
    List<ImageView> stars;

    /**
     * Every star tap calls this directly, so it must be set before the bar can be clicked.
     */
    private OnRatingChangeListener ratingListener;

    public void setOnRatingChangeListener(OnRatingChangeListener ratingChangeListener) {
        this.ratingListener = ratingChangeListener;
    }

    /**
     * onFinishInflate runs only when the bar is inflated from XML, so on this path the stars are
     * never created.
     */
    public CustomRatingBar(Context context) {
        super(context);
    }

    public CustomRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        initStars();
    }

    private void initStars() {
        inflate(getContext(), R.layout.eg, this);

        stars = new ArrayList<>();
        star1 = findViewById(R.id.m0);
        star2 = findViewById(R.id.m1);
        star3 = findViewById(R.id.m2);
        star4 = findViewById(R.id.m3);
        star5 = findViewById(R.id.m4);

        stars.add(star1);
        stars.add(star2);
        stars.add(star3);
        stars.add(star4);
        stars.add(star5);

        // Starts every star on the image the handlers use for stars past the rating, so the bar
        // first shows 0.
        for (int i = 0; i < stars.size(); i++) {
            stars.get(i).setImageResource(R.mipmap.bu);
        }

        // Each handler does the same steps with its own n: indices from n up get bu, indices below
        // n get bt, then the listener gets n. For star 3, indices 3 and 4 are reset, 0 to 2 are
        // set, and onRatingChanged(3) is called.
        star1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 1; i < stars.size(); i++) {
                    stars.get(i).setImageResource(R.mipmap.bu);
                }
                for (int i = 0; i < 1; i++) {
                    stars.get(i).setImageResource(R.mipmap.bt);
                }
                CustomRatingBar.this.ratingListener.onRatingChanged(1);
            }
        });
        star2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 2; i < stars.size(); i++) {
                    stars.get(i).setImageResource(R.mipmap.bu);
                }
                for (int i = 0; i < 2; i++) {
                    stars.get(i).setImageResource(R.mipmap.bt);
                }
                CustomRatingBar.this.ratingListener.onRatingChanged(2);
            }
        });
        star3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 3; i < stars.size(); i++) {
                    stars.get(i).setImageResource(R.mipmap.bu);
                }
                for (int i = 0; i < 3; i++) {
                    stars.get(i).setImageResource(R.mipmap.bt);
                }
                CustomRatingBar.this.ratingListener.onRatingChanged(3);
            }
        });
        star4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 4; i < stars.size(); i++) {
                    stars.get(i).setImageResource(R.mipmap.bu);
                }
                for (int i = 0; i < 4; i++) {
                    stars.get(i).setImageResource(R.mipmap.bt);
                }
                CustomRatingBar.this.ratingListener.onRatingChanged(4);
            }
        });
        star5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 5; i < stars.size(); i++) {
                    stars.get(i).setImageResource(R.mipmap.bu);
                }
                for (int i = 0; i < 5; i++) {
                    stars.get(i).setImageResource(R.mipmap.bt);
                }
                CustomRatingBar.this.ratingListener.onRatingChanged(5);
            }
        });
    }

    /**
     * Rating must be 0 to 5, since other values index past the list ends and throw. A rating of 0
     * resets all five stars, and a rating of 5 skips the first loop.
     */
    public void setRating(int rating) {
        for (int i = rating; i < stars.size(); i++) {
            stars.get(i).setImageResource(R.mipmap.bu);
        }
        for (int i = 0; i < rating; i++) {
            stars.get(i).setImageResource(R.mipmap.bt);
        }
    }

    public interface OnRatingChangeListener {
        void onRatingChanged(int rating);
    }
}
