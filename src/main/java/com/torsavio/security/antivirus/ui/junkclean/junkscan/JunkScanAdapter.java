/*
 * Adapter for the scan-progress list. The constructor builds four fixed rows, one per junk type.
 * Each bind shows the row's icon and title, plus either a progress bar or the check image
 * depending on its scanned flag. After construction, markTypeScanned is the one method that
 * changes a row: it sets the flag and asks the RecyclerView to rebind that position, which swaps
 * the spinner for the check image.
 */
package com.torsavio.security.antivirus.ui.junkclean.junkscan;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torsavio.security.antivirus.R;
import com.torsavio.security.antivirus.data.junk2.JunkType;
import com.torsavio.security.antivirus.ui.junkclean.holder.JunkScanViewHolder;
import com.torsavio.security.antivirus.ui.junkclean.item.JunkScanItem;
import com.torsavio.security.antivirus.utils.Logger;

import java.util.LinkedList;
import java.util.List;

/**
 * 扫描垃圾 Adapter. 显示列表，垃圾种类。
 */
public class JunkScanAdapter extends RecyclerView.Adapter {

    private static final String TAG = "a";

    /**
     * Rows are never added or removed after the constructor, so positions stay 0 to 3 for the
     * adapter's life.
     */
    private List<JunkScanItem> items = new LinkedList<>();

    /**
     * The order of these calls is the display order. markTypeScanned stops at the first row whose
     * type matches, so a repeated type would only mark its first row.
     */
    public JunkScanAdapter() {
        super();
        // scan item list
        items.add(new JunkScanItem(JunkType.APP_CACHE
                        , R.string.i_
                        , R.mipmap.aq));
        items.add(new JunkScanItem(JunkType.APP_RESIDUAL
                        , R.string.ha
                        , R.mipmap.a8));
        items.add(new JunkScanItem(JunkType.AD_CACHE
                        , R.string.ac
                        , R.mipmap.a4));
        items.add(new JunkScanItem(JunkType.OBSOLETE_APK
                , R.string.b3
                , R.mipmap.ah));
    }

    /**
     * Every row uses the same layout, so viewType is not read.
     */
    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new JunkScanViewHolder(inflater.inflate(R.layout.ck, parent,false));
    }

    /**
     * Holders are only created by onCreateViewHolder above, so the cast to JunkScanViewHolder
     * always matches.
     */
    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        JunkScanViewHolder viewHolder = (JunkScanViewHolder) holder;
        JunkScanItem junkScanItem = items.get(position);
        viewHolder.mAppIcon.setImageResource(junkScanItem.iconRes);
        viewHolder.mTitle.setText(junkScanItem.titleRes);
        // 判断是否已经扫描过
        if (junkScanItem.scanned) {
            viewHolder.mProgressBar.setVisibility(View.INVISIBLE);
            viewHolder.mYesImage.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mProgressBar.setVisibility(View.VISIBLE);
            viewHolder.mYesImage.setVisibility(View.INVISIBLE);
        }
    }

    @Override public int getItemCount() {
        return items.size();
    }

    /**
     * The loop leaves index at the matching position; for example, OBSOLETE_APK is the fourth row
     * added, so index ends at 3.
     */
    public void markTypeScanned(JunkType type) {
        int index;
        for (index = 0; index < items.size(); index++) {
            JunkScanItem item = items.get(index);
            if (item.type == type) {
                item.scanned = true;
                break;
            }
        }
        Logger.log(TAG, "onScanFinished index:" + index
                + ", type:" + type.name());
        // A non-null payload lets the default item animator reuse the same holder instead of
        // crossfading to a new one. The two-argument bind still runs and redraws the whole row.
        notifyItemChanged(index, new Object());
    }
}
