/* Stand-in for the game center SDK (the game center app is not rebuilt here). */
package com.nearme.game.sdk.callback;

public interface GameExitCallback {
    void exitGame();
}
