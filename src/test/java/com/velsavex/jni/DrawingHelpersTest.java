/*
 * Checks the static drawing helpers of NativeExitDialog and its inner CircleTransform on real
 * pixels: each rounded result must keep the 40 by 30 size and centre colour of its input while its
 * corners turn fully transparent, and a null bitmap or negative radius must give null.
 */
package com.velsavex.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes drawing and getPixel act on real pixel data, which the corner checks
 * need.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingHelpersTest extends AppTest {

    private static Bitmap solid(int color) {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private static void assertRounded(Bitmap bitmap, int color) {
        assertEquals(40, bitmap.getWidth());
        assertEquals(30, bitmap.getHeight());
        // Two opposite corners must be fully transparent after rounding, while the centre pixel
        // keeps the exact colour.
        assertEquals(0, Color.alpha(bitmap.getPixel(0, 0)));
        assertEquals(0, Color.alpha(bitmap.getPixel(39, 29)));
        assertEquals(color, bitmap.getPixel(20, 15));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void dip2pxRoundsToTheNearestPixel() {
        // At xhdpi the density is 2: 10.25 dp is 20.5 px and rounds up to 21, while 10.2 dp is
        // 20.4 px and rounds down to 20; truncation would give 20 for both.
        assertEquals(21, NativeExitDialog.dip2px(activity, 10.25f));
        assertEquals(20, NativeExitDialog.dip2px(activity, 10.2f));
    }

    @Test
    public void roundedDrawablesKeepSizeAndColourWithClearCorners() {
        assertNull(NativeExitDialog.toRoundCorner(null, 5));
        assertNull(NativeExitDialog.toRoundCorner(solid(Color.RED), -1));
        assertRounded(NativeExitDialog.toRoundCorner(solid(Color.RED), 10), Color.RED);

        BitmapDrawable drawable = (BitmapDrawable) NativeExitDialog.getRoundDrawableByColor(Color.GREEN, 40, 30);
        assertRounded(drawable.getBitmap(), Color.GREEN);

        // Only the colour and the corner radius of 8 are checked here.
        GradientDrawable gradient = NativeExitDialog.getGradientDrawable(2, 8, Color.BLUE);
        assertEquals(Color.BLUE, gradient.getColor().getDefaultColor());
        assertEquals(8f, gradient.getCornerRadius(), 0f);
    }

    @Test
    public void circleTransformRoundsANewBitmapAndRecyclesTheSource() {
        NativeExitDialog dialog = new NativeExitDialog(activity, "ed_5001", 0);
        Bitmap source = solid(Color.RED);
        // CircleTransform is an inner class, so it is built through a dialog instance.
        assertRounded(dialog.new CircleTransform(10).transform(source), Color.RED);
        assertTrue(source.isRecycled());
        // The keys for radius 0 and radius 10 must differ.
        assertNotEquals(dialog.new CircleTransform(0).key(), dialog.new CircleTransform(10).key());
    }
}
