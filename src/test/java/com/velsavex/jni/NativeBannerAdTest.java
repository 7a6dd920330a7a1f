/*
 * Drives JNIHelper.showNativeBannerAd and checks the banner's size, place, texts, picture and
 * events, that a click or the close button removes it, and that a failing id passes to the next
 * index until the id list ends.
 */
package com.velsavex.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ywhy.ygwnlt.nearme.gamecenter.R;

import org.junit.Test;

public class NativeBannerAdTest extends AppTest {

    @Test
    public void bannerShowsAtTheBottomAndClickAndCloseRemoveIt() throws Exception {
        // Index 1 is used because the id at index 0 fails, as the next test shows.
        JNIHelper.showNativeBannerAd(120, 1);
        idle();
        View container = (View) activity.findViewById(R.id.native_banner_layout).getParent();
        assertEquals(120, container.getHeight());
        // The banner's bottom equals its parent's height, so it sits flush with the bottom edge.
        assertEquals(((View) container.getParent()).getHeight(), container.getBottom());
        assertEquals("星辰冒险", ((TextView) activity.findViewById(R.id.native_banner_title)).getText().toString());
        assertEquals("立即下载", ((TextView) activity.findViewById(R.id.native_banner_but)).getText().toString());
        awaitPicture((ImageView) activity.findViewById(R.id.native_banner_icon));
        assertTrue(events().contains("sendEvent 原生Banner广告展示"));
        assertTrue(logs("MobAd").contains("onAdShow 星辰冒险"));

        activity.findViewById(R.id.native_banner_but).performClick();
        assertTrue(logs("MobAd").contains("onAdClick 星辰冒险"));
        assertNull(activity.findViewById(R.id.native_banner_layout));

        // A fresh banner is shown so the close button is tested apart from the click.
        JNIHelper.showNativeBannerAd(120, 1);
        idle();
        activity.findViewById(R.id.native_banner_close).performClick();
        assertTrue(events().contains("sendEvent 原生Banner广告关闭"));
        assertNull(activity.findViewById(R.id.native_banner_layout));
    }

    @Test
    public void failedSlotFallsThroughAndTheChainStopsAfterTheLastId() {
        JNIHelper.showNativeBannerAd(90, 0);
        idle();
        // The failure event quotes the id and code of slot 0, yet the next slot's banner appears
        // with the height 90 passed in.
        assertTrue(events().contains("sendEvent 原生Banner广告失败;广告id=nb_1001errorcode=40001"));
        assertEquals("星辰冒险", ((TextView) activity.findViewById(R.id.native_banner_title)).getText().toString());
        assertEquals(90, ((View) activity.findViewById(R.id.native_banner_layout).getParent()).getHeight());

        JNIHelper.showNativeBannerAd(90, 2);
        idle();
        assertNull(activity.findViewById(R.id.native_banner_layout));
        // Index 2 still loads its id but yields no banner, and the earlier one was hidden first;
        // the last ad log being that load shows no index 3 was tried.
        assertEquals("loadAd nb_1003", logs("MobAd").get(logs("MobAd").size() - 1));
    }
}
