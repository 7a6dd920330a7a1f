/*
 * Loads a native interstitial ad through the HeyTap NativeAd SDK and shows it as an overlay card
 * on top of the activity's content. The constructor creates the NativeAd; loadNativeAd then starts
 * a request, and the listener's success callback builds the overlay, fills it from the first ad in
 * the list and reports the impression. Failure, error or an empty list hides the overlay and asks
 * JNIHelper for the interstitial at indexcount + 1. The activity and overlay container are static,
 * so every instance shares them, and hideNativeAd tears the container down so the next success
 * builds it again.
 */
package com.velsavex.jni;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.example.mylibrary.R;
import com.heytap.msp.mobad.api.ad.NativeAd;
import com.heytap.msp.mobad.api.listener.INativeAdListener;
import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.NativeAdError;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.List;

import org.json.JSONException;

public class NativeInterstitialAd {

	/**
	 * Static, so each new instance replaces the activity that every other instance uses for views,
	 * Picasso and display size.
	 */
	private static Activity mActivity;

	// 广告对象
	private NativeAd mNativeAd;

	// 广告数据
	private INativeAdData mINativeAdData;

	// 广告视图
	private RelativeLayout nativeAdView;

	private ImageView iconImageView;
	private int iconImageViewValue;
	/**
	 * Static overlay added to the activity content; null means no overlay exists and the next
	 * success must build one.
	 */
	private static RelativeLayout rootContainer;

	private AQuery mAQuery;

	private boolean isSuccess = false;

	/**
	 * Position of this ad in JNIHelper's sequence; failures request the one after it.
	 */
	private int indexcount = 0;

	/**
	 * Only creates the ad object with its listener; nothing is requested until loadNativeAd is
	 * called.
	 */
	public NativeInterstitialAd(final Activity activity, String cpid,
			int index) {
		super();
		mActivity = activity;
		indexcount = index;
		mAQuery = new AQuery(activity);
		initAd(cpid);

	}

	public void initAd(final String cpid) {
		mNativeAd = new NativeAd(mActivity, cpid, new INativeAdListener() {

			@Override
			public void onAdFailed(NativeAdError error) {
				// Each failure path removes any overlay and passes control to the next index, so a
				// run of failures walks through the sequence.
				hideNativeAd();
				isSuccess = false;
				JNIHelper.bool = false;
				JNIHelper.showNativeInterstitialAd(indexcount + 1);
				JNIHelper.sendEvent("原生插屏广告失败 code+" + error.getCode() + "msg="
						+ error.getMsg());
			}

			@Override
			public void onAdSuccess(List adList) {
				JNIHelper.hideBanner("");
				// The layout must exist before the lookups below; initNativeInterstitialView builds it
				// only while rootContainer is null, so after hideNativeAd a fresh layout is
				// inflated.
				initNativeInterstitialView();

				rootContainer.findViewById(R.id.native_icon)
						.setOnClickListener(adClickListener);
				rootContainer.findViewById(R.id.native_but)
						.setOnClickListener(adClickListener);
				rootContainer.findViewById(com.ywhy.ygwnlt.nearme.gamecenter.R.id.native_layout)
						.setOnClickListener(adClickListener);
				rootContainer.findViewById(R.id.native_close)
						.setOnClickListener(adCloseListener);
				// The click listeners above are wired before this check, so an empty list still
				// builds the overlay, which hideNativeAd then removes.
				if (adList != null && adList.size() > 0) {
					isSuccess = true;
					if (nativeAdView != null) {
						nativeAdView.setVisibility(View.VISIBLE);
					}
					// Only the first ad of the list is shown.
					mINativeAdData = (INativeAdData) adList.get(0);

					String url = "";
					// A large image is preferred over the icon; both go into the same native_icon
					// view through CircleTransform, and Picasso loads them asynchronously.
					if (mINativeAdData.getImgFiles() != null
							&& mINativeAdData.getImgFiles().size() > 0) {
						INativeAdFile icon = mINativeAdData
								.getImgFiles().get(0);
						url = icon.getUrl();
						Picasso.with(mActivity).load(url)
								.transform(new CircleTransform(0))
								.into((ImageView) nativeAdView.findViewById(R.id.native_icon));
					} else if (mINativeAdData.getIconFiles() != null
							&& mINativeAdData.getIconFiles().size() > 0) {
						INativeAdFile icon = mINativeAdData
								.getIconFiles().get(0);
						url = icon.getUrl();
						Picasso.with(mActivity).load(url)
								.transform(new CircleTransform(0))
								.into((ImageView) nativeAdView.findViewById(R.id.native_icon));
					}
					
					INativeAdFile logo = mINativeAdData.getLogoFile();
					// An ad may come without a logo; the logo view then keeps what the layout holds.
					if (logo != null) {
						Picasso.with(mActivity).load(logo.getUrl()).into((ImageView) nativeAdView.findViewById(com.ywhy.ygwnlt.nearme.gamecenter.R.id.native_ad));
					}

				

					TextView appDesc = rootContainer
							.findViewById(com.ywhy.ygwnlt.nearme.gamecenter.R.id.appdesc);
					appDesc.setText(
							mINativeAdData.getDesc() == null ? ""
									: mINativeAdData.getDesc());

					TextView appTitle = rootContainer
							.findViewById(com.ywhy.ygwnlt.nearme.gamecenter.R.id.apptitle);
					appTitle.setText(
							mINativeAdData.getTitle() == null ? ""
									: mINativeAdData.getTitle());

					TextView nativeBut = rootContainer
							.findViewById(R.id.native_but);
					// A null button label falls back to the default download text.
					nativeBut
							.setText(
									mINativeAdData.getClickBnText() == null ? "免费下载"
											: mINativeAdData.getClickBnText());

					// The impression is reported only for valid ad data, although the card was
					// already made visible above.
					if (mINativeAdData != null && mINativeAdData.isAdValid()) {
						JNIHelper.sendEvent("原生插屏广告展示");
						mINativeAdData.onAdShow(nativeAdView);
					}
					JNIHelper.hideBanner("");
				} else {
					hideNativeAd();
					JNIHelper.showNativeInterstitialAd(indexcount + 1);
				}
			}

			@Override
			public void onAdError(NativeAdError error, INativeAdData data) {
				hideNativeAd();
				isSuccess = false;
				JNIHelper.bool = false;
				JNIHelper.showNativeInterstitialAd(indexcount + 1);
				JNIHelper.sendEvent("原生插屏广告失败;广告id="+cpid+"errorcode="+error.getCode());

			}
		});
	}

