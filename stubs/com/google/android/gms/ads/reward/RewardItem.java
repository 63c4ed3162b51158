/*
 * Stand-in for Google Mobile Ads (not served by any registry): a reward, a() its type, b() its
 * amount.
 */
package com.google.android.gms.ads.reward;

public class RewardItem {
    private final String type;
    private final int amount;

    RewardItem(String type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public String a() {
        return type;
    }

    public int b() {
        return amount;
    }
}
