/*
 * Shows a native banner ad in an overlay pinned to the bottom of the activity. The constructor
 * creates the SDK ad object with a listener, and loadNativeAd starts a request. On success the
 * listener builds the overlay if it does not exist yet, fills in the icon, title, description and
 * button, wires the click and close handlers, and reports the impression. On failure or error it
 * removes the overlay and asks JNIHelper.showNativeBannerAd to try the next index. rootContainer
 * and bannerContainer are static, so every instance shares one overlay, while nativeAdView and
 * closeView belong to each instance.
 */
package com.velsavex.jni;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.heytap.msp.mobad.api.ad.NativeAd;
import com.heytap.msp.mobad.api.listener.INativeAdListener;
import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.NativeAdError;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.ywhy.ygwnlt.nearme.gamecenter.R;

import java.util.List;

public class NativeBannerAd {

    private Activity mActivity;
    private NativeAd mNativeAd;
    private RelativeLayout nativeAdView;
    private INativeAdData mINativeAdData;
    /**
     * Static, so a banner built by one instance stays on screen for others until hideNativeAd
     * removes it.
     */
    private static RelativeLayout bannerContainer;
    private static RelativeLayout rootContainer;
    private int height;
    private ImageView closeView;
    private AQuery mAQuery;
    /**
     * Position of this ad in the caller's sequence; a failure requests indexcount + 1.
     */
    private int indexcount = 0;

    /**
     * Only creates the ad object; nothing is requested until loadNativeAd is called.
     */
    public NativeBannerAd(Activity mActivity, String codeID, int height, int indexcount) {
        this.mActivity = mActivity;
        this.indexcount = indexcount;
        this.height = height;
        mAQuery = new AQuery(mActivity);
        initBanner(codeID);
    }

    private void initBanner(final String adId){
        mNativeAd = new NativeAd(mActivity, adId, new INativeAdListener() {
            @Override
            public void onAdFailed(NativeAdError nativeAdError) {
                hideNativeAd();
                JNIHelper.bool = false;
                // Falls back to the next slot, so a failed index 0 asks for index 1 with the same
                // height.
                JNIHelper.showNativeBannerAd(height, indexcount + 1);
                JNIHelper.sendEvent("原生Banner广告失败;广告id=" + adId + "errorcode=" +nativeAdError.getCode());
            }

            @Override
            public void onAdSuccess(List list) {
                // The view tree is built and the handlers are attached before the result list is
                // checked, so an empty list still leaves the overlay in place.
                initNativeBannerView(height);
                rootContainer.findViewById(R.id.native_banner_icon).setOnClickListener(adClickListener);
                rootContainer.findViewById(R.id.native_banner_but).setOnClickListener(adClickListener);
                rootContainer.findViewById(R.id.native_banner_layout).setOnClickListener(adClickListener);
                rootContainer.findViewById(R.id.native_banner_close).setOnClickListener(adCloseListener);
                if (list != null && list.size() > 0) {
                    logOut("onAdFailed 加载原生广告成功 size=" + list.size());
                    // hideNativeAd leaves this view INVISIBLE, so a view kept from an earlier load
                    // has to be shown again here.
                    if (nativeAdView != null && nativeAdView.getVisibility() != View.VISIBLE){
                        nativeAdView.setVisibility(View.VISIBLE);
                    }
                    // Only the first ad in the list is used; any others are ignored.
                    mINativeAdData = (INativeAdData) list.get(0);

                    // The icon is preferred and the first main image is the fallback; either one
                    // is rounded with a 15 px corner radius before it goes into the same
                    // ImageView.
                    if (mINativeAdData.getIconFiles() != null && mINativeAdData.getIconFiles().size() > 0){
                        String IconUrl = mINativeAdData.getIconFiles().get(0).getUrl();
                        Picasso.with(mActivity).load(IconUrl).transform(new CircleTransform(15)).into((ImageView)nativeAdView.findViewById(R.id.native_banner_icon));
                    }else if (mINativeAdData.getImgFiles() != null && mINativeAdData.getImgFiles().size() > 0){
                        String IconUrl = mINativeAdData.getImgFiles().get(0).getUrl();
                        Picasso.with(mActivity).load(IconUrl).transform(new CircleTransform(15)).into((ImageView)nativeAdView.findViewById(R.id.native_banner_icon));
                    }

                    closeView = nativeAdView.findViewById(R.id.native_banner_close);
                    closeView.setVisibility(View.VISIBLE);

                    ((TextView)rootContainer.findViewById(R.id.native_banner_desc)).setText(mINativeAdData.getDesc() == null ? "" : mINativeAdData.getDesc());
                    ((TextView)rootContainer.findViewById(R.id.native_banner_title)).setText(mINativeAdData.getTitle() == null ? "" : mINativeAdData.getTitle());
                    ((TextView)rootContainer.findViewById(R.id.native_banner_but)).setText(mINativeAdData.getClickBnText() == null ? "免费下载" : mINativeAdData.getClickBnText());


                    // The impression is reported to the SDK only for data it still considers
                    // valid, after the texts are filled in.
                    if (mINativeAdData != null && mINativeAdData.isAdValid()) {
                        JNIHelper.sendEvent("原生Banner广告展示");
                        mINativeAdData.onAdShow(nativeAdView);
                    }
                }
            }

            @Override
            public void onAdError(NativeAdError e, INativeAdData data) {
                // Does the same work as onAdFailed, but requests the next index before clearing
                // JNIHelper.bool.
                hideNativeAd();
                JNIHelper.showNativeBannerAd(height, indexcount + 1);
                JNIHelper.bool = false;
                JNIHelper.sendEvent("原生Banner广告失败;广告id=" + adId + "errorcode=" +e.getCode());
            }
        });
    }


