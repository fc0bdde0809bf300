package com.telvavan.nofland.mk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.MediaStore;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;

import host.StandInServers;

/** Account registration, anti-addiction tip, account-info dialog saved to the gallery, start game. */
public class RegisterTest extends AppTestBase {
    @Test
    public void registerShowsAccountInfoThenLogsIn() throws Throwable {
        StandInServers.mk.fcmStatus = 3;
        initGame();
        unity("Login");
        d.click("mk_login_account_ly");
        d.type("mk_login_account_et", "newbie7");
        d.type("mk_login_pwd_et", "secret7");
        d.click("mk_login_register_btn");
        assertTrue("anti-addiction tip", d.waitFor(() -> d.findView("tip_dialog_content_confirm_ly") != null, 15000));
        d.click("tip_dialog_content_confirm_ly");
        assertTrue(d.waitFor(() -> d.findView("mk_user_hot_start_ly") != null, 15000));
        assertEquals("图片保存成功！", ((TextView) d.findView("mk_p_title_tv")).getText().toString());
        // Robolectric's content resolver shadow records insert statements, so the saved picture is
        // found by its MediaStore URI and MIME type and not by looking for a file.
        ShadowContentResolver cr = shadowOf(game.getContentResolver());
        assertTrue(cr.getInsertStatements().stream().anyMatch(s -> s.getUri().equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                && "image/jpeg".equals(s.getContentValues().getAsString(MediaStore.Images.Media.MIME_TYPE))));

        d.click("mk_user_hot_start_ly");
        JSONObject login = awaitUnity("Login");
        assertEquals(10010, login.getInt("code"));
        assertEquals("newbie7", new JSONObject(login.getString("data")).getString("accountName"));
        assertEquals("secret7", StandInServers.mk.account("newbie7").password);
    }
}
