/*
 * Runs the battery-saver boost screen. The presenter is attached in onCreate, and once the layout
 * first completes the fragment asks it to kill the selected apps. The presenter answers through
 * showAppCount, which plays an animation repeated once per app. When the animation ends, the
 * fragment opens the result screen and finishes the host activity; onDestroy detaches the
 * presenter.
 */
package com.torsavio.security.antivirus.ui.saver;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.torsavio.security.antivirus.R;
import com.torsavio.security.antivirus.data.settings.AppSettings;
import com.torsavio.security.antivirus.ui.base.BaseActivity;
import com.torsavio.security.antivirus.ui.saver.contract.BoostContract;
import com.torsavio.security.antivirus.ui.saver.presenter.BoostPresenter;
import com.torsavio.security.antivirus.utils.Logger;

// 省电加速页面
public class SaverFragment extends Fragment implements BoostContract.BoostView {

    public static SaverFragment newInstance() {
        return new SaverFragment();
    }

    private BoostContract.Presenter presenter;
    private LottieAnimationView animationView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter is created and attached here, before any view exists, and it is detached
        // in onDestroy.
        presenter = new BoostPresenter();
        presenter.attachView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.c3, container, false);

        // The cast throws if the host activity is not a BaseActivity.
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            activity.getSupportActionBar().hide();
        }

        AppSettings.getInstance().markSaverUsed();

        animationView = view.findViewById(R.id.ba);

        // Waits for the first layout pass, then removes itself so that killSelectedApps runs only
        // once; the removal method was renamed in API 16, which is why the version check is there.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                presenter.killSelectedApps(getActivity());
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    public void showAppCount(int count) {
        Logger.log("SaverFragment", "onBoostStart...");
        // Loads the animation synchronously from assets on the calling thread.
        LottieComposition composition = LottieComposition.Factory.fromFileSync(getActivity(), "lottie/saver.json");
        animationView.setComposition(composition);

        // The repeat count equals the app count, so the animation plays count + 1 times in all;
        // for example, 3 apps give 4 plays.
        animationView.setRepeatCount(count);
        animationView.useHardwareAcceleration();
        animationView.setImageAssetsFolder("lottie/images_saver");
        animationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                presenter.openResult(getActivity());
                getActivity().finish();
            }
        });
        animationView.playAnimation();
    }

    @Override
    public void onBoostDone() {
        Logger.log("SaverFragment", "onBoostFinished...");
    }
}
