/*
 * Holds a reward's amount and type as strings, set after construction and read back only through
 * toString.
 */
package com.ads.mediation;

public class AdReward {
    private String amount;
    private String type;

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "AdReward{" +
                "amount=" + amount +
                ", type='" + type + '\'' +
                '}';
    }
}
