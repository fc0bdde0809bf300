// Stand-in for Unity's UnityPlayerActivity (Unity's classes.jar, not on Maven): the game activity base.
// There is no Unity player here; it is a plain Activity that records itself as UnityPlayer.currentActivity.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }
}
