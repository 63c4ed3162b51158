/*
 * Shows the scan result screen: a size header, the expandable list of junk groups and a clean
 * button, replaced during cleaning by a looping Lottie animation. The presenter is created in
 * onCreate and supplies the list data, so it must exist before onCreateView builds the adapter.
 * Every checkbox change comes back through onChanged, which asks the presenter to recompute the
 * size and redraw the header and button. A clean click hands off to the presenter, which switches
 * the screen to the animation. A 3-second timer here then signals the presenter, and its result is
 * passed on to JunkCleanActivity.
 */
package com.torsavio.security.antivirus.ui.junkclean.junkscanresult;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.torsavio.security.antivirus.R;
import com.torsavio.security.antivirus.ui.base.BaseFragment;
import com.torsavio.security.antivirus.ui.junkclean.JunkCleanActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class JunkScanResultFragment extends BaseFragment
        implements JunkScanResultAdapter.OnCheckChangedListener, JunkScanResultContract.JunkScanResultView {
    public static final String TAG = JunkScanResultFragment.class.getSimpleName();

    private JunkScanResultContract.JunkScanResultPresenter presenter;

    @BindView(R.id.fb)
    TextView mJunkSizeTextView;
    @BindView(R.id.fc)
    TextView mJunkSizeUnitTextView;
    @BindView(R.id.jx)
    RecyclerView mRecyclerView;
    @BindView(R.id.dr)
    TextView mJunkCleanBtn;
    @BindView(R.id.fa)
    RelativeLayout mHeaderContainer;
    @BindView(R.id.cb)
    LottieAnimationView mCleanAnim;

    private JunkScanResultAdapter adapter;

    //定时器
    private Disposable disposable;

    public static JunkScanResultFragment newInstance(){
        return new JunkScanResultFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built with the host activity as context; constructing the presenter also builds its junk
        // groups.
        presenter = new JunkScanResultPresenterImpl(getActivity());
        presenter.attachView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.c1, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.start();
        }
    }

    @Override
    public void onDestroy() {
        // Disposing the timer first stops a pending tick from calling onCleanAnimationEnd after
        // detachView has dropped the presenter's view.
        if (disposable != null) {
            disposable.dispose();
        }
        presenter.detachView();
        super.onDestroy();
    }

    private void initViews(View view){
        // The bound fields are null until this call, so nothing before it may use them.
        setUnbinder(ButterKnife.bind(this, view));
        //       设置布局管理器
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter shows the presenter's own list object, so selections made in the list land
        // in the presenter's items.
        adapter = new JunkScanResultAdapter(presenter.getJunkItems());
        adapter.setListener(this);
        mRecyclerView.setAdapter(adapter);
        initCleanAnimation();
        // Runs one size refresh by hand so the header and button are right before any checkbox is
        // touched.
        onChanged();
    }

    private void initCleanAnimation(){
        LottieComposition composition = LottieComposition.Factory.fromFileSync(getActivity(), "lottie/junk_clean.json");
        mCleanAnim.setComposition(composition);
        // INFINITE means repeat forever; the loop only ends when the view is hidden or the fragment goes
        // away.
        mCleanAnim.setRepeatCount(LottieDrawable.INFINITE);
        // The first pass plays up to frame 25. After the first repeat the listener narrows the
        // range to 25–75, so the opening plays once and every later loop cycles frames 25 to 75.
        mCleanAnim.setMaxFrame(25);
        mCleanAnim.setImageAssetsFolder("lottie/images_junk_clean/");
        mCleanAnim.useHardwareAcceleration();
        mCleanAnim.addAnimatorListener(new AnimatorListenerAdapter() {
            int repeatCount = 0;

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                repeatCount++;
                if (1 == repeatCount) {
                    mCleanAnim.setMinAndMaxFrame(25, 75);
                }
            }
        });
    }

    /**
     * 一键清理
     */
    @OnClick(R.id.dr)
    public void onCleanClick(View view){
        presenter.startClean();
    }

    @Override
    public void onChanged() {
        presenter.loadJunkSize();
    }

    @Override
    public void updateCleanButton(boolean enabled, String[] sizes) {
        mJunkCleanBtn.setEnabled(enabled);
        // sizes is null when the button is disabled, so the text is written only when enabled, and
        // a disabled button keeps its previous label.
        if (enabled) {
            // Produces the label, a space, then the value and unit joined with no space between
            // them.
            mJunkCleanBtn.setText(getString(R.string.d2)+ " " + sizes[0] + sizes[1]);
        }
    }

    @Override
    public void showJunkSize(String[] sizes) {
        mJunkSizeTextView.setText(sizes[0]);
        mJunkSizeUnitTextView.setText(sizes[1]);
    }

    @Override
    public void hideCleanButton() {
        mJunkCleanBtn.setVisibility(View.GONE);
    }

    @Override
    public void showCleanAnimation() {
        mJunkCleanBtn.setVisibility(View.GONE);
        mHeaderContainer.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        mCleanAnim.setVisibility(View.VISIBLE);
        mCleanAnim.playAnimation();
            // After 3 seconds on the main thread, the presenter is told the animation ended, which
            // releases its waiting clean task. The handle is kept so onDestroy can cancel it.
            disposable = Observable.timer(3L, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(tick -> {presenter.onCleanAnimationEnd(); });
    }

    @Override
    public void showCleanResult(String[] sizes) {
        ((JunkCleanActivity) getActivity()).showResult(sizes[0] + sizes[1]);
    }
}
