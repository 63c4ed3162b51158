/*
 * Shows captured notifications as rows in a RecyclerView list and turns a row tap into opening the
 * app that posted it. The adapter keeps its own copy of the list. setData replaces that copy, and
 * the two remove methods shrink it, each sending the matching notify call so row animations stay
 * in step. Binding a row fills its title, text, icon and time, and uses the app label when the
 * title is empty. A tap fires the notification's PendingIntent or else the app's launch intent,
 * then drops the entry from NotificationRepository.
 */
package com.torsavio.security.antivirus.ui.notificationcleaner;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.torsavio.security.antivirus.R;
import com.torsavio.security.antivirus.data.repository.NotificationRepository;
import com.torsavio.security.antivirus.data.db.model.notificationcleaner.NotificationInfo;
import com.torsavio.security.antivirus.utils.glide.AppIconLoader;
import com.torsavio.security.antivirus.utils.glide.ModelWrapperLoader;
import com.torsavio.security.antivirus.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class JunkNotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "a";

    /**
     * Rows are bound from this list only; setData copies entries into it, so later changes to the
     * list passed in do not reach the adapter.
     */
    private List<NotificationInfo> notifications;
    /**
     * Used for PackageManager lookups and to start activities from row taps; the activity that
     * creates the adapter passes itself.
     */
    private Context context;

    public JunkNotificationAdapter(Context context) {
        this.context = context;
        notifications = new ArrayList<>();
    }

    /**
     * Replaces every row at once; an empty list leaves no rows, and a null list throws from addAll
     * before anything is notified.
     */
    public void setData(List<NotificationInfo> notificationInfoList) {
        notifications.clear();
        notifications.addAll(notificationInfoList);
        notifyDataSetChanged();
    }

    /**
     * Removes the row at position and returns its entry, so the caller can act on the same object
     * the user swiped; an out-of-range position throws from get before the list changes.
     */
    public NotificationInfo removeNotificationAt(int position) {
        NotificationInfo info = notifications.get(position);
        synchronized (this) {
            if (notifications.contains(info)) {
                notifications.remove(position);
                notifyItemRemoved(position);
            }
        }
        return info;
    }

    /**
     * Removes the first row whose getId equals the given one, e.g. ids 5, 8, 9 and an info with id
     * 8 give index 1; with no match the list and the view stay as they are.
     */
    public void removeNotification(NotificationInfo info) {
        synchronized (this) {
            int index = 0;
            boolean found = false;
            for (NotificationInfo entry : notifications) {
                if (entry.getId() == info.getId()) {
                    found = true;
                    break;
                }
                index++;
            }

            if (found) {
                notifications.remove(index);
                notifyItemRemoved(index);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        return new JunkNotificationViewHolder(layoutInflater.inflate(R.layout.cc, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        JunkNotificationViewHolder viewHolder = (JunkNotificationViewHolder)holder;
        // Final so the click lambda below captures the entry bound now, not whatever a recycled
        // holder shows later.
        final NotificationInfo info = notifications.get(position);

        // A null text hides the line so the row collapses instead of keeping an empty gap.
        if (info.getContentText() != null) {
            viewHolder.mContentView.setText(info.getContentText());
            viewHolder.mContentView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mContentView.setVisibility(View.GONE);
        }

        try {
            // Flag 0 asks for no extra metadata; an uninstalled package throws
            // NameNotFoundException and sends the row to the catch branch.
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(info.getTargetPackage(), 0);
            loadIcon(viewHolder.mNotificationIcon, applicationInfo);

            if (info.getNotificationTitle() != null && !info.getNotificationTitle().isEmpty()) {
                viewHolder.mTitleView.setText(info.getNotificationTitle());
            } else {
                // With no usable title the app's label stands in, so an entry with an empty title
                // shows the name of the app that posted it.
                viewHolder.mTitleView.setText(context.getPackageManager().getApplicationLabel(applicationInfo));
            }
        } catch (PackageManager.NameNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
            // The icon is cleared because a recycled holder may still show another app's icon; the
            // title set next may be null.
            viewHolder.mNotificationIcon.setImageDrawable(null);
            viewHolder.mTitleView.setText(info.getNotificationTitle());
        }

        // Each tap first tries the notification's own PendingIntent; when it is missing or
        // cancelled, the app's launch intent is started instead, and a failure there is only
        // logged.
        viewHolder.rootView.setOnClickListener(view -> {
            if (info.pendingIntent == null) {
                Logger.log(TAG, "pending intent is null");
                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(info.getTargetPackage());
                try {
                    context.startActivity(launchIntent);
                } catch (Exception e) {
                    Logger.log(TAG, "pending intent is null start activity failed....");
                    ThrowableExtension.printStackTrace(e);
                }
            } else {
                Logger.log(TAG, "pending intent is not null: " + info.pendingIntent.toString());
                try {
                    info.pendingIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    Logger.log(TAG, "pending intent canceled");
                    ThrowableExtension.printStackTrace(e);

                    Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(info.getTargetPackage());
                    try {
                        context.startActivity(launchIntent);
                    } catch (Exception ex) {
                        ThrowableExtension.printStackTrace(ex);
                    }
                }
            }
            // Runs after every tap whichever way the launch went, so the entry leaves the
            // repository; the adapter's own list is not changed here.
            NotificationRepository.getInstance(context).removeNotification(info);
        });

        SimpleDateFormat sdf = null;
        // A result of 0 means the post time and now fall in the same whole-day count, so such
        // entries show a clock time like 3:05 PM and older ones a day/month/year date.
        if (getElapsedUnits(info.getPostTime(), Calendar.DAY_OF_YEAR) == 0) {
            sdf = new SimpleDateFormat("h:mm a");
        } else {
            sdf = new SimpleDateFormat("dd/MM/yyyy");
        }
        viewHolder.mNotificationTime.setText(sdf.format(new Date(info.getPostTime())));
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    /**
     * Counts whole units since the epoch for both times and subtracts them, so the result is
     * negative for past times. For example, with a unit of 86,400,000 ms, a start of 172,800,000
     * and a now of 250,000,000 both count 2, giving 0.
     */
    public long getElapsedUnits(long startMillis, int unit) {
        long unitSize = getUnitMillis(unit);
        long nowMillis = Calendar.getInstance().getTimeInMillis();
        return startMillis / unitSize - nowMillis / unitSize;
    }

    /**
     * Measures one unit by adding it to a calendar set to now and taking the difference, so
     * DAY_OF_YEAR usually gives 86,400,000 ms but can differ across a clock shift.
     */
    private final long getUnitMillis(int unit) {
        Calendar cal = Calendar.getInstance();
        long now = cal.getTimeInMillis();
        cal.add(unit, 1);
        return cal.getTimeInMillis() - now;
    }


    /**
     * Returns without loading when either argument is null. Otherwise Glide takes the
     * ApplicationInfo itself as the model and decodes it through AppIconLoader into a Drawable,
     * and nothing is written to the disk cache.
     */
    public void loadIcon(ImageView imageView, ApplicationInfo applicationInfo) {
        if (imageView == null || applicationInfo == null) {
            return;
        }
        Glide.with(imageView.getContext())
                .using(new ModelWrapperLoader(), ApplicationInfo.class)
                .from(ApplicationInfo.class).as(Drawable.class)
                .decoder(new AppIconLoader(imageView.getContext()))
                .diskCacheStrategy(DiskCacheStrategy.NONE).load(applicationInfo).into(imageView);
    }
}
