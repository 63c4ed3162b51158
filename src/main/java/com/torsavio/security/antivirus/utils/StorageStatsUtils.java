/*
 * Collects per-app storage figures for one package across every storage volume the device reports,
 * using StorageStatsManager on Android O and later. The package name is resolved to its uid, then
 * stats are queried for that uid on each volume, logged in megabytes and gathered into a list.
 * Below O the method returns null rather than an empty list. A volume whose query fails is
 * skipped, so the list can hold fewer entries than there are volumes.
 */
package com.torsavio.security.antivirus.utils;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class StorageStatsUtils {
    public static List<StorageStats> getAllAppStorageStats(Context context, String packageName) {
        Logger.info("dbg","call getAllAppTotalsizeO: " + packageName);
        List<StorageStats> storageStatsList = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            storageStatsList = new ArrayList<>();
            StorageStatsManager statsManager = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
            StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            // 查询所有的StorageVolume  每个设备可能支持不同类型的storage  包括内置以及外置的SD card  USB storage
            List<StorageVolume> storageVolumes = storageManager.getStorageVolumes();
            for (StorageVolume storageVolume : storageVolumes) {
                String uuidStr = storageVolume.getUuid();
                Logger.info("dbg", "uuid: " + uuidStr);
                Logger.info("dbg", "isRemovable: " + storageVolume.isRemovable());

                // The uid lookup repeats on every volume and yields the same value each time; an
                // unknown package gives -1.
                int uid = getPackageUid(context, packageName);
                try {
                    // A volume without a UUID is the primary internal storage, which is mapped to
                    // UUID_DEFAULT. A short volume serial (an SD card's "1234-ABCD") is no UUID and
                    // fails like a failed query.
                    UUID uuid = uuidStr == null ? StorageManager.UUID_DEFAULT : UUID.fromString(uuidStr);
                    StorageStats storageStats = statsManager.queryStatsForUid(uuid, uid);
                    long appBytes = storageStats.getAppBytes();
                    // Megabytes here divide by 1000 twice, so 2,500,000 bytes logs as 2.5 MB.
                    Logger.info("dbg","appBytes: " + appBytes / 1000.0 / 1000.0 + " MB");
                    long cacheBytes = storageStats.getCacheBytes();
                    Logger.info("dbg","cacheBytes: " + cacheBytes / 1000.0 / 1000.0 + " MB");

                    long dataBytes = storageStats.getDataBytes();
                    Logger.info("dbg","dataBytes: " + dataBytes / 1000.0 / 1000.0 + " MB");
                    // The logged app size adds code and data bytes and leaves the cache out, e.g.
                    // 40 MB of code plus 10 MB of data logs as 50 MB.
                    Logger.info("dbg","appSizeL: "
                            + (appBytes + dataBytes) / 1000.0 / 1000.0
                            + " MB");
                    // Only stats from a successful query reach the list; a thrown IOException or
                    // IllegalArgumentException is printed and that volume contributes nothing.
                    storageStatsList.add(storageStats);
                } catch (IOException | IllegalArgumentException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
        return storageStatsList;
    }

    /**
     * Returns the package's uid, or -1 after printing the stack trace when the package is not
     * installed.
     */
    private static int getPackageUid(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        int uid = -1;
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            uid = info.uid;
        } catch (PackageManager.NameNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return uid;
    }
}
