/*
 * Renders a loaded Facebook native ad into a container supplied by the caller. bind picks the
 * content view in a fixed order: first a ready-made view from the AdConfig, then a layout inflated
 * from its layout id, then one of the bundled card layouts chosen by its card layout id. The
 * chosen view goes to bindNativeView. It looks up child views by the ids stored in the shared
 * AdConfig field, fills them from the ad, registers click targets, and then replaces the
 * container's content with the view. On the card path, bindViewIds first overwrites those ids in
 * the AdConfig, so the bundled ids stay on that config object after the call.
 */
package com.spring.ad.nativebind;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ads.mediation.Resources;
import com.ads.mediation.model.AdUnit;
import com.ads.mediation.core.AdConfig;
import com.ads.mediation.util.AdLog;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class NativeAdBinder {
    /**
     * Set by each bind call and read by the helpers for view ids. bindViewIds also writes into it,
     * so the AdConfig object passed in by the caller is changed.
     */
    private AdConfig params;

    /**
     * Returns early with a log line when the config or the container is null, and nothing is added
     * in those cases. A view from the config wins over both ids, and layoutId wins over
     * cardLayoutId. For example, layoutId 0 with cardLayoutId 2 takes the medium card path.
     */
    public void bind(AdConfig adConfig, ViewGroup adContainer, NativeAd nativeAd, AdUnit pidConfig) {
        params = adConfig;
        if (params == null) {
            AdLog.info("spring", "bindFBNative mParams == null###");
            return;
        }

        if (adContainer == null) {
            AdLog.info("spring", "bindFBNative adContainer == null###");
            return;
        }

        int layoutId = params.getLayoutId();
        int cardLayoutId = params.getCardLayoutId();
        View view = params.getView();
        if (null != view) {
            bindNativeView(adContainer, view, nativeAd, pidConfig);
        } else if (layoutId > 0) { // use the layout id first
            if (null != adContainer && null != adContainer.getContext()) {
                // Inflating with a null parent ignores the layout root's own layout params, and
                // bindNativeView supplies its own params when it adds the view.
                view = LayoutInflater.from(adContainer.getContext()).inflate(layoutId, null);
                bindNativeView(adContainer, view, nativeAd, pidConfig);
            }
        } else if (cardLayoutId > 0) { // try default layout
            inflateCardLayout(adContainer, cardLayoutId, nativeAd, pidConfig);
        } else {
            AdLog.info("spring", "Can not find fb native layout###");
        }
    }

    /**
     * Maps cardLayoutId to a bundled layout. 1 gives small, 2 gives medium, and 3 or any other
     * value keeps the large default, so 7 gives native_card_large. bind only calls this with a
     * positive id.
     */
    private void inflateCardLayout(ViewGroup adContainer, int cardLayoutId, NativeAd nativeAd, AdUnit pidConfig) {
        int layoutID = Resources.Layout.native_card_large;
        if (cardLayoutId == 1) {
            layoutID = Resources.Layout.native_card_small;
        } else if (cardLayoutId == 2) {
            layoutID = Resources.Layout.native_card_medium;
        } else if (cardLayoutId == 3) {
            layoutID = Resources.Layout.native_card_large;
        }

        View view = LayoutInflater.from(adContainer.getContext()).inflate(layoutID, null);

        // bindNativeView may already have added the view to the container. The steps below clear
        // the container and add the same view again, so the card is shown even when bindNativeView
        // returned early.
        bindViewIds(adContainer, view, nativeAd, pidConfig);
        try {
            adContainer.removeAllViews();
            // The card fills the container's width and wraps its content height.
            adContainer.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            if(adContainer.getVisibility() != View.VISIBLE) {
                adContainer.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            AdLog.error("spring", "error : " + e, e);
        }
    }

    /**
     * Points the config's ids at the views of the bundled cards before binding. The same ids are
     * used for all three card sizes.
     */
    private void bindViewIds(ViewGroup adContainer, View view, NativeAd nativeAd, AdUnit pidConfig) {
        params.setTitleId(Resources.Id.native_title);
        params.setSubTitleId(Resources.Id.native_sub_title);
        params.setSocialId(Resources.Id.native_social);
        params.setDetailId(Resources.Id.native_detail);
        params.setIconId(Resources.Id.native_icon);
        params.setActionBtnId(Resources.Id.native_action_btn);
        params.setImageCoverId(Resources.Id.native_image_cover);
        params.setAdChoicesContainerId(Resources.Id.native_ad_choices_container);
        params.setMediaCoverId(Resources.Id.native_media_cover);
        bindNativeView(adContainer, view, nativeAd, pidConfig);
    }

    /**
     * Binds the loaded Facebook native ad to the views found in rootView and shows rootView in the ad container.
     *
     * @param adContainer The ad view container to add.
     * @param rootView    The view holding the ad's title, body, icon, media and action views.
     * @param nativeAd    The fb native ad.
     * @param pidConfig   The placement config deciding whether the whole root view is clickable.
     */
    private void bindNativeView(ViewGroup adContainer, View rootView, NativeAd nativeAd, AdUnit pidConfig) {
        if (rootView == null) {
            AdLog.warn("spring", "bindNativeViewWithRootView rootView == null");
            return;
        }

        // Binding goes on only when nativeAd.d() returns true. The same call is checked again
        // before the views are filled.
        if (nativeAd == null || !nativeAd.d()) {
            AdLog.warn("spring", "bindNativeViewWithRootView nativeAd == null or nativeAd.isAdLoaded() == false");
            return;
        }

        if (pidConfig == null) {
            AdLog.warn("spring", "bindNativeViewWithRootView pidConfig == null");
            return;
        }

        if (params == null) {
            AdLog.warn("spring", "bindNativeViewWithRootView mParams == null");
            return;
        }

        // Find views
        TextView nativeAdTitle = rootView.findViewById(params.getTitleId());
        // findViewById returns null for any id missing from rootView, and each null view is
        // skipped below, so a layout may leave out any of these views.
        TextView nativeAdBody = rootView.findViewById(params.getSubTitleId());
        ImageView nativeAdIcon = rootView.findViewById(params.getIconId());
        ImageView nativeAdCoverImage = rootView.findViewById(params.getImageCoverId());
        TextView nativeAdSocialContext = rootView.findViewById(params.getSocialId());
        TextView nativeAdDetail = rootView.findViewById(params.getDetailId());
        AppCompatButton nativeAdCallToAction = rootView.findViewById(params.getActionBtnId());
        ViewGroup nativeAdChoicesContainer = rootView.findViewById(params.getAdChoicesContainerId());

        // createMediaView returns null when the constructor throws. In that case no media view is
        // added, shown or registered for clicks.
        MediaView mediaView = createMediaView(rootView.getContext());
        ViewGroup mediaViewContainer = rootView.findViewById(params.getMediaCoverId());
        if (mediaViewContainer != null && mediaView != null) {
            // The media view fills its container in both directions.
            mediaViewContainer.addView(mediaView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            mediaViewContainer.setVisibility(View.VISIBLE);
        }
        if (mediaView != null) {
            mediaView.setVisibility(View.VISIBLE);
        }
        // The static cover image is hidden whenever the layout has one, even if the media view
        // could not be created.
        if (nativeAdCoverImage != null) {
            nativeAdCoverImage.setVisibility(View.GONE);
        }

        // Collects the views that respond to clicks when the whole root view is registered. The
        // social text view is never added.
        List<View> clickableViews = new ArrayList<>();

        if (nativeAd.d()) {
            // Set the Text.
            if (nativeAdIcon != null) {
                NativeAd.Image icon = nativeAd.e();
                // The icon is always handed to the SDK's download helper. The view is made visible
                // only when icon is non-null and icon.a() is non-empty; otherwise it keeps its
                // layout visibility.
                NativeAd.downloadAndDisplayImage(icon, nativeAdIcon);
                clickableViews.add(nativeAdIcon);
                if(icon != null && !TextUtils.isEmpty(icon.a())) {
                    nativeAdIcon.setVisibility(View.VISIBLE);
                }
            }

            if (mediaView != null) {
                mediaView.setNativeAd(nativeAd);
                clickableViews.add(mediaView);
            }

            if (nativeAdChoicesContainer != null) {
                AdChoicesView adChoicesView = new AdChoicesView(rootView.getContext(), nativeAd, true);
                // Index 0 places the AdChoices view before any children the container already
                // holds.
                nativeAdChoicesContainer.addView(adChoicesView, 0);
            }

            // Each text view below always gets its text set, but it is switched to VISIBLE only
            // when that text is non-empty. A view hidden in the layout therefore stays hidden when
            // its text is empty.
            if (nativeAdTitle != null) {
                nativeAdTitle.setText(nativeAd.g());
                clickableViews.add(nativeAdTitle);
                if(!TextUtils.isEmpty(nativeAd.g())) {
                    nativeAdTitle.setVisibility(View.VISIBLE);
                }
            }

            if (nativeAdBody != null) {
                nativeAdBody.setText(nativeAd.h());
                clickableViews.add(nativeAdBody);
                if(!TextUtils.isEmpty(nativeAd.h())) {
                    nativeAdBody.setVisibility(View.VISIBLE);
                }
            }

            if (nativeAdDetail != null) {
                nativeAdDetail.setText(nativeAd.i());
                clickableViews.add(nativeAdDetail);
                if(!TextUtils.isEmpty(nativeAd.i())) {
                    nativeAdDetail.setVisibility(View.VISIBLE);
                }
            }

            if (nativeAdCallToAction != null) {
                nativeAdCallToAction.setText(nativeAd.j());
                clickableViews.add(nativeAdCallToAction);
                if(!TextUtils.isEmpty(nativeAd.j())) {
                    nativeAdCallToAction.setVisibility(View.VISIBLE);
                }
            }

            if (nativeAdSocialContext != null) {
                nativeAdSocialContext.setText(nativeAd.k());
                if(!TextUtils.isEmpty(nativeAd.k())) {
                    nativeAdSocialContext.setVisibility(View.VISIBLE);
                }
            }

            // getClickRootPercent sets the chance that the root view and the collected views are
            // registered for clicks. For example, 30 gives about 30 binds in 100, and 0 always
            // takes the else branch, where only the call-to-action button is registered.
            boolean isClickRoot = rollPercentage(pidConfig.getClickRootPercent()); // 点击触发容器
            if(isClickRoot && rootView != null) {
                nativeAd.registerViewForInteraction(rootView, clickableViews);
            } else {
                nativeAd.registerViewForInteraction(nativeAdCallToAction);
            }
        }

        try {
            // Any earlier ad or card in the container is removed first, so repeated binds replace
            // the content instead of stacking it.
            adContainer.removeAllViews();
            adContainer.addView(rootView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT));
            if(adContainer.getVisibility() != View.VISIBLE) {
                adContainer.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            AdLog.error("spring", "error : " + e, e);
        }
    }

    /**
     * Returns false for any rate at or below 0 or above 100. Otherwise it draws val from 0..99 and
     * returns val < rate, so a rate of 100 always returns true.
     */
    public static boolean rollPercentage(int rate) {
        if (rate <= 0 || rate > 100) {
            return false;
        }
        // With rate 30, draws 0 to 29 return true, which is 30 of the 100 possible values.
        Random random = new Random();
        int val = random.nextInt(100);
        return val < rate;
    }

    /**
     * Wraps MediaView construction so that a failure is only logged. Callers must handle a null
     * result.
     */
    private MediaView createMediaView(Context context) {
        MediaView mediaView = null;
        try {
            mediaView = new MediaView(context);
        } catch (Exception e) {
            AdLog.info("spring","error : " + e);
        }
        return mediaView;
    }

}
