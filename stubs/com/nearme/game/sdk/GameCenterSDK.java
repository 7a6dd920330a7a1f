/* Stand-in for the game center SDK (the game center app is not rebuilt here). */
package com.nearme.game.sdk;

import android.app.Activity;
import android.util.Log;

import com.nearme.game.sdk.callback.GameExitCallback;

public class GameCenterSDK {
    private static final String TAG = "GameCenterSDK";
    private static final GameCenterSDK INSTANCE = new GameCenterSDK();

    public static GameCenterSDK getInstance() {
        return INSTANCE;
    }

    public void jumpLeisureSubject() {
        Log.i(TAG, "jumpLeisureSubject: no game center app here to open the leisure page");
    }

    /** The player's exit is taken as confirmed. */
    public void onExit(Activity activity, GameExitCallback callback) {
        Log.i(TAG, "onExit: exit confirmed");
        callback.exitGame();
    }
}
