package com.velsavex.jni;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Starts the launcher activity as the app does and reads what the views log. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected MainActivity activity;

    @Before
    public void start() {
        // setup() runs create, start and resume and makes the activity visible, so JNIHelper.init
        // has run and the content exists before each test.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Lets the ad results and the layout pass that are due run. */
    protected static void idle() {
        // Runs the main-looper tasks due within 100 ms. The ad results and the layout passes are
        // posted there.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Waits for Picasso to put a picture into the view. */
    protected static void awaitPicture(ImageView view) throws InterruptedException {
        // Polls for up to 100 rounds of idle plus 20 ms, because Picasso decodes the picture off
        // the main thread.
        for (int i = 0; i < 100 && !(view.getDrawable() instanceof BitmapDrawable); i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(view.getDrawable() instanceof BitmapDrawable);
    }

    /** The messages logged under tag since the test began. */
    protected static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    protected static List<String> events() {
        // JNIHelper logs every sendEvent under its TAG, so this list holds the sent events.
        return logs("JNIHelper");
    }
}
