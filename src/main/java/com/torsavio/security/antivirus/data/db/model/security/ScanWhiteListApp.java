package com.torsavio.security.antivirus.data.db.model.security;

import org.litepal.crud.DataSupport;

/**
 * An app the user told the virus scan to ignore.
 */
public class ScanWhiteListApp extends DataSupport {
    /**
     * The ignored app's package name; the row holds nothing else.
     */
    private String packageName;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
