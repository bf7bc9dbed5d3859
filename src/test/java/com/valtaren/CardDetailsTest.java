package com.valtaren;

import android.database.Cursor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class CardDetailsTest {
    @Rule
    public SchoolServerRule server = new SchoolServerRule();

    @Test
    public void dump() throws Exception {
        SyncedApp.loginAndSync(server, 1001);
        Cursor c = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWallPosts("1001", null);
        StringBuilder sb = new StringBuilder();
        while (c.moveToNext()) {
            for (String col : new String[]{"CardType", "MessageServerID", "id", "Message_Type", "Message_Title", "MessageColor", "isDeletedEvent", "IsAdmin", "Message_IsRead", "ClubID", "EmpID", "PostedBy", "E_EmpName", "CreateDate", "CreateTime", "MessageCreatedOn", "Message_Category", "messageCount"}) {
                int i = c.getColumnIndex(col);
                sb.append(col).append('=').append(i < 0 ? "?" : c.getString(i)).append(" | ");
            }
            sb.append('\n');
        }
        java.nio.file.Files.write(java.nio.file.Paths.get("/tmp/i7/wall.txt"), sb.toString().getBytes());
    }
}
