package com.torsavio.security.antivirus.utils;

/**
 * 保存资源id的原始数值
 */
public class ResourceIds {

    /**
     * A mutable static int that other code can read or overwrite; nothing here derives or checks
     * it.
     */
    public static int layoutRes = 2131558437;



}
