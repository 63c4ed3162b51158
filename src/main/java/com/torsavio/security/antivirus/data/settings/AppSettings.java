/*
 * Reads and writes the app's flags, counters and timestamps as key-value entries, every accessor
 * going through PreferenceHelper's single instance. AppSettings keeps no state of its own: each
 * getter returns the stored value, or a fixed default when the key was never written, and each
 * record or mark method stores the current wall-clock time in milliseconds. The public key
 * constants let other code reach the notification and temperature entries directly.
 */
package com.torsavio.security.antivirus.data.settings;

import com.torsavio.security.antivirus.utils.PreferenceHelper;

/**
 * The app's own settings and usage marks, kept in the default preferences through
 * PreferenceHelper (which the Application initialises).
 */
public class AppSettings {
    /**
     * Public so these entries can be addressed outside this class; CELSIUS doubles as the fallback
     * value of getTemperatureUnit.
     */
    public static final String KEY_NOTIFICATION_ENABLED = "notification_enabled";
    public static final String KEY_NOTIFICATION_CLEANER_ENABLED = "notification_cleaner_enabled";
    public static final String KEY_TEMPERATURE_UNIT = "temperature_unit";
    public static final String CELSIUS = "\u2103";

    private static final String KEY_FIRST_RUN_DONE = "first_run_done";
    private static final String KEY_FIRST_LAUNCH = "first_launch";
    private static final String KEY_PENDING_FIRST_RUN = "pending_first_run";
    private static final String KEY_HOME_SHOWN_COUNT = "home_shown_count";
    private static final String KEY_LAST_CLEAN_TIME = "last_clean_time";
    private static final String KEY_LAST_JUNK_CLEAN_TIME = "last_junk_clean_time";
    private static final String KEY_LAST_COOL_DOWN_TIME = "last_cool_down_time";
    private static final String KEY_LAST_SAVER_TIME = "last_saver_time";
    private static final String KEY_LAST_BOOST_TIME = "last_boost_time";
    private static final String KEY_LAST_BOOST_RESULT_TIME = "last_boost_result_time";
    private static final String KEY_BOOSTED_SIZE = "boosted_size";
    private static final String KEY_VIRUS_UPDATE_SERVER = "virus_update_server";

    /** Where the virus engine looks for a newer signature database (a setting: see README). */
    private static final String DEFAULT_VIRUS_UPDATE_SERVER = "http://avl-update.example";

    /** After a battery optimisation, the saver shows the result again instead of scanning for this long. */
    private static final long SCAN_INTERVAL = 5 * 60 * 1000L;

    /**
     * Created eagerly when the class loads; it holds no fields, so one shared instance is enough
     * and getInstance never returns null.
     */
    private static final AppSettings INSTANCE = new AppSettings();

    private AppSettings() {
    }

    public static AppSettings getInstance() {
        return INSTANCE;
    }

    /**
     * Looked up on each call instead of cached in a field, so building INSTANCE at class load does
     * not touch PreferenceHelper before an accessor is first used.
     */
    private PreferenceHelper prefs() {
        return PreferenceHelper.getInstance();
    }

    public boolean isFirstRunDone() {
        return prefs().getBoolean(KEY_FIRST_RUN_DONE, false);
    }

    public void setFirstRunDone(boolean done) {
        prefs().putBoolean(KEY_FIRST_RUN_DONE, done);
    }

    /**
     * Defaults to true, so a fresh install counts as a first launch until false is stored;
     * isFirstRunDone defaults the other way.
     */
    public boolean isFirstLaunch() {
        return prefs().getBoolean(KEY_FIRST_LAUNCH, true);
    }

    public void setFirstLaunch(boolean firstLaunch) {
        prefs().putBoolean(KEY_FIRST_LAUNCH, firstLaunch);
    }

    public boolean hasPendingFirstRun() {
        return prefs().getBoolean(KEY_PENDING_FIRST_RUN, false);
    }

    public void setPendingFirstRun(boolean pending) {
        prefs().putBoolean(KEY_PENDING_FIRST_RUN, pending);
    }

    public int getHomeShownCount() {
        return prefs().getInt(KEY_HOME_SHOWN_COUNT, 0);
    }

    public void setHomeShownCount(int count) {
        prefs().putInt(KEY_HOME_SHOWN_COUNT, count);
    }

    /**
     * True when more than SCAN_INTERVAL (300000 ms, five minutes) has passed since
     * recordCleanTime: a time stored 120000 ms ago gives false, one stored 400000 ms ago gives
     * true. With nothing stored the default 0 makes the difference the whole epoch time, so it
     * returns true; a clock set back below the stored time gives a negative difference and false.
     */
    public boolean isScanNeeded() {
        return System.currentTimeMillis() - prefs().getLong(KEY_LAST_CLEAN_TIME, 0) > SCAN_INTERVAL;
    }

    /**
     * Writes the timestamp isScanNeeded compares against; recordJunkClean uses a different key and
     * has no effect on it.
     */
    public void recordCleanTime() {
        prefs().putLong(KEY_LAST_CLEAN_TIME, System.currentTimeMillis());
    }

    public void recordJunkClean() {
        prefs().putLong(KEY_LAST_JUNK_CLEAN_TIME, System.currentTimeMillis());
    }

    /**
     * Returns 0 when no cool-down was ever recorded.
     */
    public long getLastCoolDownTime() {
        return prefs().getLong(KEY_LAST_COOL_DOWN_TIME, 0);
    }

    public void recordCoolDownTime() {
        prefs().putLong(KEY_LAST_COOL_DOWN_TIME, System.currentTimeMillis());
    }

    public void markSaverUsed() {
        prefs().putLong(KEY_LAST_SAVER_TIME, System.currentTimeMillis());
    }

    public void markBoostDone() {
        prefs().putLong(KEY_LAST_BOOST_TIME, System.currentTimeMillis());
    }

    public void markBoostResultShown() {
        prefs().putLong(KEY_LAST_BOOST_RESULT_TIME, System.currentTimeMillis());
    }

    public void setBoostedSize(long bytes) {
        prefs().putLong(KEY_BOOSTED_SIZE, bytes);
    }

    /**
     * Returns 0 until setBoostedSize has stored a byte count.
     */
    public long getBoostedSize() {
        return prefs().getLong(KEY_BOOSTED_SIZE, 0);
    }

    public boolean isNotificationEnabled() {
        return prefs().getBoolean(KEY_NOTIFICATION_ENABLED, true);
    }

    public boolean isNotificationCleanerEnabled() {
        return prefs().getBoolean(KEY_NOTIFICATION_CLEANER_ENABLED, true);
    }

    /** The temperature unit sign: "\u2103" (Celsius, the default) or "\u2109". */
    public String getTemperatureUnit() {
        return prefs().getString(KEY_TEMPERATURE_UNIT, CELSIUS);
    }

    /**
     * Returns exactly the value of getTemperatureUnit, the stored sign or CELSIUS.
     */
    public String getTempSummary() {
        return getTemperatureUnit();
    }

    /**
     * Falls back to DEFAULT_VIRUS_UPDATE_SERVER when the key holds no stored value.
     */
    public String getVirusUpdateServer() {
        return prefs().getString(KEY_VIRUS_UPDATE_SERVER, DEFAULT_VIRUS_UPDATE_SERVER);
    }
}
