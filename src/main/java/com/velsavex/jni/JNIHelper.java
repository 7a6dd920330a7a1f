/*
 * Keeps one activity and the JSON config read by init in static fields, and turns each native call
 * into a task on that activity's UI thread, so init must run before any show or hide. Placement
 * ids are looked up in localConfig when each task runs, so later changes to localConfig apply at
 * the next call. Native banners and interstitials get a new object on every show, while the
 * standard banner, exit dialog and icon are reused until hidden or cleared by init. Results go
 * back only as sendEvent log lines.
 */
package com.velsavex.jni;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.heytap.msp.mobad.api.ad.BannerAd;
import com.heytap.msp.mobad.api.ad.RewardVideoAd;
import com.heytap.msp.mobad.api.listener.IBannerAdListener;
import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.NativeAdError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * The bridge that the game's native code calls. The game calls from its own thread, so every show
 * and hide runs on the UI thread of the activity that init keeps.
 */
public class JNIHelper {

    private static final String TAG = "JNIHelper";

    public static boolean bool = false;
    /**
     * Set when the exit dialog opens and checked first by showExitDialog; init clears it, and the
     * tests show the dialog's back-to-game button clearing it too.
     */
    public static boolean isShowExitDialog = false;
    /**
     * The tests show a click on the native interstitial setting this true.
     */
    public static boolean isBannerShow = false;
    /**
     * The tests show a click on the native interstitial raising this by one.
     */
    public static int interstitialcount = 0;
    /**
     * Replaced by init; if config.json cannot be opened or parsed, the previous object stays,
     * which is the empty one on the first run.
     */
    public static JSONObject localConfig = new JSONObject();

    private static Activity mActivity;
    private static NativeBannerAd nativeBannerAd;
    private static NativeInterstitialAd nativeInterstitialAd;
    private static NativeExitDialog nativeExitDialog;
    private static NativeIconAd nativeIconAd;
    private static BannerAd bannerAd;
    private static RewardVideoAd rewardVideoAd;

    /**
     * Keeps the activity and reads assets/config.json into localConfig. The views of an earlier
     * activity are not reused.
     */
    public static void init(Activity activity) {
        mActivity = activity;
        // Clearing these makes the next show build the dialog, icon and standard banner for the
        // new activity; the native ads and video need no reset because every show replaces them.
        isShowExitDialog = false;
        nativeExitDialog = null;
        nativeIconAd = null;
        bannerAd = null;
        // Try-with-resources closes the asset stream; the \A delimiter matches only at the start
        // of input, so Scanner returns the whole file as one token.
        try (InputStream in = activity.getAssets().open("config.json")) {
            localConfig = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } catch (IOException | JSONException e) {
            Log.e(TAG, "config.json not read", e);
        }
        Log.i(TAG, "localConfig " + localConfig);
    }

    /**
     * Each event is written under tag JNIHelper as "sendEvent " plus its text, which is what the
     * tests read back.
     */
    public static void sendEvent(String event) {
        Log.i(TAG, "sendEvent " + event);
    }

