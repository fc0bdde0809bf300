/*
 * Calls callFusionSDKPay on a Robolectric activity and reads the newest toast, changing one
 * precondition per call so each expected tip shows which check comes first. With no token, even a
 * call with no role stops at login. With a token, the empty role stops next, and a full role
 * reaches the amount check.
 */
package com.welbelix.fusionsdk.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.os.Looper;

import com.welbelix.fusionsdk.entity.FsPayParams;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** Pay checks run login → role → amount, each with its tip and no order request. */
@RunWith(RobolectricTestRunner.class)
public class FusionSDKApiManagerPayTest {
    @After
    public void clearToken() {
        // The token lives in a shared singleton, so it is cleared to keep it from reaching other
        // tests.
        UsLocalSaveHelper.getInstance().setFusionToken(null);
    }

    private String tipFor(Activity a, GameRoleInfo role) {
        FsPayParams zero = new FsPayParams();
        zero.setPayMoney(0);
        FusionSDKApiManager.getInstance().callFusionSDKPay(a, zero, role, (code, msg, data) -> fail("no order: " + msg));
        // Runs pending main-looper work so a toast posted through a Handler is recorded before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void checksLoginThenRoleThenAmount() {
        Activity a = Robolectric.setupActivity(Activity.class);
        GameRoleInfo noRole = GameRoleInfo.getInstance("3", "{}");
        GameRoleInfo role = GameRoleInfo.getInstance("3", "{\"roleID\":\"r1\",\"serverID\":1}");
        UsLocalSaveHelper.getInstance().setFusionToken(null);
        assertEquals("暂未登录不可使用充值功能", tipFor(a, noRole));
        UsLocalSaveHelper.getInstance().setFusionToken("fs-token");
        assertEquals("角色信息为空 请先传递相关角色信息", tipFor(a, noRole));
        assertEquals("充值金额不能小于1分", tipFor(a, role));
    }
}
