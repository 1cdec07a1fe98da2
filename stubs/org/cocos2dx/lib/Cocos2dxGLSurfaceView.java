// Stand-in for the Cocos2d-x engine's GL surface view (org.cocos2dx.lib): a plain view that takes
// the back and menu keys for the game and logs them.
package org.cocos2dx.lib;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

public class Cocos2dxGLSurfaceView extends View {

    private static final String TAG = "Cocos2dxGLSurfaceView";

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_MENU:
                Log.i(TAG, "game key: " + KeyEvent.keyCodeToString(keyCode));
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
