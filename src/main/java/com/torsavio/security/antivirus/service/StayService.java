/*
 * Runs as a long-lived Android service that holds a partial wake lock, keeps a foreground
 * notification with shortcut buttons into MainActivity, and checks newly installed packages in
 * real time. onCreate registers with EventBus, acquires the wake lock, creates the "Setting"
 * channel and builds the notification, then on Android O and later registers RTPReceiver for
 * package-added broadcasts and starts clipboard listening on a worker. onStartCommand routes by
 * action: a real-time protection action queues scanPackage, a reset action clears the batch state,
 * and anything else rebuilds the notification. scanPackage either opens RTPVirusActivity or adds
 * the package to a batch notification of clean packages, whose state lives in lastRtpNotifyTime
 * and rtpPackages.
 */
package com.torsavio.security.antivirus.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.torsavio.security.antivirus.R;
import com.torsavio.security.antivirus.data.settings.AppSettings;
import com.torsavio.security.antivirus.data.db.model.security.AppScanInfo;
import com.torsavio.security.antivirus.data.security.clipboard.ClipboardMonitor;
import com.torsavio.security.antivirus.data.security.virusscan.VirusScanner;
import com.torsavio.security.antivirus.memorymodel.MemoryScanner;
import com.torsavio.security.antivirus.ui.cool.CoolerManager;
import com.torsavio.security.antivirus.ui.main.MainActivity;
import com.torsavio.security.antivirus.ui.scan.rtp.RTPReceiver;
import com.torsavio.security.antivirus.ui.scan.rtp.RTPShowPassActivity;
import com.torsavio.security.antivirus.ui.scan.rtp.RTPVirusActivity;
import com.torsavio.security.antivirus.ui.settings.NotificationEnableChangedEvent;
import com.torsavio.security.antivirus.ui.widgets.CycleProgressView;
import com.torsavio.security.antivirus.utils.FormatUtils;
import com.torsavio.security.antivirus.utils.Logger;
import com.torsavio.security.antivirus.utils.PackageUtils;
import com.torsavio.security.antivirus.utils.config.FirebaseConfigHelper;
import com.torsavio.security.antivirus.utils.config.RemoteConfigReader;
import com.torsavio.security.antivirus.utils.storage.StatisticsReporter;
import com.torsavio.security.antivirus.utils.worker.TaskDispatcher;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Started-only service; besides the foreground notification it posts a separate notification with
 * id 20 for packages found clean.
 */
public class StayService extends Service {
  private static final String TAG = StayService.class.getSimpleName();

  /**
   * Created lazily and only on Android O and later, so it stays null on earlier releases.
   */
  private NotificationChannel notificationChannel;
  /**
   * Fetched lazily in two places, because on releases before O createNotificationChannel never
   * assigns it.
   */
  private NotificationManager notificationManager;
    /**
     * Acquired with no timeout in onCreate and released in onDestroy only if still held.
     */
    private PowerManager.WakeLock wakeLock;
  /**
   * Both builder and built notification are replaced on every updateForegroundNotification call
   * that gets past the settings check.
   */
  private NotificationCompat.Builder mainNotificationBuilder;
  private Notification mainNotification;

  private RemoteViews mainRemoteViews;

  // memory usage icon
  private CycleProgressView avatarView;

  // cooler
  private int threshold = 0;

  /**
   * Stays null below Android O, which onDestroy checks before unregistering.
   */
  private RTPReceiver rtpReceiver;
  // real time protection
  private long lastRtpNotifyTime;
  /**
   * Packages found clean in the current window, in detection order; the first four also supply the
   * notification icons.
   */
  private ArrayList<String> rtpPackages;


