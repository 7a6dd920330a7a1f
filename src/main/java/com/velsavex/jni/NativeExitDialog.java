/*
 * Builds an exit-confirmation overlay on top of the activity's content, with a native ad from the
 * heytap SDK inside it. The constructor creates the NativeAd and its listener,
 * initNativeExitDialog inflates and attaches the dialog views, and loadNativeAd asks the SDK for
 * an ad. On success the listener fills the ad views and wires click reporting through
 * adClickListener. The dialog's three buttons hide the dialog and report, run the game-center exit
 * flow, or start a reward video through JNIHelper. initNativeExitDialog must run before an ad
 * arrives, because the success path reads rootContainer and nativeAdView, which only that method
 * sets.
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
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.androidquery.AQuery;
import com.example.mylibrary.R;
import com.heytap.msp.mobad.api.ad.NativeAd;
import com.heytap.msp.mobad.api.listener.INativeAdListener;
import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.NativeAdError;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.common.util.AppUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.List;

import org.json.JSONException;

public class NativeExitDialog
{
    private NativeAd mNativeAd;
    private int iconImageViewValue;
    /**
     * Set true once a non-empty ad list arrives and reset to false on either failure callback.
     */
    private boolean isSuccess = false;
    private ImageView iconImageView;
    private AQuery mAQuery;
    private INativeAdData mINativeAdData;
    private RelativeLayout nativeAdView;
    private RelativeLayout exitDialogView;

    private int indexcount = 0;

    /**
     * Forwards clicks to the SDK for click reporting; mINativeAdData stays null until a successful
     * load, so earlier clicks do nothing.
     */
    View.OnClickListener adClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            if (null != mINativeAdData)
            {
                mINativeAdData.onAdClick(view);
                JNIHelper.sendEvent("退出弹窗原生广告点击");
            }
        }
    };

    private Activity mActivity;

    /**
     * count is kept only for log output; adId is the ad placement id handed to the SDK. The ad
     * object is created here but nothing is loaded until loadNativeAd is called.
     */
    public NativeExitDialog(Activity activity, String adId, int count)
    {
        this.mActivity = activity;
        this.indexcount = count;
        mAQuery = new AQuery(mActivity);

        initAd(adId);
    }

    /**
     * The listener keeps adId, so error events name the placement that failed; the failure paths
     * also clear JNIHelper.bool.
     */
    public void initAd(String adId)
    {
        mNativeAd = new NativeAd(mActivity, adId, new INativeAdListener()
        {
            @Override
            public void onAdFailed(NativeAdError nativeAdError)
            {
                hideNativeAd();
                isSuccess = false;
                JNIHelper.bool = false;

                logOut("indexcount" + indexcount + "onAdFailed ：" + nativeAdError.toString());
            }

            @Override
            public void onAdSuccess(List list)
            {
                // The button listener is attached before the list is checked, so it is wired even
                // when the list is empty.
                rootContainer.findViewById(R.id.native_but).setOnClickListener(adClickListener);
                try {
                    // With the config value "1", the whole ad layout, icon and image also report
                    // clicks. Any other value leaves only the button clickable, and so does a
                    // missing key, which throws JSONException.
                    if ("1".equals(JNIHelper.localConfig.getString("exit_dialog_ad_layout_click"))) {
                        System.out.println("exit_dialog_ad_layout_clicK  配置为1 广告区域都可以点击上报！");
                        rootContainer.findViewById(com.ywhy.ygwnlt.nearme.gamecenter.R.id.native_layout).setOnClickListener(adClickListener);
                        rootContainer.findViewById(R.id.native_icon).setOnClickListener(adClickListener);
                        rootContainer.findViewById(com.ywhy.ygwnlt.nearme.gamecenter.R.id.native_image).setOnClickListener(adClickListener);
                    }else {
                        System.out.println("Native: " + "广告区域不可以点击！");
                    }
                }catch (JSONException e){
                    System.out.println("exit_dialog_ad_layout_click  获取失败！");
                }

                // An empty or null list leaves isSuccess and the ad view unchanged, so the ad area
                // stays as it was.
                if (list == null || list.size() <= 0)
                {
                    return;
                }

                isSuccess = true;

                if (nativeAdView != null)
                {
                    nativeAdView.setVisibility(View.VISIBLE);
                }
                // Only the first ad in the list is used.
                mINativeAdData = (INativeAdData) list.get(0);

                // The large image is preferred; the icon is loaded only when there are no image
                // files, so at most one of the two views gets a picture. A radius of 0 gives
                // square corners.
                if(mINativeAdData.getImgFiles() != null && mINativeAdData.getImgFiles().size() > 0){
                    INativeAdFile iNativeAdFile = mINativeAdData.getImgFiles().get(0);
                    String url = iNativeAdFile.getUrl();
                    Picasso.with(mActivity).load(url).transform(new CircleTransform(0)).into((ImageView) nativeAdView.findViewById(com.ywhy.ygwnlt.nearme.gamecenter.R.id.native_image));
                }
                else if(mINativeAdData.getIconFiles() != null && mINativeAdData.getIconFiles().size() > 0)
                {
                    INativeAdFile iNativeAdFile = mINativeAdData.getIconFiles().get(0);
                    String url = iNativeAdFile.getUrl();
                    Picasso.with(mActivity).load(url).transform(new CircleTransform(0)).into((ImageView) nativeAdView.findViewById(R.id.native_icon));
                }

                // An ad may come without a logo; the logo view then keeps what the layout holds.
                INativeAdFile image = mINativeAdData.getLogoFile();
                if (image != null)
                {
                    Picasso.with(mActivity).load(image.getUrl()).into((ImageView) nativeAdView.findViewById(com.ywhy.ygwnlt.nearme.gamecenter.R.id.native_ad));
                }

                // Null text becomes an empty string so stale text from the layout is replaced; the
                // button falls back to a fixed default label.
                mAQuery.id(com.ywhy.ygwnlt.nearme.gamecenter.R.id.appdesc).text(mINativeAdData.getDesc() == null ? "" : mINativeAdData.getDesc());
                mAQuery.id(com.ywhy.ygwnlt.nearme.gamecenter.R.id.apptitle).text(mINativeAdData.getTitle() == null ? "" : mINativeAdData.getTitle());

                mAQuery.id(R.id.native_but).text(mINativeAdData.getClickBnText() == null ? "免费下载" : mINativeAdData.getClickBnText());

                // The impression is reported only for an ad the SDK still considers valid, and it
                // is reported against the ad container view.
                if (mINativeAdData != null && mINativeAdData.isAdValid())
                {
                    mINativeAdData.onAdShow(nativeAdView);
                }
            }

            @Override
            public void onAdError(NativeAdError nativeAdError, INativeAdData iNativeAdData)
            {
                hideNativeAd();
                isSuccess = false;
                JNIHelper.bool = false;
                JNIHelper.sendEvent("退出弹窗原生广告失败;广告id="+adId+"errorcode="+nativeAdError.getCode());
                logOut("onAdError ：" + nativeAdError.toString());
            }
        });
    }

    private  RelativeLayout rootContainer = null;

    /**
     * The first call creates a full-screen container, inflates the dialog, and wires the three
     * buttons. Later calls only make the existing dialog visible again, so the views and listeners
     * are built once.
     */
    public void initNativeExitDialog()
    {
        System.out.println("Native: "+"initNativeExitDialog！"+exitDialogView);
        if(rootContainer == null)
        {
            rootContainer=new RelativeLayout(mActivity);
            LayoutParams rootContainerParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            rootContainerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            rootContainer.setGravity(Gravity.CENTER);
            mActivity.addContentView(rootContainer, rootContainerParams);

            String orientation= "portrait";
            if(orientation.equals("portrait"))
            {
                exitDialogView=(RelativeLayout) LayoutInflater.from(mActivity).inflate(com.ywhy.ygwnlt.nearme.gamecenter.R.layout.native_exit_dialog_layout, null);
                // exitDialogView is assigned only in this branch, and the lines after the if/else
                // use it.
                nativeAdView = exitDialogView.findViewById(com.ywhy.ygwnlt.nearme.gamecenter.R.id.native_layout);
            }else
            {
                nativeAdView = (RelativeLayout) LayoutInflater.from(mActivity).inflate(com.ywhy.ygwnlt.nearme.gamecenter.R.layout.native_new_interstitial_layout_landscape, null);
            }

            exitDialogView.setVisibility(View.VISIBLE);
            // The ad area starts invisible and is shown only when onAdSuccess receives a non-empty
            // ad list.
            nativeAdView.setVisibility(View.INVISIBLE);

            exitDialogView.setGravity(Gravity.CENTER);
            exitDialogView.setLayoutParams(rootContainerParams);
            rootContainer.addView(exitDialogView);
            rootContainer.findViewById(com.ywhy.ygwnlt.nearme.gamecenter.R.id.btn_exit_dialog_back_game).setOnClickListener(onExitDialogViewListener);
            rootContainer.findViewById(com.ywhy.ygwnlt.nearme.gamecenter.R.id.btn_exit_dialog_exit_game).setOnClickListener(onExitGameListener);
            rootContainer.findViewById(com.ywhy.ygwnlt.nearme.gamecenter.R.id.btn_exit_dialod_gold_reward).setOnClickListener(onVideoRewardGold);

        }
        else
        {
            exitDialogView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Hides the dialog and clears JNIHelper.isShowExitDialog, leaving the game running.
     */
    View.OnClickListener onExitDialogViewListener = new  View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            JNIHelper.sendEvent("退出弹窗-点击我再想想");
            if(exitDialogView  != null)
            {
                JNIHelper.isShowExitDialog = false;
                exitDialogView.setVisibility(View.INVISIBLE);
            }
        }
    };
    /**
     * Hides the dialog first, then hands control to the game-center exit flow; the process ends
     * only if the SDK calls exitGame.
     */
    View.OnClickListener onExitGameListener = new  View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            JNIHelper.sendEvent("退出弹窗-点击稍后再玩");
            if(exitDialogView  != null)
            {
                JNIHelper.isShowExitDialog = false;
                exitDialogView.setVisibility(View.INVISIBLE);
            }
            GameCenterSDK.getInstance().onExit(mActivity, new GameExitCallback()
            {
                @Override
                public void exitGame()
                {
                    JNIHelper.sendEvent("退出游戏");
                    AppUtil.exitGameProcess(mActivity);
                }
            });
        }
    };

    /**
     * Only reports and starts the video; the dialog stays visible.
     */
    View.OnClickListener onVideoRewardGold = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            JNIHelper.sendEvent("退出弹窗-点击领取金币退出");
            JNIHelper.showVideo();
        }
    };

    public  void loadNativeAd()
    {
        if (mNativeAd != null)
        {
            mNativeAd.loadAd();

        }
    }

    /**
     * Resizes the ad area before loading; nativeAdView must exist, so initNativeExitDialog has
     * to be called first.
     */
    public  void loadNativeAd(RelativeLayout.LayoutParams params)
    {
        if (mNativeAd != null)
        {
            nativeAdView.setLayoutParams(params);
            mNativeAd.loadAd();

        }
    }

    /**
     * Hides only the ad area; the surrounding dialog keeps its visibility.
     */
    public void hideNativeAd()
    {
        try
        {
            if (nativeAdView != null)
            {
                nativeAdView.setVisibility(View.INVISIBLE);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    private static void logOut(String msg)
    {
        Log.i("NativeInterstitialAd", msg);
    }

    /**
     * Rounds dp to the nearest pixel. For example, 10 dp at density 2.0 gives 20.5, which
     * truncates to 20.
     */
    public static int dip2px(Context context, float dpValue)
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    /**
     * The stroke is drawn in the fill color, so it widens the shape without adding a visible
     * border.
     */
    public static GradientDrawable getGradientDrawable(int stroke_width, int corner_radius, int color)
    {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(corner_radius);
        drawable.setStroke(stroke_width, color);
        return drawable;
    }

    /**
     * The pixel array starts as all zeros, so the r, g and b read back are 0 and each pixel
     * becomes exactly color. The corners are then rounded with a fixed 15 px radius.
     */
    public static Drawable getRoundDrawableByColor(int color, int w, int h)
    {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        int pixels[] = new int[w * h];
        for (int i = 0; i < h; i ++)
        {
            for (int j = 0; j < w; j ++)
            {
                int index = i * w + j;

                int r = (pixels[index] >> 16) & 0xff;
                int g = (pixels[index] >> 8) & 0xff;
                int b = (pixels[index]) & 0xff;

                int rgb = r<<16 | g<<8 | b;
                pixels[index] = color | rgb;
            }
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        Bitmap roundBitmap = toRoundCorner(bitmap, 15);
        return new BitmapDrawable(roundBitmap);

    }
    /**
     * Returns null for a null bitmap or a negative radius. Otherwise it paints an opaque rounded
     * rectangle, then draws the source with SRC_IN, so the source survives only inside that shape
     * and the corners stay transparent.
     */
    public static Bitmap toRoundCorner(Bitmap bitmap, int pixels)
    {
        if (bitmap == null || pixels < 0)
            return  null;

        Bitmap roundCornerBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundCornerBitmap);
        int color = 0xffff0000;
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        float roundPx = pixels;
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);

        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return roundCornerBitmap;
    }
    /**
     * A Picasso transformation that clips the loaded bitmap to a rounded rectangle of the given
     * radius. It recycles the source, so the caller must not reuse it.
     */
    public class CircleTransform implements Transformation
    {
        private int radius ;

        public CircleTransform(int radius)
        {
            this.radius = radius ;
        }

        @Override
        public Bitmap transform(Bitmap source)
        {
            int width = source.getWidth();
            int height = source.getHeight();
            Bitmap output = Bitmap.createBitmap(width, height,
                    source.getConfig());
            Paint paint = new Paint();
            Canvas canvas = new Canvas(output);
            paint.setAntiAlias(true);
            paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP,
                    BitmapShader.TileMode.CLAMP));
            RectF rectf = new RectF(new Rect(0, 0, width, height));
            canvas.drawRoundRect(rectf, radius, radius, paint);
            paint.setFilterBitmap(true);
            // With the shader already filling the rounded rectangle, SRC_IN then keeps the source
            // only where that shape was drawn.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(source, 0.0f, 0.0f, paint);
            source.recycle();

            return output;
        }

        /**
         * Picasso uses this key for caching, so transforms with different radii are cached apart.
         */
        @Override
        public String key()
        {
            return "round : radius = " + radius ;
        }
    }



}
