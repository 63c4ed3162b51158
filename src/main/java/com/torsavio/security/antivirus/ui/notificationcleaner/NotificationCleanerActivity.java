/*
 * Screen that lists captured notifications, lets the user swipe one away or clear them all, and
 * shows a banner ad. It acts as the view for a presenter created in onCreate. The presenter
 * reloads data on each onResume and pushes it back through showNotifications and
 * setCleanButtonVisible, or calls openPermissionGuide when notification access is off. Swipes and
 * the clean button go to the presenter, which calls back into getNotification and
 * removeNotification to change the adapter.
 */
package com.torsavio.security.antivirus.ui.notificationcleaner;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torsavio.security.antivirus.R;
import com.torsavio.security.antivirus.a.AdLoader;
import com.torsavio.security.antivirus.data.db.model.notificationcleaner.NotificationInfo;
import com.torsavio.security.antivirus.data.permissionguide.PermissionGuideInfo;
import com.torsavio.security.antivirus.ui.base.ToolBarActivity;
import com.torsavio.security.antivirus.ui.permissionguide.PermissionGuideActivity;
import com.torsavio.security.antivirus.utils.PackageUtils;

import java.util.List;

public class NotificationCleanerActivity extends ToolBarActivity implements NotificationCleanerContract.NotificationCleanerView {
    private static final String TAG = "NotificationCleanerActivity";

    @BindView(R.id.jy)
    RecyclerView mRecyclerView;

    @BindView(R.id.ca)
    Button mCleanBtn;

    @BindView(R.id.i5)
    RelativeLayout mAdContainer;

    @BindView(R.id.mx)
    Toolbar mToolbar;

    private JunkNotificationAdapter adapter;
    private NotificationCleanerContract.Presenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created and attached before the views, so it is ready for the first
        // load in onResume.
        initPresenter();
        initViews();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // Finishes only when isActivityGone returns false; otherwise the event falls through
            // to super.
            if (!PackageUtils.isActivityGone(this)) {
                finish();
                return true;
            }
        } else if (id == R.id.x) {
            // The result is not used here; the event then goes to super like any other item.
            PackageUtils.isActivityGone(this);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.e, menu);
        return true;
    }

    @Override
    protected void onResume() {
        // Reloading on every resume also refreshes the list after the user returns from the
        // permission guide.
        presenter.loadNotifications();
        super.onResume();
    }

    @OnClick(R.id.ca)
    public void onCleanBtnClick(View view) {
          presenter.cleanAll();
    }

    private void initViews() {
        // Content must be set before ButterKnife.bind, which looks the annotated views up in this
        // layout and throws if one is missing.
        setContentView(R.layout.aa);
        ButterKnife.bind(this);

        setupToolbar(mToolbar, getString(R.string.g2));
        setupRecyclerView();
        // The banner is requested under the "notification_cleaner" placement name and placed into
        // mAdContainer.
        AdLoader.loadBanner(this, "notification_cleaner", mAdContainer);
    }

    private void setupRecyclerView() {
        // Predictive item animations are turned off, so row removals animate without the extra
        // pre-layout pass.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }
        });
        adapter = new JunkNotificationAdapter(this);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        // SwipeCallback sends each swipe to the presenter.
        ItemTouchHelper helper = new ItemTouchHelper(new SwipeCallback());
        helper.attachToRecyclerView(mRecyclerView);
    }

    private void initPresenter() {
        presenter = new NotificationCleanerPresenter(this);
        presenter.attachView(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void openPermissionGuide() {
        Intent intent = new Intent(this, PermissionGuideActivity.class);
        // The guide screen receives its settings under the "permission_guide_info" extra.
        intent.putExtra("permission_guide_info", new PermissionGuideInfo(0, 0, 1));
        startActivity(intent);
    }

    @Override
    public void showNotifications(List<NotificationInfo> notificationInfos) {
        adapter.setData(notificationInfos);
    }

    @Override
    public void setCleanButtonVisible(boolean visible) {
        if (visible) {
            mCleanBtn.setVisibility(View.VISIBLE);
        } else {
            mCleanBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Despite its name, this removes the row from the adapter and returns its entry; the presenter
     * relies on that to take the row out before deleting the entry from the repository.
     */
    @Override
    public NotificationInfo getNotification(int position) {
        return adapter.removeNotificationAt(position);
    }

    /**
     * Removes by id; the clean-all flow calls it once per emitted entry.
     */
    @Override
    public void removeNotification(NotificationInfo info) {
        adapter.removeNotification(info);
    }

    /**
     * Allows swipes toward start or end and no dragging, so each swipe dismisses one row.
     */
    class SwipeCallback extends ItemTouchHelper.Callback {

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return makeMovementFlags(0, ItemTouchHelper.START | ItemTouchHelper.END);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            // Uses the holder's current adapter position, so rows removed earlier are accounted
            // for.
            int position = viewHolder.getAdapterPosition();
            // the presenter takes the item out of the adapter via getNotification
            presenter.dismissNotification(position);
        }
    }
}
