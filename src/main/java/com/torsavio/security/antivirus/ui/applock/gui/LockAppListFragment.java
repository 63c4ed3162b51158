/*
 * Shows the lockable apps passed in as fragment arguments in a vertical RecyclerView. newInstance
 * packs the list into a Bundle under "data". initViews reads it back, moves apps whose isSetUnLock
 * is false to the front, and hands the result to a LockInfoAdapter.
 */
package com.torsavio.security.antivirus.ui.applock.gui;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torsavio.security.antivirus.R;
import com.torsavio.security.antivirus.ui.applock.adapter.LockInfoAdapter;
import com.torsavio.security.antivirus.ui.applock.databases.bean.CommLockInfo;
import com.torsavio.security.antivirus.utils.ProbabilityUtils;

import java.util.ArrayList;
import java.util.List;

public class LockAppListFragment extends LockBaseFragment {
    private RecyclerView recyclerView;

    private List<CommLockInfo> lockInfos;
    private List<CommLockInfo> sortedInfos;
    private LockInfoAdapter adapter;

    /**
     * The list must really be an ArrayList of Parcelable items, because the cast throws
     * ClassCastException otherwise. It is stored as the "data" argument that initViews reads back.
     */
    public static LockAppListFragment newInstance(List<CommLockInfo> infos) {
        LockAppListFragment fragment = new LockAppListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) infos);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.cl;
    }

    @Override
    protected void initViews(View wholeView) {
        recyclerView = (RecyclerView) findView(R.id.jy);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                       RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Only the row at the last adapter position gets a 60 dp bottom offset, so it can
                // scroll clear of anything covering the bottom of the list; every other row gets
                // 0.
                outRect.bottom =
                        parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount()
                                - 1 ?
                                ProbabilityUtils.dipToPx(getContext(), 60) :
                                0;
            }
        });

        lockInfos = getArguments().getParcelableArrayList("data");
        adapter = new LockInfoAdapter(getContext());
        recyclerView.setAdapter(adapter);
        sortedInfos = new ArrayList<>();

        // Items with isSetUnLock false are inserted at index 0, so they come first in reverse
        // input order. The rest keep their input order at the end, so A(false), B(true), C(false)
        // becomes C, A, B.
        for (CommLockInfo info : lockInfos) {
            if (!info.isSetUnLock()) {
                sortedInfos.add(0, info);
            } else {
                sortedInfos.add(info);
            }
        }

        adapter.setData(sortedInfos);
    }
}
