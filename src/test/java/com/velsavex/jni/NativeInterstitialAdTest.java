/*
 * Checks the native interstitial: it detaches a standard banner shown before it and sits a fifth
 * of the display height down, and a click on its button removes it, adds one to the click count
 * and sets isBannerShow. Closing it shows the native banner, or the standard banner at the bottom
 * when is_Over_Ban is false. An empty slot falls through to the next id, and an ad without a logo
 * still shows.
 */
package com.velsavex.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ywhy.ygwnlt.nearme.gamecenter.R;

import org.json.JSONArray;
import org.junit.Test;

import java.util.ArrayList;

public class NativeInterstitialAdTest extends AppTest {

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void interstitialHidesTheBannerShowsTheAdAndCountsAClick() {
        JNIHelper.showBanner("");
        idle();
        // The standard banner has no id, so it is found by its ad title.
        TextView banner = findText("消消乐大作战");
        // Read before the click so the check is relative to whatever the counter already held.
        int count = JNIHelper.interstitialcount;

        JNIHelper.showNativeInterstitialAd(0);
        idle();
        View overlay = activity.findViewById(R.id.native_layout);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // Integer division: a display 1920 px high gives a top margin of 384.
        assertEquals(activity.getWindowManager().getDefaultDisplay().getHeight() / 5,
                ((RelativeLayout.LayoutParams) overlay.getLayoutParams()).topMargin);
        assertEquals("海岛农场", text(R.id.apptitle));
        assertEquals("种田钓鱼一起来", text(R.id.appdesc));
        assertEquals("免费下载", text(R.id.native_but));
        assertTrue(events().contains("sendEvent 原生插屏广告展示"));
        assertNull(banner.getParent());

        activity.findViewById(R.id.native_but).performClick();
        assertTrue(logs("MobAd").contains("onAdClick 海岛农场"));
        assertNull(activity.findViewById(R.id.native_layout));
        assertEquals(count + 1, JNIHelper.interstitialcount);
        assertTrue(JNIHelper.isBannerShow);
    }

    @Test
    public void closeShowsTheNativeBannerOrTheStandardBanner() throws Exception {
        JNIHelper.showNativeInterstitialAd(0);
        idle();
        activity.findViewById(R.id.native_close).performClick();
        idle();
        assertNull(activity.findViewById(R.id.native_layout));
        assertTrue(events().contains("sendEvent 原生插屏广告关闭"));
        assertEquals("星辰冒险", text(R.id.native_banner_title));

        // With is_Over_Ban false, closing shows the standard banner instead of a native one.
        JNIHelper.localConfig.put("is_Over_Ban", false);
        JNIHelper.showNativeInterstitialAd(0);
        idle();
        // Showing the new interstitial has hidden the native banner left by the earlier close.
        assertNull(activity.findViewById(R.id.native_banner_title));
        activity.findViewById(R.id.native_close).performClick();
        idle();
        assertTrue(events().contains("sendEvent Banner广告展示"));
        TextView banner = findText("消消乐大作战");
        assertEquals(((View) banner.getParent()).getHeight(), banner.getBottom());

        JNIHelper.hideBanner("");
        idle();
        assertNull(banner.getParent());
    }

    @Test
    public void emptySlotFallsThroughToTheNext() throws Exception {
        // ni_2002 comes first and holds no ad, so the ad of ni_2001 shows.
        JNIHelper.localConfig.put("native_interstitial_ids", new JSONArray().put("ni_2002").put("ni_2001"));
        JNIHelper.showNativeInterstitialAd(0);
        idle();
        assertEquals("海岛农场", text(R.id.apptitle));
    }

    @Test
    public void adWithoutALogoIsStillShown() throws Exception {
        JNIHelper.localConfig.put("native_interstitial_ids", new JSONArray().put("ni_2004"));
        JNIHelper.showNativeInterstitialAd(0);
        idle();
        assertEquals("渔夫日记", text(R.id.apptitle));
        assertTrue(events().contains("sendEvent 原生插屏广告展示"));
    }

    private TextView findText(String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText collects every view under the decor view whose text matches; the first
        // is taken, and no match fails the test with an index error.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return (TextView) found.get(0);
    }
}
