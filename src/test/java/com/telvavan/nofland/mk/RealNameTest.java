package com.telvavan.nofland.mk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.List;

import host.StandInServers;

/** An unverified account on a server that requires real name gets RealNameDialog; tips for bad input, then verified login. */
public class RealNameTest extends AppTestBase {
    @Test
    public void realNameRequiredBeforeLogin() throws Throwable {
        StandInServers.mk.loginAuthType = 3;
        StandInServers.mk.addAccount("rita01", "pw0101", "");
        initGame();
        unity("Login");
        d.click("mk_login_account_ly");
        d.type("mk_login_account_et", "rita01");
        d.type("mk_login_pwd_et", "pw0101");
        d.click("mk_login_account_btn");
        assertTrue(d.waitFor(() -> d.findView("mk_real_name_auth_ly") != null, 15000));
        // Two taps, one before and one after the fields are filled, must together produce both the
        // empty-name and the invalid-ID toasts.
        d.click("mk_real_name_auth_ly");
        d.type("mk_real_name_n_et", "张三");
        d.type("mk_real_name_cd_et", "110105194912310021");
        d.click("mk_real_name_auth_ly");
        d.settle();
        assertTrue(d.toasts.toString(), d.toasts.containsAll(List.of("真实姓名不能为空！", "请填写有效的身份证号码！")));
        // Refused input never reaches the server, so no verifyIdCard request has been recorded.
        assertNull("nothing sent", StandInServers.mk.last("verifyIdCard"));

        // The same number with a lowercase x as its last character is accepted, and the confirm
        // tip appears.
        d.type("mk_real_name_cd_et", "11010519491231002x");
        d.click("mk_real_name_auth_ly");
        assertTrue(d.waitFor(() -> d.findView("tip_dialog_content_confirm_ly") != null, 15000));
        assertEquals("张三", StandInServers.mk.account("rita01").idName);
        d.click("tip_dialog_content_confirm_ly");
        assertEquals(10010, awaitUnity("Login").getInt("code"));
    }
}