  @Override
  public IBinder onBind(Intent intent) {
    // Returning null refuses binding, so the service is only driven through start intents.
    return null;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    Logger.log(TAG,"onCreate");
    long start = System.currentTimeMillis();
    // Paired with the unregister in onDestroy; without it onEvent would never receive
    // NotificationEnableChangedEvent.
    EventBus.getDefault().register(this);
    PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
    wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
    wakeLock.acquire();
    // Also calls updateForegroundNotification, so the service enters the foreground during
    // onCreate once the channel exists.
    createNotificationChannel();
    initComponents();
    // Elapsed milliseconds become float seconds, for example 250 ms gives 0.25.
    float cost = (System.currentTimeMillis() - start) / 1000f;
    Logger.log(TAG, "onCreate cost: " + cost + "s");
    FirebaseConfigHelper.AnalyticsManager.createEvent("cost_time")
            .put("class", TAG)
            .put("method", "onCreate")
            .put("cost", cost).send();
  }

  private void initComponents() {
    long start = System.currentTimeMillis();

    IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
    screenFilter.addAction(Intent.ACTION_SCREEN_OFF);

    // RTP
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // The package-added receiver is registered only on Android O and later; below that
      // rtpReceiver stays null.
      rtpReceiver = new RTPReceiver();
      IntentFilter pkgFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
      // ACTION_PACKAGE_ADDED broadcasts carry a package: data URI, and a filter with an action but
      // no data scheme does not match intents that carry data.
      pkgFilter.addDataScheme("package");
      registerReceiver(rtpReceiver, pkgFilter);
    }
    // Starts with no open window and an empty batch, matching the state resetRtpData restores.
    lastRtpNotifyTime = 0;
    rtpPackages = new ArrayList<>();

