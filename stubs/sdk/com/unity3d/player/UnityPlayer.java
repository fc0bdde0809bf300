// Stand-in for Unity's UnityPlayer (Unity's classes.jar, not on Maven): the current activity and the
// Java -> C# message channel. Each message is printed as "Unity <- obj.method msg" and kept in messages.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
    /** Set by UnityPlayerActivity.onCreate. */
    public static Activity currentActivity;

    /** The msg argument of every UnitySendMessage call, oldest first; readers may clear it. */
    public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

    public static void UnitySendMessage(String obj, String method, String msg) {
        messages.add(msg);
        System.out.println("Unity <- " + obj + "." + method + " " + msg);
    }
}
