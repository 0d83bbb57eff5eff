// Stand-in for Google Mobile Ads' RewardItem (com.google.android.gms.ads.rewarded); no ad network here.
package com.google.android.gms.ads.rewarded;

public class RewardItem {
    private final int amount;

    RewardItem(int amount) {
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }
}
