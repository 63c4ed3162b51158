package com.ads.mediation.adapter.admob;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ads.mediation.Resources;
import com.ads.mediation.core.AdConfig;
import com.ads.mediation.model.AdUnit;
import com.ads.mediation.util.AdLog;
import com.google.android.gms.ads.formats.l;

/**
 * Shows a loaded AdMob native ad in a container, the AdMob twin of NativeAdBinder: the config's
 * layout, else the built-in card its card code picks (1 small, 2 medium, other codes large), with
 * the ad's title, body and call to action in the views the config names.
 */
class NativeAdRenderer {

    /**
     * Leaves the container untouched when config, container or ad is null, or when the config
     * names neither a layout nor a card.
     */
    public void render(AdConfig config, ViewGroup container, l nativeAd, AdUnit unit) {
        if (config == null || container == null || nativeAd == null) {
            AdLog.warn("spring", "render: config, container or native ad missing");
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        View root;
        // A layout id wins over a card code.
        if (config.getLayoutId() > 0) {
            root = inflater.inflate(config.getLayoutId(), container, false);
        } else if (config.getCardLayoutId() > 0) {
            int card = config.getCardLayoutId();
            root = inflater.inflate(card == 1 ? Resources.Layout.native_card_small
                    : card == 2 ? Resources.Layout.native_card_medium : Resources.Layout.native_card_large, container, false);
            // These overwrite the caller's config, which keeps the card's ids after this call.
            config.setTitleId(Resources.Id.native_title);
            config.setSubTitleId(Resources.Id.native_sub_title);
            config.setActionBtnId(Resources.Id.native_action_btn);
        } else {
            AdLog.info("spring", "Can not find admob native layout : " + unit);
            return;
        }
        setText(root, config.getTitleId(), nativeAd.getHeadline());
        setText(root, config.getSubTitleId(), nativeAd.getBody());
        // The action view is null when the layout has no view of that id.
        nativeAd.registerView(setText(root, config.getActionBtnId(), nativeAd.getCallToAction()));

        // Old views are removed only once the new root is bound.
        container.removeAllViews();
        container.addView(root);
        container.setVisibility(View.VISIBLE);
    }

    private TextView setText(View root, int id, String text) {
        TextView view = root.findViewById(id);
        if (view != null) {
            view.setText(text);
            // Null or empty text hides the view.
            view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
        return view;
    }
}
