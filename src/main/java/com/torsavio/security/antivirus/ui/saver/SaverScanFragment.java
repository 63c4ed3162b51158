/*
 * Shows running apps that also appear in battery stats as a four-column selectable grid, and
 * passes the user's choice on for cleaning. On first layout it starts the scan animation. When a
 * scan is needed it attaches AppScanPresenter, whose callbacks fill runningApps, and the finish
 * callback starts BatteryStatusMonitor. Each DataUpdatedEvent then filters the stats against
 * runningApps, sorts them and, after a delay, shows the grid or posts CleanFinishedEvent if
 * nothing is left. When no scan is needed, it opens CleanResultActivity and finishes its activity.
 */
package com.torsavio.security.antivirus.ui.saver;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.torsavio.security.antivirus.R;
import com.torsavio.security.antivirus.data.settings.AppSettings;
import com.torsavio.security.antivirus.memorymodel.RunningAppInfo;
import com.torsavio.security.antivirus.ui.cleanresult.CleanResultActivity;
import com.torsavio.security.antivirus.ui.saver.contract.AppScanContract;
import com.torsavio.security.antivirus.ui.saver.presenter.AppScanPresenter;
import com.torsavio.security.antivirus.ui.widgets.ScanningAnimatorView;
import com.torsavio.security.antivirus.utils.AppListUtils;
import com.torsavio.security.antivirus.utils.ProbabilityUtils;
import com.torsavio.security.antivirus.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SaverScanFragment extends Fragment implements View.OnClickListener, AppScanContract.AppScanView {
    private AppScanContract.Presenter presenter;

    private View emptyView;
    private AppCompatTextView cleanButton;
    private TextView summaryText;
    private TextView selectionText;

    private ScanningAnimatorView scanAnimator;
    private RecyclerView appsRecycler;

    private AppListAdapter adapter;

    /**
     * Running apps reported by the scan, keyed by package name; onEvent keeps only stats whose
     * package is in here, and onClick maps selected items back through it.
     */
    private HashMap<String, RunningAppInfo> runningApps = new HashMap<>();
    /**
     * Filtered and sorted stats shown in the grid, rebuilt from scratch on every DataUpdatedEvent.
     */
    private List<SaverItem> sortedItems = new ArrayList<>();

    /**
     * Read from AppSettings in onCreate; false sends the first layout straight to the result
     * screen and makes onScanDone post CleanFinishedEvent instead of listing apps.
     */
    private boolean needsScan = true;

    public static SaverScanFragment newInstance() {
        return new SaverScanFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppSettings settings = AppSettings.getInstance();
        needsScan = settings.isScanNeeded();
        presenter = new AppScanPresenter();
    }

    @Override
    public void onClick(View view) {
        if (view== cleanButton) {
            // 先把选择的app送出去
            List<SaverItem> selectedItems = adapter.getSelectedItems();
            // Each selected item is looked up by package name in runningApps to get the
            // RunningAppInfo the scan reported for it.
            List<RunningAppInfo> selectedApps = new ArrayList<>();
            for (SaverItem item : selectedItems) {
                selectedApps.add(runningApps.get(item.getPackageName()));
            }
            SaverSelection.setSelectedApps(selectedApps);
            SaverSelection.setSelectedApps(AppListUtils.toAppInfoList(selectedItems));
            // CleanFinishedEvent is posted from here and from the two empty-result paths in
            // onScanDone and showScanResults.
            EventBus.getDefault().post(new CleanFinishedEvent());
            if (getContext() != null) {
                // The clean time is saved only while the fragment is attached to a context.
                AppSettings.getInstance().recordCleanTime();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so the subscription follows the
        // view's lifetime; EventBus rejects a second register of the same subscriber without an
        // unregister in between.
        EventBus.getDefault().register(this);
        View root = inflater.inflate(R.layout.c2, container, false);
        emptyView =  root.findViewById(R.id.ac);
        cleanButton = root.findViewById(R.id.bu);
        cleanButton.setOnClickListener(this);
        summaryText = root.findViewById(R.id.k8);
        selectionText = root.findViewById(R.id.b8);
        appsRecycler = root.findViewById(R.id.jy);
        appsRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4));
        appsRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Offsets are recomputed for each cell from its adapter position and the current
                // item count.
                int baseSpace = getResources().getDimensionPixelSize(R.dimen.e1);

                int index = parent.getChildAdapterPosition(view);
                int count = parent.getAdapter().getItemCount();
                outRect.top = index == 0 ? baseSpace * 2 : baseSpace;
                // row of the last item in a four-column grid
                int lastLineIndex = (count - 1) / 4;
                // The integer division index / 4 gives the cell's row; with 10 items lastLineIndex
                // is 9 / 4 = 2, so positions 8 and 9 get baseSpace * 2 plus 60dp at the bottom.
                int currentLineIndex = (int) Math.ceil(index / 4);
                int bottomSpace = currentLineIndex == lastLineIndex ?
                        baseSpace * 2 + ProbabilityUtils.dipToPx(getContext(), 60.0F) : baseSpace;
                outRect.bottom = bottomSpace;
                // Left and right are twice the base space in every column.
                outRect.left = outRect.right = baseSpace * 2;
            }
        });
        scanAnimator = root.findViewById(R.id.kk);
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first so the work below runs only on the first
                // layout pass; below API 16 only the older method name exists.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    root.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                // 开始扫描动画
                scanAnimator.startScanning();
                if (needsScan) {
                    // Attaching the presenter is what starts MemoryScanner's scan; its callbacks
                    // arrive in clearRunningApps, addRunningApp and onScanFinished below.
                    presenter.attachView(SaverScanFragment.this);
                } else {
                    // Mode 3 and the R.string.ce text match what BoostPresenter.openResult passes
                    // when nothing was selected.
                    Intent intent = new Intent(getActivity(), CleanResultActivity.class);
                    intent.putExtra("extra_clean_mode", 3);
                    intent.putExtra("extra_junk_clean_info",
                            getString(R.string.ce));
                    startActivity(intent);
                    getActivity().finish();
                }
            }
        });


        return root;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final DataUpdatedEvent event) {
        // Runs on the main thread, the same thread the presenter posts its callbacks to, so
        // runningApps and sortedItems are only touched there.
        Logger.log("BAFragment", "OnBatteryStatsUpdate ....");
        List<SaverItem> items = BatteryStatusMonitor.getInstance().getBatteryStats();
        sortedItems.clear();
        for (SaverItem item : items) {
            // Hidden entries and apps the scan did not report are dropped.
            if (!item.hidden && runningApps.containsKey(item.getPackageName())) {
                sortedItems.add(item);
            }

        }
        // Ordered by SaverItem's own compareTo.
        Collections.sort(sortedItems);
        for (SaverItem item : sortedItems) {
            Logger.log("BAFragment", "sipper: " + item.getName() + ", pkg:" + item.getPackageName()
                    + ", percent:" + item.getPercent());
        }
        // 统计好耗电的信息
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delay is one second per listed item, so 3 items wait 3000 ms and an empty
                // list runs at once; the Handler was created on the main thread, so this runs
                // there too.
                onScanDone();
            }
        }, sortedItems.size() * 1000);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering stops new DataUpdatedEvents, but an already delayed onScanDone can still
        // run, which is why showScanResults and showAppList check getActivity.
        EventBus.getDefault().unregister(this);
        scanAnimator.stopScanning();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching nulls the presenter's view, so scan callbacks still queued on the main looper
        // are skipped.
        presenter.detachView();
    }

    private void onScanDone() {
        // With no scan needed, the selection is reset to empty and cleaning is reported finished
        // without listing anything.
        if (!needsScan) {
            SaverSelection.setSelectedCount(0);
            SaverSelection.clearSelection();
            EventBus.getDefault().post(new CleanFinishedEvent());
            return;
        }
        showScanResults();
    }

    private void showScanResults() {
        if (getActivity() == null) {
            return;
        }
        // An empty filtered list is handled like the no-scan case: zero selected and
        // CleanFinishedEvent.
        if (sortedItems.size() > 0) {
            showAppList(sortedItems);
        } else {
            SaverSelection.setSelectedCount(0);
            SaverSelection.clearSelection();
            EventBus.getDefault().post(new CleanFinishedEvent());
        }
    }

    private void showAppList(List<SaverItem> items) {
        if (getActivity() == null) {
            return;
        }
        scanAnimator.stopScanning();
        // INVISIBLE hides the empty view but keeps its space in the layout.
        emptyView.setVisibility(View.INVISIBLE);

        adapter = new AppListAdapter(items);
        adapter.setSelectionListener(new AppListAdapter.SelectionListener() {
            @Override
            public void onSelectionChanged(int count) {
                Logger.log("BAFragment", "onSelectionChanged:" + count);
                if (cleanButton != null) {
                    // The button is enabled only while at least one app is selected; its text is
                    // R.string.dw filled with the R.string.ca label, the count and an empty third
                    // argument.
                    cleanButton.setEnabled(count > 0);
                    cleanButton.setText(getString(R.string.dw,
                            getString(R.string.ca),
                            String.valueOf(count),
                            ""));
                }
                updateCleanButton(count);
            }
        });
        appsRecycler.setAdapter(adapter);
        // A null or empty list counts as 0; the first button text shows the total number of listed
        // items until a selection callback replaces it.
        int count = items != null && !items.isEmpty() ? items.size() : 0;
        summaryText.setText(getString(R.string.f5, count));
        if (cleanButton != null) {
            cleanButton.setVisibility(View.VISIBLE);
            cleanButton.setText(getString(R.string.dw,
                    getString(R.string.ca),
                    String.valueOf(count),
                    ""));
        }
    }

    private void updateCleanButton(int count) {
        // The adapter must exist because the boosted figure comes from its estimateBoost.
        if (getActivity() == null || adapter == null) {
            return;
        }

        TextAppearanceSpan statSpan
                = new TextAppearanceSpan(getContext(), R.style.g_);
        TextAppearanceSpan numberSpan
                = new TextAppearanceSpan(getContext(), R.style.ga);
        TextAppearanceSpan unitSpan
                = new TextAppearanceSpan(getContext(), R.style.g_);

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // With a selection the text is three styled pieces, R.string.cc, the estimate and the
        // R.string.cd unit; with none it is R.string.cb alone. INCLUSIVE_EXCLUSIVE gives text
        // inserted at a piece's start that piece's style, but not text inserted at its end.
        if (count > 0) {
            int insertStart = ssb.length();
            ssb.append(getString(R.string.cc));
            ssb.setSpan(statSpan, insertStart, ssb.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            insertStart = ssb.length();
            ssb.append(String.valueOf(adapter.estimateBoost()));
            ssb.setSpan(numberSpan, insertStart, ssb.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            insertStart = ssb.length();
            ssb.append(getString(R.string.cd));
            ssb.setSpan(unitSpan, insertStart, ssb.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            int insertStart = ssb.length();
            ssb.append(getString(R.string.cb));
            ssb.setSpan(statSpan, insertStart, ssb.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        selectionText.setText(ssb);
    }

    @Override
    public void clearRunningApps() {
        runningApps.clear();
    }

    @Override
    public void addRunningApp(RunningAppInfo info) {
        // Keyed by package name, so a second report for the same package replaces the first.
        runningApps.put(info.packageName, info);
    }

    @Override
    public void onScanFinished() {
        // Battery monitoring is started only from the scan's finish callback, after the found apps
        // have been posted to addRunningApp.
        BatteryStatusMonitor.getInstance().startMonitoring();
    }
}
