/*
 * Checks that saving the same account twice leaves one row in mk_id_game, that the row holds the
 * latest password only in encrypted form, and that the helper's read path returns it decrypted
 * with the latest login type.
 */
package com.mk.sdk.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.database.Cursor;

import com.mk.sdk.entity.MkSdkLocalAccountInfo;
import com.mk.sdk.utils.AESUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import javax.crypto.Cipher;

/** Rule for saved accounts: the DB keeps one row per account with the password encrypted, and reads it back decrypted. */
@RunWith(RobolectricTestRunner.class)
public class MkSdkDBHelperTest {
    @Test
    public void passwordEncryptedRoundTrip() {
        // Both singletons are cleared by reflection so the helpers are rebuilt against this test's
        // activity, not one kept from an earlier test.
        ReflectionHelpers.setStaticField(MkSQLiteOpenHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(MkSdkDBHelper.class, "instance", null);
        Activity a = Robolectric.buildActivity(Activity.class).get();
        MkSdkDBHelper db = MkSdkDBHelper.getInstance();
        db.initDB(a);
        db.insertOrUpdate(a, "acc1", "first密码1", 1);
        // Same account acc1 with a new password and login type 3, so it must replace the first row
        // rather than add a second.
        db.insertOrUpdate(a, "acc1", "second密码2", 3);

        // Reads the raw column straight from SQLite so the check sees what is stored, not what the
        // helper decrypts.
        Cursor c = MkSQLiteOpenHelper.getInstance(a).getReadableDatabase().query("mk_id_game", new String[]{"game_pwd"}, null, null, null, null, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        String stored = c.getString(0);
        c.close();
        assertFalse(stored, stored.contains("second"));
        // Decrypting the raw value with AESUtils.des must give the second password, proving the
        // row was overwritten.
        assertEquals("second密码2", AESUtils.des(stored, "<DES_KEY>", Cipher.DECRYPT_MODE));

        MkSdkLocalAccountInfo info = db.getAllDBAccountInfos(a).get(0);
        assertEquals("acc1 second密码2 3", info.getAccount() + " " + info.getPassword() + " " + info.getLoginType());
    }
}
