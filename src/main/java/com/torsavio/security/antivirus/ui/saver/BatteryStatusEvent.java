/*
 * Carries one battery reading: the charge level, its scale and the plug state.
 */
package com.torsavio.security.antivirus.ui.saver;

// 电池状态变化事件
public class BatteryStatusEvent {
    public int level;
    public int plugged;
    public int scale;


}