    /**
     * The null check on the static rootContainer means the tree is built once per overlay, so
     * height only applies on creation; later sizes come from loadNativeAd(int).
     */
    private void initNativeBannerView(int height) {
        if (rootContainer == null) {
            rootContainer = new RelativeLayout(mActivity);
            bannerContainer = new RelativeLayout(mActivity);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            // The full-screen overlay is added on top of the activity's existing content rather
            // than replacing it.
            mActivity.addContentView(rootContainer, params);

            RelativeLayout.LayoutParams rlp =
                    new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            height);
            // The container is height pixels tall and pinned to the bottom of the overlay.
            rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bannerContainer.setLayoutParams(rlp);

            nativeAdView =  (RelativeLayout) LayoutInflater.from(mActivity).inflate(R.layout.native_new_banner_layout,null);
            // Reuses the MATCH_PARENT params so the inflated layout fills the bottom container.
            nativeAdView.setLayoutParams(params);
            bannerContainer.addView(nativeAdView);
            rootContainer.addView(bannerContainer);
        }
    }

    /**
     * Resizes a container that already exists before loading, because initNativeBannerView skips
     * construction while the overlay is present.
     */
    public void loadNativeAd(int height) {
        this.height = height;
        if (bannerContainer != null){
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)bannerContainer.getLayoutParams();
            rlp.height = height;
            bannerContainer.setLayoutParams(rlp);
        }
        if (closeView != null){
            closeView.setVisibility(View.VISIBLE);
        }
        if (mNativeAd != null) {
            mNativeAd.loadAd();
        }
    }

    /**
     * Replaces the layout params of the inflated view instead of the container height, then
     * requests a new ad.
     */
    public void loadNativeAd(RelativeLayout.LayoutParams params) {
        if (mNativeAd != null) {
            nativeAdView.setLayoutParams(params);
            mNativeAd.loadAd();
        }
    }

    /**
     * Any exception during teardown is printed and swallowed, so callers never see a failure from
     * here.
     */
    public void hideNativeAd(){
        try {
            if (nativeAdView != null){
                nativeAdView.setVisibility(View.INVISIBLE);
            }
            if (rootContainer != null) {
                rootContainer.removeAllViews();
                ((ViewGroup) rootContainer.getParent()).removeView(rootContainer);
                // Taking the container off the activity and clearing the static reference makes the
                // next onAdSuccess rebuild and re-add the whole view tree.
                rootContainer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing until ad data has arrived; otherwise it forwards the click to the SDK and then
     * removes the banner.
     */
    View.OnClickListener adClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mINativeAdData != null){
                JNIHelper.sendEvent("原生Banner广告点击");
                mINativeAdData.onAdClick(view);
                hideNativeAd();
            }
        }
    };

    /**
     * Closing removes the whole overlay, so the next load has to rebuild it through onAdSuccess.
     */
    View.OnClickListener adCloseListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            JNIHelper.sendEvent("原生Banner广告关闭");
            hideNativeAd();
        }
    };

    /**
     * Rounds the corners of a bitmap with the given radius.
     */
    public class CircleTransform implements Transformation {
        /**
         * Corner radius in pixels, passed to drawRoundRect for both the x and the y radius.
         */
        private int radius;

        public CircleTransform(int radius) {
            this.radius = radius;
        }

        @Override
        public Bitmap transform(Bitmap source) {
            int width = source.getWidth();
            int height = source.getHeight();
            Bitmap bmp = Bitmap.createBitmap(width, height, source.getConfig());
            Paint paint = new Paint();
            Canvas canvas = new Canvas(bmp);
            paint.setAntiAlias(true);
            BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint.setShader(shader);
            canvas.drawRoundRect(new RectF(new Rect(0, 0, width, height)), radius, radius, paint);
            paint.setFilterBitmap(true);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(source, 0, 0, paint);
            // A Picasso Transformation that returns a new bitmap must recycle its input.
            source.recycle();
            return bmp;
        }

        @Override
        public String key() {
            // The key includes the radius so that results for different radii are cached
            // separately.
            return "round : radius = " + radius;
        }
    }

    private static void logOut(String msg){
        Log.i("NativeBannerAd", msg);
    }

    /**
     * Converts dp to pixels, rounding to the nearest pixel for positive values: at a density of
     * 1.5, 3 dp gives 4.5 + 0.5 = 5.0, which truncates to 5.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
