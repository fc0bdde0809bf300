/*
 * Relays the game Activity's lifecycle, intent, configuration, focus, result and permission
 * callbacks one-to-one to the channel adapter in _adapter, passing arguments through unchanged.
 * Every relay does nothing while _adapter is null, so callbacks that arrive before the adapter
 * exists are dropped, not buffered. onCreate is the only relay with work of its own: it records
 * the Application in UsLocalSaveHelper. Permission results are the only callback with a second
 * consumer.
 */
package com.welbelix.fusionsdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.welbelix.fusionsdk.baseadapter.BaseAdapter;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.permission.MkPermissionHandler;

/**
 * 游戏Activity生命周期转发给渠道适配器；适配器在 init 之后才创建，之前的回调不做处理
 */
public class FusionActivitySDK {

    /**
     * Every relay reads this field, and nothing is queued, so an adapter assigned after the
     * Activity was created never receives that onCreate or any earlier callback.
     */
    protected BaseAdapter _adapter;

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // This runs ahead of the null check, so the Application is recorded on every onCreate,
        // even when no adapter exists yet.
        UsLocalSaveHelper.getInstance().setFsApplication(activity.getApplication());
        if (_adapter != null) {
            _adapter.onCreate(activity, savedInstanceState);
        }
    }

    public void onStart(Activity activity) {
        if (_adapter != null) {
            _adapter.onStart(activity);
        }
    }

    public void onRestart(Activity activity) {
        if (_adapter != null) {
            _adapter.onRestart(activity);
        }
    }

    public void onResume(Activity activity) {
        if (_adapter != null) {
            _adapter.onResume(activity);
        }
    }

    public void onPause(Activity activity) {
        if (_adapter != null) {
            _adapter.onPause(activity);
        }
    }

    public void onStop(Activity activity) {
        if (_adapter != null) {
            _adapter.onStop(activity);
        }
    }

    public void onDestroy(Activity activity) {
        if (_adapter != null) {
            _adapter.onDestroy(activity);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (_adapter != null) {
            _adapter.onSaveInstanceState(outState);
        }
    }

    public void onNewIntent(Intent intent) {
        if (_adapter != null) {
            _adapter.onNewIntent(intent);
        }
    }

    public void onBackPressed() {
        if (_adapter != null) {
            _adapter.onBackPressed();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (_adapter != null) {
            _adapter.onConfigurationChanged(newConfig);
        }
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        if (_adapter != null) {
            _adapter.onWindowFocusChanged(activity, hasFocus);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (_adapter != null) {
            _adapter.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /** 权限结果先交给权限模块（SDK发起的申请），再转发给渠道适配器 */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // This call is unconditional and comes first, so the permission module sees results even
        // when there is no adapter.
        MkPermissionHandler.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        if (_adapter != null) {
            _adapter.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }
}
