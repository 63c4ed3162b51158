/*
 * Drives the main dashboard screen. It creates a presenter in onCreate and attaches itself as that
 * presenter's view, binds views and asks for the entry grid while the layout is inflated, and
 * refreshes status text, colours and animations on each resume. User actions go to the presenter:
 * app lock from the drawer icon, a refresh event from the menu icon, and a scan from the animation
 * container. The contract callbacks showEntries, showSecurityStatus and openScan update the screen
 * or start activities. The presenter lives from onCreate to onDestroy, while the bound views live
 * only from onCreateView to onDestroyView.
 */
package com.torsavio.security.antivirus.ui.main.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.torsavio.security.antivirus.R;
import com.torsavio.security.antivirus.data.settings.AppSettings;
import com.torsavio.security.antivirus.ui.main.adapter.MainEntriesAdapter;
import com.torsavio.security.antivirus.ui.main.b.MainEntryConfig;
import com.torsavio.security.antivirus.ui.main.c.MainContract;
import com.torsavio.security.antivirus.ui.main.f.MainPresenterImpl;
import com.torsavio.security.antivirus.ui.scan.scanresult.ScanResultActivity;
import com.torsavio.security.antivirus.ui.scan.virusscan.ScanActivity;
import com.torsavio.security.antivirus.utils.Logger;
import com.torsavio.security.antivirus.utils.PreferenceHelper;
import com.torsavio.security.antivirus.utils.SecurityScanUtils;
import com.torsavio.security.antivirus.utils.storage.StatisticsReporter;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class HomeFragment extends Fragment implements View.OnClickListener, MainContract.MainView {
    @BindView(R.id.hm)
    LottieAnimationView mainAnim;
    @BindView(R.id.hn)
    FrameLayout mainAnimContainer;
    @BindView(R.id.ab)
    LottieAnimationView anim_drawerGuide;
    @BindView(R.id.f5)
    RelativeLayout guideContainer;

    private Unbinder unbinder;
    private Toolbar toolbar;
    @BindView(R.id.o4)
    TextView tv_status;
    @BindView(R.id.o6)
    TextView tv_tip;
    private ImageView menuIcon;
    private ImageView drawerIcon;
    /**
     * Holds the current drawer-icon shake animator; each start first stops the previous one, so at
     * most one shake loop runs at a time.
     */
    private ObjectAnimator drawerAnimator;
    @BindView(R.id.d8)
    RelativeLayout dashContainer;
    private MainContract.MainPresenter presenter;
    /**
     * Set only when the host activity's intent carries an entry_point extra; otherwise it stays
     * null, which onClick treats as empty and so skips the click report.
     */
    private String entryPoint;
    private AppSettings appPreferences;
    private MainEntriesAdapter adapter;
    private RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appPreferences = AppSettings.getInstance();
        // The model is created and the view attached before onCreateView runs, so the presenter is
        // ready when bindViews calls loadEntries.
        presenter = new MainPresenterImpl();
        presenter.createModel();
        presenter.attachView(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.c7, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        // Runs after bindViews, so the first-launch flags are settled before onResume reads them,
        // and the presenter hears the page is shown only once views exist.
        updateFirstLaunchFlags();
        presenter.onPageShown(getActivity());
    }

    /**
     * A completed first run is recorded only when the first run is not done and first launch is
     * still set, in which case both flags flip together; in every other state nothing changes.
     */
    private void updateFirstLaunchFlags() {
        if (!appPreferences.isFirstRunDone()) {
            if (appPreferences.isFirstLaunch()) {
                appPreferences.setFirstRunDone(true);
                appPreferences.setFirstLaunch(false);
            }
        }
    }

    /**
     * Order matters: ButterKnife must fill mainAnimContainer and mainAnim before adjustAnimPadding
     * and setComposition use them, or those calls would hit null fields.
     */
    private void bindViews(View view) {
        unbinder = ButterKnife.bind(this, view);
        menuIcon = view.findViewById(R.id.bs);
        drawerIcon = view.findViewById(R.id.ar);
        recyclerView = view.findViewById(R.id.ho);
        toolbar = view.findViewById(R.id.mx);
        adjustAnimPadding();
        // Entries are requested while binding, so showEntries can reach recyclerView, which is
        // assigned just above.
        presenter.loadEntries();
        if (drawerIcon != null) {
            startDrawerIconAnimation();
            drawerIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.openAppLock(getActivity());
                }
            });
        }

        if (menuIcon != null) {
            updateMenuIcon();
            menuIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the flag makes updateMenuIcon switch from the first-open icon to
                    // the normal one, and later views read the same cleared value back from
                    // PreferenceHelper.
                    PreferenceHelper.getInstance().putBoolean("first_open_menu", false);
                    updateMenuIcon();
                    presenter.postRefreshEvent();
                }
            });
        }

        // Only an explicit entry_point extra sets entryPoint; without it, the earlier value is
        // kept, which is null on a fresh fragment.
        Intent intent = getActivity().getIntent();
        if (intent.hasExtra("entry_point")) {
            entryPoint = intent.getStringExtra("entry_point");
        }

        // The animation JSON is read from assets synchronously, so the composition is complete
        // before setComposition; the loop itself only starts in onResume through
        // playMainAnimation.
        LottieComposition composition = LottieComposition.Factory.fromFileSync(
                getActivity(), "lottie/main_anim.json");
        mainAnim.setComposition(composition);
        mainAnim.useHardwareAcceleration(true);
    }

    /**
     * Converts the screen width to dp and, only above 360 dp, pads both sides by the dimen value
     * plus half the surplus, so the animation stays within a 360 dp column. For example, 411 dp at
     * density 2.625 adds (411 - 360) * 2.625 / 2 = 66 px per side after the int cast. The click
     * listener is set in every case.
     */
    private void adjustAnimPadding() {
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        final float width = dm.widthPixels / dm.density;
        if (width > 360) {
            int leftPadding = getContext().getResources().getDimensionPixelSize(R.dimen.dp);
            int rightPadding = (int) ((width - 360) * dm.density / 2);
            mainAnimContainer.setPadding(leftPadding + rightPadding, 0, leftPadding + rightPadding, 0);
        }
        mainAnimContainer.setOnClickListener(this);
    }

    /**
     * first_open_menu defaults to true, so the ae icon shows until the menu icon is first clicked,
     * and the ad icon shows after that.
     */
    private void updateMenuIcon() {
        boolean firstOpen = PreferenceHelper.getInstance().getBoolean("first_open_menu", true);
        if (firstOpen) {
            menuIcon.setImageResource(R.mipmap.ae);
        } else {
            menuIcon.setImageResource(R.mipmap.ad);
        }
    }

    private void onFirstRunDone() {
    }

    /**
     * Tilts the icon through 13 keyframes of decaying amplitude (15, then 10, then 5 degrees each
     * way) in 500 ms, about 42 ms per segment. The end listener then replays it after a 1500 ms
     * delay until it is stopped; only the very first run starts without a delay.
     */
    private void startDrawerIconAnimation() {
        if (drawerIcon != null) {
            drawerIcon.setImageResource(R.mipmap.ab);
            // Stopping first keeps an earlier animator and its restarting listener from running
            // alongside the new one.
            stopDrawerIconAnimation();

            drawerAnimator = ObjectAnimator.ofFloat(drawerIcon, View.ROTATION,
                    0.0f, 15.0f, 0.0f, -15.0f, 0.0f, 10.0f, 0.0f, -10.0f, 0.0f, 5.0f, 0.0f, -5.0f, 0.0f);
            drawerAnimator.setDuration(500);
            drawerAnimator.setInterpolator(new LinearInterpolator());
            drawerAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // shake again after a short pause
                    drawerAnimator.setStartDelay(1500);
                    drawerAnimator.start();
                }
            });
            drawerAnimator.start();
        }
    }

    /**
     * Listeners are removed before cancel because cancel also delivers onAnimationEnd, which would
     * otherwise start the shake again.
     */
    private void stopDrawerIconAnimation() {
        if (drawerAnimator != null) {
            drawerAnimator.removeAllListeners();
            drawerAnimator.cancel();
        }
    }

    @Override
    public void onDestroyView() {
        // Unbinding sets only the ButterKnife-bound fields to null; fields filled with
        // findViewById keep their old views.
        super.onDestroyView();

        Logger.log("HFragment", "onDestroy");
        EventBus.getDefault().unregister(this);
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onStart() {
        Logger.log("HFragment", "onStart");
        super.onStart();
    }

    @Override
    public void onResume() {
        Logger.log("HFragment", "onResume.");
        super.onResume();
        // Called on every resume as well as from bindViews; each call replaces the animator that
        // runs, and onPause stops it.
        startDrawerIconAnimation();
        presenter.refreshSecurityStatus();
        playMainAnimation();
        // Because onViewCreated has already run updateFirstLaunchFlags, this branch is reached
        // only while the first run is not done and the first-launch flag was already clear;
        // clearing the pending flag makes the handling happen once.
        if (!appPreferences.isFirstRunDone()) {
            if (appPreferences.hasPendingFirstRun()) {
                appPreferences.setPendingFirstRun(false);
                onFirstRunDone();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopDrawerIconAnimation();
    }


    @Override
    public void onDestroy() {
        // The presenter is detached here rather than in onDestroyView, which pairs it with the
        // attach in onCreate.
        presenter.detachView();
        super.onDestroy();
    }

    private void playMainAnimation() {
        mainAnim.cancelAnimation();
        // An INFINITE repeat count makes the animation loop without end.
        mainAnim.setRepeatCount(LottieDrawable.INFINITE);
        mainAnim.playAnimation();
    }

    @Override
    public void showSecurityStatus() {
        Logger.log("HFragment", "status = " + SecurityScanUtils.getSecurityStatus(getContext()));
        if (SecurityScanUtils.getNeverScan(getContext())) {
            tv_status.setText(R.string.hr);
            tv_tip.setText(R.string.g1);
        } else {
            tv_tip.setText(R.string.hp);


            if (SecurityScanUtils.getSecurityStatus(getContext()) != 1) {
                tv_status.setText(R.string.hr);
            } else {
                tv_status.setText(R.string.bz);
            }
        }
        applyStatusBarColor(SecurityScanUtils.getSecurityStatus(getContext()));
    }


    /**
     * Maps status 0 and 3 to colour bj and status 1 to bk, painting the dashboard, toolbar and
     * status bar. Any other status leaves statusBarColor at 0, a fully transparent colour, on the
     * toolbar and status bar, while the dashboard keeps its previous background.
     */
    private void applyStatusBarColor(int securityStatus) {
        int statusBarColor = 0;
        switch (securityStatus) {
            case 0:
                statusBarColor = getResources().getColor(R.color.bj);
                dashContainer.setBackgroundColor(statusBarColor);
                break;
            case 1:
                statusBarColor = getResources().getColor(R.color.bk);
                dashContainer.setBackgroundColor(statusBarColor);
                break;
            case 3:
                statusBarColor = getResources().getColor(R.color.bj);
                dashContainer.setBackgroundColor(statusBarColor);
                break;
            default:
                break;
        }
        toolbar.setBackgroundColor(statusBarColor);
        // setStatusBarColor exists only from API 21, and the window must draw system bar
        // backgrounds for the colour to show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusBarColor);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // R.id.hn is mainAnimContainer, the only view given this fragment as its listener,
            // which happens in adjustAnimPadding.
            case R.id.hn: {
                if (!TextUtils.isEmpty(entryPoint)) {
                    StatisticsReporter.reportMainAntivirusClick(getActivity().getApplicationContext(), entryPoint);
                }
                // onStop is called before openScan only on versions above Lollipop MR1.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    presenter.onStop();
                }
                presenter.openScan();
            }
            break;

        }
    }

    @Override
    public void openScan() {
        // a recent result is reused unless a rescan is required
        if (SecurityScanUtils.getNeverScan(getContext()) == false) {
            Date now = new Date();
            long betweenTime = now.getTime() - SecurityScanUtils.getLastScanTime(getContext());
            if (betweenTime >= 2 * 60 * 1000
                    || SecurityScanUtils.getNeedRescan(getContext())) {
                Logger.log("HFragment", "exceed scan stay time or white list app removed, need rescan.");
            } else {
                Logger.log("HFragment", "do not need rescan.");
                Intent scanResultIntent = new Intent(getContext(), ScanResultActivity.class);
                scanResultIntent.putExtra("security_scan_result", SecurityScanUtils.getScanResult());
                startActivity(scanResultIntent);
                getActivity().overridePendingTransition(R.anim.t, android.R.anim.fade_out);
                // Returning here keeps the fresh-scan path below from also starting ScanActivity.
                return;
            }
        }
        Intent intent = new Intent(getContext(), ScanActivity.class);
        intent.putExtra("security_scan_mode", 0);
        intent.putExtra("entry_point", "NewBigDash");
        getContext().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.t, R.anim.s);
    }

    @Override
    public void hideProgress() {

    }


    @Override
    public void showEntries(MainEntryConfig config) {
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), config.getSpanCount()));
        adapter = new MainEntriesAdapter(getActivity(), config.getFunctions());
        recyclerView.setAdapter(adapter);
    }
}
