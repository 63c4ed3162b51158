/*
 * Shows the settings page of the main screen: three app-entry grids, five action rows and a
 * toolbar coloured by security status. The presenter is attached in onCreate and detached in
 * onDestroy. On every resume the fragment asks it for the three lists and the security status, and
 * the AppListView callbacks show those results. Clicks are routed by view id either to presenter
 * actions or to SettingsActivity.
 */
package com.torsavio.security.antivirus.ui.main.view;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.torsavio.security.antivirus.R;
import com.torsavio.security.antivirus.ui.main.adapter.AppEntryAdapter;
import com.torsavio.security.antivirus.ui.main.b.ConfiguredApp;
import com.torsavio.security.antivirus.ui.main.c.AppListContract;
import com.torsavio.security.antivirus.ui.main.f.AppListPresenterImpl;
import com.torsavio.security.antivirus.ui.settings.SettingsActivity;

import java.util.List;

public class HomeSettingsFragment extends Fragment implements View.OnClickListener, AppListContract.AppListView {

    /**
     * The section names do not follow list order: showFirstList fills the middle section,
     * showSecondList the bottom section, and showThirdList the top section.
     */
    private RecyclerView topRecycler;
    private LinearLayout topContainer;
    private RecyclerView middleRecycler;
    private LinearLayout middleContainer;
    private LinearLayout bottomContainer;
    private RecyclerView bottomRecycler;
    private Unbinder unbinder;
    private Toolbar toolbar;
    private AppEntryAdapter topAdapter;
    private AppEntryAdapter bottomAdapter;
    private AppEntryAdapter middleAdapter;


    private AppListContract.AppListPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new AppListPresenterImpl();
        presenter.attachView(this);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.c6, container, false);
        unbinder = ButterKnife.bind(this, view);
        toolbar = view.findViewById(R.id.mx);
        topContainer = view.findViewById(R.id.fm);
        topRecycler = view.findViewById(R.id.fn);
        middleRecycler = view.findViewById(R.id.fp);
        middleContainer = view.findViewById(R.id.fq);
        bottomContainer = view.findViewById(R.id.fl);
        bottomRecycler = view.findViewById(R.id.fo);
        // Five rows share this fragment as their click listener, and onClick tells them apart by
        // view id.
        view.findViewById(R.id.p3).setOnClickListener(this);
        view.findViewById(R.id.eo).setOnClickListener(this);
        view.findViewById(R.id.ju).setOnClickListener(this);
        view.findViewById(R.id.iy).setOnClickListener(this);
        view.findViewById(R.id.fs).setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // All three lists and the status are requested again on every resume, including each
        // return from SettingsActivity.
        presenter.loadFirstList();
        presenter.loadSecondList();
        presenter.loadThirdList();
        presenter.loadSecurityStatus(getContext());
    }

    @Override
    public void showSecurityStatus(int securityStatus) {
        int statusBarColor = 0;
        switch (securityStatus) {
            case 0:
                statusBarColor = getResources().getColor(R.color.bj);
                break;
            case 1:
                statusBarColor = getResources().getColor(R.color.bk);
                break;
            case 3:
                statusBarColor = getResources().getColor(R.color.bj);
                break;
            default:
                break;
        }
        toolbar.setBackgroundColor(statusBarColor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusBarColor);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.p3:
                presenter.showRateUs(getActivity());
                break;
            case R.id.eo:
                presenter.sendFeedback(getActivity());
                break;
            case R.id.ju:
                // Only the library-update case checks for a missing or finishing activity before
                // handing it to the presenter; the other cases pass getActivity() unchecked.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                presenter.checkVirusLibUpdate(getActivity());
                break;
            case R.id.iy:
                // start SettingsActivity.
                Intent intent = new Intent(view.getContext(), SettingsActivity.class);
                view.getContext().startActivity(intent);
                break;
            case R.id.fs:
                presenter.postRateUsEvent();
                break;
        }
    }

    @Override
    public void showFirstList(List<ConfiguredApp> result) {
        if (result == null || result.isEmpty()) {
            middleContainer.setVisibility(View.GONE);
            return;
        }
        middleContainer.setVisibility(View.VISIBLE);
        middleAdapter = new AppEntryAdapter(getActivity(), result);
        middleRecycler.setAdapter(middleAdapter);
        middleRecycler.setLayoutManager(new GridLayoutManager(this.getContext(), 3));
    }

    @Override
    public void showSecondList(List<ConfiguredApp> result) {
        if (result == null || result.isEmpty()) {
            bottomContainer.setVisibility(View.GONE);
            return;
        }
        bottomContainer.setVisibility(View.VISIBLE);
        bottomAdapter = new AppEntryAdapter(getActivity(), result);
        bottomRecycler.setAdapter(bottomAdapter);
        bottomRecycler.setLayoutManager(new GridLayoutManager(this.getContext(), 3));
    }

    @Override
    public void showThirdList(List<ConfiguredApp> result) {
        if (result == null || result.isEmpty()) {
            topContainer.setVisibility(View.GONE);
            return;
        }
        topContainer.setVisibility(View.VISIBLE);
        topAdapter = new AppEntryAdapter(getActivity(), result);
        topRecycler.setAdapter(topAdapter);
        topRecycler.setLayoutManager(new GridLayoutManager(this.getContext(), 3));
    }

}
