/*
 * Builds GameRoleInfo from a data-type string and SetGameData JSON text, reads back every field,
 * and checks when the parameters count as empty.
 */
package com.welbelix.fusionsdk.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** GameRoleInfo reads every SetGameData key and is empty without a role id or a server id. */
@RunWith(RobolectricTestRunner.class)
public class GameRoleInfoTest {
    @Test
    public void parsesEveryKey() {
        // The data type is given with spaces around it and still reads as 3; rolePower is absent
        // from the JSON and reads as 0.
        GameRoleInfo r = GameRoleInfo.getInstance(" 3 ", "{\"roleID\":\"r1\",\"roleName\":\"n\",\"roleLevel\":3,\"serverID\":7,\"serverName\":\"s7\","
                + "\"vipLevel\":1,\"familyName\":\"f\",\"coinNum\":50,\"createRoleTime\":1700000000000,\"levelupTime\":2}");
        assertEquals("3|r1|n|3|7|s7|1|f|50|1700000000000|2|0", r.getDataType() + "|" + r.getRoleID() + "|" + r.getRoleName() + "|"
                + r.getRoleLevel() + "|" + r.getServerID() + "|" + r.getServerName() + "|" + r.getVipLevel() + "|" + r.getFamilyName() + "|"
                + r.getCoinNum() + "|" + r.getCreateRoleTime() + "|" + r.getLevelupTime() + "|" + r.getRolePower());
        assertFalse(r.getParamsIsEmpty());
    }

    @Test
    public void emptinessAndBadInput() {
        // A serverID of 0 still counts as present; only a missing serverID or an empty roleID
        // makes the info empty.
        assertFalse(GameRoleInfo.getInstance("3", "{\"roleID\":\"r1\",\"serverID\":0}").getParamsIsEmpty());
        assertTrue(GameRoleInfo.getInstance("3", "{\"roleID\":\"r1\"}").getParamsIsEmpty());
        assertTrue(GameRoleInfo.getInstance("3", "{\"roleID\":\"\",\"serverID\":7}").getParamsIsEmpty());
        // An unparsable type and unparsable JSON fall back to type 0, an empty role name and empty
        // info. Null for both arguments is handled the same way instead of throwing.
        GameRoleInfo bad = GameRoleInfo.getInstance("x", "{not json");
        assertEquals(0, bad.getDataType());
        assertEquals("", bad.getRoleName());
        assertTrue(bad.getParamsIsEmpty());
        assertTrue(GameRoleInfo.getInstance(null, null).getParamsIsEmpty());
    }
}
