/*
 * Checks that the launcher intent opens MainActivity and that init loaded config.json into
 * localConfig.
 */
package com.velsavex.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void launcherStartsAndKeepsTheConfig() throws Exception {
        Context context = activity.getApplicationContext();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        // getString and getBoolean throw on a missing key, so an absent value fails the test
        // rather than yielding a default.
        assertEquals("b_3001", JNIHelper.localConfig.getString("banner_id"));
        assertEquals("ni_2002", JNIHelper.localConfig.getJSONArray("native_interstitial_ids").getString(1));
        assertTrue(JNIHelper.localConfig.getBoolean("is_Over_Ban"));
    }
}
