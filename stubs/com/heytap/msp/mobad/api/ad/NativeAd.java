/*
 * Stand-in for the ad SDK's native ad (the ad service is not rebuilt here). It serves ads from an
 * inventory file: JSON named by the system property mobad.inventory (default
 * stubs/mobad-inventory.json) that maps a placement id to a list of ads. An id missing from it
 * fails, an empty list succeeds with no ad, and an ad with "error" is reported through onAdError.
 * Results arrive on the main looper, as the SDK's do.
 */
package com.heytap.msp.mobad.api.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.heytap.msp.mobad.api.listener.INativeAdListener;
import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.NativeAdError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class NativeAd {
    static final String TAG = "MobAd";
    static final int NO_AD = 40001;

    private final String posId;
    private final INativeAdListener listener;

    public NativeAd(Context context, String posId, INativeAdListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAd() {
        Log.i(TAG, "loadAd " + posId);
        post(new Runnable() {
            @Override
            public void run() {
                JSONArray ads = placement(posId);
                if (ads == null) {
                    listener.onAdFailed(new NativeAdError(NO_AD, "no ad for " + posId));
                    return;
                }
                List<INativeAdData> list = new ArrayList<>();
                for (int i = 0; i < ads.length(); i++) {
                    JSONObject ad = ads.optJSONObject(i);
                    if (ad.has("error")) {
                        listener.onAdError(new NativeAdError(ad.optInt("error"), "ad error"), new Data(ad));
                        return;
                    }
                    list.add(new Data(ad));
                }
                listener.onAdSuccess(list);
            }
        });
    }

    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /** The ads of one placement id, or null when the inventory lacks the id or cannot be read. */
    static JSONArray placement(String posId) {
        try {
            byte[] json = Files.readAllBytes(inventory().toPath());
            return new JSONObject(new String(json, StandardCharsets.UTF_8)).optJSONArray(posId);
        } catch (IOException | JSONException e) {
            Log.w(TAG, "inventory not read: " + inventory(), e);
            return null;
        }
    }

    private static File inventory() {
        return new File(System.getProperty("mobad.inventory", "stubs/mobad-inventory.json")).getAbsoluteFile();
    }

    private static class Data implements INativeAdData {
        private final JSONObject ad;

        Data(JSONObject ad) {
            this.ad = ad;
        }

        @Override
        public String getTitle() {
            return ad.optString("title", null);
        }

        @Override
        public String getDesc() {
            return ad.optString("desc", null);
        }

        @Override
        public String getClickBnText() {
            return ad.optString("clickBnText", null);
        }

        @Override
        public List<INativeAdFile> getIconFiles() {
            return files("icon");
        }

        @Override
        public List<INativeAdFile> getImgFiles() {
            return files("img");
        }

        @Override
        public INativeAdFile getLogoFile() {
            List<INativeAdFile> logo = files("logo");
            return logo.isEmpty() ? null : logo.get(0);
        }

        @Override
        public boolean isAdValid() {
            return ad.optBoolean("valid", true);
        }

        @Override
        public void onAdShow(View view) {
            Log.i(TAG, "onAdShow " + getTitle());
        }

        @Override
        public void onAdClick(View view) {
            Log.i(TAG, "onAdClick " + getTitle());
        }

        /** A picture path relative to the inventory file becomes a file: URL. */
        private List<INativeAdFile> files(String key) {
            List<INativeAdFile> files = new ArrayList<>();
            if (ad.has(key)) {
                final String url = "file:" + new File(inventory().getParentFile(), ad.optString(key)).getPath();
                files.add(new INativeAdFile() {
                    @Override
                    public String getUrl() {
                        return url;
                    }
                });
            }
            return files;
        }
    }
}
