/*
 * Drives the app-lock screens end to end: setting a pattern, choosing the locked app, and turning
 * the lock service on and off. It also covers changing the pattern and the security question, and
 * the auto-lock delay. Before each test, one launchable app is registered, usage-stats and overlay
 * access are granted, singletons holding an earlier test's Application are reset, and stored lock
 * rows are deleted. Each next activity is built from the intent the previous screen started, read
 * with getNextStartedActivity, so every step follows the app's own navigation. draw enters
 * patterns as touches on a 3x3 grid, and comesToForeground adds a usage event and advances the
 * main looper.
 */
package com.torsavio.security.antivirus.ui.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.torsavio.security.antivirus.R;
import com.torsavio.security.antivirus.ui.main.HomeScreen;
import com.torsavio.security.antivirus.ui.applock.databases.bean.CommLockInfo;
import com.torsavio.security.antivirus.ui.applock.gui.LockMasterAct;
import com.torsavio.security.antivirus.ui.applock.gui.LockPatternView;
import com.torsavio.security.antivirus.ui.applock.gui.LockReplacePasswordAct;
import com.torsavio.security.antivirus.ui.applock.gui.LockSetPasswordAct;
import com.torsavio.security.antivirus.ui.applock.gui.LockSettingAct;
import com.torsavio.security.antivirus.ui.applock.gui.LockUnlearnPasswordAct;
import com.torsavio.security.antivirus.ui.applock.service.LockLockMasterService;
import com.torsavio.security.antivirus.ui.main.MainActivity;
import com.torsavio.security.antivirus.utils.GesturePasswordStore;
import com.torsavio.security.antivirus.utils.fcm.FcmJobScheduler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppLockTest {
    private static final String CHAT = "com.example.chat";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void installChatAndGrantAccess() throws ReflectiveOperationException {
        shadowOf(app).clearStartedServices(); // the Application started StayService
        // A single launcher entry labelled "Chat", so the lock list has exactly one app to show.
        ResolveInfo chat = new ResolveInfo();
        chat.activityInfo = new ActivityInfo();
        chat.activityInfo.packageName = CHAT;
        chat.activityInfo.name = CHAT + ".Main";
        chat.nonLocalizedLabel = "Chat";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), chat);
        // Both grants are given to this app's own uid: usage stats for watching the foreground
        // app, and the overlay op.
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(),
                app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(appOps).setMode("android:system_alert_window", android.os.Process.myUid(),
                app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // the app's singletons keep the Application of the test that made them first
        HomeScreen.freshPreferences();
        HomeScreen.clearStatic(FcmJobScheduler.class, "dispatcher");
        FcmJobScheduler.init(app);
        HomeScreen.clearStatic(GesturePasswordStore.class, "keyFile");
        // No stored lock choices survive from an earlier test.
        DataSupport.deleteAll(CommLockInfo.class);
    }

    @Test
    public void patternLocksAnAppUntilItIsDrawn() {
        // the home screen's lock icon
        MainActivity home = HomeScreen.start(new Intent());
        HomeScreen.dropStarted(home);
        home.findViewById(R.id.ar).performClick();
        // With no pattern set yet, the first lock screen passes straight on to pattern setup and
        // finishes itself.
        LockMasterAct first = Robolectric.buildActivity(LockMasterAct.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        Intent setIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(LockSetPasswordAct.class.getName(), setIntent.getComponent().getClassName());
        assertTrue(first.isFinishing());

        LockSetPasswordAct set = Robolectric.buildActivity(LockSetPasswordAct.class, setIntent).setup().get();
        LockPatternView setPattern = set.findViewById(R.id.hj);
        TextView message = set.findViewById(R.id.hk);
        // Three cells are refused as too short.
        draw(setPattern, 0, 1, 2);
        assertEquals(app.getString(R.string.lock_stage_too_short), message.getText().toString());
        // Four cells are accepted as a first choice, and the screen then asks for confirmation.
        draw(setPattern, 0, 1, 2, 5);
        assertEquals(app.getString(R.string.lock_stage_confirm), message.getText().toString());
        // Drawing the same four cells again confirms the pattern and closes the setup screen,
        // which has started the lock screen again.
        draw(setPattern, 0, 1, 2, 5);
        assertTrue(set.isFinishing());

        LockMasterAct master = Robolectric.buildActivity(LockMasterAct.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // Lets the list's posted loading run before the rows are read.
        idle();
        RecyclerView list = master.findViewById(R.id.jy);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Chat", ((TextView) list.getChildAt(0).findViewById(R.id.lock_app_name)).getText().toString());
        ((SwitchCompat) list.getChildAt(0).findViewById(R.id.lock_app_switch)).performClick();
        // After the switch is clicked, the chat app's stored row has setUnLock false, the value
        // that gets it locked below.
        assertFalse(DataSupport.where("packageName = ?", CHAT).find(CommLockInfo.class).get(0).isSetUnLock());

        // Menu.FIRST is the item that opens the lock settings.
        shadowOf(master).clickMenuItem(Menu.FIRST);
        LockSettingAct settings = Robolectric.buildActivity(LockSettingAct.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                settings.getSupportFragmentManager().findFragmentByTag("MySettingFgm");
        // Turning the lock on starts the watcher service; its intent is delivered to a service
        // built here with start id 1.
        fragment.findPreference("app_lock_state").performClick();
        Intent job = shadowOf(app).getNextStartedService();
        ServiceController<LockLockMasterService> service =
                Robolectric.buildService(LockLockMasterService.class, job).create().startCommand(0, 1);

        UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        // The chat app in front leads to a lock screen naming it in the extra.
        comesToForeground(usage, CHAT);
        Intent unlockIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(CHAT, unlockIntent.getStringExtra(LockMasterAct.EXTRA_LOCKED_PACKAGE));

        LockMasterAct unlock = Robolectric.buildActivity(LockMasterAct.class, unlockIntent).setup().get();
        // A pattern differing from 0, 1, 2, 5 only in its last cell keeps the lock screen open.
        draw(unlock.findViewById(R.id.hj), 0, 1, 2, 3);
        assertFalse(unlock.isFinishing());
        draw(unlock.findViewById(R.id.hj), 0, 1, 2, 5);
        assertTrue(unlock.isFinishing());

        // switched off, the running job stops watching
        fragment.findPreference("app_lock_state").performClick();
        // The intent from switching off is delivered to the same running service as start id 2.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        comesToForeground(usage, "com.example.home");
        comesToForeground(usage, CHAT);
        // With the lock off, neither switching app brings up a lock screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aWrongConfirmationKeepsTheFirstChoiceForTheRetry() {
        // Built with no intent, going straight to pattern setup.
        LockSetPasswordAct set = Robolectric.buildActivity(LockSetPasswordAct.class).setup().get();
        LockPatternView view = set.findViewById(R.id.hj);
        draw(view, 0, 1, 2, 5);
        // A different confirmation shows the mismatch message and leaves the screen open.
        draw(view, 0, 1, 2, 3);
        assertEquals(app.getString(R.string.lock_stage_confirm_wrong), ((TextView) set.findViewById(R.id.hk)).getText().toString());
        assertFalse(set.isFinishing());
        // Redrawing the first choice now finishes setup, so the mismatched draw did not replace
        // it.
        draw(view, 0, 1, 2, 5);
        assertTrue(set.isFinishing());
        assertTrue(new GesturePasswordStore(app).verifyKey(pattern(0, 1, 2, 5)));
    }

    @Test
    public void patternAndSecurityQuestionCanBeChanged() {
        GesturePasswordStore store = new GesturePasswordStore(app);
        // The current pattern, which the change below must replace.
        store.saveKey(pattern(0, 1, 2, 5));
        LockSettingAct settingsAct = Robolectric.buildActivity(LockSettingAct.class).setup().get();
        PreferenceFragmentCompat settings = (PreferenceFragmentCompat)
                settingsAct.getSupportFragmentManager().findFragmentByTag("MySettingFgm");

        settings.findPreference("key_change_pwd").performClick();
        LockReplacePasswordAct replace = Robolectric.buildActivity(LockReplacePasswordAct.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        draw(replace.findViewById(R.id.hj), 6, 4, 2, 1);
        draw(replace.findViewById(R.id.hj), 6, 4, 2, 0);
        draw(replace.findViewById(R.id.hj), 6, 4, 2, 1);
        draw(replace.findViewById(R.id.hj), 6, 4, 2, 1);
        // After the four draws the screen returns RESULT_OK, and the store then accepts 6, 4, 2, 1
        // and rejects the old pattern.
        assertEquals(Activity.RESULT_OK, shadowOf(replace).getResultCode());
        assertTrue(store.verifyKey(pattern(6, 4, 2, 1)));
        assertFalse(store.verifyKey(pattern(0, 1, 2, 5)));

        settings.findPreference("key_security_question").performClick();
        LockUnlearnPasswordAct question = Robolectric.buildActivity(LockUnlearnPasswordAct.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ((Spinner) question.findViewById(R.id.jp)).setSelection(2);
        ((DatePicker) question.findViewById(R.id.d_)).updateDate(1990, 4, 17);
        question.findViewById(R.id.bm).performClick();
        assertTrue(question.isFinishing());

        // Built with no intent; its forgot link opens the answer screen.
        LockMasterAct master = Robolectric.buildActivity(LockMasterAct.class).setup().get();
        master.findViewById(R.id.lock_forgot).performClick();
        LockUnlearnPasswordAct answer = Robolectric.buildActivity(LockUnlearnPasswordAct.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // The answer screen shows the question chosen at index 2.
        assertEquals(app.getResources().getStringArray(R.array.a)[2],
                ((TextView) answer.findViewById(R.id.jn)).getText().toString());
        DatePicker date = answer.findViewById(R.id.d_);
        // A date one day off is rejected with a toast.
        date.updateDate(1990, 4, 18);
        answer.findViewById(R.id.bm).performClick();
        assertEquals(app.getString(R.string.b0), ShadowToast.getTextOfLatestToast());
        // The right date leads on to the pattern replacement screen.
        date.updateDate(1990, 4, 17);
        answer.findViewById(R.id.bm).performClick();
        assertEquals(LockReplacePasswordAct.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAppUnlockedWithinTheAutoLockDelayIsLetThrough() {
        CommLockInfo chat = new CommLockInfo(CHAT, "Chat");
        // Stored as a locked app that was last unlocked 20 s ago.
        chat.setSetUnLock(false);
        chat.setUnLockTime(System.currentTimeMillis() - 20000);
        chat.saveOrUpdate("packageName = ?", CHAT);
        LockSettingAct settingsAct = Robolectric.buildActivity(LockSettingAct.class).setup().get();
        ListPreference delay = (ListPreference) ((PreferenceFragmentCompat) settingsAct
                .getSupportFragmentManager().findFragmentByTag("MySettingFgm")).findPreference("lock_apart_title");
        // 20 s is within the 1-minute delay, so the chat app should pass without a lock screen.
        delay.setValue("1 minute");
        // Lets the preference change take effect before the service starts.
        idle();
        FcmJobScheduler.schedule(LockLockMasterService.class);
        Robolectric.buildService(LockLockMasterService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);
        UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        comesToForeground(usage, CHAT);
        assertNull(shadowOf(app).getNextStartedActivity());

        // 20 s exceeds 15 s, so after switching away and back the chat app is locked again.
        delay.setValue("15 seconds");
        idle();
        comesToForeground(usage, "com.example.home");
        comesToForeground(usage, CHAT);
        assertEquals(CHAT, shadowOf(app).getNextStartedActivity().getStringExtra(LockMasterAct.EXTRA_LOCKED_PACKAGE));
    }

    /**
     * Cell n maps to row n / 3 and column n % 3; for example 5 is row 1, column 2, and 6 is row 2,
     * column 0.
     */
    private static List<LockPatternView.Cell> pattern(int... cells) {
        List<LockPatternView.Cell> pattern = new ArrayList<>();
        for (int cell : cells) {
            pattern.add(LockPatternView.Cell.of(cell / 3, cell % 3));
        }
        return pattern;
    }

    /** The usage event of an app coming to the foreground, then one check of the lock service. */
    private static void comesToForeground(UsageStatsManager usage, String packageName) {
        // The event is stamped 100 ms in the past, so it is already behind the current time when
        // the service looks.
        shadowOf(usage).addEvent(packageName, System.currentTimeMillis() - 100, UsageEvents.Event.MOVE_TO_FOREGROUND);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Idles first so the view has been laid out and has a width.
     */
    private static void draw(LockPatternView view, int... cells) {
        idle();
        // Each cell is touched at its centre: with a width of 300, cell 5 is at x = (2 + 0.5) *
        // 100 = 250 and y = (1 + 0.5) * 100 = 150.
        float size = view.getWidth() / 3f;
        long time = SystemClock.uptimeMillis();
        float x = 0;
        float y = 0;
        for (int i = 0; i < cells.length; i++) {
            x = (cells[i] % 3 + 0.5f) * size;
            y = (cells[i] / 3 + 0.5f) * size;
            // The first touch is a DOWN and every later one a MOVE, all with the same time.
            view.dispatchTouchEvent(MotionEvent.obtain(time, time,
                    i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The UP is sent where the last touch was; with no cells given, only an UP at (0, 0) is
        // sent.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static void idle() {
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }
}
