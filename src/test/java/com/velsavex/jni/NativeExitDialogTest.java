/*
 * Opens the exit dialog through the back key and checks that a second press is ignored, the ad
 * content and click, and the three buttons: back to the game hides the dialog, exit finishes the
 * activity and kills the process, and the gold reward plays a reward video.
 */
package com.velsavex.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Process;
import android.view.View;
import android.widget.TextView;

import com.ywhy.ygwnlt.nearme.gamecenter.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

import java.util.Collections;

public class NativeExitDialogTest extends AppTest {

    /**
     * The dialog's outer view is the parent of native_layout; closing the dialog changes this
     * view's visibility.
     */
    private View dialog() {
        return (View) activity.findViewById(R.id.native_layout).getParent();
    }

    @Test
    public void backOpensTheDialogOnceAndThinkAgainHidesIt() {
        // Both presses run before idle; the second finds the flag already set, so ed_5001 is
        // loaded once.
        activity.onBackPressed();
        activity.onBackPressed();
        idle();
        assertTrue(JNIHelper.isShowExitDialog);
        assertEquals(1, Collections.frequency(logs("MobAd"), "loadAd ed_5001"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.native_layout).getVisibility());
        assertEquals("三国群英", ((TextView) activity.findViewById(R.id.apptitle)).getText().toString());
        assertEquals("马上玩", ((TextView) activity.findViewById(R.id.native_but)).getText().toString());
        assertTrue(logs("MobAd").contains("onAdShow 三国群英"));

        activity.findViewById(R.id.native_image).performClick();
        assertTrue(events().contains("sendEvent 退出弹窗原生广告点击"));

        activity.findViewById(R.id.btn_exit_dialog_back_game).performClick();
        assertFalse(JNIHelper.isShowExitDialog);
        assertEquals(View.INVISIBLE, dialog().getVisibility());

        // Another back press after closing opens the same dialog again, since the flag was
        // cleared.
        activity.onBackPressed();
        idle();
        assertEquals(View.VISIBLE, dialog().getVisibility());
    }

    @Test
    public void adWithoutALogoIsStillShown() throws Exception {
        // Changing the id before the first back press works because the dialog reads
        // exit_dialog_id only when it is built on its first open.
        JNIHelper.localConfig.put("exit_dialog_id", "ed_5002");
        activity.onBackPressed();
        idle();
        assertEquals("去看看", ((TextView) activity.findViewById(R.id.native_but)).getText().toString());
        assertTrue(logs("MobAd").contains("onAdShow 渔夫日记"));
    }

    @Test
    public void playLaterExitsThroughTheGameCenter() {
        activity.onBackPressed();
        idle();
        activity.findViewById(R.id.btn_exit_dialog_exit_game).performClick();
        assertTrue(events().contains("sendEvent 退出游戏"));
        assertTrue(activity.isFinishing());
        // ShadowProcess records the kill of this process instead of ending the test run.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void goldRewardPlaysTheVideoAndAMissingVideoFails() throws Exception {
        activity.onBackPressed();
        idle();
        activity.findViewById(R.id.btn_exit_dialod_gold_reward).performClick();
        // A second idle lets the reward video's load result arrive and play it.
        idle();
        assertTrue(events().contains("sendEvent 激励视频广告奖励"));

        // v_missing is not in the ad data, so the load fails with code 40001.
        JNIHelper.localConfig.put("video_id", "v_missing");
        JNIHelper.showVideo();
        idle();
        assertTrue(events().contains("sendEvent 激励视频广告失败;广告id=v_missingerrorcode=40001"));
    }
}
