package com.torsavio.security.antivirus.data.junk2;

/**
 * The scanners pass one of these values to onScanFinished to say which scan ended.
 */
public enum JunkType {
    APP_CACHE,//应用缓存
    APP_RESIDUAL,//应用残余垃圾
    AD_CACHE,//广告残留
    OBSOLETE_APK,//过期安装包
    GALLERY_THUMB,//相册缩略图
    TMP_LOG,//临时日志
    RAM_JUNK//手机占用内存
}
