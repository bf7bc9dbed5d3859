/*
 * Runs SyncIntentService under Robolectric against the server that SchoolServerRule provides, then
 * checks the local SQLite tables, the UserSession state, the calls the server logged and the
 * intents the service sends back. Most tests log in through SyncedApp, run the first sync as
 * MainActivity starts it, then change server data, device data or server availability and call
 * SyncedApp.sync() again. The helpers read the stored per-section sync dates of student 1001 and
 * the date each logged call sent, so a request can be compared with what the device kept.
 * SyncedApp.count and value run the SQL strings the assertions pass them.
 */
package com.valtaren;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valtaren.service.SyncIntentService;
import com.voicegateway.pozo.holycross.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.server.SchoolData;
import unnamed.DatabaseHelper;
import unnamed.DateUtils;
import unnamed.UserSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.valtaren.SyncedApp.count;
import static com.valtaren.SyncedApp.value;

/** SyncIntentService against the stand-in school server (issue 4). */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    /**
     * Each test gets its own server; tests read its logged calls through calls() and edit its
     * records through data().
     */
    @Rule
    public SchoolServerRule server = new SchoolServerRule();

    /**
     * JUnit builds a new instance for each test, so these three fields are fresh per test; db is
     * writable so a test can edit rows directly, as the reset test does.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final UserSession session = UserSession.getInstance(app);
    private final SQLiteDatabase db = new DatabaseHelper(app).getWritableDatabase();

    /** Opens MainActivity as LoginActivity does and returns the sync start it sends. */
    private Intent mainActivityStart() {
        // The isFromLogin extra makes the activity start the same way it does after a login, and
        // setup() runs it through its startup so it queues the sync.
        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("isFromLogin", true)).setup();
        // Drains the queue of started services and skips any that are not SyncIntentService; the
        // first sync start found is returned.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getComponent().getClassName().equals(SyncIntentService.class.getName())) return i;
        }
        throw new AssertionError("MainActivity started no sync");
    }

    /**
     * Builds a map of section name to LastSyncDate for student 1001; the tests expect 21 entries,
     * one for each section call of a sync.
     */
    private Map<String, String> syncDates() {
        Map<String, String> dates = new HashMap<>();
        Cursor c = db.rawQuery("SELECT TableName, LastSyncDate FROM tbl_LastSyncDateTime WHERE StudentID = '1001'", null);
        while (c.moveToNext()) dates.put(c.getString(0), c.getString(1));
        c.close();
        return dates;
    }

    /** The last-sync date a call sent ("" when it sent none). */
    private static String sentDate(JsonObject call) {
        // Calls spell the key either way, so both spellings are checked, LastSyncdate first; a
        // call that sent neither counts as "".
        JsonObject body = call.getAsJsonObject("Body");
        return body.has("LastSyncdate") ? body.get("LastSyncdate").getAsString()
                : body.has("LastSyncDate") ? body.get("LastSyncDate").getAsString() : "";
    }

    @Test
    public void firstSyncFromMainActivityFillsEveryTableOfTheStudent() throws Exception {
        SyncedApp.login(server);
        // The first sync returns a status intent whose EXTRA_COUNT is the new_message text, and it
        // leaves student 1001 selected.
        Intent status = SyncedApp.run(mainActivityStart());
        assertEquals(1001, session.getStudentId());
        assertEquals(app.getString(R.string.new_message), status.getStringExtra(SyncIntentService.EXTRA_COUNT));
        String[] studentTables = {"tbl_StudentSettings", "tbl_Contactus", "tbl_EmpAssociation", "tbl_Menu", "tbl_ConfigData",
                "tbl_S3bucket", "tbl_Club", "tbl_ClubClass", "tbl_StudentGroup", "tbl_GpsClubData", "tbl_StudentMigration",
                "tbl_Event", "tbl_Messages", "tbl_ParentReply", "tbl_ParentMessageAttachment", "tbl_Advertisement",
                "AdvertisementAttachment", "tbl_NewsLetter", "tbl_Notice", "Assignement", "tbl_MessageQueue", "HolidayMaster",
                "tbl_TimeTable", "tbl_Subject", "tbl_Period", "tbl_timeTableDayOff", "tbl_TimeTableMaster", "tbl_Exam",
                "tbl_ExamSubject", "ExamResult", "ExamSubjectResult", "tbl_ExamTerm", "tbl_ExamType", "tbl_ExamOtherSkills",
                "tbl_ExamOtherResultDetail", "tbl_ExamAttachment", "tblPaymentDetails", "tbl_FeesReminderMaster",
                "tbl_FeesRefundDetail", "tbl_Study", "tbl_Career", "tbl_TestReminder", "tbl_paymentReminder",
                "tbl_PaymentReminderDate", "QuizMaster", "QuizDetail", "tbl_ParentSurveyMaster", "tbl_ParentSurveyDetail",
                "tbl_Gallary", "tbl_GallaryImages", "tbl_feeReceipt", "tbl_ExamNew", "tbl_ExamSubjectNew",
                "tbl_ScholasticResultMaster", "tbl_ScholasticResultDetail", "tbl_CBSEExamCoscholasticeDetail",
                "tbl_ExamAttachmentNew"};
        // Each table must have rows for 1001 and none for any other student, so the sync stores
        // only the selected student's data.
        for (String table : studentTables) {
            assertTrue(table, count("SELECT COUNT(*) FROM " + table + " WHERE StudentID = '1001'") > 0);
            assertEquals(table, 0, count("SELECT COUNT(*) FROM " + table + " WHERE StudentID <> '1001'"));
        }
        // tbl_FeeManagement keys the student as Student_Id, so it is checked apart from the list,
        // for exactly two rows.
        assertEquals(2, count("SELECT COUNT(*) FROM tbl_FeeManagement WHERE Student_Id = '1001'"));
        // These tables are checked only for having rows; the test does not filter them by student.
        for (String table : new String[]{"tbl_SchoolLogo", "tbl_EmployeeInfo", "tbl_GroupMaster", "tbl_BranchAssociation",
                "tbl_Attachment", "ParentMessageEmpID", "NewsLetterAttachment", "tbl_NoticeAttachment", "AssignementAttachment",
                "tbl_StudyAttachment", "tbl_CareerAttachment", "tbl_GalleryLikes", "tbl_GalleryLikeComments"}) {
            assertTrue(table, count("SELECT COUNT(*) FROM " + table) > 0);
        }
        // The wall reads the WallPost view: a card source for every kind of post but the (by now expired)
        // advertisement and the two result kinds only student 1002 has.
        assertTrue(count("SELECT COUNT(DISTINCT SourceTable) FROM WallPost WHERE StudentID = '1001'") >= 28);
        // One stored date per section, 21 in all, which the next test matches against the 21 calls
        // of a later sync.
        assertEquals(21, syncDates().size());
        // Every logged call of the run must have been answered with status 200.
        for (JsonObject call : server.server().calls()) assertEquals(call.toString(), 200, call.get("Status").getAsInt());
    }

    @Test
    public void laterSyncSendsTheStoredDatesAndStoresOnlyWhatChanged() throws Exception {
        SyncedApp.login(server);
        SyncedApp.run(mainActivityStart());
        Map<String, String> first = syncDates();
        int from = server.server().calls().size();
        // With nothing changed on the server, the second sync sends back no EXTRA_COUNT.
        assertNull(SyncedApp.sync().getStringExtra(SyncIntentService.EXTRA_COUNT));
        List<JsonObject> calls = server.server().calls().subList(from, server.server().calls().size());
        assertEquals(21, calls.size());
        Map<String, String> keys = new HashMap<>();
        // Four compressed calls keep their date under a different section name; every other call
        // keeps it under its method name.
        keys.put("GetStudentQuizCompressed", "quiz");
        keys.put("GetStudentGalleryCompressed", "gallery");
        keys.put("GetFeeReceiptsCompressed", "FeeReceipt");
        keys.put("SyncExamDataCompressed", "ExamData");
        for (JsonObject call : calls) {
            String method = call.get("Method").getAsString();
            // For example, a GetStudentQuizCompressed call must send the date stored under "quiz".
            assertEquals(method, first.get(keys.containsKey(method) ? keys.get(method) : method), sentDate(call));
        }
        // The school cancels an event and adds a file to a career post: the next sync stores both,
        // and the wall shows the event cancelled.
        SchoolData data = server.server().data();
        // Both changes are made in one block while holding the data object's lock.
        synchronized (data) {
            JsonObject event = data.find("Event", "Event_ID", "102");
            event.addProperty("IsDeleted", true);
            // A fresh stamp in _updated is what makes the server return this record to a sync
            // sending the stored dates.
            event.addProperty("_updated", data.stamp());
            // deepCopy lets the new attachment 4612 be changed without touching the JsonObject of
            // 4611.
            JsonObject file = data.find("CareerAttachment", "CareerAttachment_ID", "4611").deepCopy();
            file.addProperty("CareerAttachment_ID", 4612);
            file.addProperty("_updated", data.stamp());
            data.records("CareerAttachment").add(file);
        }
        assertEquals(app.getString(R.string.new_message), SyncedApp.sync().getStringExtra(SyncIntentService.EXTRA_COUNT));
        // Only event 102 shows as deleted on the wall; event 101 stays 0, so the deletion reached
        // just the changed record.
        assertEquals("1", value("SELECT isDeletedEvent FROM WallPost WHERE SourceTable = 'tbl_Event'"
                + " AND MessageServerID = 102 AND StudentID = '1001'"));
        assertEquals("0", value("SELECT isDeletedEvent FROM WallPost WHERE SourceTable = 'tbl_Event'"
                + " AND MessageServerID = 101 AND StudentID = '1001'"));
        // Career post 461 now has its old attachment and the new one.
        assertEquals(2, count("SELECT COUNT(*) FROM tbl_CareerAttachment WHERE CareerAttachment_careerID = 461"));
    }

    @Test
    public void keptQuizAndSurveyResultsArePostedAndGetTheServerIds() throws Exception {
        SyncedApp.login(server);
        SyncedApp.run(mainActivityStart());
        DatabaseHelper helper = new DatabaseHelper(app);
        String now = DateUtils.formatNow("yyyy-MM-dd HH:mm:ss");
        // A quiz taken as QuizDetailFragment and QuizQuestionFragment store it, under the local key.
        helper.insertQuizResult(371, 1001, true, now, now, "7");
        helper.saveQuizAnswer("37110017", 3711, 2, "1001");
        helper.saveQuizResult("371", "1001", true, now, "1", now, 50f, 1, 1, 3, "7", "37110017", false, "");
        // A survey result kept on the device, not sent yet.
        helper.insertSurveyResult("391", "1001", true, now, "1", now, 2, 2, "7", null, false, "");
        helper.insertSurveyAnswer("39110017", null, "3911", "1", "1001");
        helper.insertSurveyAnswer("39110017", null, "3912", "4", "1001");
        // This sync posts the unsent quiz and survey results; the asserts below read what the
        // server stored.
        SyncedApp.sync();
        SchoolData data = server.server().data();
        JsonObject quiz = data.find("QuizResult", "StudentMasterID", "1001");
        assertEquals(1, quiz.get("TotalCorrectAnswer").getAsInt());
        JsonObject answer = data.find("QuizResultDetail", "QuizResultID", quiz.get("ID").getAsString());
        assertEquals(3711, answer.get("QuizDetailID").getAsInt());
        assertEquals(2, answer.get("SelectedOption").getAsInt());
        // The ID the server gave the quiz result is written back into the local result row and
        // into the ResultKey of its answer row.
        assertEquals(quiz.get("ID").getAsString(), value("SELECT QuizResultServerId FROM QuizResult WHERE QuizMasterID = 371"
                + " AND StudentID = '1001' AND QuizResultIsSynced = 1"));
        assertEquals(quiz.get("ID").getAsString(), value("SELECT ResultKey FROM QuizResultDetail WHERE QuizResultID = 3711"));
        JsonObject survey = data.find("ParentSurveyResult", "StudentMasterID", "1001");
        assertEquals(2, data.records("ParentSurveyResultDetail").size());
        assertEquals(survey.get("ID").getAsString(), value("SELECT ResultServerId FROM tbl_ParentSurveyResult"
                + " WHERE ParentSurveyId = 391 AND StudentID = '1001'"));
        // The two unsent counts are added in one query, so 0 means no quiz or survey result is
        // left unsent.
        assertEquals(0, count("SELECT (SELECT COUNT(*) FROM QuizResult WHERE QuizResultIsSynced = 0)"
                + " + (SELECT COUNT(*) FROM tbl_ParentSurveyResult WHERE IsSynced = 0)"));
    }

    @Test
    public void serverLogoutUnregistersClearsTheSessionAndBroadcastsLogout() throws Exception {
        SyncedApp.login(server);
        SyncedApp.run(mainActivityStart());
        Thread.sleep(1000);
        // After the server logs this parent out, the next sync ends with a Logout action instead
        // of a normal status.
        server.server().logoutParent(SyncedApp.MOBILE);
        int from = server.server().calls().size();
        Intent end = SyncedApp.sync();
        assertEquals("Logout", end.getStringExtra(SyncIntentService.EXTRA_ACTION));
        assertFalse(session.isRegistered());
        // Unregistering also clears the session: not registered and parent ID 0.
        assertEquals(0, session.getParentId());
        List<JsonObject> calls = server.server().calls().subList(from, server.server().calls().size());
        // Exactly two calls: the first is where the logout shows, the second unregisters the
        // device.
        assertEquals(2, calls.size());
        assertEquals("PostUnRegisterMemberMobileInformation", calls.get(1).get("Method").getAsString());
    }

    @Test
    public void serverResetWipesTheDataAndSyncsEverythingAgain() throws Exception {
        SyncedApp.login(server);
        SyncedApp.run(mainActivityStart());
        // Marking all events read lets the test tell refetched rows (IsRead 0) from the kept ones.
        db.execSQL("UPDATE tbl_Event SET IsRead = 1");
        SchoolData data = server.server().data();
        synchronized (data) {
            // Event 104 is dropped on the server, so it can only vanish locally if the local data
            // is wiped.
            data.records("Event").remove(data.find("Event", "Event_ID", "104"));
            // Setting ResetDateTime to now is the change that makes the sync wipe and restart.
            data.school().addProperty("ResetDateTime", DateUtils.formatNow("yyyy-MM-dd HH:mm:ss"));
        }
        int from = server.server().calls().size();
        Intent status = SyncedApp.sync();
        assertNotNull(status.getStringExtra(SyncIntentService.EXTRA_COUNT));
        // The master data saw the reset; the restarted pass asks every section from the start.
        List<JsonObject> calls = server.server().calls().subList(from, server.server().calls().size());
        // 22 calls: the first returns the master data that carries the reset, then the 21 section
        // calls restart with no dates sent.
        assertEquals(22, calls.size());
        for (JsonObject call : calls.subList(1, 22)) assertEquals(call.toString(), "", sentDate(call));
        // Two unread events for 1001 show the rows were fetched again, not the read ones kept.
        assertEquals(2, count("SELECT COUNT(*) FROM tbl_Event WHERE StudentID = '1001' AND IsRead = 0"));
        assertEquals(0, count("SELECT COUNT(*) FROM tbl_Event WHERE Event_ID = 104"));
        assertEquals(21, syncDates().size());
        // The reset flag goes back to 0 once the restarted pass has run.
        assertEquals(0, session.getResetFlag());
        boolean resetSent = false;
        // Searches every broadcast sent, since the DataReset action need not be the last one.
        for (Intent i : shadowOf(app).getBroadcastIntents()) resetSent |= "DataReset".equals(i.getStringExtra(SyncIntentService.EXTRA_ACTION));
        assertTrue(resetSent);
    }

    @Test
    public void syncWithTheServerDownKeepsTheDataAndStillEnds() throws Exception {
        SyncedApp.login(server);
        SyncedApp.run(mainActivityStart());
        Map<String, String> dates = syncDates();
        int events = count("SELECT COUNT(*) FROM tbl_Event"), days = count("SELECT COUNT(*) FROM tbl_timeTableDayOff");
        // With the server stopped, each call fails, yet the sync must still end with status 100.
        server.server().stop();
        Intent status = SyncedApp.sync();
        assertEquals(100, status.getIntExtra(SyncIntentService.EXTRA_STATUS, 0));
        assertNull(status.getStringExtra(SyncIntentService.EXTRA_COUNT));
        // Stored dates and row counts are unchanged, so failed calls neither advance dates nor
        // delete data.
        assertEquals(dates, syncDates());
        assertEquals(events, count("SELECT COUNT(*) FROM tbl_Event"));
        assertEquals(days, count("SELECT COUNT(*) FROM tbl_timeTableDayOff"));
        // A failed sync does not unregister the device.
        assertTrue(session.isRegistered());
    }

    @Test
    public void aQuizTakenTwiceTakesTheServersCopyUnderItsIdAndNotifies() throws Exception {
        SyncedApp.login(server);
        // Student 1002 and database ID "7" are set directly, without a first sync.
        session.setStudentId(1002);
        session.setDatabaseId("7");
        // Taken on this device while the server already holds 1002's completed result 381 of quiz 372.
        DatabaseHelper helper = new DatabaseHelper(app);
        // The local try has 0 correct answers with option 4 chosen; the server already holds
        // result 381 of the same quiz with 1 correct.
        helper.insertQuizResult(372, 1002, true, "2024-12-07 10:00:00", "2024-12-07 10:00:00", "7");
        helper.saveQuizAnswer("37210027", 3721, 4, "1002");
        helper.saveQuizResult("372", "1002", true, "2024-12-07 10:05:00", "1", "2024-12-07 10:05:00", 0f, 1, 0, 2, "7",
                "37210027", false, "");
        SyncedApp.sync();
        // The local row takes the server's copy: ID 381, synced, 1 correct, with its answer row
        // under key 381 showing option 1.
        assertEquals("381", value("SELECT QuizResultServerId FROM QuizResult WHERE QuizMasterID = 372"
                + " AND QuizResultIsSynced = 1 AND TotalCorrectAnswer = 1"));
        assertEquals("1", value("SELECT SelectedOption FROM QuizResultDetail WHERE ResultKey = '381' AND QuizResultID = 3721"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The saved intent of the first notification is the one opened on tap; its pushBundle
        // names the conflict.
        Intent open = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals("QuizResultConflict", open.getBundleExtra("pushBundle").getString("MessageType"));
        // The server's result 381 is still 1 correct, so the local try did not overwrite it.
        assertEquals(1, server.server().data().find("QuizResult", "ID", "381").get("TotalCorrectAnswer").getAsInt());
    }

    @Test
    public void compressedPayloadsReadBackAsUtf8AndBadOnesGiveNoReader() throws Exception {
        SyncIntentService service = Robolectric.buildService(SyncIntentService.class).get();
        JsonObject json = new JsonObject();
        // Non-ASCII text goes through SchoolData.compress and back, so a wrong charset when
        // reading would change the string.
        json.addProperty("Notice_Title", "Fête day — fee ₹500");
        assertEquals(json, new Gson().fromJson(service.decompressToReader(SchoolData.compress(json)), JsonObject.class));
        // Input that is not a valid compressed payload gives null rather than a reader, and so
        // does null.
        assertNull(service.decompressToReader("bm90IGd6aXA="));
        assertNull(service.decompressToReader(null));
    }

    @Test
    public void aDeviceWithoutSessionReplaysTheStoredLoginAndFallsBackToAListedChild() throws Exception {
        SyncedApp.login(server);
        // A logged-out session with an unknown student 9999 makes the sync first replay the stored
        // PostParentLogin.
        session.setLoggedIn(false);
        session.setStudentId(9999);
        Intent status = SyncedApp.sync();
        assertEquals("PostParentLogin", server.server().calls().get(0).get("Method").getAsString());
        assertTrue(session.isRegistered());
        // 9999 is not among the parent's children, so the sync falls back to 1001, the listed
        // child, and reports it in pushBundle.
        assertEquals(1001, session.getStudentId());
        assertEquals("1001", status.getBundleExtra("pushBundle").getString("com.valtaren.service.extra.StudentId"));
        assertTrue(count("SELECT COUNT(*) FROM tbl_Event WHERE StudentID = '1001'") > 0);
    }

    @Test
    public void aReplayedLoginListingNoChildStillEndsTheSync() throws Exception {
        SyncedApp.login(server);
        session.setLoggedIn(false);
        session.setStudentId(1001);
        // The replayed login now lists no children for this parent.
        server.server().data().parentByMobile(SyncedApp.MOBILE).add("Student_IDs", new JsonArray());
        Intent status = SyncedApp.sync();
        // The sync still ends with status 100, and with no listed child to fall back on, student
        // 1001 stays selected.
        assertEquals(100, status.getIntExtra(SyncIntentService.EXTRA_STATUS, 0));
        assertEquals(1001, session.getStudentId());
    }
}