    ClipboardMonitor.getInstance().init(this);
    // init runs synchronously on the calling thread before startListening is handed to a
    // TaskDispatcher worker.
    TaskDispatcher.execute(() -> ClipboardMonitor.getInstance().startListening());
    float cost = (System.currentTimeMillis() - start) / 1000f;
    Logger.log(TAG, "init cost: " + cost + "s");
    FirebaseConfigHelper.AnalyticsManager.createEvent("cost_time")
            .put("class", TAG)
            .put("method", "init")
            .put("cost", cost).send();
  }


  /**
   * Creating a channel whose id already exists does not duplicate it, so calling this repeatedly
   * is harmless; since it always ends in updateForegroundNotification, onStartCommand uses it as
   * the refresh path.
   */
  private void createNotificationChannel() {
    long start = System.currentTimeMillis();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      if (notificationChannel == null) {
        notificationChannel = new NotificationChannel("Setting", "Notification", NotificationManager.IMPORTANCE_HIGH);
        notificationChannel.enableLights(true);
        notificationChannel.setLightColor(Color.RED);
        notificationChannel.setShowBadge(true);
      }
      if (notificationManager == null) {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
      }
      // getSystemService can return null, in which case the channel is simply not registered.
      if (notificationManager != null) {
        notificationManager.createNotificationChannel(notificationChannel);
      }
    }
    updateForegroundNotification();
    float cost = (System.currentTimeMillis() - start) / 1000f;
    Logger.log(TAG, "createChannel cost: " + cost + "s");
    FirebaseConfigHelper.AnalyticsManager.createEvent("cost_time")
            .put("class", TAG)
            .put("method", "createChannel")
            .put("cost", cost).send();
  }

  /**
   * Undoes onCreate; the isHeld check matters because releasing an unheld reference-counted wake
   * lock throws.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    Logger.log(TAG,"onDestroy");
    EventBus.getDefault().unregister(this);
    if (rtpReceiver != null) {
      unregisterReceiver(rtpReceiver);
    }
    if (wakeLock != null && wakeLock.isHeld()){
      wakeLock.release();
    }
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    String action = null;
    // A restarted service can receive a null intent; a null or action-less intent falls to the
    // notification refresh.
    if (intent != null) {
      action = intent.getAction();
    }
    Logger.log(TAG, "onStartCommand action:" + action);

    if (action != null) {
      switch (action) {
        // RTP
        case "action_real_time_protection":
          String pkgName = intent.getStringExtra("rtp_package_name");
          // Without the package-name extra nothing is queued.
          if (pkgName != null) {
            // Scans are queued on the dispatcher under the key "security_scan" rather than run on
            // the calling thread.
            TaskDispatcher.executeSerial("security_scan", () -> scanPackage(pkgName));
          }
          break;
        case "action_reset_rtp_data":
          resetRtpData();
          break;
        // any other action refreshes the foreground notification
        default:
          createNotificationChannel();
          break;
      }
    } else {
      createNotificationChannel();
    }

    // START_NOT_STICKY means the system does not recreate the service after killing it unless
    // start requests are still pending.
    return START_NOT_STICKY;
  }

  /**
   * Uses a fresh VirusScanner per call; only onScanFinished acts, and every other hook returns 0
   * without looking at its arguments.
   */
  private void scanPackage(String packageName) {
    Logger.log(TAG,"doRealTimeProtection.");
    VirusScanner scanner = new VirusScanner(this);
    scanner.scan(new VirusScanner.ScanCallback() {
      @Override
      public int onScanFinished() {
        Logger.log(TAG,"onScanFinished");

        // check is virus
        boolean isVirus = false;
        List<AppScanInfo> listMalwares = scanner.getScanResult().malwares;

        // Matches by exact package name and stops at the first hit, so at most one alert activity
        // starts per scan.
        for (AppScanInfo appScanInfo : listMalwares) {
          if (appScanInfo.getPackageName().equals(packageName)) {
            Logger.log(TAG,"a virus is installed, package name is " + packageName);
            Intent intent = new Intent(StayService.this, RTPVirusActivity.class);
            intent.putExtra("extra_app_scan_info", appScanInfo);
            // Starting an activity from a Service context requires FLAG_ACTIVITY_NEW_TASK,
            // otherwise startActivity throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            isVirus = true;

            // A missing virus name is reported as an empty string.
            String virusName = appScanInfo.getVirusName() == null? "" : appScanInfo.getVirusName();
            StatisticsReporter.reportRtpVirusFound(StayService.this, virusName);
            break;
          }
        }

        // Only packages absent from the malware list reach the batch notification.
        if (!isVirus) {
          Log.d(TAG, "rtp check safe, package name is " + packageName);
          updateRtpNotification(packageName);
        }
        return 0;
      }

      @Override
      public int shouldStopBeforeApp(AppScanInfo appScanInfo) {
        return 0;
      }

      @Override
      public int shouldStopAfterApp(AppScanInfo appScanInfo) {
        return 0;
      }

      @Override
      public int shouldStop() {
        return 0;
      }

      @Override
      public int shouldStopAfterClassify(List<AppScanInfo> shallMalwares, List<AppScanInfo> systemApps, List<AppScanInfo> shallSafeApps) {
        return 0;
      }
    });
  }

  /**
   * Closes the current window, so the next clean package opens a new batch with a count of one.
   */
  public void resetRtpData() {
    lastRtpNotifyTime = 0;
    rtpPackages.clear();
  }


  /**
   * Worked example with the 1,800,000 ms window: A clean at time t opens a window with [A]; B at
   * t+10 min gives [A, B] and a count of 2; A again at t+20 min returns early; A at t+40 min finds
   * the window expired, clears the list and starts over with [A].
   */
  private void updateRtpNotification(String packageName) {
    // a package already shown in the current 30-minute window is not notified again
    if (rtpPackages.contains(packageName) && System.currentTimeMillis() - lastRtpNotifyTime <= 1800000L) {
      Logger.log(TAG, "already have this package.");
      return;
    }

    if (notificationManager == null) {
      notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }
    Logger.log(TAG,"updateRTPNotification ...");
    RemoteViews mainNotificationRemoteViews = new RemoteViews(getPackageName(), R.layout.dc);
    Date now = new Date();
    long nowTime = now.getTime();
    // Zero means no window yet; the window opens at the first clean package and is not extended by
    // later ones.
    if (0 == lastRtpNotifyTime
            || nowTime - lastRtpNotifyTime > 1800000L) {
      lastRtpNotifyTime = nowTime;
      rtpPackages.clear();
    }
    rtpPackages.add(packageName);
    // The R.string.hc text is formatted with the current batch size.
    mainNotificationRemoteViews.setTextViewText(R.id.hv, getString(R.string.hc, rtpPackages.size()));

    // icon
    PackageManager packageManager = getPackageManager();
    try {
      // If a package can no longer be resolved, the exception skips the remaining icons, but icons
      // already set stay and the notification is still posted.
      PackageInfo info = packageManager.getPackageInfo(rtpPackages.get(0), 0);
      Bitmap packageIcon = PackageUtils.getAppIcon(
              getApplicationContext(), packageManager, info);
      mainNotificationRemoteViews.setImageViewBitmap(R.id.aj, packageIcon);

      // Views R.id.ak, R.id.al and R.id.am are made visible only when the batch holds at least
      // two, three or four packages.
      if (rtpPackages.size() >= 2) {
        PackageInfo info1 = packageManager.getPackageInfo(rtpPackages.get(1), 0);
        Bitmap packageIcon1 = PackageUtils.getAppIcon(getApplicationContext(), packageManager, info1);
        mainNotificationRemoteViews.setViewVisibility(R.id.ak, View.VISIBLE);
        mainNotificationRemoteViews.setImageViewBitmap(R.id.ak, packageIcon1);
      }
      if (rtpPackages.size() >= 3) {
        PackageInfo info2 = packageManager.getPackageInfo(rtpPackages.get(2), 0);
        Bitmap packageIcon2 = PackageUtils.getAppIcon(getApplicationContext(), packageManager, info2);
        mainNotificationRemoteViews.setViewVisibility(R.id.al, View.VISIBLE);
        mainNotificationRemoteViews.setImageViewBitmap(R.id.al, packageIcon2);
      }
      if (rtpPackages.size() >= 4) {
        PackageInfo info3 = packageManager.getPackageInfo(rtpPackages.get(3), 0);
        Bitmap packageIcon3 = PackageUtils.getAppIcon(getApplicationContext(), packageManager, info3);
        mainNotificationRemoteViews.setViewVisibility(R.id.am, View.VISIBLE);
        mainNotificationRemoteViews.setImageViewBitmap(R.id.am, packageIcon3);
      }

    } catch (PackageManager.NameNotFoundException e) {
      ThrowableExtension.printStackTrace(e);
    }


    Intent notificationIntent = new Intent(this, RTPShowPassActivity.class);
    // The whole batch list goes to RTPShowPassActivity.
    notificationIntent.putStringArrayListExtra("extra_app_pass_app", rtpPackages);
    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    // With a fixed request code 0 and FLAG_UPDATE_CURRENT, each new batch notification overwrites
    // the extras of the previous pending intent.
    PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

    NotificationCompat.Builder rtpNotificationBuilder = new NotificationCompat.Builder(this, "Setting");
    rtpNotificationBuilder
            .setSmallIcon(R.mipmap.aa)
            .setAutoCancel(true)
            .setSound(null)
            .setVibrate(new long[]{0})
            .setOnlyAlertOnce(true)
            .setContentIntent(pendingIntent)
            .setContent(mainNotificationRemoteViews)
            .setWhen(Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH ? Long.MAX_VALUE : System.currentTimeMillis())
            .setPriority(NotificationCompat.PRIORITY_MAX);
    rtpNotificationBuilder.setVisibility(NotificationCompat.VISIBILITY_SECRET);
    try {
      // The fixed id 20 makes each post replace the previous batch notification instead of
      // stacking, and keeps it apart from foreground id 4130.
      notificationManager.notify(20, rtpNotificationBuilder.build());
    } catch (Exception e) {
    }
  }

  /**
   * Runs on the main thread; stopForeground(true) removes the notification and leaves the
   * foreground state, but the service keeps running.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(NotificationEnableChangedEvent event) {
    Logger.log(TAG, "onEvent NotificationEnableChanged");

    if (AppSettings.getInstance().isNotificationEnabled()) {
      updateForegroundNotification();
    } else {
      stopForeground(true);
    }
  }

  /**
   * With notifications disabled, Android O and later still get a bare notification with only the
   * small icon under id 4130, and exceptions from startForeground are swallowed; below O nothing
   * is posted.
   */
  private void updateForegroundNotification() {
    if (!AppSettings.getInstance().isNotificationEnabled()) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        try {
          startForeground(4130, new NotificationCompat.Builder(this, "Setting")
              .setSmallIcon(R.mipmap.aa).build());
        } catch (Exception ignored) {
        }
      }
      return;
    }

    Intent cleanNotifyActionIntent;
    PendingIntent cleanNotifyPendingIntent;
    // Each shortcut opens MainActivity with an "intent_goto" target; distinct request codes 10, 5,
    // 6, 7, 8 and 9 are needed because pending intents differing only in extras would be treated
    // as the same, and FLAG_UPDATE_CURRENT would give every button the last target.
    mainRemoteViews = new RemoteViews(getPackageName(), R.layout.eh);
    cleanNotifyActionIntent = new Intent(this, MainActivity.class);
    cleanNotifyActionIntent.putExtra("intent_goto", "Security");
    cleanNotifyActionIntent.putExtra("entry_point", "Notification");
    // SINGLE_TOP reuses a MainActivity already on top of the stack instead of stacking a new one.
    cleanNotifyActionIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    cleanNotifyPendingIntent = PendingIntent.getActivity(this, 10, cleanNotifyActionIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    mainRemoteViews.setOnClickPendingIntent(R.id.bx,cleanNotifyPendingIntent);

    cleanNotifyActionIntent = new Intent(this, MainActivity.class);
    cleanNotifyActionIntent.putExtra("intent_goto", "Clean");
    cleanNotifyActionIntent.putExtra("entry_point", "Notification");
    cleanNotifyActionIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    cleanNotifyPendingIntent = PendingIntent.getActivity(this, 5, cleanNotifyActionIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    mainRemoteViews.setOnClickPendingIntent(R.id.br, cleanNotifyPendingIntent);

    cleanNotifyActionIntent = new Intent(this, MainActivity.class);

    cleanNotifyActionIntent.putExtra("intent_goto", "Boost");
    cleanNotifyActionIntent.putExtra("entry_point", "Notification");
    cleanNotifyActionIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    cleanNotifyPendingIntent = PendingIntent.getActivity(this, 6, cleanNotifyActionIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    // 内存信息
    Bitmap bitmap = createAvatarBitmap();
    // When no bitmap is produced, R.id.bk keeps its layout image but still gets the Boost target.
    if (bitmap != null) {
      mainRemoteViews.setImageViewBitmap(R.id.bk, bitmap);
    }
    mainRemoteViews.setOnClickPendingIntent(R.id.bk, cleanNotifyPendingIntent);

    cleanNotifyActionIntent = new Intent(this, MainActivity.class);
    cleanNotifyActionIntent.putExtra("intent_goto", "Cooler");
    cleanNotifyActionIntent.putExtra("entry_point", "Notification");
    cleanNotifyActionIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    cleanNotifyPendingIntent = PendingIntent.getActivity(this, 7, cleanNotifyActionIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    mainRemoteViews.setOnClickPendingIntent(R.id.bn, cleanNotifyPendingIntent);

    cleanNotifyActionIntent = new Intent(this, MainActivity.class);
    cleanNotifyActionIntent.putExtra("intent_goto", "Setting");
    cleanNotifyActionIntent.putExtra("entry_point", "Notification");
    cleanNotifyActionIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    cleanNotifyPendingIntent = PendingIntent.getActivity(this, 8, cleanNotifyActionIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    mainRemoteViews.setOnClickPendingIntent(R.id.bv, cleanNotifyPendingIntent);

    mainNotificationBuilder = new NotificationCompat.Builder(this, "Setting");
    Intent notificationIntent = new Intent(this, MainActivity.class);
    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    PendingIntent notifyPendingIntent = PendingIntent.getActivity(this, 9, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    mainNotificationBuilder.setContentIntent(notifyPendingIntent);
    mainNotificationBuilder.setSmallIcon(R.mipmap.aa);
    mainNotificationBuilder
            .setAutoCancel(false)
            .setSound(null)
            .setVibrate(new long[] { 0 })
            .setOnlyAlertOnce(true);

    mainNotificationBuilder.setContent(mainRemoteViews);
    mainNotificationBuilder.setOngoing(true);
    mainNotificationBuilder.setOnlyAlertOnce(true);
    mainNotificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
    // VISIBILITY_SECRET hides the notification on a secure lock screen.
    mainNotificationBuilder.setVisibility(NotificationCompat.VISIBILITY_SECRET);
    mainNotification = mainNotificationBuilder.build();

    // Read after build(); R.id.bn gets R.mipmap.a1 only when more than 30 minutes have passed
    // since the last cool-down and the temperature exceeds the threshold, so 52.5 against 50 after
    // 45 minutes gives a1, and after 20 minutes gives a0.
    final float cpuTemperature = CoolerManager.getInstance().getCpuTemperature();
    loadThreshold();

    long coolTimeInterval = System.currentTimeMillis() - AppSettings.getInstance().getLastCoolDownTime();
    // 30*60*1000 is 1,800,000 ms, well inside int range.
    if (coolTimeInterval > 30*60*1000 && cpuTemperature > threshold) {
      mainRemoteViews.setImageViewResource(R.id.bn, R.mipmap.a1);
    } else {
      mainRemoteViews.setImageViewResource(R.id.bn, R.mipmap.a0);
    }

    if (AppSettings.getInstance().isNotificationEnabled()) {
      startForeground(4130, mainNotification);
    }
  }

  /**
   * The first call reads the remote value and falls back to 50 when it is 0; either way the field
   * is then non-zero, so later calls never read the remote config again.
   */
  private void loadThreshold() {
    if (threshold == 0) {
      threshold = RemoteConfigReader.getCpuCoolerCondition();
    }
    if (threshold == 0) {
      threshold = 50;
    }
  }

  /**
   * The progress view is built once at 80 by 80 pixels with radius 40 and reused on every refresh.
   */
  private Bitmap createAvatarBitmap() {
    if (avatarView == null) {
      avatarView = new CycleProgressView(this);
      avatarView.measure(80, 80);
      avatarView.layout(0, 0, 80, 80);
      avatarView.setRadius(40);
    }
    final ActivityManager.MemoryInfo memoryInfo = MemoryScanner.INSTANCE.getMemoryInfo();
    int percentage = 0;
    // Without memory info the ring shows 0 percent.
    if (memoryInfo != null) {
      percentage = FormatUtils.getMemoryUsagePercent(memoryInfo);
    }

    if (avatarView != null) {
      avatarView.setDrawingCacheEnabled(true);
      avatarView.setProgress(percentage);
      Bitmap avatarBitmap = avatarView.getDrawingCache();
      // The drawing cache is copied before it is recycled, so the returned bitmap outlives the
      // recycle; a null cache yields null.
      Bitmap backBitmap = avatarBitmap == null ? null : avatarBitmap.copy(avatarBitmap.getConfig(), false);
      avatarView.setDrawingCacheEnabled(false);
      if (avatarBitmap != null && !avatarBitmap.isRecycled()) {
        avatarBitmap.recycle();
      }
      return backBitmap;
    } else {
      return null;
    }
  }
}
