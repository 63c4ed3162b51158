/*
 * Shows a rating dialog that first plays a demo on the star bar, then acts on the user's choice.
 * onCreateView wires the close button and the rating listener, then starts an animation that
 * sweeps the stars and result icon from 0 up to 5 twice and resets them to 0. Tapping 1 to 4 opens
 * an email chooser and tapping 5 opens the app's store listing. In both cases the dialog closes
 * and not_show_again is set to true.
 */
package com.torsavio.security.antivirus.ui.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.torsavio.security.antivirus.R;
import com.torsavio.security.antivirus.utils.PreferenceHelper;

public class RatingDialogFragment extends DialogFragment {

    public static RatingDialogFragment newInstance() {
        RatingDialogFragment fragment = new RatingDialogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private CustomRatingBar ratingBar;
    private ImageView closeButton;
    private ImageView resultIcon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.fv);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View root = inflater.inflate(R.layout.bg, container, false);

        ratingBar = root.findViewById(R.id.jw);

        resultIcon = root.findViewById(R.id.jt);

        closeButton = root.findViewById(R.id.js);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        ratingBar.setOnRatingChangeListener(new CustomRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChanged(int rating) {
                Log.d("sw_test", "rating");
                // Ratings 1 to 4 all go to sendFeedbackEmail, and only 5 leads to the store page.
                switch (rating) {
                    case 1:
                        sendFeedbackEmail(1);
                        break;
                    case 2:
                        sendFeedbackEmail(2);
                        break;
                    case 3:
                        sendFeedbackEmail(3);
                        break;
                    case 4:
                        sendFeedbackEmail(4);
                        break;
                    case 5:
                        openStorePage();
                        break;
                }
                // Closes the dialog whatever the rating, after the chosen intent has been started.
                getDialog().dismiss();
                PreferenceHelper.getInstance().putBoolean("not_show_again", true);
            }
        });

        // The demo drives the bar through setRating, which never calls the listener, so the sweep
        // itself opens no email or store page.
        startProgressAnimation();

        return root;
    }

    private void startProgressAnimation() {
        // Goes past 5 so the last star stays lit after truncation to int. Values from 5.0 to 5.5
        // all map to 5, about 73 ms of each 800 ms run.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 5.5F);
        valueAnimator.setDuration(800L);
        // One repeat means two runs, 1.6 s in total, and in the default restart mode the second
        // run begins again from 0.
        valueAnimator.setRepeatCount(1);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                Log.d("sw_test", "number:" + value);
                // Both views get the same truncated value, so 2.7 shows two stars and the icon for
                // 2.
                ratingBar.setRating((int) value);
                updateResultIcon((int) value);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Clears the bar and shows the icon for 0 once both runs have finished.
                ratingBar.setRating(0);
                updateResultIcon(0);
            }
        });
        valueAnimator.start();
    }

    private void updateResultIcon(int rating) {
        // Only 0 to 4 have icons, so any other value, including 5, leaves the current icon
        // unchanged.
        switch (rating) {
            case 0:
                resultIcon.setImageResource(R.mipmap.f);
                break;
            case 1:
                resultIcon.setImageResource(R.mipmap.br);
                break;
            case 2:
                resultIcon.setImageResource(R.mipmap.b4);
                break;
            case 3:
                resultIcon.setImageResource(R.mipmap.j);
                break;
            case 4:
                resultIcon.setImageResource(R.mipmap.h);
                break;
        }
    }

    public void markNotShowAgain() {
        PreferenceHelper.getInstance().putBoolean("not_show_again", true);
    }

    private void openStorePage() {
        markNotShowAgain();
        Context context = getContext();
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store screen off the back stack once it is left. NEW_DOCUMENT with
        // MULTIPLE_TASK opens it in its own task instead of on top of this app.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException error) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google" +
                            ".com/store/apps/details?id=" + context.getPackageName())));
        }
    }

    private void sendFeedbackEmail(int rating) {
        markNotShowAgain();
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // SENDTO with a mailto URI limits the chooser to email apps, and no subject or body is
        // added.
        intent.setData(Uri.fromParts("mailto", "feedback@app.example", null));
        getContext().startActivity(Intent.createChooser(intent, getContext().getResources().getString(R.string.em)));
    }
}
