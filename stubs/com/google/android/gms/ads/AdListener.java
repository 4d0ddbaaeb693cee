/*
 * Stand-in for the ad service's listener (ads are not served here): no ad ever closes.
 */
package com.google.android.gms.ads;

public class AdListener {
    public void onAdClosed() {
    }
}
