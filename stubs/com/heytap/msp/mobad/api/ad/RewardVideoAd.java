/*
 * Stand-in for the ad SDK's reward video (the ad service is not rebuilt here): an id that the
 * inventory (see NativeAd) holds loads; showing it stands for a video watched to the end.
 */
package com.heytap.msp.mobad.api.ad;

import android.content.Context;
import android.util.Log;

import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.NativeAdError;

import org.json.JSONArray;

public class RewardVideoAd {
    private final String posId;
    private final IRewardVideoAdListener listener;

    public RewardVideoAd(Context context, String posId, IRewardVideoAdListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAd() {
        NativeAd.post(new Runnable() {
            @Override
            public void run() {
                JSONArray ads = NativeAd.placement(posId);
                if (ads == null || ads.length() == 0) {
                    listener.onAdFailed(new NativeAdError(NativeAd.NO_AD, "no video for " + posId));
                } else {
                    listener.onAdSuccess();
                }
            }
        });
    }

    public void showAd() {
        Log.i(NativeAd.TAG, "reward video played " + posId);
        listener.onReward();
    }
}
