package com.velsavex.jni;

import android.app.Activity;
import android.os.Bundle;

/**
 * The launcher activity. The ad views are laid over its content; back opens the exit dialog.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JNIHelper.init(this);
    }

    @Override
    public void onBackPressed() {
        // This replaces the default back action, so back never finishes the activity. Leaving goes
        // through the exit dialog instead.
        JNIHelper.showExitDialog();
    }
}