	/**
	 * The card's layout params get a top margin only in the branch that runs, and the card stays
	 * INVISIBLE until onAdSuccess finds ads.
	 */
	private void initNativeInterstitialView() {
		if (rootContainer == null) {
			rootContainer = new RelativeLayout(mActivity);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			rootContainer.setGravity(Gravity.CENTER);
			mActivity.addContentView(rootContainer, params);
			if ("portrait".equals("portrait")) {
				// The margin is a fifth of the screen height, e.g. 384 px on a 1920 px tall
				// display, pushing the card down from the top.
				params.setMargins(0, getFifthOfDisplayHeight(), 0, 0);// 给view添加marg值
				nativeAdView = (RelativeLayout) LayoutInflater
						.from(mActivity).inflate(com.ywhy.ygwnlt.nearme.gamecenter.R.layout.native_new_interstitial_layout, null);
			} else {
				nativeAdView = (RelativeLayout) LayoutInflater
						.from(mActivity)
						.inflate(
								com.ywhy.ygwnlt.nearme.gamecenter.R.layout.native_new_interstitial_layout_landscape,
								null);
			}
			nativeAdView.setVisibility(View.INVISIBLE);
			nativeAdView.setGravity(Gravity.CENTER);
			nativeAdView.setLayoutParams(params);
			rootContainer.addView(nativeAdView);
		}
	}

	public void loadNativeAd() {
		// 加载广告
		if (mNativeAd != null) {
			mNativeAd.loadAd();
		}
	}

	// 返回屏幕高度的五分之一
	private static int getFifthOfDisplayHeight() {
		// getSize gives the usable display size in pixels, and integer division rounds down, so
		// 1919 gives 383.
		Display display = mActivity.getWindowManager().getDefaultDisplay();
		Point pt = new Point();
		display.getSize(pt);
		return pt.y / 5;

	}

	/**
	 * nativeAdView must already exist here, so this overload only works after a layout has
	 * been built.
	 */
	public void loadNativeAd(RelativeLayout.LayoutParams params) {
		if (mNativeAd != null) {
			nativeAdView.setLayoutParams(params);

			mNativeAd.loadAd();
		}
	}

