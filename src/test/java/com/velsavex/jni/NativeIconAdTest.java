/*
 * Shows the floating icon at dp offsets and checks its pixel margins, that clicking it logs a jump
 * under the GameCenterSDK tag, and that hiding and showing again toggle its visibility.
 */
package com.velsavex.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RelativeLayout;

import com.ywhy.ygwnlt.nearme.gamecenter.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class NativeIconAdTest extends AppTest {

    @Test
    @Config(qualifiers = "xhdpi")
    public void iconShowsAtTheDpOffsetsOpensTheGameCenterAndHides() {
        // The exit dialog, seen first, holds a view of the same id as the icon.
        activity.onBackPressed();
        idle();
        activity.findViewById(R.id.btn_exit_dialog_back_game).performClick();

        JNIHelper.showNativeIconAd(20, 30);
        idle();
        View more = activity.findViewById(R.id.native_more);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ((View) more.getParent()).getLayoutParams();
        // At xhdpi density 2, 20 and 30 dp become margins of 40 and 60 px.
        assertEquals(40, params.leftMargin);
        assertEquals(60, params.topMargin);
        assertEquals(View.VISIBLE, more.getVisibility());

        more.findViewById(R.id.native_icon).performClick();
        assertTrue(logs("GameCenterSDK").get(0).startsWith("jumpLeisureSubject"));

        // No idle is needed: the test runs on the main thread, where runOnUiThread runs a task at
        // once.
        JNIHelper.hideNativeIconAd();
        assertEquals(View.INVISIBLE, more.getVisibility());
        JNIHelper.showNativeIconAd(20, 30);
        assertEquals(View.VISIBLE, more.getVisibility());
    }
}
