/*
 * Exercises the locally saved account list. Entries are written straight through MkSdkDBHelper,
 * then shown in the login drop-down, picked, deleted and read back through MkSdkJob. The second
 * test turns on legacy external storage, so a shared database under the external storage directory
 * is used as well. It opens that database directly with SQLite to check that it holds the account
 * without its password, while the app's own list keeps it.
 */
package com.telvavan.nofland.mk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.mk.sdk.db.MkSdkDBHelper;
import com.mk.sdk.entity.MkSdkLocalAccountInfo;
import com.mk.sdk.job.MkSdkJob;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import java.util.ArrayList;
import java.util.List;

/** The account drop-down lists saved accounts newest first; picking fills the fields; deleting drops it from list and DB. */
public class SavedAccountsTest extends AppTestBase {
    /**
     * Reads the account names from the drop-down's adapter in display order, so the order can be
     * compared as a list.
     */
    private List<String> names(ListView list) {
        List<String> r = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) r.add(((MkSdkLocalAccountInfo) list.getAdapter().getItem(i)).getAccount());
        return r;
    }

    @Test
    public void pickAndDeleteSavedAccounts() throws Throwable {
        initGame();
        MkSdkDBHelper.getInstance().insertOrUpdate(game, "older1", "pwOld1", 1);
        // The short pause keeps the two saves from sharing an instant, so the newest-first order
        // has a clear answer.
        Thread.sleep(5);
        MkSdkDBHelper.getInstance().insertOrUpdate(game, "newer2", "pwNew2", 1);
        unity("Login");
        d.click("mk_login_account_ly");
        assertTrue(d.click("mk_login_account_more_tv"));
        assertEquals(List.of("newer2", "older1"), names((ListView) d.findView("pop_list")));
        // Rows are tapped by their account text; picking one fills both the account and the
        // password fields.
        assertTrue(d.click("older1"));
        assertEquals("older1", ((TextView) d.findView("mk_login_account_et")).getText().toString());
        assertEquals("pwOld1", ((TextView) d.findView("mk_login_pwd_et")).getText().toString());

        d.click("mk_login_account_more_tv");
        // The delete control's key carries the account name, so one row's delete can be targeted.
        assertTrue(d.click("mk_account_item_del_older1"));
        assertEquals(List.of("newer2"), names((ListView) d.findView("pop_list")));
        List<String> saved = new ArrayList<>();
        // Storage is checked as well as the list, so a delete that only hid the row would fail
        // here.
        for (MkSdkLocalAccountInfo a : MkSdkJob.getInstance().getMkLocalAccountInfo(game)) saved.add(a.getAccount());
        assertEquals(List.of("newer2"), saved);
    }

    // On legacy external storage: the shared DB that other apps can read gets the account but never its
    // password, also when init copies the app's own DB into it; the app's own list keeps the password.
    @Test
    public void sharedExternalDbKeepsNoPasswords() throws Throwable {
        ShadowEnvironment.setIsExternalStorageLegacy(true);
        initGame();
        MkSdkDBHelper.getInstance().insertOrUpdate(game, "shared1", "pwShared1", 1);
        // initDB runs after the insert, so the copy from the app's own database into the shared
        // one is covered, not only the direct write.
        MkSdkDBHelper.getInstance().initDB(game);
        SQLiteDatabase shared = SQLiteDatabase.openDatabase(new File(Environment.getExternalStorageDirectory(), "mksdk/mk_sdk_user.db").getPath(),
                null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = shared.rawQuery("SELECT game_pwd FROM mk_id_game WHERE account=?", new String[]{"shared1"});
        assertTrue(c.moveToFirst());
        // The row is present with its password column blank.
        assertEquals("", c.getString(0));
        c.close();
        shared.close();
        assertEquals("pwShared1", MkSdkJob.getInstance().getMkLocalAccountInfo(game).get(0).getPassword());
    }
}
