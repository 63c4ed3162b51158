/*
 * Per-app byte counts for code, data and cache, each split into internal and external storage.
 */
package com.torsavio.security.antivirus.ui.appmanager.data;

public class AppStats {
    public long codeBytes;
    public long dataBytes;
    public long externalCodeBytes;
    public long externalDataBytes;
    public long cacheBytes;
    public long externalCacheBytes;
}
