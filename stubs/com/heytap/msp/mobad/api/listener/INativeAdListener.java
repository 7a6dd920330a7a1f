/* Stand-in for the ad SDK (not rebuilt here): results of a native ad request. */
package com.heytap.msp.mobad.api.listener;

import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.NativeAdError;

import java.util.List;

public interface INativeAdListener {
    void onAdFailed(NativeAdError error);

    void onAdSuccess(List list);

    void onAdError(NativeAdError error, INativeAdData data);
}
