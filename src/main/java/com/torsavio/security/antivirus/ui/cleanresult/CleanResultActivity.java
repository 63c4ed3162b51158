/*
 * Shows the outcome of a cleaning or boost task. The launching intent supplies a mode from 0 to 3
 * and a text extra. The mode picks the icon and the toolbar title, and the text becomes the result
 * line. Half a second after each start, an animated transition resizes the header and icon and
 * reveals the result text, and stopping the activity cancels a pending timer.
 */
package com.torsavio.security.antivirus.ui.cleanresult;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.transitionseverywhere.ChangeBounds;
import com.transitionseverywhere.Fade;
import com.transitionseverywhere.TransitionManager;
import com.transitionseverywhere.TransitionSet;
import com.torsavio.security.antivirus.R;
import com.torsavio.security.antivirus.ui.base.ToolBarActivity;
import com.torsavio.security.antivirus.utils.DeviceIdUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class CleanResultActivity extends ToolBarActivity {
    private static final String TAG = "CleanResultActivity";

    @BindView(R.id.k6)
    LinearLayout mRootContainer;

    @BindView(R.id.bb)
    RelativeLayout mInfoContainer;

    @BindView(R.id.fu)
    ImageView mIcYes;

    @BindView(R.id.kj)
    TextView mScanResult;

    @BindView(R.id.mx)
    Toolbar mToolbar;

    /**
     * Read from the intent before the views are built. Values outside 0 to 3 keep the layout's own
     * icon and the default title, and leave resultText null.
     */
    private int cleanMode;
    private String resultText;
    private Disposable disposable;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extras are read before initViews because the icon and the title both depend on
        // cleanMode.
        readIntentExtras();
        initViews();
    }

    private void initViews() {
        // ButterKnife.bind must follow setContentView so the annotated fields can find their
        // views.
        setContentView(R.layout.a5);
        ButterKnife.bind(this);
        showResultIcon();
        setupToolbar(mToolbar, buildResultTitle());
    }

    private void showResultIcon() {
        switch (cleanMode) {
            case 0:
                mIcYes.setImageResource(R.mipmap.y);
                break;
            case 1:
                mIcYes.setImageResource(R.mipmap.z);
                break;
            case 2:
                mIcYes.setImageResource(R.mipmap.x);
                break;
            case 3:
                mIcYes.setImageResource(R.mipmap.w);
                break;
            default:
                break;
        }
    }

    private String buildResultTitle() {
        // The default title is loaded first, so modes outside the switch still get a title.
        String titleDesc = getString(R.string.f_);
        switch (cleanMode) {
            case 0:
                titleDesc = getString(R.string.f_);
                break;
            case 1:
                titleDesc = getString(R.string.a9);
                break;
            case 2:
                titleDesc = getString(R.string.aa);
                break;
            case 3:
                titleDesc = getString(R.string.a8);
                break;
            default:
                break;
        }
        return titleDesc;
    }


    @Override
    protected void onStart() {
        super.onStart();
        // The timer emits once after 500 ms. observeOn moves the layout changes to the main
        // thread, and the Disposable is kept so onStop can cancel it.
        disposable = Observable.timer(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(tick -> {
            // 执行动画
            TransitionSet transitionSet = new TransitionSet();
            // ChangeBounds skips the result text so that it only fades in, and sequential ordering
            // runs the bounds change before the fade.
            transitionSet.addTransition(new ChangeBounds().excludeTarget(mScanResult, true)).addTransition(new Fade());
            transitionSet.setOrdering(TransitionSet.ORDERING_SEQUENTIAL);    // 播放效果
            transitionSet.setDuration(1000L);
            // Must be called before the layout params change, so the transition captures the
            // container's starting state.
            TransitionManager.beginDelayedTransition(mRootContainer, transitionSet);

            LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) mInfoContainer.getLayoutParams();
            lp1.height = DeviceIdUtils.dpToPx(this, 160f);
            mInfoContainer.setLayoutParams(lp1);

            RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) mIcYes.getLayoutParams();
            lp2.height = DeviceIdUtils.dpToPx(this, 80f);
            lp2.width = DeviceIdUtils.dpToPx(this, 80f);
            lp2.leftMargin = DeviceIdUtils.dpToPx(this, 20f);
            lp2.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

            mScanResult.setText(resultText);
            mScanResult.setVisibility(View.VISIBLE);
        });
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            cleanMode = intent.getIntExtra("extra_clean_mode", 0);
            switch (cleanMode) {
                case 0:
                    String cleanInfo = intent.getStringExtra("extra_junk_clean_info");
                    // Mode 0 puts a fixed string in front of the extra when the extra has text,
                    // and shows a fallback string otherwise.
                    if (!cleanInfo.isEmpty()) {
                        resultText = getString(R.string.d1) + " " + cleanInfo;
                    } else {
                        resultText = getString(R.string.f9);
                    }
                    break;
                // Modes 1 to 3 show the extra exactly as it was sent.
                case 1:
                    resultText = intent.getStringExtra("extra_junk_clean_info");
                    break;
                case 2:
                    resultText = intent.getStringExtra("extra_junk_clean_info");
                    break;
                case 3:
                    resultText = intent.getStringExtra("extra_junk_clean_info");
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onStop() {
        // Disposing cancels the timer if it has not fired yet, so the transition never runs on a
        // stopped activity. onStart creates a new timer each time.
        if (disposable != null) {
            disposable.dispose();
        }
        super.onStop();
    }
}
