/* Stand-in for the ad SDK (not rebuilt here): results of a standard banner request. */
package com.heytap.msp.mobad.api.listener;

import com.heytap.msp.mobad.api.params.NativeAdError;

public interface IBannerAdListener {
    void onAdReady();

    void onAdFailed(NativeAdError error);
}
