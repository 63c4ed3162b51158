/*
 * Screen that runs the junk scan and shows its progress. The presenter is created and attached in
 * onCreate, the scan starts in onStart, and onDestroy stops the scan and then detaches the
 * presenter. The presenter calls back through the ScanView methods: showTotalSize updates the size
 * number and unit, markTypeScanned forwards to the adapter to tick a row, and notifyActivityTotal
 * hands the final total to the hosting JunkCleanActivity.
 */
package com.torsavio.security.antivirus.ui.junkclean.junkscan;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torsavio.security.antivirus.R;
import com.torsavio.security.antivirus.data.junk2.JunkType;
import com.torsavio.security.antivirus.ui.base.BaseFragment;
import com.torsavio.security.antivirus.ui.junkclean.JunkCleanActivity;
import com.torsavio.security.antivirus.utils.DeviceIdUtils;
import com.torsavio.security.antivirus.utils.FormatUtils;
import com.torsavio.security.antivirus.utils.PackageUtils;
import com.torsavio.security.antivirus.utils.Logger;

public class JunkScanFragment extends BaseFragment implements JunkScanContract.ScanView {

    public static final String TAG = "JunkScanFragment";

    public static JunkScanFragment newInstance() {
        return new JunkScanFragment();
    }

    @BindView(R.id.gu) TextView mJunkSizeTextView;
    @BindView(R.id.gv) TextView mJunkSizeUnitTextView;
    @BindView(R.id.jy) RecyclerView mRecyclerView;

    private JunkScanContract.Presenter presenter;
    private JunkScanAdapter adapter;

    /**
     * The presenter is built and attached before onCreateView, so it already holds this view when
     * onStart asks it to scan.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter gets the activity as its context and uses it to reach the cache manager.
        presenter = new JunkScanPresenter(getActivity());
        presenter.attachView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.c0, container, false);
        initViews(view);
        return view;
    }

    /**
     * onStart can run again after the fragment has been stopped. Each startScan call clears the
     * cache manager and subscribes every scan again.
     */
    @Override public void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.startScan();
        }
    }

    /**
     * stopScan disposes all scan subscriptions. detachView disposes them again and nulls the view,
     * after which the presenter's callbacks return early.
     */
    @Override public void onDestroy() {
        if (presenter != null) {
            presenter.stopScan();
            presenter.detachView();
        }
        super.onDestroy();
    }

    private void initViews(View view) {
        // The three bound fields must exist before the lines below use mRecyclerView; the Unbinder
        // is passed to the base class through setUnbinder.
        setUnbinder(ButterKnife.bind(this, view));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                                 RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Offsets are raw pixels except the added bottom gap. The first row gets 4 on top
                // and later rows 2, so neighbouring rows sit 2 + 2 = 4 apart. The last row gets 4
                // plus DeviceIdUtils.dpToPx for 60 below it.
                int position = parent.getChildAdapterPosition(view);
                // With the four adapter rows, last is 3.
                int last = parent.getAdapter().getItemCount() - 1;
                outRect.top = position == 0 ? 4 : 2;
                // extra space below the last item
                outRect.bottom = position == last ? 4 + DeviceIdUtils.dpToPx(getContext(), 60.0F) : 2;
                outRect.left = outRect.right = 4;
            }
        });
        adapter = new JunkScanAdapter();
        mRecyclerView.setAdapter(adapter);
    }

    @Override public void markTypeScanned(JunkType type) {
        adapter.markTypeScanned(type);
    }

    @Override public void notifyActivityTotal(long totalSize) {
       // Activity is not contract, so cast it
        JunkCleanActivity junkCleanActivity = (JunkCleanActivity) getActivity();
        // Stops here when PackageUtils.isActivityGone reports the host as gone, so onScanCompleted
        // is not called on it.
        if (PackageUtils.isActivityGone(junkCleanActivity)) return;
        junkCleanActivity.onScanCompleted(totalSize);
    }

    @Override public void showTotalSize(long totalSize) {
        Logger.log(TAG, "onEvent --> total size:" + totalSize);

        // Index 0 goes to the number view and index 1 to the unit view.
        String[] sizeText = FormatUtils.formatBytesParts(totalSize);

        mJunkSizeTextView.setText(sizeText[0]);
        mJunkSizeUnitTextView.setText(sizeText[1]);
    }
}
