/*
 * Places a floating icon view over the activity's content at a position given in dp. Clicking the
 * icon opens a game-center page through GameCenterSDK. The constructor inflates and attaches the
 * view. loadNativeAd(dx, dy) then positions it, shows the "more" view and wires the icon click,
 * and hideNativeAd hides only that "more" view. The view stays attached once built.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.androidquery.AQuery;
import com.example.mylibrary.R;
import com.heytap.msp.mobad.api.params.INativeAdData;
import com.squareup.picasso.Transformation;

public class NativeIconAd
{
    private AQuery mAQuery;
    private INativeAdData mINativeAdData;
    private RelativeLayout nativeIconAdView;
    private RelativeLayout nativeMore;

    /**
     * Opens the game-center leisure subject page; no ad data is involved.
     */
    View.OnClickListener adClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            logOut("View.OnClickListener adClickListener");

            com.nearme.game.sdk.GameCenterSDK.getInstance().jumpLeisureSubject();
        }
    };

    private Activity mActivity;

    public NativeIconAd(Activity activity)
    {
        this.mActivity = activity;
        mAQuery = new AQuery(mActivity);

        initNativeIconView();
    }

    /**
     * The wrapper is WRAP_CONTENT, so it covers only the icon's area rather than the whole screen.
     */
    private void initNativeIconView()
    {
        RelativeLayout rootContainer = new RelativeLayout(mActivity);
        LayoutParams rootContainerParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        mActivity.addContentView(rootContainer, rootContainerParams);

        nativeIconAdView = (RelativeLayout) LayoutInflater.from(mActivity).inflate(R.layout.native_icon_layout, null);

        nativeMore = nativeIconAdView.findViewById(com.ywhy.ygwnlt.nearme.gamecenter.R.id.native_more);
        rootContainer.addView(nativeIconAdView);
    }

    public void loadNativeAd()
    {
        logOut("rrrrrrrrrrrrrr");
    }

    /**
     * Can be called again to move the icon; each call replaces its layout params and re-attaches
     * the same click listener.
     */
    public void loadNativeAd(int dx, int dy)
    {
        logOut("ddddddddddddd");
        logOut("aaaaaaaaaaaaaaa");
        setLocation(dx, dy);
        if (nativeMore != null)
        {
            nativeMore.setVisibility(View.VISIBLE);
        }
        mAQuery.id(nativeIconAdView.findViewById(R.id.native_icon)).clicked(adClickListener);
        logOut("bbbbbbbbbbb");
    }

    /**
     * Hides only nativeMore; the icon view itself stays visible and clickable.
     */
    public void hideNativeAd()
    {
        logOut("hideNativeAdhideNativeAdhideNativeAdhideNativeAd" + nativeIconAdView);
        if (nativeMore != null)
        {
            nativeMore.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The screen sizes are only logged. The margins are converted from dp, so dx = 20 at density
     * 3.0 places the icon 60 px from the left edge of its wrapper.
     */
    private void setLocation(int dx, int dy)
    {
        logOut("hhhhhhhhhhh");
        float widthInPx = DensityUtil.getWidthInPx(mActivity);
        float heightInPx = DensityUtil.getHeightInPx(mActivity);
        float widthInDp = DensityUtil.getWidthInDp(mActivity);
        float heightInDp = DensityUtil.getHeightInDp(mActivity);
        logOut("vvvvvvvvvvvvv");
        logOut("setBannerLocation widthInPx=" + widthInPx + "#heightInPx=" + heightInPx
                + "#widthInDp=" + widthInDp + "#heightInDp=" + heightInDp);
        LayoutParams rootContainerParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        rootContainerParams.leftMargin = dip2px(mActivity, dx);
        rootContainerParams.topMargin = dip2px(mActivity, dy);
        logOut("vvvvvvvvvvvvv" + rootContainerParams.leftMargin + "===" + rootContainerParams.topMargin);
        nativeIconAdView.setLayoutParams(rootContainerParams);
    }

    private static void logOut(String msg)
    {
    }

    /**
     * Rounds dp to the nearest pixel; 10.2 dp at density 1.5 gives 15.8, which truncates to 15.
     */
    public static int dip2px(Context context, float dpValue)
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Clips a bitmap to a rounded rectangle with the given corner radius and recycles the source
     * bitmap. The key includes the radius so Picasso caches each radius apart.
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
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(source, 0.0f, 0.0f, paint);
            source.recycle();

            return output;
        }

        @Override
        public String key()
        {
            return "round : radius = " + radius ;
        }
    }

}
