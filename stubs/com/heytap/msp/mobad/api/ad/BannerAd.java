/*
 * Stand-in for the ad SDK's standard banner (the ad service is not rebuilt here): a plain view
 * that shows the title of the first ad that the inventory (see NativeAd) holds for its id.
 */
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.heytap.msp.mobad.api.listener.IBannerAdListener;
import com.heytap.msp.mobad.api.params.NativeAdError;

import org.json.JSONArray;

public class BannerAd {
    private final String posId;
    private final TextView adView;
    private IBannerAdListener listener;

    public BannerAd(Activity activity, String posId) {
        this.posId = posId;
        adView = new TextView(activity);
        adView.setBackgroundColor(Color.rgb(0x37, 0x47, 0x4F));
        adView.setTextColor(Color.WHITE);
        adView.setGravity(Gravity.CENTER);
    }

    public void setAdListener(IBannerAdListener listener) {
        this.listener = listener;
    }

    public View getAdView() {
        return adView;
    }

    public void loadAd() {
        NativeAd.post(new Runnable() {
            @Override
            public void run() {
                JSONArray ads = NativeAd.placement(posId);
                if (ads == null || ads.length() == 0) {
                    listener.onAdFailed(new NativeAdError(NativeAd.NO_AD, "no banner for " + posId));
                    return;
                }
                adView.setText(ads.optJSONObject(0).optString("title"));
                listener.onAdReady();
            }
        });
    }
}
