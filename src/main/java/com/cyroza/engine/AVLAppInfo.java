/*
 * The fixed result of scanning one app, as AVLEngine.scanApp returns it and scanSingleEnd receives
 * it: package name, danger level and virus name, all set at construction.
 */
package com.cyroza.engine;

/**
 * The verdict on one app: danger level 0 safe, 1 risk, 2 level two.
 */
public class AVLAppInfo {
    private final String packageName;
    private final int dangerLevel;
    private final String virusName;

    public AVLAppInfo(String packageName, int dangerLevel, String virusName) {
        this.packageName = packageName;
        this.dangerLevel = dangerLevel;
        this.virusName = virusName;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getDangerLevel() {
        return dangerLevel;
    }

    public String getVirusName() {
        return virusName;
    }
}
