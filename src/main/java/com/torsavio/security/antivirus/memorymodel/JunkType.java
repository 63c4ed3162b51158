/*
 * Lists the kinds of junk, each paired with a fixed int code from 0 to 6 in declaration order.
 */
package com.torsavio.security.antivirus.memorymodel;

public enum JunkType {
    APP_CACHE(0),
    APP_RESIDUAL(1),
    AD_CACHE(2),
    OBSOLETE_APK(3),
    GALLERY_THUMB(4),
    TMP_LOG(5),
    RAM_JUNK(6);
    private int code;
    JunkType(int code){
        this.code = code;
    }
}
