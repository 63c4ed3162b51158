/*
 * Holds one configured app entry (a display title, an icon URL and a package name).
 * AppListRepository fills lists of these through JsonUtils and hands them to the app-list view.
 * The fields are public and also have plain getters and setters, so either way reads the same
 * value.
 */
package com.torsavio.security.antivirus.ui.main.b;

/**
 * 配置的App信息
 */

public class ConfiguredApp {
    public String title;
    public String iconUrl;
    public String packageName;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public String toString() {
        // Quotes each field, so an entry with only the title "Boost" set prints
        // ConfiguredApp{title='Boost', iconUrl='null', packageName='null'}.
        return "ConfiguredApp{" +
                "title='" + title + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", packageName='" + packageName + '\'' +
                '}';
    }
}
