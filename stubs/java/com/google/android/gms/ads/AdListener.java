/*
 * Stand-in for Google Mobile Ads (an ad service, not rebuilt here): no ad is ever loaded, shown or paid.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError error) {
    }
}