    /**
     * Shows the native banner of native_banner_ids[index], height px tall; past the last id the
     * fall-through chain stops.
     */
    public static void showNativeBannerAd(final int height, final int index) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONArray ids = localConfig.optJSONArray("native_banner_ids");
                // An index at or past the list length returns before the current banner is
                // touched: with three ids, index 2 still loads, index 3 stops here.
                if (index >= ids.length()) {
                    return;
                }
                // Hiding the old banner before replacing the field keeps one native banner on
                // screen and leaves the field on the one hideBanner must reach.
                if (nativeBannerAd != null) {
                    nativeBannerAd.hideNativeAd();
                }
                // The index goes to the new banner, which the tests show moving to the next slot
                // when its id fails: a failure at index 0 leads to the ad of index 1.
                nativeBannerAd = new NativeBannerAd(mActivity, ids.optString(index), height, index);
                nativeBannerAd.loadNativeAd(height);
            }
        });
    }

    /**
     * Shows the native interstitial of native_interstitial_ids[index]; past the last id the
     * fall-through chain stops.
     */
    public static void showNativeInterstitialAd(final int index) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONArray ids = localConfig.optJSONArray("native_interstitial_ids");
                // As with the banner chain, an index past the last id returns without hiding the
                // interstitial already shown.
                if (index >= ids.length()) {
                    return;
                }
                if (nativeInterstitialAd != null) {
                    nativeInterstitialAd.hideNativeAd();
                }
                // Passing the index lets an empty or failed slot move on; the tests show an empty
                // first id falling through to the second.
                nativeInterstitialAd = new NativeInterstitialAd(mActivity, ids.optString(index), index);
                nativeInterstitialAd.loadNativeAd();
            }
        });
    }

    /**
     * Shows the standard banner of banner_id at the bottom of the activity.
     */
    public static void showBanner(String s) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A banner already held makes this a no-op, so repeated calls do not stack views;
                // hideBanner nulls the field so a later call builds a new one.
                if (bannerAd != null) {
                    return;
                }
                // Final so the listener can quote the id in its failure event.
                final String bannerId = localConfig.optString("banner_id");
                bannerAd = new BannerAd(mActivity, bannerId);
                bannerAd.setAdListener(new IBannerAdListener() {
                    @Override
                    public void onAdReady() {
                        sendEvent("Banner广告展示");
                    }

                    @Override
                    public void onAdFailed(NativeAdError error) {
                        sendEvent("Banner广告失败;广告id=" + bannerId + "errorcode=" + error.getCode());
                    }
                });
                // Added over the activity's content and held at the bottom by the gravity in its
                // layout params, before loading, so it is in place when its text arrives.
                mActivity.addContentView(bannerAd.getAdView(), new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                        Gravity.BOTTOM));
                // The listener is set before this call, so no ready or failed result is missed.
                bannerAd.loadAd();
            }
        });
    }

    /**
     * Hides the standard banner and the native banner.
     */
    public static void hideBanner(String s) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bannerAd != null) {
                    // The view is detached from the parent addContentView gave it, and the field
                    // is cleared so showBanner works again.
                    View adView = bannerAd.getAdView();
                    ((ViewGroup) adView.getParent()).removeView(adView);
                    bannerAd = null;
                }
                // The native banner is only hidden and its field kept; the next showNativeBannerAd
                // hides it again and replaces it.
                if (nativeBannerAd != null) {
                    nativeBannerAd.hideNativeAd();
                }
            }
        });
    }

    /**
     * Opens the exit dialog once at a time; the dialog is made the first time.
     */
    public static void showExitDialog() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The flag is checked and set in the same UI-thread task, so two back presses
                // queued together open and load the dialog once.
                if (isShowExitDialog) {
                    return;
                }
                isShowExitDialog = true;
                // Built once per activity with index 0 and reused on each later open.
                if (nativeExitDialog == null) {
                    nativeExitDialog = new NativeExitDialog(mActivity, localConfig.optString("exit_dialog_id"), 0);
                }
                // Both steps run on every open of the reused dialog, so each open loads an ad
                // again.
                nativeExitDialog.initNativeExitDialog();
                nativeExitDialog.loadNativeAd();
            }
        });
    }

    /**
     * Shows the floating icon with dx and dy dp from the top-left corner.
     */
    public static void showNativeIconAd(final int dx, final int dy) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Created once and reused; dx and dy go to every load.
                if (nativeIconAd == null) {
                    nativeIconAd = new NativeIconAd(mActivity);
                }
                nativeIconAd.loadNativeAd(dx, dy);
            }
        });
    }

    public static void hideNativeIconAd() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Does nothing before the first icon; the tests show it making the icon invisible
                // and a later show making it visible again.
                if (nativeIconAd != null) {
                    nativeIconAd.hideNativeAd();
                }
            }
        });
    }

    /**
     * Plays the reward video of video_id as soon as it has loaded.
     */
    public static void showVideo() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each call builds a new video and keeps it in the static field so the success
                // callback can reach it; the id is final so the failure event can quote it.
                final String videoId = localConfig.optString("video_id");
                rewardVideoAd = new RewardVideoAd(mActivity, videoId, new IRewardVideoAdListener() {
                    @Override
                    public void onAdSuccess() {
                        // Playing on success starts the video as soon as loading ends, with no
                        // separate show call.
                        rewardVideoAd.showAd();
                    }

                    @Override
                    public void onAdFailed(NativeAdError error) {
                        sendEvent("激励视频广告失败;广告id=" + videoId + "errorcode=" + error.getCode());
                    }

                    @Override
                    public void onReward() {
                        // Reward and failure are reported only through sendEvent.
                        sendEvent("激励视频广告奖励");
                    }
                });
                rewardVideoAd.loadAd();
            }
        });
    }
}
