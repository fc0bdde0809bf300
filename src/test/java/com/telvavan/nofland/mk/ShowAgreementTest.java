/*
 * Covers the ShowAgreement message kinds: privacy opens a web dialog, scanQrCode explains and asks
 * for permissions before opening the scanner, and jhshare starts the system share chooser. The
 * scanner's result goes to fusion qrLogin. The QR test logs in by phone first so that a fusion
 * token exists for qrLogin. It then scans three times, because the outcome depends on the
 * permissions already held: refused, granted after asking, and already granted.
 */
package com.telvavan.nofland.mk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.welbelix.fusionsdk.FusionSDK;
import com.zxing.zxinglibrary.android.CaptureActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

import host.StandInServers;

/** ShowAgreement's policy pages, QR login and share. */
public class ShowAgreementTest extends AppTestBase {
    // Privacy opens the policy dialog on its document URL; cancel closes it; the kinds are supported.
    @Test
    public void privacyShowsPolicyPageDialog() throws Throwable {
        initGame();
        FusionSDK sdk = FusionSDK.getInstance();
        // The three kinds are reported as supported before any of them is shown.
        assertTrue(sdk.isSupportMethod("privacy") && sdk.isSupportMethod("register") && sdk.isSupportMethod("trdlist"));
        unity("ShowAgreement privacy");
        // The privacy kind must load the privacy document's URL, and after cancel no web content
        // may remain on screen.
        assertTrue(d.screen(), d.screen().contains("[web] https://fusion.gamevendor.example/doc/privacy.html"));
        assertTrue(d.click("tip_dialog_content_cancel_btn"));
        d.settle();
        assertFalse(d.screen().contains("[web]"));
    }

    // scanQrCode explains, asks CAMERA (deny: nothing), scanner -> fusion qrLogin with the fusion token -> Toast; granted: at once.
    @Test
    public void scanQrCodeLogsInWithFusionToken() throws Throwable {
        initGame();
        String phone = "13800138000";
        unity("Login");
        // Typing sits inside the 15 s wait, so it is retried until the phone field can take the
        // number.
        assertTrue(d.waitFor(() -> d.type("mk_login_phone_et", phone), 15000));
        d.click("mk_login_get_code_btn");
        assertTrue(d.waitFor(() -> StandInServers.mk.lastCode(phone) != null, 15000));
        d.type("mk_login_code_et", StandInServers.mk.lastCode(phone));
        d.click("mk_login_phone_btn");
        awaitUnity("Login");

        unity("ShowAgreement scanQrCode");
        assertTrue(d.screen().contains("权限申请说明"));
        assertTrue(d.click("tip_dialog_content_confirm_btn"));
        // Denying the permission must leave no scanner open.
        assertTrue(d.answerPermission(false));
        d.settle();
        assertNull(d.find(CaptureActivity.class));

        // Second round: granting opens the scanner, and the typed code is sent to fusion qrLogin
        // along with a token.
        unity("ShowAgreement scanQrCode");
        assertTrue(d.click("tip_dialog_content_confirm_btn"));
        assertTrue(d.answerPermission(true));
        assertTrue(d.waitFor(() -> d.find(CaptureActivity.class) != null, 15000));
        d.type("scan_input", "QR-42");
        d.click("scan_ok");
        assertTrue(d.waitFor(() -> d.toasts.contains("扫码登录成功"), 15000));
        Map<String, String> qr = StandInServers.fusion.last("qrLogin");
        assertEquals("QR-42", qr.get("qr_uuid"));
        assertNotNull(StandInServers.fusion.tokens.get(qr.get("token")));

        // Third round: with the permission already granted, the scanner opens at once, with no
        // explanation dialog or permission answer.
        unity("ShowAgreement scanQrCode");
        assertNotNull(d.find(CaptureActivity.class));
    }

    // On recent Android the storage read permission is always refused; CAMERA alone opens the scanner.
    @Test
    public void scanQrCodeOpensWithCameraWhenStorageRefused() throws Throwable {
        initGame();
        // Storage read is refused outright, so only the CAMERA answer can decide whether the
        // scanner opens.
        shadowOf(game.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        unity("ShowAgreement scanQrCode");
        assertTrue(d.click("tip_dialog_content_confirm_btn"));
        ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        // The result is fed in by hand, with the first requested permission granted and the second
        // denied; the scanner must still open.
        game.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertTrue(d.waitFor(() -> d.find(CaptureActivity.class) != null, 15000));
    }

    // jhshare starts the share chooser around a text/plain ACTION_SEND.
    @Test
    public void jhshareStartsShareChooser() throws Throwable {
        initGame();
        // Called directly on the activity instead of through a Unity message; the chooser is then
        // taken from the shadow's queue of started activities.
        game.ShowAgreement("jhshare");
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Action and type are joined into one string, so a failure shows both together.
        assertEquals(Intent.ACTION_SEND + " text/plain", send.getAction() + " " + send.getType());
    }
}
