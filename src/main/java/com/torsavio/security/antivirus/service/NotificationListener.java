/*
 * Captures clearable notifications from other packages while the cleaner setting is on. It records
 * each one in NotificationRepository and in a local pending list, then cancels it from the status
 * bar. Repository callbacks, registered in onCreate and removed in onDestroy, redraw one ongoing
 * summary notification with id 4240 that shows the count and up to four app icons; it is cancelled
 * when the repository holds no entries. A notification is identified everywhere by its id together
 * with its package name, so the same id from two packages gives two entries.
 */
package com.torsavio.security.antivirus.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.torsavio.security.antivirus.R;
import com.torsavio.security.antivirus.data.settings.AppSettings;
import com.torsavio.security.antivirus.data.repository.NotificationRepository;
import com.torsavio.security.antivirus.data.db.model.notificationcleaner.NotificationInfo;
import com.torsavio.security.antivirus.data.db.model.notificationcleaner.NotificationWhiteList;
import com.torsavio.security.antivirus.ui.main.MainActivity;
import com.torsavio.security.antivirus.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class NotificationListener extends NotificationListenerService {
    private final static String TAG = "NotificationListener";

    /**
     * Fetched lazily on first use by refreshCleanNotification, on both the empty and the non-empty
     * path.
     */
    private NotificationManager notificationManager;
    /**
     * The last summary built. It is only assigned, just before posting.
     */
    private Notification notification;
    private NotificationChannel channel;

    /**
     * Created in onCreate; isWatchedPackage dereferences it for every posted notification that
     * passes the settings and clearable checks.
     */
    private NotificationWhiteList cleanerDb;
    /**
     * Captured notifications that were cancelled from the status bar but are still held here.
     * Entries are matched by notification id and package.
     */
    private ArrayList<StatusBarNotification> pendingNotifications  = new ArrayList<StatusBarNotification>();

    /**
     * Redraws the summary once the repository finishes the load that onCreate starts.
     */
    private NotificationRepository.OnNotificationLoadedListener onLoadedListener = () -> {
        Logger.debug(TAG, "onNotificationLoaded.....");
        refreshCleanNotification();
    };

    /**
     * Fires after addNotification in addNotificationEntry, so each newly captured notification
     * updates the count at once.
     */
    private NotificationRepository.OnNotificationAddedListener onAddedListener = cachedNotification -> {
        Logger.debug(TAG, "onNotificationAdded.....");
        refreshCleanNotification();
    };

    /**
     * Drops the first pending entry with the removed entry's id and package, then redraws the
     * summary. The summary is cancelled once the repository is empty.
     */
    private NotificationRepository.OnNotificationRemovedListener onRemovedListener = cachedNotification -> {
        StatusBarNotification notificationRemove = null;
        // The match is only recorded here and removed after the loop, because removing inside a
        // for-each over an ArrayList throws ConcurrentModificationException.
        for (StatusBarNotification notification : pendingNotifications) {
            if (notification.getId() == cachedNotification.getId() && notification.getPackageName().equals(cachedNotification.getTargetPackage())) {
                notificationRemove = notification;
                break;
            }
        }
        if(notificationRemove != null) {
            pendingNotifications.remove(notificationRemove);
        }

        refreshCleanNotification();
    };

    /**
     * Reads the repository's current list on every call, so the summary always reflects the whole
     * cache, not only the change that triggered it.
     */
    private void refreshCleanNotification() {
        NotificationRepository mNotificationRepository = NotificationRepository.getInstance(NotificationListener.this);
        List<NotificationInfo> notificationInfoList = mNotificationRepository.getNotifications();
        Logger.debug(TAG, "updateNotificationClean: " + notificationInfoList.size());
        // No cached notifications: the summary is withdrawn by its fixed id 4240 and nothing is
        // built.
        if(notificationInfoList.size() == 0) {
            if(notificationManager == null) {
                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            }
            notificationManager.cancel(4240);
            return;
        }

        // The channel is created once per service instance. Its id "4240" must match the builder's
        // channel id.
        if(notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // Notification channels exist only from API 26. On older versions no channel is created,
        // and NotificationCompat ignores the channel id given to the builder.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            if (channel == null) {
                channel = new NotificationChannel("4240", "NotificationCleaner", NotificationManager.IMPORTANCE_DEFAULT);
                channel.enableLights(true);
                channel.setLightColor(Color.RED);
                channel.setShowBadge(true);
                notificationManager.createNotificationChannel(channel);
            }
        }

        // The layout has one count text and four icon slots. Slots past the number of entries are
        // set to GONE so they take no space.
        RemoteViews view = new RemoteViews(getPackageName(), R.layout.db);
        // For example, a list of 7 entries shows "7 Notifications"; a single entry still shows "1
        // Notifications".
        view.setTextViewText(R.id.hv, notificationInfoList.size() + " Notifications");
        // Icons come from the first entries in list order. With 2 entries, slots fw and fx get
        // those apps' icons and fy and fz are hidden. With 4 or more entries, all four slots show
        // the first four apps and the rest appear only in the count.
        if (notificationInfoList.size() == 1) {
            setAppIcon(view, R.id.fw, notificationInfoList.get(0));
            view.setViewVisibility(R.id.fw, View.VISIBLE);
            view.setViewVisibility(R.id.fx, View.GONE);
            view.setViewVisibility(R.id.fy, View.GONE);
            view.setViewVisibility(R.id.fz, View.GONE);
        } else if (notificationInfoList.size() == 2) {
            setAppIcon(view, R.id.fw, notificationInfoList.get(0));
            setAppIcon(view, R.id.fx, notificationInfoList.get(1));
            view.setViewVisibility(R.id.fw, View.VISIBLE);
            view.setViewVisibility(R.id.fx, View.VISIBLE);
            view.setViewVisibility(R.id.fy, View.GONE);
            view.setViewVisibility(R.id.fz, View.GONE);
        } else if (notificationInfoList.size() == 3) {
            setAppIcon(view, R.id.fw, notificationInfoList.get(0));
            setAppIcon(view, R.id.fx, notificationInfoList.get(1));
            setAppIcon(view, R.id.fy, notificationInfoList.get(2));
            view.setViewVisibility(R.id.fw, View.VISIBLE);
            view.setViewVisibility(R.id.fx, View.VISIBLE);
            view.setViewVisibility(R.id.fy, View.VISIBLE);
            view.setViewVisibility(R.id.fz, View.GONE);
        } else {
            setAppIcon(view, R.id.fw, notificationInfoList.get(0));
            setAppIcon(view, R.id.fx, notificationInfoList.get(1));
            setAppIcon(view, R.id.fy, notificationInfoList.get(2));
            setAppIcon(view, R.id.fz, notificationInfoList.get(3));
            view.setViewVisibility(R.id.fw, View.VISIBLE);
            view.setViewVisibility(R.id.fx, View.VISIBLE);
            view.setViewVisibility(R.id.fy, View.VISIBLE);
            view.setViewVisibility(R.id.fz, View.VISIBLE);
        }

        // The summary is ongoing and not auto-cancelled, so the user cannot swipe it away.
        // setOnlyAlertOnce and the null sound keep the repeated refreshes quiet. Its timestamp is
        // Long.MAX_VALUE above API 14 and the current time otherwise.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(NotificationListener.this, "4240")
                .setSmallIcon(R.mipmap.ag)
                .setContent(view)
                .setAutoCancel(false)
                .setVibrate(new long[]{0})
                .setSound(null)
                .setOnlyAlertOnce(true)
                .setOngoing(true)
                .setWhen(Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH ? Long.MAX_VALUE : System.currentTimeMillis());
        // VISIBILITY_SECRET keeps the summary off the secure lock screen.
        builder.setVisibility(NotificationCompat.VISIBILITY_SECRET);
        Intent intent = new Intent(NotificationListener.this, MainActivity.class);
        // These extras tell MainActivity which screen to open and where the visit came from.
        intent.putExtra("intent_goto", "NotificationCleaner");
        intent.putExtra("entry_point", "junk_notification_cleaner");
        // A fixed request code with FLAG_UPDATE_CURRENT makes each refresh reuse one PendingIntent
        // and replace its extras. FLAG_IMMUTABLE is required when targeting API 31 and above.
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                4240, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        builder.setContentIntent(pendingIntent);

        notification = builder.build();
        try{
            // Posting again with the same id 4240 replaces the previous summary instead of adding
            // a second one. Any failure is swallowed so it does not escape into the repository
            // callback.
            notificationManager.notify(4240, notification);
        }
        catch (Exception e){
        }
    }

    /**
     * RemoteViews cannot carry a Drawable, so the target app's icon is drawn into a bitmap at the
     * icon's intrinsic size. If the package is not installed, the slot shows the fallback resource
     * instead.
     */
    private void setAppIcon(RemoteViews view, int id, NotificationInfo notificationInfo){
        PackageManager packageManager = getPackageManager();
        Drawable icon = null;
        try {
            icon = packageManager.getApplicationIcon(notificationInfo.getTargetPackage());
            Bitmap bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvasIcon = new Canvas(bitmap);
            // Bounds span the whole bitmap so that draw fills it. Drawing through a second Canvas
            // on the same bitmap gives the same pixels.
            icon.setBounds(0, 0, canvasIcon.getWidth(), canvasIcon.getHeight());

            icon.draw(new Canvas(bitmap));

            view.setImageViewBitmap(id, bitmap);
        }catch (PackageManager.NameNotFoundException e){
            ThrowableExtension.printStackTrace(e);
            view.setImageViewResource(id, R.mipmap.aa);
        }
    }

    @Override
    public void onCreate() {
        Log.e("TRACE", "onCreate...");
        super.onCreate();

        cleanerDb = new NotificationWhiteList(this);

        // All listeners are registered before loadNotifications is called, so a load that finishes
        // immediately still triggers the first summary redraw.
        NotificationRepository.getInstance(this).addLoadedListener(onLoadedListener);
        NotificationRepository.getInstance(this).addAddedListener(onAddedListener);
        NotificationRepository.getInstance(this).addRemovedListener(onRemovedListener);
        NotificationRepository.getInstance(this).loadNotifications();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The repository is obtained through getInstance and keeps these listeners, so they are
        // removed here to stop callbacks into a destroyed service.
        NotificationRepository.getInstance(this).removeLoadedListener(onLoadedListener);
        NotificationRepository.getInstance(this).removeAddedListener(onAddedListener);
        NotificationRepository.getInstance(this).removeRemovedListener(onRemovedListener);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.e("TRACE","onBind...");
        // Must return the superclass binder; the system drives onNotificationPosted and the other
        // listener callbacks through it.
        return super.onBind(intent);
    }

    @Override
    public void onListenerConnected() {

    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // With the setting off, notifications are neither recorded nor cancelled.
        if(!isCleaningEnabled()) return;

        // Clearable is related to ongoing,
        // it is only true if the notification is not already marked as ongoing.
        // This means that you should check for ongoing and clearable to see
        // if a notification was manually posted. Note that certain notifications,
        // such as the one shown by a active download manager,
        // are only used to indicate that the application is running,
        // and as such should not be considered by your application.
        if(sbn == null || !sbn.isClearable()){
            return;
        }

        // Notifications from this app and from whitelisted packages are left in the status bar.
        if(!isWatchedPackage(sbn.getPackageName())) {
            return;
        }

        // Prevent multiple access on the array list,
        // raising concurrent modification exception.
        synchronized (pendingNotifications) {
            // An id and package already pending or already cached is updated; any other is added.
            if(containsNotification(sbn)){
                updateNotificationEntry(sbn);
            }else{
                addNotificationEntry(sbn);
            }
        }

        // Now, cancel the notification to prevent interfering with the user.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 a notification is cancelled by its key; older versions need the package,
            // tag and id triple.
            cancelNotification(sbn.getKey());
        } else {
            cancelNotification(sbn.getPackageName(), sbn.getTag(), sbn.getId());
        }
    }

    /**
     * Matches by id and package, first against the pending list, then against the repository cache.
     */
    private boolean containsNotification(StatusBarNotification sbn){
        // A match in the repository cache alone also counts. For example, an entry loaded into the
        // repository but absent from pendingNotifications takes the update path, which refreshes
        // the repository but adds nothing to the pending list.
        for(StatusBarNotification sbnEntry : pendingNotifications){
            if(sbnEntry.getId() == sbn.getId() && sbnEntry.getPackageName().equals(sbn.getPackageName())){
                return true;
            }
        }

        for (NotificationInfo cachedNotification : NotificationRepository.getInstance(this).getNotifications()){
            if(cachedNotification.getId() == sbn.getId() && cachedNotification.getTargetPackage().equals(sbn.getPackageName())){
                return true;
            }
        }

        return false;
    }

    /**
     * Matches by id and package, swaps any pending entry for the new one, and writes a fresh
     * NotificationInfo to the repository through updateNotification.
     */
    private void updateNotificationEntry(StatusBarNotification sbn) {
        StatusBarNotification oldNotification = null;
        for(StatusBarNotification sbnEntry : pendingNotifications){
            if(sbnEntry.getId() == sbn.getId() && sbnEntry.getPackageName().equals(sbn.getPackageName())){
                oldNotification = sbnEntry;
                break;
            }
        }
        if(oldNotification != null) {
            // Remove followed by add moves the refreshed entry to the end of the pending list.
            pendingNotifications.remove(oldNotification);
            pendingNotifications.add(sbn);
        }

        int id = sbn.getId();
        String targetPkg = sbn.getPackageName();
        Bundle noticeBundle = sbn.getNotification().extras;
        String noticeTitle = getText(noticeBundle, Notification.EXTRA_TITLE);
        // Only EXTRA_TEXT is used for the body on this path, so the ticker and sub-text fallbacks
        // of addNotificationEntry do not apply to updates.
        String noticeText = getText(noticeBundle, Notification.EXTRA_TEXT);
        long noticeTime = sbn.getPostTime();
        String tag = sbn.getTag();

        Logger.debug(TAG, "Notification updated: " + sbn.getPackageName()
                + " title: " + noticeTitle
                + " category: " + sbn.getNotification().category
                + " content: " + sbn.getNotification().tickerText
                + " subText: " +  noticeBundle.getString(Notification.EXTRA_SUB_TEXT)
                + " Info: " + noticeBundle.getString(Notification.EXTRA_INFO_TEXT)
                + " textLines: " + noticeBundle.getString(Notification.EXTRA_TEXT_LINES)
                + " contentIntent: " + sbn.getNotification().contentIntent
        );

        NotificationInfo cachedNotification = new NotificationInfo(id, targetPkg, tag, noticeTime, noticeTitle, noticeText);
        // The cached entry keeps the posting app's own contentIntent.
        cachedNotification.pendingIntent = sbn.getNotification().contentIntent;
        NotificationRepository.getInstance(this).updateNotification(cachedNotification);
    }

    private void addNotificationEntry(StatusBarNotification sbn) {
        pendingNotifications.add(sbn);

        int id = sbn.getId();
        String targetPkg = sbn.getPackageName();
        Bundle noticeBundle = sbn.getNotification().extras;
        String noticeTitle = getText(noticeBundle, Notification.EXTRA_TITLE);

        String noticeText = getText(noticeBundle, Notification.EXTRA_TEXT);
        // The body falls back from EXTRA_TEXT to tickerText, then to EXTRA_SUB_TEXT. For example,
        // a notification with no text but ticker "New mail" is stored with "New mail"; if all
        // three are empty, the stored text stays empty or null.
        if(noticeText == null || noticeText.isEmpty()) {
            if(sbn.getNotification().tickerText != null)
                noticeText = sbn.getNotification().tickerText.toString();
        }
        if(noticeText == null || noticeText.isEmpty()) {
            noticeText = getText(noticeBundle, Notification.EXTRA_SUB_TEXT);
        }
        long noticeTime = sbn.getPostTime();
        String tag = sbn.getTag();
        Logger.log(TAG, "Notification add: " + sbn.getPackageName()
                + " id: " + sbn.getId());

        Logger.debug(TAG, "Notification add: " + sbn.getPackageName()
                + " title: " + noticeTitle
                + " category: " + sbn.getNotification().category
                + " content: " + sbn.getNotification().tickerText
                + " subText: " +  noticeBundle.getString(Notification.EXTRA_SUB_TEXT)
                + " Info: " + noticeBundle.getString(Notification.EXTRA_INFO_TEXT)
                + " textLines: " + noticeBundle.getString(Notification.EXTRA_TEXT_LINES)
                + " contentIntent: " + sbn.getNotification().contentIntent
        );
        NotificationInfo cachedNotification = new NotificationInfo(id, targetPkg, tag, noticeTime, noticeTitle, noticeText);
        cachedNotification.pendingIntent = sbn.getNotification().contentIntent;
        NotificationRepository.getInstance(this).addNotification(cachedNotification);

    }

    /** Title and texts are CharSequences (styled text is no String), so they are read as such. */
    private static String getText(Bundle bundle, String key) {
        CharSequence text = bundle.getCharSequence(key);
        return text == null ? null : text.toString();
    }

    private boolean isCleaningEnabled() {
        return AppSettings.getInstance().isNotificationCleanerEnabled();
    }

    private boolean isWatchedPackage(String packageName) {
        // Excluding this app keeps the 4240 summary from being captured and cancelled by this same
        // service.
        if(getPackageName().equals(packageName)) {
            return false;
        }

        if(cleanerDb.isWhiteListed(packageName)) {
            return false;
        }

        return true;
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {

        // Only logs. Neither the pending list nor the repository changes here, and the system also
        // calls this method when this service cancels a captured notification.
        if(sbn.isClearable()){
            Logger.log(TAG, "Notification removed: " + sbn.getPackageName());
        }
    }
}
