package com.cyroza.engine.wifi;

import android.text.TextUtils;

/**
 * Address helpers of the Wi-Fi checks.
 */
public final class IpUtils {
    /**
     * Whether the first octet of the MAC address has the given bit set (1 group address, 2 locally
     * administered address). False for an empty or malformed address.
     */
    public static boolean isMacBitSet(String mac, int bit) {
        if (TextUtils.isEmpty(mac) || mac.length() < 2) {
            return false;
        }
        try {
            // Only the first two characters are read. For example, "02:00:..." gives 0x02, so bit
            // 2 is set and bit 1 is not.
            return (Integer.parseInt(mac.substring(0, 2), 16) & bit) != 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