	public void hideNativeAd() {
		try {
			if (nativeAdView != null) {
				nativeAdView.setVisibility(View.INVISIBLE);
			}
			if (rootContainer != null) {
				// Clearing the static container and taking it off the activity forces the next
				// success to rebuild and re-inflate the overlay. Any error during teardown is only
				// logged.
				rootContainer.removeAllViews();
				((ViewGroup) rootContainer.getParent()).removeView(rootContainer);
				rootContainer = null;
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/**
	 * Picasso transformation that clips the loaded bitmap to a rounded rectangle of the given
	 * corner radius; with radius 0 the corners stay square.
	 */
	public class CircleTransform implements Transformation {

		private int radius;

		public CircleTransform(int radius) {
			super();
			this.radius = radius;
		}

		/**
		 * Paints the rounded shape filled with the source through a shader, then redraws the
		 * source with SRC_IN so only pixels inside the shape are kept.
		 */
		@Override
		public Bitmap transform(Bitmap source) {
			int width = source.getWidth();
			int height = source.getHeight();
			Bitmap roundCornerBitmap = Bitmap.createBitmap(width, height,
					source.getConfig());
			// 获取画笔
			Paint paint = new Paint();
			// 画布
			Canvas mCanvas = new Canvas(roundCornerBitmap);
			// 抗锯齿
			paint.setAntiAlias(true);
			// 创建着色器
			BitmapShader shader = new BitmapShader(source,
					android.graphics.Shader.TileMode.CLAMP,
					android.graphics.Shader.TileMode.CLAMP);
			// 给画笔设置着色器
			paint.setShader(shader);
			// 参数一：渲染的范围
			// 参数二三：x y 的corner radius
			RectF oval = new RectF(new Rect(0, 0, width, height));
			mCanvas.drawRoundRect(oval, radius, radius, paint);// 画圆角矩形
			paint.setFilterBitmap(true);
			paint.setXfermode(new PorterDuffXfermode(
					PorterDuff.Mode.SRC_IN));
			mCanvas.drawBitmap(source, 0, 0, paint);

			// Picasso requires the source to be recycled when a new bitmap is returned.
			source.recycle();
			return roundCornerBitmap;
		}

		/**
		 * Picasso uses this key for caching, so different radii produce separately cached results.
		 */
		@Override
		public String key() {
			return "round : radius = " + radius;
		}
	}

	private static void logOut(String msg) {
		Log.i("NativeInterstitialAd", msg);
	}

	/**
	 * Adding 0.5 before truncating rounds to the nearest pixel, e.g. 10 dp at density 2.75 gives
	 * 27.5 + 0.5 = 28.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * The stroke uses the fill colour, so the border blends into the background and only adds
	 * width.
	 */
	public static GradientDrawable getGradientDrawable(int strokeWidth, int radius,int color){
	     GradientDrawable drawable = new GradientDrawable();
	     //设置颜色
	     drawable.setColor(color);
	     //设置圆角角度
	     drawable.setCornerRadius(radius);
	     //设置边框
	     drawable.setStroke(strokeWidth, color);
	     return drawable;
    }
	
	
	/**
	 * Builds a w by h bitmap of one colour and rounds its corners with a 15 px radius.
	 */
	public static Drawable getRoundDrawableByColor(int backgroundColor, int w, int h) {
        //创建一个w*h的bitmap，并为其加上背景色
        Bitmap bitmap = Bitmap.createBitmap(w, h,
                Bitmap.Config.ARGB_8888);
        final int len = w * h;
        int[] colors = new int[len];
        for (int i = 0; i < len; i++) {
            // The array is freshly zeroed, so every shifted term is zero and each pixel ends up
            // equal to backgroundColor.
            colors[i] = (colors[i] >> 16 & 0xFF) << 16 | backgroundColor | (colors[i] >> 8 & 0xFF) << 8 | colors[i] & 0xFF;
        }
        bitmap.setPixels(colors, 0, w, 0, 0, w, h);

        //为bitmap增加圆角
        Bitmap roundBitmap = toRoundCorner(bitmap, 15);
        //create drawable
        return new BitmapDrawable(roundBitmap);
    }


    /**
     * 把图片变成圆角
     *
     * @param bitmap 需要修改的图片
     * @param pixels 圆角的弧度
     * @return 圆角图片
     */
    public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
        // A null bitmap or a negative radius returns null instead of a bitmap.
        if (bitmap == null || pixels < 0) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = pixels;
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        // Only the mask's alpha matters; with SRC_IN below, the red never shows, and the source
        // pixels are kept where the rounded mask was drawn, leaving the corners transparent.
        paint.setColor(Color.RED);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return result;
    }
	// 广告点击监听
	View.OnClickListener adClickListener = new View.OnClickListener() {

		// Any of the icon, button or whole-layout views lands here; click reporting and hiding
		// need ad data, while the counter and banner flag change on every click.
		@Override
		public void onClick(View v) {
			// 当广告发生点击响应时调用
			if (mINativeAdData != null) {
				mINativeAdData.onAdClick(v);
				JNIHelper.sendEvent("原生插屏广告点击");
				hideNativeAd();
			}
			JNIHelper.interstitialcount += 1;
			JNIHelper.isBannerShow = true;

		}
	};

	// 广告关闭点击监听
	View.OnClickListener adCloseListener = new View.OnClickListener() {
		// Closing hides the overlay and then shows a banner in its place, choosing the kind from
		// localConfig.
		@Override
		public void onClick(View v) {
			hideNativeAd();
			JNIHelper.sendEvent("原生插屏广告关闭");
			try {
				// getBoolean throws JSONException when the stored value is not a boolean; no
				// banner is shown then, but isBannerShow is still set.
				if (JNIHelper.localConfig.has("is_Over_Ban")
						&& JNIHelper.localConfig.getBoolean("is_Over_Ban")) {
					JNIHelper.showNativeBannerAd(400, 0);// oppo
															// 的原生小banner
				} else {
					JNIHelper.showBanner("");// oppo 的banner
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			JNIHelper.isBannerShow = true;

		}
	};

}
