/* Stand-in for the ad SDK (not rebuilt here): results of a reward video. */
package com.heytap.msp.mobad.api.listener;

import com.heytap.msp.mobad.api.params.NativeAdError;

public interface IRewardVideoAdListener {
    void onAdSuccess();

    void onAdFailed(NativeAdError error);

    void onReward();
}
