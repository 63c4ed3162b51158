/*
 * Displays the details of one app from string arguments. onCreate copies the arguments into
 * fields, and onCreateView inflates the layout, binds the views and writes those fields into them.
 * The static keys are shared with AppDetailActivity and AppManagerActivity, which use them for
 * either intent extras or a Bundle.
 */
package com.torsavio.security.antivirus.ui.appmanager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.torsavio.security.antivirus.R;
import com.torsavio.security.antivirus.ui.base.BaseFragment;
import com.torsavio.security.antivirus.utils.Logger;

public class AppDetailFragment extends BaseFragment {
    /**
     * These keys serve both as fragment argument names and as intent extra names, so both callers
     * can pass the same values unchanged.
     */
    static final String INTENT_EXTRA_APP_VERSION = "app_version";
    static final String INTENT_EXTRA_APP_NAME = "app_name";
    static final String INTENT_EXTRA_APP_PACKAGE_NAME = "app_package_name";
    static final String INTENT_EXTRA_APP_SIZE = "app_size";
    static final String INTENT_EXTRA_APP_DATE = "app_date";

    @BindView(R.id.ai)
    ImageView iconImage;
    @BindView(R.id.at)
    TextView appNameView;
    @BindView(R.id.ax)
    TextView versionView;
    @BindView(R.id.aw)
    TextView sizeView;
    @BindView(R.id.au)
    TextView packageView;
    @BindView(R.id.ah)
    TextView dateView;
    @BindView(R.id.ow)
    LinearLayout versionContainer;

    String version;
    String appName;
    String packageName;
    String size;
    String date;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are loaded here so the fields are already set when onCreateView reads them;
        // both callers shown set arguments before adding the fragment.
        loadArguments();
    }

    private void loadArguments() {
        // Version is optional: callers put it only when it is present, and a missing key leaves
        // version null.
        if (getArguments().containsKey(INTENT_EXTRA_APP_VERSION)) {
            version = getArguments().getString(INTENT_EXTRA_APP_VERSION);
        }
        appName = getArguments().getString(INTENT_EXTRA_APP_NAME);
        packageName = getArguments().getString(INTENT_EXTRA_APP_PACKAGE_NAME);
        size = getArguments().getString(INTENT_EXTRA_APP_SIZE);
        date = getArguments().getString(INTENT_EXTRA_APP_DATE);

        Logger.debug("AppDetailFragment", "initData ------ Select APP:" + appName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.ca, container, false);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        Logger.debug("AppDetailFragment", "initView");
        Unbinder unbinder = ButterKnife.bind(this, rootView);
        // The Unbinder is handed to BaseFragment through setUnbinder instead of being kept here.
        setUnbinder(unbinder);

        appNameView.setText(appName);
        if (version != null) {
            versionView.setText(version);
        } else {
            // INVISIBLE rather than GONE keeps the row's space, so the rows below it don't move
            // up.
            versionContainer.setVisibility(View.INVISIBLE);
        }

        // Size, date and package are each shown directly after a label string from resources, with
        // nothing inserted between the label and the value.
        sizeView.setText(getResources().getString(R.string.bh) + size);

        dateView.setText(getResources().getString(R.string.bf) + date);

        packageView.setText(getResources().getString(R.string.bg) + packageName);

    }
}
