/*
 * Keeps a student's school data on the device in step with the server. onStartCommand packs the
 * student id, any push extras and the stored sync date into one bundle. runSync's worker thread
 * logs unregistered installs in again, posts unsent quiz and survey answers, then pulls data
 * through either one combined call or a master-data call plus the sections the topic names. Most
 * pulls post a stored last sync date, decode a Base64 GZIP payload with Gson, save the lists
 * through DatabaseHelper and store the server's new date. Parallel threads share hasNewData and
 * dataReset, and a status 100 broadcast ends the pass and stops the service.
 */
package com.valtaren.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Base64;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.valtaren.MainActivity;
import com.valtaren.model.LoginResponse;
import com.valtaren.model.QuizResult;
import com.valtaren.model.QuizSaveResponse;
import com.valtaren.model.Result;
import com.valtaren.model.StudentDetails;
import com.valtaren.model.SurveyResult;
import com.valtaren.model.SurveySaveResponse;
import com.valtaren.model.SurveySaveResult;
import com.valtaren.model.sync.Advertisement;
import com.valtaren.model.sync.AdvtDataResponse;
import com.valtaren.model.sync.Assignment;
import com.valtaren.model.sync.AssignmentDataResponse;
import com.valtaren.model.sync.Attachment;
import com.valtaren.model.sync.AttendanceDataResponse;
import com.valtaren.model.sync.CareerDataResponse;
import com.valtaren.model.sync.CareerDetail;
import com.valtaren.model.sync.Event;
import com.valtaren.model.sync.EventResponse;
import com.valtaren.model.sync.Exam;
import com.valtaren.model.sync.ExamDataResponse;
import com.valtaren.model.sync.ExamOtherResultDetail;
import com.valtaren.model.sync.ExamResult;
import com.valtaren.model.sync.ExamSyncData;
import com.valtaren.model.sync.FeeManagement;
import com.valtaren.model.sync.FeesDataResponse;
import com.valtaren.model.sync.FeesRefundDetail;
import com.valtaren.model.sync.FeesReminderDetail;
import com.valtaren.model.sync.FeesSyncResponse;
import com.valtaren.model.sync.Gallery;
import com.valtaren.model.sync.GallerySyncResponse;
import com.valtaren.model.sync.GallerySyncResult;
import com.valtaren.model.sync.HolidayDataResponse;
import com.valtaren.model.sync.HolidayMaster;
import com.valtaren.model.sync.MasterDataResponse;
import com.valtaren.model.sync.Message;
import com.valtaren.model.sync.MessageDataResponse;
import com.valtaren.model.sync.MessageQueue;
import com.valtaren.model.sync.NewsLetter;
import com.valtaren.model.sync.NewsletterDataResponse;
import com.valtaren.model.sync.Notice;
import com.valtaren.model.sync.NoticeDataResponse;
import com.valtaren.model.sync.ParentSurveyDetail;
import com.valtaren.model.sync.ParentSurveyMaster;
import com.valtaren.model.sync.ParentSurveyResponse;
import com.valtaren.model.sync.ParentSurveyResult;
import com.valtaren.model.sync.ParentSurveyResultDetail;
import com.valtaren.model.sync.PaymentDetails;
import com.valtaren.model.sync.PaymentReminder;
import com.valtaren.model.sync.PaymentReminderDate;
import com.valtaren.model.sync.PaymentReminderResponse;
import com.valtaren.model.sync.QuizDetail;
import com.valtaren.model.sync.QuizMaster;
import com.valtaren.model.sync.QuizResponse;
import com.valtaren.model.sync.QuizResultDetail;
import com.valtaren.model.sync.ReceiptData;
import com.valtaren.model.sync.StudentMigration;
import com.valtaren.model.sync.StudentSettings;
import com.valtaren.model.sync.StudyDataResponse;
import com.valtaren.model.sync.StudyDetail;
import com.valtaren.model.sync.SyncData;
import com.valtaren.model.sync.SyncDate;
import com.valtaren.model.sync.SyncResponse;
import com.valtaren.model.sync.SyncUncompressResponse;
import com.valtaren.model.sync.TestReminder;
import com.valtaren.model.sync.TestReminderResponse;
import com.valtaren.model.sync.TimeTable;
import com.valtaren.model.sync.TimeTableDataResponse;
import com.voicegateway.pozo.holycross.R;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DatabaseHelper;
import unnamed.DateUtils;
import unnamed.UserSession;
import unnamed.WebServiceTask;

/**
 * A plain started Service. onStartCommand returns at once, and all network and database work runs
 * on threads that runSync starts. The service therefore stays alive until one of the paths calls
 * stopSelf, either through a broadcast helper or through an early exit.
 */
public class SyncIntentService extends Service {
    /**
     * Key for the student id, used in two places: on the start intent and inside the extras
     * bundle. processUncompressedSync reads it back from the bundle, and handleParentLogin may
     * overwrite it there with another student's id.
     */
    private static final String EXTRA_STUDENT_ID = "com.valtaren.service.extra.StudentId";
    /**
     * Key for the server database id inside the extras bundle. onStartCommand writes the stored
     * value, or "0" when none is stored. Every thread reads it back from the bundle, so a change
     * made by handleParentLogin reaches all later requests of the pass.
     */
    private static final String EXTRA_DATA_ID = "com.valtaren.service.extra.DataId";

    /**
     * Status broadcasts carry EXTRA_STATUS, where 100 means the pass finished. Action broadcasts
     * carry EXTRA_ACTION with "BaseDataUpdated", "Logout" or "DataReset". Receivers tell them apart by which
     * extra is present.
     */
    public final static String BROADCAST_ACTION = "com.voicegateway.pozo.holycross.SYNC_BROADCAST";
    /**
     * The signature permission (declared in the manifest) that the screens register their
     * BROADCAST_ACTION receivers with, so only this app, which holds it, reaches them.
     */
    public final static String BROADCAST_PERMISSION = "com.voicegateway.pozo.holycross.permission.SYNC_BROADCAST";
    public final static String EXTRA_ACTION = "com.valtaren.Action";

    /**
     * Bundle key for the sync date read when the pass started. processUncompressedSync treats a
     * null or blank value as a first sync: on a first sync a server reset date is only recorded
     * and never wipes local data.
     */
    public final static String EXTRA_LAST_SYNC_DATE = "com.valtaren.service.extra.LastSyncDate";
    /**
     * Int extra of the status broadcast. sendStatusBroadcast is its only sender. Every call in
     * this class passes 100, either once per pass after the joins or early when a login is
     * rejected.
     */
    public final static String EXTRA_STATUS = "com.valtaren.STATUS";
    /**
     * String extra holding the new_message resource text when any section saved new rows.
     * sendStatusBroadcast copies it from the bundle to the top level of the broadcast, where it is
     * null if nothing new arrived.
     */
    public final static String EXTRA_COUNT = "com.valtaren.MESSAGE_COUNT";

    /**
     * Public and static, so the app can read it without binding. It is set in onStartCommand and
     * cleared beside each stopSelf call: the missing-student-id exit, the rejected-login exit,
     * sendStatusBroadcast and sendLogoutBroadcast.
     */
    public static boolean isSyncing;
    private final boolean fullSyncRequested = false;
    /**
     * Copied from the session at the start of every worker pass. When false, the pass empties the
     * sync tables and syncs from an empty date. The master and combined paths then copy a positive
     * server database id into the session.
     */
    private boolean syncEnabled = true;
    /**
     * Shared by every thread of a pass. Any section that saves at least one row sets hasNewData,
     * which is read after the joins to add EXTRA_COUNT. processUncompressedSync sets dataReset
     * when it wipes data and starts a new pass, which keeps the old pass from sending its own
     * status. hasMessageType records that push extras arrived.
     */
    private boolean hasNewData = false, dataReset = false, hasMessageType = false;

    /**
     * The system creates the service through this no-argument constructor, so all state starts
     * from the field initialisers.
     */
    public SyncIntentService() {

    }

    /**
     * Returns null, so clients cannot bind. The service runs only through startService with the
     * intents that the two helpers below build.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Starts a pass with no push bundle, so the topic stays "All" and every section runs. Calling
     * it while the service is running delivers another onStartCommand to the same instance.
     */
    public static void startSync(Context context, String memberId) {
        Intent intent = new Intent(context, SyncIntentService.class);
        intent.putExtra(EXTRA_STUDENT_ID, memberId);
        context.startService(intent);
    }

    /**
     * Passes a push payload under "extras", and its "MessageType" value becomes the topic.
     * onStartCommand then adds the student id, database id and last sync date to this same bundle.
     * The bundle travels to every thread and comes back out as "pushBundle" on the status
     * broadcast.
     */
    public static void startSyncWithExtras(Context context, String memberId, Bundle extras) {
        Intent intent = new Intent(context, SyncIntentService.class);
        intent.putExtra(EXTRA_STUDENT_ID, memberId);
        intent.putExtra("extras", extras);
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            if (intent != null) {
                // Set before the student id check, so the early exit below has to clear it again.
                isSyncing = true;
                final String memberId = intent.getStringExtra(EXTRA_STUDENT_ID);
                String syncTopic = "All";
                Bundle extras = intent.getBundleExtra("extras");
                // Without a student id there is nothing to sync, so the service stops itself and
                // the flag is cleared.
                if (memberId == null) {
                    stopSelf();
                    isSyncing = false;
                    return Service.START_STICKY;
                }
                // Without extras the topic stays "All" and every section syncs. With extras, the
                // push's "MessageType" picks which sections run; a push without one syncs them all.
                if (extras == null) {
                    extras = new Bundle();
                } else {
                    syncTopic = extras.getString("MessageType", "All");
                    hasMessageType = true;
                }
                // The student id also goes into the bundle, so the combined sync path and the
                // restart paths can read it from there instead of from the intent.
                extras.putString(EXTRA_STUDENT_ID, memberId);

                // getLastSyncInfo returns two values for this student. Index 0 is the last sync
                // date and index 1 is the database id, and either may be null.
                String[] fields = loadLastSyncInfo(memberId);
                String lastSyncDate = fields[0];
                String databaseId = fields[1];

                // A missing database id is sent as "0". Every later request of the pass reads this
                // bundle entry, not the local variable.
                extras.putString(EXTRA_DATA_ID, databaseId == null ? "0" : databaseId);
                extras.putString(EXTRA_LAST_SYNC_DATE, lastSyncDate);
                // runSync only starts a thread, so this call returns quickly. The catch below
                // covers setup, not the sync itself.
                runSync(syncTopic, extras, lastSyncDate, memberId);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return Service.START_STICKY;
    }

    /**
     * Starts the worker thread for one pass. The steps run in a fixed order: log in again when the
     * install is unregistered, empty the sync tables when sync is disabled, stop on a rejected
     * login, push unsent answers, then pull. The reset handling in syncMasterData and
     * processUncompressedSync calls this method again with an empty date to begin a fresh pass.
     */
    private void runSync(final String topic, final Bundle extras, final String lastSyncDate, final String memberId) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                Thread syncDataThread;
                Thread syncGalleryThread;
                Thread syncQuizThread;
                Thread syncFeeThread;
                Thread syncExamThread;
                // A local copy, so the registration and disabled-sync branches can blank it; a
                // blank date makes the combined call ask for everything.
                String syncDate = lastSyncDate;
                String activeMemberId = memberId;

                DatabaseHelper db = new DatabaseHelper(getApplicationContext());
                UserSession session = UserSession.getInstance(getApplicationContext());

                // An unregistered install forces a full sync. The date is blanked, sync is marked
                // inactive, and the session is flagged as a new install and as logged in.
                // handleParentLogin then picks the student whose data is fetched, or returns "-1".
                if (!session.isRegistered()) {
                    syncDate = "";
                    db.setSyncActive(false);
                    session.setNewInstall(true);
                    session.setLoggedIn(true);
                    // handleParentLogin may write a new student id and database id into extras.
                    // That is why the database id is read back from extras below rather than kept
                    // from onStartCommand.
                    activeMemberId = handleParentLogin(db, memberId, extras);
                }

                syncEnabled = session.isSyncEnabled();
                // With sync disabled, the local sync tables are emptied and the reset flag is
                // cleared before any request, so this pass starts from an empty date.
                if (!syncEnabled) {
                    db.setResetPending(false);
                    db.clearSyncTables();
                    session.setLoggedIn(true);
                    syncDate = "";
                }
                // Only handleParentLogin yields "-1", and only after a rejected login has already
                // cleared the session and sent Logout. The status that follows carries 100 like a
                // finished pass, and then the service stops.
                if (activeMemberId.equalsIgnoreCase("-1")) {
                    sendStatusBroadcast(100, extras);
                    isSyncing = false;
                    stopSelf();
                    return;
                }
                // Runs synchronously before any pull thread starts, so local quiz and survey
                // answers are posted, and their server ids saved, before any quiz or survey data
                // is pulled.
                pushUnsyncedData(extras.getString(EXTRA_DATA_ID), activeMemberId);

                // The app_request resource picks the protocol. "eSchoolPlus", in any case, uses
                // one combined call plus four side threads. Any other value runs master data first
                // and then only the sections the topic names.
                if (getString(R.string.app_request).equalsIgnoreCase("eSchoolPlus")) {
                    // All five threads run in parallel against the same database id. The data
                    // thread uses the pass date from runSync, while the other four each read their
                    // own stored date by key.
                    syncDataThread = createDataSyncThread(extras.getString(EXTRA_DATA_ID), syncDate, activeMemberId, extras);
                    syncDataThread.start();
                    syncQuizThread = createQuizSyncThread(extras.getString(EXTRA_DATA_ID), activeMemberId);
                    syncGalleryThread = createGallerySyncThread(extras.getString(EXTRA_DATA_ID), activeMemberId);
                    syncFeeThread = createFeeReceiptSyncThread(extras.getString(EXTRA_DATA_ID), activeMemberId);
                    syncExamThread = createExamSyncThread(extras.getString(EXTRA_DATA_ID), activeMemberId);
                    syncQuizThread.start();
                    syncGalleryThread.start();
                    syncFeeThread.start();
                    syncExamThread.start();
                    // Waits for all five threads, so the status broadcast comes after every
                    // section has stored its rows. Every thread on this path was created, so none
                    // of the joined variables is null here.
                    try {
                        syncDataThread.join();
                        if (syncQuizThread != null) {
                            syncQuizThread.join();
                        }
                        if (syncGalleryThread != null) {
                            syncGalleryThread.join();
                        }
                        if (syncFeeThread != null) {
                            syncFeeThread.join();
                        }
                        if (syncExamThread != null) {
                            syncExamThread.join();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // When dataReset is set, processUncompressedSync has wiped local data and
                    // begun a new pass through runSync. That new pass reports its own status, so
                    // this one sends nothing.
                    if (!dataReset) {
                        // hasNewData is written by several threads, so it is read only after every
                        // join above has returned.
                        if (hasNewData) {
                            extras.putString(EXTRA_COUNT, getString(R.string.new_message));
                        }
                        sendStatusBroadcast(100, extras);
                    }
                } else {
                    // Returns true only when the pass ended inside the call: a server logout
                    // unregistered the device, or a changed reset date wiped the data and started
                    // a new pass. Errors return false, so the sections below still run after a
                    // failed master pull.
                    boolean passEnded = syncMasterData(extras.getString(EXTRA_DATA_ID), activeMemberId, syncDate, topic, extras);
                    // When syncMasterData returned true, nothing more is sent from here. The
                    // logout path has already broadcast Logout and stopped the service, and the
                    // reset path's new pass sends its own status.
                    if (!passEnded) {
                        // Sent as soon as master data is stored and before the section threads
                        // start. Unlike the status broadcast, it carries no status and leaves the
                        // service running.
                        sendBaseDataUpdatedBroadcast();
                        // Runs the general sections one after another inside a single thread, each
                        // chosen by the topic. The side threads below run beside it.
                        syncDataThread = createTypedSyncThread(topic, extras.getString(EXTRA_DATA_ID), syncDate, activeMemberId, extras);
                        syncDataThread.start();
                        // Quiz data is pulled only for "All" or the two quiz topics, compared
                        // without case. Any other topic leaves the variable null, and the join
                        // below skips it.
                        if (topic.equalsIgnoreCase("All") || topic.equalsIgnoreCase("QuizCreate") || topic.equalsIgnoreCase("QuizResultConflict")) {
                            syncQuizThread = createQuizSyncThread(extras.getString(EXTRA_DATA_ID), activeMemberId);
                            syncQuizThread.start();
                        } else {
                            syncQuizThread = null;
                        }
                        // Gallery data is pulled for "All" or for any topic whose lowercase form
                        // contains "gallaryupdaion". For example, a topic of "GallaryUpdaion"
                        // matches because the test lowercases it first.
                        if (topic.equalsIgnoreCase("All") || topic.toLowerCase().contains("gallaryupdaion")) {
                            syncGalleryThread = createGallerySyncThread(extras.getString(EXTRA_DATA_ID), activeMemberId);
                            syncGalleryThread.start();
                        } else {
                            syncGalleryThread = null;
                        }
                        // Unlike the other tests, FeesCancel and FeesReceipt are compared with
                        // case. For example, a topic of "feesreceipt" starts no receipt thread
                        // here, but the typed thread still runs syncFees because its test looks
                        // for "fees" in the lowercased topic.
                        if (topic.equalsIgnoreCase("All") || topic.equals("FeesCancel") || topic.equals("FeesReceipt")) {
                            syncFeeThread = createFeeReceiptSyncThread(extras.getString(EXTRA_DATA_ID), activeMemberId);
                            syncFeeThread.start();
                        } else {
                            syncFeeThread = null;
                        }
                        // The exam thread starts for "All", for any topic containing
                        // "resultpublish" in any case, and for the listed exam names. For example,
                        // "ExamcreateV2" matches by name. "result published", which has a space,
                        // does not match here but does start syncExams in the typed thread.
                        if (topic.equalsIgnoreCase("All") || topic.equalsIgnoreCase("resultpublishV2") || topic.equalsIgnoreCase("coresultpublishV2") || topic.equalsIgnoreCase("batchresultpublish")
                                || topic.toLowerCase().contains("resultpublish") || topic.equalsIgnoreCase("Examcreate") || topic.equalsIgnoreCase("ExamUpdate")
                                || topic.equalsIgnoreCase("examcancelled") || topic.equalsIgnoreCase("ExamcreateV2") || topic.equalsIgnoreCase("ExamUpdateV2")
                                || topic.equalsIgnoreCase("examcancelledV2") || topic.equalsIgnoreCase("examreminderV2")) {
                            syncExamThread = createExamSyncThread(extras.getString(EXTRA_DATA_ID), activeMemberId);
                            syncExamThread.start();
                        } else {
                            syncExamThread = null;
                        }
                        // Joins the typed thread first, then each side thread that was started. A
                        // null entry means its thread was never created for this topic.
                        try {
                            syncDataThread.join();
                            if (syncQuizThread != null) {
                                syncQuizThread.join();
                            }
                            if (syncGalleryThread != null) {
                                syncGalleryThread.join();
                            }
                            if (syncFeeThread != null) {
                                syncFeeThread.join();
                            }
                            if (syncExamThread != null) {
                                syncExamThread.join();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // passEnded is already known to be false inside this branch, so the status
                        // broadcast follows every join on this path.
                        if (!passEnded) {
                            if (hasNewData) {
                                extras.putString(EXTRA_COUNT, getString(R.string.new_message));
                            }
                            sendStatusBroadcast(100, extras);
                        }
                    }
                }
            }
        };
        thread.start();
    }

    /**
     * Brings each listed message's dates to plain digits and stores the later one. For each row it
     * compares the value at index 1 from getMessageDateParts with MessageCreatedOn. When the first
     * is null, the created date is used on both sides, they compare equal, and the created date is
     * kept.
     */
    private void updateMessageDates(String memberId, String messageIds) {
        String serverId, defaultDate, systemDate;
        DatabaseHelper db = new DatabaseHelper(SyncIntentService.this);
        // messageIds is the comma-joined list the callers build, such as "12,15,20".
        Cursor cursor = db.getMessageCursor(memberId, messageIds);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    serverId = cursor.getString(cursor.getColumnIndex("MessageServerID"));
                    defaultDate = cursor.getString(cursor.getColumnIndex("MessageCreatedOn"));
                    systemDate = db.getMessageDateParts("" + serverId, memberId, defaultDate)[1];
                    if (systemDate == null) {
                        // Removing "-", " ", ":" and "T" turns a yyyy-MM-ddTHH:mm:ss value into
                        // yyyyMMddHHmmss. Those fourteen digits compare in the right order as a
                        // long.
                        systemDate = defaultDate.replaceAll("-", "").replaceAll(" ", "").replaceAll(":", "").replaceAll("T", "");
                    } else {
                        systemDate = systemDate.replaceAll("-", "").replaceAll("T", "").replaceAll(":", "").replaceAll(" ", "");
                    }
                    // Fractional seconds are cut at the ".", because a value ending "ss.123" would
                    // make parseLong throw. The digits before the dot keep their order.
                    if (systemDate.contains(".")) {
                        systemDate = systemDate.substring(0, systemDate.indexOf("."));
                    }
                    // The created date goes through the same stripping and cutting, so both sides
                    // have the same digit layout before they are compared.
                    defaultDate = defaultDate.replaceAll("-", "").replaceAll(" ", "").replaceAll(":", "").replaceAll("T", "");
                    if (defaultDate.contains(".")) {
                        defaultDate = defaultDate.substring(0, defaultDate.indexOf("."));
                    }
                    // Keep whichever of the two dates is later
                    if (Long.parseLong(systemDate) > Long.parseLong(defaultDate)) {
                        // Both branches store the stripped digit form rather than the original
                        // text. Equal values take the else branch and store the created date.
                        db.updateMessageDate(serverId, systemDate, memberId);
                    } else {
                        db.updateMessageDate(serverId, defaultDate, memberId);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
    }

    /**
     * Builds the ad statistics array that is sent with sync requests. Each row becomes one object
     * with the ad id, its click and view counts, the attachment id and the attachment click count,
     * all read as strings. A null cursor or no rows gives an empty array, and a failure mid-loop
     * keeps the objects built so far.
     */
    private JSONArray buildAdvtStatisticsJson(String studentId) {
        JSONArray jsonArray = new JSONArray();
        DatabaseHelper db = new DatabaseHelper(getApplicationContext());
        Cursor cursor = db.getAdvertisementStatsCursor(studentId);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                try {
                    do {
                        JSONObject json = new JSONObject();
                        json.put("AdvtID", cursor.getString(cursor.getColumnIndex("Advt_ID")));
                        json.put("AdvtClickCount", cursor.getString(cursor.getColumnIndex("AdvtUser_ClickCount")));
                        json.put("AdvtViewCount", cursor.getString(cursor.getColumnIndex("AdvtUser_ViewCount")));
                        json.put("AdvtAttachID", cursor.getString(cursor.getColumnIndex("AdvtAttach_ID")));
                        json.put("AdvtAttachClickCount", cursor.getString(cursor.getColumnIndex("AdvtAttachStatistics_Count")));
                        jsonArray.put(json);
                    } while (cursor.moveToNext());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return jsonArray;
    }

    /**
     * Ends a pass. It sends BROADCAST_ACTION with the status, the whole bundle as "pushBundle" and
     * EXTRA_COUNT copied to the top level, then stops the service and clears isSyncing. Callers
     * send it after their joins, so the broadcast follows the stored data.
     */
    private void sendStatusBroadcast(int status, Bundle extras) {
        System.gc();
        Intent intent = new Intent(BROADCAST_ACTION);
        intent.putExtra(EXTRA_STATUS, status);
        if (extras != null) {
            intent.putExtra("pushBundle", extras);
            intent.putExtra(EXTRA_COUNT, extras.getString(EXTRA_COUNT));
        }
        sendBroadcast(intent);
        stopSelf();
        isSyncing = false;
    }

    /**
     * Tells receivers that master data is stored, ahead of the sections. It carries no status and
     * leaves the service running.
     */
    private void sendBaseDataUpdatedBroadcast() {
        Intent intent = new Intent(BROADCAST_ACTION);
        intent.putExtra(EXTRA_ACTION, "BaseDataUpdated");
        sendBroadcast(intent);
    }


    /**
     * Called by sendUnregisterRequest after the session is cleared. After the Logout action is
     * sent, the service stops and isSyncing is cleared.
     */
    public void sendLogoutBroadcast() {
        Intent intent = new Intent(BROADCAST_ACTION);
        intent.putExtra(EXTRA_ACTION, "Logout");
        sendBroadcast(intent);
        stopSelf();
        isSyncing = false;
    }

    /**
     * Reads the stored date and database id for this student in one call. onStartCommand splits
     * the returned pair.
     */
    private String[] loadLastSyncInfo(String memberId) {
        DatabaseHelper db = new DatabaseHelper(this);
        return db.getLastSyncInfo(memberId);
    }

    /**
     * Rejects file names that climb out of the folder. Both paths are made canonical, which
     * resolves ".." and links, and a separator is added to the folder so a sibling such as
     * "/d/App2/x" is not taken as inside "/d/App". For example, folder "/d/App/" with name
     * "../x.jpg" gives "/d/x.jpg", which is rejected.
     */
    private static boolean isWithinFolder(String folder, File file) {
        try {
            String base = new File(folder).getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Fetches one gallery image on the calling thread and records its local path. A file already
     * at the target path counts as done: no request is made and the row is marked at once.
     * Otherwise the row is marked only after the copy completes, so a failed fetch leaves it
     * unmarked for a later pass.
     */
    private void downloadAttachment(String folder, String address, String fileName, DatabaseHelper db, int attachId, String memberId) {
        File file = new File(folder + fileName);
        // A name that resolves outside the folder is dropped without touching the database.
        if (!isWithinFolder(folder, file)) {
            return;
        }
        if (!file.exists()) {
            BufferedInputStream in = null;
            FileOutputStream fout = null;

            try {
                URL url = new URL(address);
                // Rebuilding the address through the multi-argument URI constructor quotes
                // characters that are illegal in a URL. For example, a path of "/img/a b.jpg" is
                // requested as "/img/a%20b.jpg".
                URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(),
                        url.getPort(), url.getPath(), url.getQuery(), url.getRef());
                url = uri.toURL();
                URLConnection urlConnection = url.openConnection();
                urlConnection.connect();
                in = new BufferedInputStream(url.openStream());
                fout = new FileOutputStream(folder + fileName);

                // Copies in 1 KB chunks until read returns -1 at the end of the stream.
                final byte data[] = new byte[1024];
                int count;
                while ((count = in.read(data)) != -1) {
                    fout.write(data, 0, count);
                }
                fout.flush();
                fout.close();
                in.close();
                // The database learns of the file only after the flush and close have succeeded.
                db.markAttachmentDownloaded("" + attachId, memberId, folder + fileName);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // A copy cut short leaves no partial file to be taken as downloaded next time.
                file.delete();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception ex) {
                    }
                }
                if (fout != null) {
                    try {
                        fout.flush();
                        fout.close();
                    } catch (Exception ex) {
                    }
                }
            }
        } else {
            db.markAttachmentDownloaded("" + attachId, memberId, folder + fileName);
        }
    }

    // Starts the download in the background and reports success right away
    private boolean downloadFileAsync(final String folder, final String address, final String fileName) {
        // Makes sure the Advertisement folder under the app's Download folder exists before the
        // thread starts.
        ensureAdvertisementDir();
        Thread thread = new Thread() {
            @Override
            public void run() {
                // Applies the same path check and reuse rule as downloadAttachment, but no
                // database row is updated here. Callers record the expected path themselves.
                final File file = new File(folder + fileName);
                if (!isWithinFolder(folder, file)) {
                    return;
                }
                if (!file.exists()) {
                    BufferedInputStream in = null;
                    FileOutputStream fout = null;

                    try {
                        URL url = new URL(address);
                        URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(),
                                url.getPort(), url.getPath(), url.getQuery(), url.getRef());
                        url = uri.toURL();
                        URLConnection urlConnection = url.openConnection();
                        urlConnection.connect();
                        in = new BufferedInputStream(url.openStream());
                        fout = new FileOutputStream(folder + fileName);

                        final byte data[] = new byte[1024];
                        int count;
                        while ((count = in.read(data)) != -1) {
                            fout.write(data, 0, count);
                        }
                    } catch (MalformedURLException | URISyntaxException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                        file.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (in != null) {
                            try {
                                in.close();
                            } catch (Exception ex) {
                            }
                        }
                        if (fout != null) {
                            try {
                                fout.flush();
                                fout.close();
                            } catch (Exception ex) {
                            }
                        }
                    }
                }
            }
        };
        thread.start();
        return true;
    }

    /**
     * mkdirs creates any missing parent folders too, unlike the single-level mkdir used elsewhere
     * in this class.
     */
    private void ensureAdvertisementDir() {
        File file = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS) + "/" + getString(R.string.app_name) + "/Advertisement/");
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Quiz answers go first, then survey answers. Each method catches its own errors, so a failed
     * quiz post does not stop the survey post.
     */
    private void pushUnsyncedData(String databaseId, String memberId) {
        pushQuizResults(databaseId, memberId);
        pushParentSurveyResults(databaseId, memberId);
    }

    /**
     * Sends every unsynced quiz result of this student in one request and hands the reply to
     * processQuizSaveResponse. No request is made when the cursor is null or empty. Each result
     * carries its answer rows, built by buildQuizResultDetails.
     */
    public void pushQuizResults(String databaseId, String memberId) {
        Cursor cursor;
        WebServiceTask task;
        String response;
        DatabaseHelper db = new DatabaseHelper(getApplicationContext());
        cursor = db.getUnsyncedQuizResults(memberId, databaseId);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    JSONObject param = new JSONObject();
                    JSONArray quizResults = new JSONArray();
                    JSONArray quizDetails = new JSONArray();
                    do {
                        JSONObject result = new JSONObject();
                        // The value in the QuizResultServerId column is the key
                        // buildQuizResultDetails uses to find this result's answer rows.
                        long quizResultId = cursor.getLong(cursor.getColumnIndex("QuizResultServerId"));
                        int quizId = cursor.getInt(cursor.getColumnIndex("QuizMasterID"));

                        result.put("QuizMasterID", quizId);
                        result.put("StudentMasterID", memberId);
                        result.put("IsQuizStarted", cursor.getInt(cursor.getColumnIndex("IsQuizStarted")));
                        result.put("QuizStartAppDateTime", cursor.getString(cursor.getColumnIndex("QuizStartAppDateTime")));
                        result.put("IsQuizCompleted", cursor.getInt(cursor.getColumnIndex("IsQuizCompleted")));
                        result.put("QuizCompleteAppDateTime", cursor.getString(cursor.getColumnIndex("QuizCompleteAppDateTime")));
                        result.put("QuizCompletionType", cursor.getInt(cursor.getColumnIndex("QuizCompletionType")));
                        result.put("TotalQuestion", cursor.getInt(cursor.getColumnIndex("TotalQuestion")));
                        result.put("TotalAttempted", cursor.getInt(cursor.getColumnIndex("TotalAttempted")));
                        result.put("TotalCorrectAnswer", cursor.getInt(cursor.getColumnIndex("TotalCorrectAnswer")));
                        result.put("Percentage", cursor.getString(cursor.getColumnIndex("Percentage")));
                        // The array is replaced on each row, and each result object keeps the
                        // array built for it.
                        quizDetails = buildQuizResultDetails(db, "" + quizId, quizResultId);
                        result.put("QuizResultDetail", quizDetails);
                        quizResults.put(result);
                    } while (cursor.moveToNext());
                    // The body has the shape {"QuizResult":[...], "DatabaseID":...,
                    // "AppVersion":...}. The endpoint name is appended to the web_service_new base
                    // URL.
                    param.put("QuizResult", quizResults);
                    param.put("DatabaseID", databaseId);
                    param.put("AppVersion", getString(R.string.appversion));
                    task = new WebServiceTask();
                    response = task.call(getString(R.string.web_service_new) + "PostSaveUpdateQuizResult", param.toString());
                    // The reply is parsed directly as JSON, without the string unwrapping that the
                    // sync endpoints need.
                    processQuizSaveResponse(db, response, memberId, databaseId);
                }
                cursor.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Same flow as pushQuizResults, but for parent surveys. One request carries every unsynced
     * result with its answers, and processSurveySaveResponse handles the reply. Survey results
     * carry no correct-answer count or percentage.
     */
    private void pushParentSurveyResults(String databaseId, String memberId) {
        Cursor cursor;
        WebServiceTask task;
        String response;
        DatabaseHelper db = new DatabaseHelper(getApplicationContext());
        cursor = db.getUnsyncedSurveyResults(memberId, databaseId);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    JSONObject param = new JSONObject();
                    JSONArray surveyResults = new JSONArray();
                    JSONArray surveyDetails = new JSONArray();
                    do {
                        JSONObject result = new JSONObject();
                        // ResultServerId is the key buildSurveyResultDetails uses to find this
                        // result's answer rows.
                        long surveyResultId = cursor.getLong(cursor.getColumnIndex("ResultServerId"));
                        int surveyId = cursor.getInt(cursor.getColumnIndex("ParentSurveyId"));

                        result.put("ParentSurveyMasterID", surveyId);
                        result.put("StudentMasterID", memberId);
                        result.put("IsSurveyStarted", cursor.getInt(cursor.getColumnIndex("IsSurveyStarted")));
                        result.put("SurveyStartAppDateTime", cursor.getString(cursor.getColumnIndex("SurveyStartAppDateTime")));
                        result.put("IsSurveyCompleted", cursor.getInt(cursor.getColumnIndex("IsSurveyCompleted")));
                        result.put("SurveyCompleteAppDateTime", cursor.getString(cursor.getColumnIndex("SurveyCompleteAppDateTime")));
                        result.put("SurveyCompletionType", cursor.getInt(cursor.getColumnIndex("SurveyCompletionType")));
                        result.put("TotalQuestion", cursor.getInt(cursor.getColumnIndex("TotalQuestion")));
                        result.put("TotalAttempted", cursor.getInt(cursor.getColumnIndex("TotalAttempted")));
                        surveyDetails = buildSurveyResultDetails(db, "" + surveyId, surveyResultId);
                        result.put("ParentSurveyResultDetail", surveyDetails);
                        surveyResults.put(result);
                    } while (cursor.moveToNext());
                    param.put("ParentSurveyResult", surveyResults);
                    param.put("DatabaseID", databaseId);
                    param.put("AppVersion", getString(R.string.appversion));
                    task = new WebServiceTask();
                    // Posted to PostSaveUpdateParentSurveyResult on the same base URL as the quiz
                    // post.
                    response = task.call(getString(R.string.web_service_new) + "PostSaveUpdateParentSurveyResult", param.toString());
                    processSurveySaveResponse(db, response, memberId, databaseId);
                }
                cursor.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Returns the answer rows of one quiz result as a JSON array. The array is empty when there
     * are none or when the query fails.
     */
    public JSONArray buildQuizResultDetails(DatabaseHelper db, String quizMasterId, long quizResultId) {
        JSONArray details = new JSONArray();
        try {
            Cursor cursor = db.getQuizResultDetails("" + quizResultId);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        int detailServerId;
                        JSONObject detail = new JSONObject();

                        detailServerId = cursor.getInt(cursor.getColumnIndex("QuisResultDetailServerId"));
                        // ID is sent only for answers the server has already numbered, that is,
                        // above 0. An answer still at 0 is sent without it.
                        if (detailServerId > 0) {
                            detail.put("ID", detailServerId);
                        }
                        // QuizDetailID is taken from the QuizResultID column of the detail row.
                        detail.put("QuizDetailID", cursor.getInt(cursor.getColumnIndex("QuizResultID")));
                        detail.put("SelectedOption", cursor.getInt(cursor.getColumnIndex("SelectedOption")));
                        details.put(detail);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return details;
    }

    /**
     * Survey counterpart of buildQuizResultDetails, with the same ID rule. The option is read from
     * the column spelled "selectedOption".
     */
    public JSONArray buildSurveyResultDetails(DatabaseHelper db, String surveyMasterId, long surveyResultId) {
        JSONArray details = new JSONArray();
        try {
            Cursor cursor = db.getSurveyResultDetails("" + surveyResultId);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        int detailServerId;
                        JSONObject detail = new JSONObject();

                        detailServerId = cursor.getInt(cursor.getColumnIndex("ResultDetailServerId"));
                        if (detailServerId > 0) {
                            detail.put("ID", detailServerId);
                        }
                        detail.put("ParentSurveyDetailID", cursor.getInt(cursor.getColumnIndex("SurveyResultId")));
                        detail.put("SelectedOption", cursor.getInt(cursor.getColumnIndex("selectedOption")));
                        details.put(detail);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return details;
    }

    /**
     * Returns, unstarted, a thread that runs each chosen section in turn. A section runs when the
     * topic is "All" in any case or when it matches that section's test; most tests look for a
     * word in the lowercased topic. Each section reads its own stored date through
     * postSyncRequest, so the pass date from runSync is not used here.
     */
    public Thread createTypedSyncThread(String topic, String databaseId, String lastSyncDate, String memberId, Bundle extras) {
        return new Thread() {
            @Override
            public void run() {
                super.run();
                // Download/<app name>/ is created with mkdir, which makes only the last folder in
                // the path.
                String folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/"
                        + getString(R.string.app_name) + "/";

                File file = new File(folder);
                if (!file.exists()) {
                    file.mkdir();
                }
                if (topic.equalsIgnoreCase("All") || topic.toLowerCase().contains("event")) {
                    syncEvents(memberId, databaseId);
                }
                // Any lowercased topic containing "message" already covers "parent message". For
                // example, "Parent Message Reply" runs syncMessages.
                if (topic.equalsIgnoreCase("All") || topic.toLowerCase().contains("admin")
                        || topic.toLowerCase().contains("parent message") || topic.toLowerCase().contains("message") ||
                        topic.toLowerCase().contains("special request") || topic.toLowerCase().contains("leave")) {
                    syncMessages(memberId, databaseId);
                }
                if (topic.equalsIgnoreCase("All") || topic.toLowerCase().contains("advertisement")) {
                    syncAdvertisements(memberId, databaseId);
                }
                if (topic.equalsIgnoreCase("All") || topic.toLowerCase().contains("newsletter")) {
                    syncNewsletters(memberId, databaseId);
                }
                if (topic.equalsIgnoreCase("All") || topic.toLowerCase().contains("notice")) {
                    syncNotices(memberId, databaseId);
                }
                // These two tests compare with case: "COURSEWORK" must be upper case in the topic
                // and "courseworkreminder" lower case. So a topic of "Coursework" runs nothing
                // here.
                if (topic.equalsIgnoreCase("All") || topic.contains("COURSEWORK") || topic.contains("courseworkreminder")) {
                    syncAssignments(memberId, databaseId);
                }
                if (topic.equalsIgnoreCase("All") || topic.toLowerCase().contains("attendance")) {
                    syncAttendance(memberId, databaseId);
                }
                if (topic.equalsIgnoreCase("All") || topic.toLowerCase().contains("holiday")) {
                    syncHolidays(memberId, databaseId);
                }
                if (topic.equalsIgnoreCase("All") || topic.toLowerCase().contains("timetable")) {
                    syncTimeTables(memberId, databaseId);
                }
                // "result published" and "other result published" are listed by name because their
                // space keeps them from containing "resultpublish".
                if (topic.equalsIgnoreCase("All") || topic.equalsIgnoreCase("resultpublishV2") || topic.equalsIgnoreCase("coresultpublishV2") || topic.equalsIgnoreCase("batchresultpublish")
                        || topic.toLowerCase().contains("resultpublish") || topic.equalsIgnoreCase("Examcreate") || topic.equalsIgnoreCase("ExamUpdate")
                        || topic.equalsIgnoreCase("examcancelled") || topic.equalsIgnoreCase("ExamcreateV2") || topic.equalsIgnoreCase("ExamUpdateV2")
                        || topic.equalsIgnoreCase("examcancelledV2") || topic.equalsIgnoreCase("examreminderV2") || topic.equalsIgnoreCase("other result published")
                        || topic.equalsIgnoreCase("result published")) {
                    syncExams(memberId, databaseId);
                }
                // A lowercased topic containing "fees" already covers FeesCancel, FeesReceipt,
                // FeesRefund and feesreminder. "uploadedfee" contains no "fees", so it needs its
                // own test.
                if (topic.equalsIgnoreCase("All") || topic.toLowerCase().contains("fees") || topic.toLowerCase().contains("feesreminder") || topic.equals("FeesCancel")
                        || topic.equals("FeesReceipt") || topic.equals("uploadedfee")
                        || topic.equals("FeesRefund")) {
                    syncFees(memberId, databaseId);
                }
                if (topic.equalsIgnoreCase("All") || topic.toLowerCase().contains("study")) {
                    syncStudies(memberId, databaseId);
                }
                if (topic.equalsIgnoreCase("All") || topic.toLowerCase().contains("career")) {
                    syncCareers(memberId, databaseId);
                }
                // Surveys run for topics containing "surveycreate" and for a SurveyResultConflict
                // push in any case.
                if (topic.equalsIgnoreCase("All") || topic.toLowerCase().contains("surveycreate") || topic.equalsIgnoreCase("SurveyResultConflict")) {
                    syncParentSurveys(memberId, databaseId);
                }
                // The lowercase test needs the space in "test reminder". The joined form
                // "TestReminder" is matched by name instead.
                if (topic.equalsIgnoreCase("All") || topic.toLowerCase().contains("test reminder") || topic.equalsIgnoreCase("TestReminder")) {
                    syncTestReminders(memberId, databaseId);
                }
                // Same rule as for test reminders: "payment reminder" with a space, or
                // "PaymentReminder" by name.
                if (topic.equalsIgnoreCase("All") || topic.toLowerCase().contains("payment reminder") || topic.equalsIgnoreCase("PaymentReminder")) {
                    syncPaymentReminders(memberId, databaseId);
                }
            }
        };
    }


    /**
     * Returns, unstarted, the thread for the combined PostSyncDataWithDate call. It sends the pass
     * date, the device token, the app name, the database id and the ad statistics. It then hands
     * the reply and the bundle to processUncompressedSync, which stores every section and the new
     * date.
     */
    public Thread createDataSyncThread(final String databaseId, final String lastSyncDate, final String memberId, final Bundle extras) {
        return new Thread() {
            @Override
            public void run() {
                super.run();
                JSONObject param = new JSONObject();
                try {
                    UserSession session = UserSession.getInstance(getApplicationContext());
                    WebServiceTask task;
                    String response;
                    param.put("StudentID", memberId);
                    // An empty date asks the server for everything. runSync blanks the date for
                    // new installs and when sync is disabled.
                    param.put("LastSyncdate", lastSyncDate);
                    param.put("AppVersion", getString(R.string.appversion));
                    param.put("MMI_UUID", session.getDeviceToken());
                    param.put("AppName", getString(R.string.app_request));
                    param.put("DatabaseID", databaseId);
                    param.put("AdvtXML", buildAdvtStatisticsJson(memberId));
                    param.put("AppVersion", getString(R.string.appversion));
                    task = new WebServiceTask();
                    response = task.call(getString(R.string.web_service_new) + "PostSyncDataWithDate", param.toString());
                    // The bundle is passed on because processUncompressedSync reads the student id
                    // and the start-of-pass date from it.
                    processUncompressedSync(response, extras);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Returns, unstarted, the quiz pull thread. Its date is stored under "quiz", which
     * processQuizResponse and processQuizSaveResponse both write. This endpoint uses the keys
     * StudentMasterID and LastSyncDate, unlike the StudentID and LastSyncdate keys of the
     * PostSyncDataWithDate calls.
     */
    public Thread createQuizSyncThread(final String databaseId, final String memberId) {
        return new Thread() {
            @Override
            public void run() {
                super.run();
                WebServiceTask task;
                String response;
                DatabaseHelper db = new DatabaseHelper(getApplicationContext());
                final String lastSyncDate = db.getLastSyncDate(memberId, databaseId, "quiz");
                JSONObject param = new JSONObject();
                try {
                    param.put("StudentMasterID", memberId);
                    // If getLastSyncDate returns null, JSONObject.put removes the key, so the
                    // request is sent without LastSyncDate.
                    param.put("LastSyncDate", lastSyncDate);
                    param.put("DatabaseID", databaseId);
                    param.put("AppVersion", getString(R.string.appversion));
                    task = new WebServiceTask();
                    response = task.call(getString(R.string.web_service_new) + "GetStudentQuizCompressed", param.toString());
                    processQuizResponse(response, memberId, databaseId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Returns, unstarted, the gallery pull thread. Its date is stored under "gallery" by
     * processGalleryResponse, which also downloads each gallery image on this same thread.
     */
    public Thread createGallerySyncThread(final String databaseId, final String memberId) {
        return new Thread() {
            @Override
            public void run() {
                super.run();
                WebServiceTask task;
                String response;
                DatabaseHelper db = new DatabaseHelper(getApplicationContext());
                final String lastSyncDate = db.getLastSyncDate(memberId, databaseId, "gallery");
                JSONObject param = new JSONObject();
                try {
                    param.put("StudentMasterID", memberId);
                    param.put("LastSyncDate", lastSyncDate);
                    param.put("DatabaseID", databaseId);
                    param.put("AppVersion", getString(R.string.appversion));
                    Log.e("Gallery ", "param  " + param);
                    task = new WebServiceTask();
                    response = task.call(getString(R.string.web_service_new) + "GetStudentGalleryCompressed", param.toString());
                    processGalleryResponse(response, memberId, databaseId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Returns, unstarted, the fee receipt thread. Its date key is "FeeReceipt", and
     * processFeeReceiptResponse handles the reply. Any exception is caught here, not only JSON
     * errors.
     */
    public Thread createFeeReceiptSyncThread(final String databaseId, final String memberId) {
        return new Thread() {
            @Override
            public void run() {
                DatabaseHelper db = new DatabaseHelper(getApplicationContext());
                final String lastSyncDate = db.getLastSyncDate(memberId, databaseId, "FeeReceipt");
                JSONObject param = new JSONObject();
                try {
                    param.put("StudentMasterID", memberId);
                    param.put("LastSyncDate", lastSyncDate);
                    param.put("DatabaseID", databaseId);
                    param.put("AppVersion", getString(R.string.appversion));
                    WebServiceTask task = new WebServiceTask();
                    String response = task.call(getString(R.string.web_service_new) + "GetFeeReceiptsCompressed", param.toString());
                    processFeeReceiptResponse(response, memberId, databaseId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Returns, unstarted, the exam thread for SyncExamDataCompressed, with date key "ExamData".
     * Besides the common fields, it sends the student's branch id from the local database.
     */
    public Thread createExamSyncThread(final String databaseId, final String memberId) {
        return new Thread() {
            @Override
            public void run() {
                DatabaseHelper db = new DatabaseHelper(getApplicationContext());
                final String lastSyncDate = db.getLastSyncDate(memberId, databaseId, "ExamData");
                int branchMasterId = db.getBranchMasterId(memberId);
                JSONObject param = new JSONObject();
                try {
                    UserSession session = UserSession.getInstance(getApplicationContext());
                    param.put("StudentID", memberId);
                    param.put("LastSyncdate", lastSyncDate);
                    param.put("AppVersion", getString(R.string.appversion));
                    param.put("MMI_UUID", session.getDeviceToken());
                    param.put("AppName", getString(R.string.app_request));
                    param.put("DatabaseID", databaseId);
                    param.put("BranchMasterID", branchMasterId);
                    param.put("AppVersion", getString(R.string.appversion));
                    WebServiceTask task = new WebServiceTask();
                    String response = task.call(getString(R.string.web_service_new) + "SyncExamDataCompressed", param.toString());
                    processExamResponse(response, memberId, databaseId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Builds and posts the common request for one PostSyncDataWithDate section. tableName is both
     * the endpoint name and the key of the stored date, so each section must save its new date
     * under the same string; syncEvents, for example, uses "PostSyncDataWithDateEventData".
     * Returns the raw reply, or null on any failure.
     */
    public String postSyncRequest(String databaseId, String studentId, String tableName) {
        String response = null;
        try {
            DatabaseHelper db = new DatabaseHelper(getApplicationContext());
            String lastSyncDate = db.getLastSyncDate(studentId, databaseId, tableName);
            JSONObject param = new JSONObject();
            // A missing date becomes "", which asks for everything.
            if (lastSyncDate == null) {
                lastSyncDate = "";
            }
            param.put("StudentID", studentId);
            param.put("LastSyncdate", lastSyncDate);
            param.put("MMI_UUID", UserSession.getInstance(getApplicationContext()).getDeviceToken());
            param.put("AppName", getString(R.string.app_request));
            param.put("DatabaseID", databaseId);
            param.put("AppVersion", getString(R.string.appversion));
            // Only the ad section sends the statistics array.
            if (tableName.equals("PostSyncDataWithDateAdvtData")) {
                param.put("AdvtXML", buildAdvtStatisticsJson(studentId));
            }
            WebServiceTask task = new WebServiceTask();
            response = task.call(getString(R.string.web_service_new) + tableName, param.toString());
        } catch (Exception e) {
            e.printStackTrace();
            response = null;
        }
        return response;
    }

    /**
     * Logs the stored parent in again and saves every student the server returns. It returns the
     * student id to sync: the stored one if it is still listed, otherwise the first student in the
     * response. It returns "-1" when the server rejects the login. A missing stored login, a
     * null response, a body that is not JSON, or a login listing no student returns the id
     * unchanged.
     */
    public String handleParentLogin(DatabaseHelper db, String memberId, Bundle extras) {
        String localStudentId = memberId;
        String userId, password;
        int parentId;
        WebServiceTask task;
        String response, jsonString;
        boolean found = false;
        // Only the first stored parent login row is used.
        Cursor cursor = db.getParentLoginCursor();
        if (cursor != null && cursor.moveToFirst()) {
            userId = cursor.getString(cursor.getColumnIndex("Pareent_LoginID"));
            password = cursor.getString(cursor.getColumnIndex("Pareent_Password"));
            parentId = cursor.getInt(cursor.getColumnIndex("Parent_ID"));
            // The cursor is closed before the network call, since the values have already been
            // copied out.
            cursor.close();
            Log.e("Sync Service", "=====>>>>> getParentId " + parentId);

            JSONObject param = new JSONObject();

            UserSession session = UserSession.getInstance(this);

            try {

                param.put("UserName", userId);
                param.put("Password", password);
                param.put("AppName", getString(R.string.app_request));
                param.put("AppVersion", getString(R.string.appversion));

                task = new WebServiceTask();
                response = task.call(getString(R.string.web_service_new) + "PostParentLogin", param.toString());
                if (response == null) {
                    return localStudentId;
                }
                // The endpoint returns a JSON string whose text is itself JSON. The body is
                // therefore parsed once and unwrapped with getAsString before Gson maps it.
                JsonParser parser = new JsonParser();
                JsonElement mJson = parser.parse(response);
                jsonString = mJson.getAsString();

                Gson gson = new GsonBuilder().create();
                LoginResponse loginResponse = null;

                // A payload that Gson cannot map leaves loginResponse null. The test below treats
                // that the same as a rejected login.
                try {
                    loginResponse = gson.fromJson(jsonString, LoginResponse.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A response code of 1 means the login was accepted. Anything else, or no parsed
                // response at all, leads to the rejection branch.
                if (loginResponse != null && loginResponse.getResponseCode() == 1) {
                    Crashlytics.setUserName(userId);
                    session.setLoggedIn(true);
                    // The session date set here is the value that later logout checks compare
                    // with. A server logout time after it ends the session.
                    session.setSessionDate(DateUtils.formatNow("yyyy-MM-dd HH:mm:ss"));
                    ArrayList<StudentDetails> studentDetails = loginResponse.getStudentDetails();
                    // Every student of the parent is saved. The second argument is true only for
                    // the student being synced.
                    for (StudentDetails studentDetail : studentDetails) {
                        Log.e("studentDetail", "--->>> " + studentDetail.getStudent_ID() + " <<<--- ");
                        // The numeric id is turned into a string so it can be compared with the
                        // stored id.
                        if (localStudentId.equalsIgnoreCase("" + studentDetail.getStudent_ID())) {
                            found = true;
                            session.setStudentId(studentDetail.getStudent_ID());
                            session.setDatabaseId("" + studentDetail.getDatabaseID());
                            session.setParentId(parentId);
                            db.saveStudentDetails(studentDetail, true, parentId);

                        } else {
                            db.saveStudentDetails(studentDetail, false, parentId);
                        }
                    }
                    // The stored student is gone, so fall back to the first one
                    if (!found) {
                        // The fallback uses index 0. A login listing no student throws here, and
                        // the catch below keeps the stored id.
                        StudentDetails firstStudent = studentDetails.get(0);
                        session.setStudentId(firstStudent.getStudent_ID());
                        session.setDatabaseId("" + firstStudent.getDatabaseID());
                        session.setParentId(parentId);
                        // The bundle's database id and student id are replaced so that every later
                        // request and stored row of this pass use the new student.
                        extras.putString(EXTRA_DATA_ID, "" + firstStudent.getDatabaseID());
                        extras.putString(EXTRA_STUDENT_ID, "" + firstStudent.getStudent_ID());
                        db.saveStudentDetails(firstStudent, true, parentId);
                        localStudentId = "" + firstStudent.getStudent_ID();
                    }
                    studentDetails.clear();
                } else {
                    // "-1" tells runSync to send status and stop. sendUnregisterRequest also
                    // clears the session and broadcasts Logout.
                    localStudentId = "-1";
                    sendUnregisterRequest(session);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (cursor != null) {
            cursor.close();
        }
        return localStudentId;
    }

    /**
     * Pulls the master-data section and saves each list it holds. Returns true when a server
     * logout or a changed reset date ended the pass, and false otherwise, including on any
     * failure. The new master date is stored only after every list has been saved.
     */
    protected boolean syncMasterData(String defaultDatabaseId, String memberId, String lastSyncDate, String topic, Bundle extras) {
        String response;
        try {
            UserSession session = UserSession.getInstance(getApplicationContext());
            DatabaseHelper db = new DatabaseHelper(getApplicationContext());
            response = postSyncRequest(defaultDatabaseId, memberId, "PostSyncDataWithDateMasterData");
            if (response != null && response.trim().length() > 0) {
                Gson gson = new Gson();
                JsonParser parser = new JsonParser();
                // The reply is a JSON string holding the real JSON. getAsString unwraps it before
                // Gson reads the SyncResponse.
                JsonElement mJson = parser.parse(response);
                String jsonString = mJson.getAsString();
                SyncResponse syncResponse = gson.fromJson(jsonString, SyncResponse.class);
                if (syncResponse != null) {
                    if (syncResponse.getResponseCode() == 1) {
                        // SyncData is Base64 GZIP text. decompressToReader turns it into a reader
                        // that Gson streams from.
                        MasterDataResponse syncData = gson.fromJson(decompressToReader(syncResponse.getSyncData()), MasterDataResponse.class);
                        if (syncData != null) {
                            String serverSyncDate;
                            // Only the first SyncDate is read. An empty list throws, and the outer
                            // catch turns that into a false return.
                            SyncDate syncDate = syncData.getSyncDate().get(0);
                            String logoutDateTime = syncDate.getLogoutDateTime();
                            long databaseIdLong;
                            String databaseId;
                            serverSyncDate = syncDate.getLastSyncdate();
                            databaseIdLong = syncDate.getDatabaseID();
                            databaseId = "" + databaseIdLong;
                            // A newer logout on the server ends this session
                            if (logoutDateTime != null && logoutDateTime.trim().length() > 0) {
                                // A value in yyyy-MM-ddTHH:mm:ss.fff form becomes yyyy-MM-dd
                                // HH:mm:ss, the pattern compareDates is given.
                                String newLogoutDate = logoutDateTime.replace("T", " ");
                                if (newLogoutDate.contains(".")) {
                                    newLogoutDate = newLogoutDate.substring(0, newLogoutDate.indexOf("."));
                                }
                                String lastLogoutDate = session.getSessionDate();
                                // With no session date stored, any logout time ends the session.
                                // The time is saved first so it becomes the new reference.
                                if (lastLogoutDate == null || lastLogoutDate.trim().length() == 0) {
                                    session.setSessionDate(newLogoutDate);
                                    sendUnregisterRequest(session);
                                    return true;
                                } else {
                                    // A negative result from compareDates ends the session.
                                    // Otherwise the logout time is ignored and the sync goes on.
                                    int result = DateUtils.compareDates(lastLogoutDate, newLogoutDate, "yyyy-MM-dd HH:mm:ss");
                                    if (result < 0) {
                                        session.setSessionDate(newLogoutDate);
                                        sendUnregisterRequest(session);
                                        return true;
                                    }
                                }
                            }
                            // With sync disabled, a positive server database id is copied into the
                            // session, and the session is marked as logged in.
                            if (databaseIdLong > 0 && !syncEnabled) {
                                session.setLoggedIn(true);
                                session.setDatabaseId(databaseId);
                            }
                            String resetDate = syncDate.getResetDateTime();
                            String oldResetDate;
                            // A changed reset date wipes local data and restarts the sync
                            if (resetDate != null && resetDate.trim().length() > 1) {
                                oldResetDate = session.getResetDate(memberId);
                                // The stored master date tells a first sync from a later one. When
                                // it is blank, nothing is wiped and the reset date is only
                                // recorded further down.
                                String previousSyncDate = db.getLastSyncDate(memberId, defaultDatabaseId, "PostSyncDataWithDateMasterData");

                                Log.e("Sync ", "Data reset " + oldResetDate + "  -  new Date " + resetDate);

                                if (previousSyncDate != null && previousSyncDate.trim().length() > 0) {
                                    // If no reset date is stored but a sync was done before, that
                                    // counts as a change and triggers the wipe.
                                    if (oldResetDate == null || oldResetDate.trim().length() < 1) {
                                        Log.e("Sync ", "Data reset " + oldResetDate + "  -  new Date " + resetDate);
                                        // The new reset date is stored before the restart, so the
                                        // restarted pass finds it equal and goes on to the lists
                                        // instead of wiping again.
                                        session.setResetDate(memberId, resetDate);
                                        db.setResetPending(true);
                                        db.clearAllData("");
                                        db.resetDatabase();
                                        sendBroadcast(new Intent(BROADCAST_ACTION).putExtra(EXTRA_ACTION, "DataReset"));
                                        // Starts a fresh pass with an empty date on a new thread.
                                        // Returning true keeps this pass from running any section
                                        // or sending status.
                                        runSync(topic, extras, "", memberId);
                                        return true;
                                    } else if (DateUtils.compareDates(resetDate, oldResetDate, "yyyy-MM-dd HH:mm:ss") != 0) {
                                        Log.e("Sync ", "Data reset " + oldResetDate + "  -  new Date " + resetDate);
                                        session.setResetDate(memberId, resetDate);
                                        db.setResetPending(true);
                                        db.clearAllData("");
                                        db.resetDatabase();
                                        sendBroadcast(new Intent(BROADCAST_ACTION).putExtra(EXTRA_ACTION, "DataReset"));
                                        runSync(topic, extras, "", memberId);
                                        return true;
                                    }
                                }
                            }
                            // Recorded on every pass that gets this far, including when the value
                            // is null or short.
                            session.setResetDate(memberId, resetDate);

                            ArrayList<StudentSettings> studentSettingsList = syncData.getStudentSettingDetail();

                            if (studentSettingsList != null && !studentSettingsList.isEmpty()) {
                                // Settings are saved as one list, then each entry updates the
                                // student info record. A branch premium value of 1 becomes true.
                                int result = db.saveStudentSettings(studentSettingsList, memberId);
                                Log.e("Sync ", "StudentSettings count " + result);
                                for (StudentSettings s : studentSettingsList) {
                                    result = db.saveStudentInfoRecord(memberId, s.getProfilePicture(), s.getStudentName(),
                                            s.isStudentIsActive(), s.isStudentSoftDelete(), (s.getBranchIsPremium() == 1));
                                    Log.e("Sync ", "Student info count " + result);
                                }
                                // Each list is cleared after it is saved, and the same
                                // save-then-clear step repeats for every list below.
                                studentSettingsList.clear();
                            }
                            ArrayList contactUsList = syncData.getStudentBranchContactDetail();

                            if (contactUsList != null && !contactUsList.isEmpty()) {
                                int result = db.saveContactUs(contactUsList, memberId);
                                Log.e("Sync ", "ContactUs count " + result);
                                contactUsList.clear();
                            }
                            ArrayList branchDetailList = syncData.getBranchDetail();

                            if (branchDetailList != null && !branchDetailList.isEmpty()) {
                                int result = db.saveSchoolLogos(branchDetailList);
                                Log.e("Sync ", "SchoolLogo count " + result);
                                branchDetailList.clear();
                            }
                            ArrayList<StudentMigration> migrationList = syncData.getStudentTCDetail();

                            if (migrationList != null && !migrationList.isEmpty()) {
                                int result = db.saveStudentMigrations(migrationList, memberId);
                                Log.e("Sync ", "StudentMigration count " + result);
                                // Among the master lists, only migrations set hasNewData.
                                if (result > 0) {
                                    hasNewData = true;
                                }
                                migrationList.clear();
                            }
                            ArrayList employeeDetailList = syncData.getEmployeeDetail();

                            if (employeeDetailList != null && !employeeDetailList.isEmpty()) {
                                int result = db.saveEmployeeInfo(employeeDetailList, memberId);
                                Log.e("Sync ", "EmployeeInfo count " + result);
                                employeeDetailList.clear();
                            }
                            ArrayList teacherDetailList = syncData.getEmpAssociationDetail();

                            if (teacherDetailList != null && !teacherDetailList.isEmpty()) {
                                int result = db.saveTeacherInfo(teacherDetailList, memberId);
                                Log.e("Sync ", "TeacherInfo count " + result);
                                teacherDetailList.clear();
                            }
                            ArrayList studentList = syncData.getStudentInfoDetail();

                            if (studentList != null && !studentList.isEmpty()) {
                                int result = db.saveStudentBasicInfo(studentList);
                                Log.e("Sync ", "StudentInfo count " + result);
                                studentList.clear();
                            }
                            ArrayList clubDetailList = syncData.getClubDetail();

                            if (clubDetailList != null && !clubDetailList.isEmpty()) {
                                int result = db.saveClubs(clubDetailList, memberId, defaultDatabaseId);
                                Log.e("Sync ", "Club count " + result);
                                clubDetailList.clear();
                            }
                            ArrayList clubClassesList = syncData.getClubStuDetail();
                            if (clubClassesList != null && !clubClassesList.isEmpty()) {
                                int result = db.saveClubClasses(clubClassesList, memberId, defaultDatabaseId);
                                Log.e("Sync ", "ClubClass " + result);
                                clubClassesList.clear();
                            }
                            ArrayList branchAssociationList = syncData.getPeremiumFeatureDetail();
                            if (branchAssociationList != null && !branchAssociationList.isEmpty()) {
                                int result = db.saveBranchAssociations(branchAssociationList);
                                Log.e("Sync ", "BranchAssociation " + result);
                                branchAssociationList.clear();
                            }
                            ArrayList groupDetailList = syncData.getGroupDetail();
                            if (groupDetailList != null && !groupDetailList.isEmpty()) {
                                int result = db.saveGroupMasters(groupDetailList);
                                Log.e("Sync ", "GroupMaster " + result);
                                groupDetailList.clear();
                            }

                            ArrayList groupStudentList = syncData.getGroupStudentDetail();
                            if (groupStudentList != null && !groupStudentList.isEmpty()) {
                                int result = db.saveStudentGroups(groupStudentList, memberId, defaultDatabaseId);
                                Log.e("Sync ", "StudentGroup " + result);
                                groupStudentList.clear();
                            }
                            ArrayList menuDetailList = syncData.getStaffFeatureDetail();
                            if (menuDetailList != null && !menuDetailList.isEmpty()) {
                                int result = db.saveMenus(menuDetailList, memberId);
                                Log.e("Sync ", "Menu " + result);
                                menuDetailList.clear();
                            }

                            ArrayList gpsClubDataArrayList = syncData.getGpsClubData();
                            if (gpsClubDataArrayList != null && !gpsClubDataArrayList.isEmpty()) {
                                int result = db.saveGpsClubData(gpsClubDataArrayList, memberId, "" + defaultDatabaseId);
                                Log.e("Sync ", "GpsClubData " + result);
                                gpsClubDataArrayList.clear();
                            }
                            if (syncData.getConfigData() != null) {
                                if (syncData.getConfigData().getMediumPriorityParentAppAttempt() != null) {
                                    // A non-numeric attempt count makes parseInt throw. The catch
                                    // then skips saving the config and the master date, so the
                                    // next pass asks again from the old date.
                                    int attempts = Integer.parseInt(syncData.getConfigData().getMediumPriorityParentAppAttempt());
                                    session.setMaxUpdatePromptCount(attempts);
                                }
                            }
                            // saveConfigData is called even when the config is null.
                            db.saveConfigData(syncData.getConfigData(), memberId, defaultDatabaseId);
                            // Saved last, so a failure anywhere above keeps the previous date.
                            db.saveLastSync(serverSyncDate, "PostSyncDataWithDateMasterData", memberId, "" + defaultDatabaseId);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Shows the pattern the PostSyncDataWithDate sections share. It posts through postSyncRequest,
     * unwraps the JSON string, checks for response code 1 and decompresses SyncData into the
     * section's type. It then saves each list and stores the server's date, taken from the first
     * sync detail, under the endpoint's name. Any exception skips the date, so the next pass asks
     * for the same range again.
     */
    protected void syncEvents(String memberId, String databaseId) {
        try {
            DatabaseHelper db = new DatabaseHelper(getApplicationContext());
            String response = postSyncRequest(databaseId, memberId, "PostSyncDataWithDateEventData");
            if (response != null && response.trim().length() > 0) {
                Gson gson = new Gson();
                JsonParser parser = new JsonParser();
                JsonElement mJson = parser.parse(response);
                String jsonString = mJson.getAsString();
                SyncResponse syncResponse = gson.fromJson(jsonString, SyncResponse.class);
                if (syncResponse != null) {
                    if (syncResponse.getResponseCode() == 1) {
                        EventResponse syncData = gson.fromJson(decompressToReader(syncResponse.getSyncData()), EventResponse.class);
                        if (syncData != null) {
                            ArrayList<Event> eventList = syncData.getEventDetail();

                            if (eventList != null && !eventList.isEmpty()) {
                                // Events are saved without the student id.
                                int result = db.saveEvents(eventList);
                                Log.e("Sync ", "Event count " + result);
                                if (result > 0) {
                                    hasNewData = true;
                                }
                                eventList.clear();
                            }
                            db.saveLastSync(syncData.getSyncDetail().get(0).getLastSyncdate(), "PostSyncDataWithDateEventData", memberId, "" + databaseId);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pulls messages, parent replies, attachments, the staff linked to parent messages and those
     * messages' attachments. It then rewrites the dates of the new messages through
     * updateMessageDates before storing the section date.
     */
    protected void syncMessages(String memberId, String databaseId) {
        String messageIds = null;
        try {
            DatabaseHelper db = new DatabaseHelper(getApplicationContext());
            String response = postSyncRequest(databaseId, memberId, "PostSyncDataWithDateMessageData");
            if (response != null && response.trim().length() > 0) {
                Gson gson = new Gson();
                JsonParser parser = new JsonParser();
                JsonElement mJson = parser.parse(response);
                String jsonString = mJson.getAsString();
                SyncResponse syncResponse = gson.fromJson(jsonString, SyncResponse.class);
                if (syncResponse != null) {
                    if (syncResponse.getResponseCode() == 1) {
                        MessageDataResponse syncData = gson.fromJson(decompressToReader(syncResponse.getSyncData()), MessageDataResponse.class);
                        if (syncData != null) {
                            ArrayList<Message> messageList = syncData.getMessagesDetail();

                            if (messageList != null && !messageList.isEmpty()) {
                                int result = db.saveMessages(messageList, memberId);
                                Log.e("Sync ", "Message count " + result);
                                if (result > 0) {
                                    hasNewData = true;
                                }
                                // Joins the message ids with commas. For ids 7 and 9 the builder
                                // holds "7,9,", and the substring below drops the last comma. The
                                // list is non-empty here, so at least one id is present.
                                StringBuilder ids = new StringBuilder();
                                Iterator<Message> iterator = messageList.iterator();
                                while (iterator.hasNext()) {
                                    Message message = iterator.next();
                                    ids.append(message.getMessageID());
                                    ids.append(",");
                                }
                                messageIds = ids.substring(0, ids.length() - 1);
                                messageList.clear();
                            }
                            ArrayList parentMessageList = syncData.getParentMessagesDetail();
                            if (parentMessageList != null && !parentMessageList.isEmpty()) {
                                int result = db.saveParentReplies(parentMessageList, memberId);
                                Log.e("Sync ", "ParentReply count " + result);
                                parentMessageList.clear();
                            }
                            ArrayList<Attachment> attachmentList = syncData.getMessageAttachmentDetail();
                            if (attachmentList != null && !attachmentList.isEmpty()) {
                                // Attachments are stored with the type "image".
                                int result = db.saveAttachments(attachmentList, "image");
                                Log.e("Sync ", "Attachment count " + result);
                                if (result > 0) {
                                    hasNewData = true;
                                }
                                attachmentList.clear();
                            }
                            ArrayList parentMsgEmps = syncData.getParentMessagesEmpDetail();
                            if (parentMsgEmps != null && !parentMsgEmps.isEmpty()) {
                                int result = db.saveParentMessageEmp(parentMsgEmps);
                                Log.e("Sync ", "ParentMessageEmp count " + result);
                                parentMsgEmps.clear();
                            }
                            ArrayList parentMsgAttachmentList = syncData.getParentMsgAttachDetail();
                            if (parentMsgAttachmentList != null && !parentMsgAttachmentList.isEmpty()) {
                                int result = db.saveParentMessageAttachments(parentMsgAttachmentList, memberId);
                                Log.e("Sync ", "ParentMessageAttachment " + result);
                                parentMsgAttachmentList.clear();
                            }
                            if (messageIds != null) {
                                // Runs after all the lists are saved. A parseLong failure inside
                                // it reaches the catch below before the section date is stored.
                                updateMessageDates("" + memberId, messageIds);
                            }
                            db.saveLastSync(syncData.getSyncDetail().get(0).getLastSyncdate(), "PostSyncDataWithDateMessageData", memberId, "" + databaseId);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pulls ads and saves them. For each ad it starts background downloads of the logo and image
     * and records the expected local paths with saveAdvertisementFiles. It then saves the ad
     * attachments and the section date.
     */
    protected void syncAdvertisements(String memberId, String databaseId) {
        try {
            String folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/"
                    + getString(R.string.app_name) + "/";
            DatabaseHelper db = new DatabaseHelper(getApplicationContext());
            String response = postSyncRequest(databaseId, memberId, "PostSyncDataWithDateAdvtData");
            if (response != null && response.trim().length() > 0) {
                Gson gson = new Gson();
                JsonParser parser = new JsonParser();
                JsonElement mJson = parser.parse(response);
                String jsonString = mJson.getAsString();
                SyncResponse syncResponse = gson.fromJson(jsonString, SyncResponse.class);
                if (syncResponse != null) {
                    if (syncResponse.getResponseCode() == 1) {
                        AdvtDataResponse syncData = gson.fromJson(decompressToReader(syncResponse.getSyncData()), AdvtDataResponse.class);
                        if (syncData != null) {
                            ArrayList<Advertisement> advertisementList = syncData.getAdvtDetail();

                            if (advertisementList != null && !advertisementList.isEmpty()) {
                                int result = db.saveAdvertisements(advertisementList, memberId);
                                Log.e("Sync ", "Advertisement count " + result);
                                if (result > 0) {
                                    hasNewData = true;
                                }
                                for (Advertisement advertisement : advertisementList) {
                                    try {
                                        boolean logoDownloaded = false, imageDownloaded = false;
                                        String logoLocation = null, imageLocation = null;
                                        String logoFileName;
                                        if (advertisement.Advt_Logo != null && advertisement.Advt_Logo.trim().length() > 0) {
                                            // The local name is "Logo", then the ad id, "_", the
                                            // student id and the URL's text from its last ".". For
                                            // ad 5, student 42 and a URL ending "logo.png", that
                                            // gives "Logo5_42.png".
                                            logoFileName = "Logo" + advertisement.Advt_ID + "_" + memberId + advertisement.Advt_Logo.substring(advertisement.Advt_Logo.lastIndexOf("."), advertisement.Advt_Logo.length());
                                            // The path is recorded straight after this call, while
                                            // the copy may still be running on its own thread.
                                            logoDownloaded = downloadFileAsync(folder, advertisement.Advt_Logo, logoFileName);
                                            logoLocation = folder + logoFileName;
                                        }
                                        if (advertisement.Advt_Image != null && advertisement.Advt_Image.trim().length() > 0) {
                                            String imageFileName = "Image" + advertisement.Advt_ID + "_" + memberId + advertisement.Advt_Image.substring(advertisement.Advt_Image.lastIndexOf("."), advertisement.Advt_Image.length());
                                            imageDownloaded = downloadFileAsync(folder, advertisement.Advt_Image, imageFileName);
                                            imageLocation = folder + imageFileName;
                                        }
                                        String advtId = "" + advertisement.getAdvt_ID();
                                        db.saveAdvertisementFiles(memberId, advtId, logoLocation, imageLocation, imageDownloaded, logoDownloaded);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                advertisementList.clear();
                            }
                            ArrayList advtAttachList = syncData.getAdvtAttachDetail();
                            if (advtAttachList != null && !advtAttachList.isEmpty()) {
                                int result = db.saveAdvertisementAttachments(advtAttachList, memberId);
                                Log.e("Sync ", "AdvertisementAttachments count " + result);
                                advtAttachList.clear();
                            }
                            db.saveLastSync(syncData.getSyncDetail().get(0).getLastSyncdate(), "PostSyncDataWithDateAdvtData", memberId, "" + databaseId);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pulls newsletters and their attachments. Attachments are saved without the student id.
     */
    protected void syncNewsletters(String memberId, String databaseId) {
        try {
            DatabaseHelper db = new DatabaseHelper(getApplicationContext());
            String response = postSyncRequest(databaseId, memberId, "PostSyncDataWithDateNewsletterData");
            if (response != null && response.trim().length() > 0) {
                Gson gson = new Gson();
                JsonParser parser = new JsonParser();
                JsonElement mJson = parser.parse(response);
                String jsonString = mJson.getAsString();
                SyncResponse syncResponse = gson.fromJson(jsonString, SyncResponse.class);
                if (syncResponse != null) {
                    if (syncResponse.getResponseCode() == 1) {
                        NewsletterDataResponse syncData = gson.fromJson(decompressToReader(syncResponse.getSyncData()), NewsletterDataResponse.class);
                        ArrayList<NewsLetter> newsLetterList = syncData.getNewsletterDetail();

                        if (newsLetterList != null && !newsLetterList.isEmpty()) {
                            int result = db.saveNewsletters(newsLetterList, memberId);
                            Log.e("Sync ", "newsLetter count " + result);
                            if (result > 0) {
                                hasNewData = true;
                            }
                            newsLetterList.clear();
                        }
                        ArrayList newsLetterAttachmentList = syncData.getAttachmentDetail();
                        if (newsLetterAttachmentList != null && !newsLetterAttachmentList.isEmpty()) {
                            int result = db.saveNewsletterAttachments(newsLetterAttachmentList);
                            Log.e("Sync ", "newsLetterAttachment count " + result);
                            newsLetterAttachmentList.clear();
                        }
                        db.saveLastSync(syncData.getSyncDetail().get(0).getLastSyncdate(), "PostSyncDataWithDateNewsletterData", memberId, "" + databaseId);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pulls assignments and their attachments using the same pattern. A new assignment sets
     * hasNewData.
     */
    protected void syncAssignments(String memberId, String databaseId) {
        try {
            DatabaseHelper db = new DatabaseHelper(getApplicationContext());
            String response = postSyncRequest(databaseId, memberId, "PostSyncDataWithDateAssignmentData");
            if (response != null && response.trim().length() > 0) {
                Gson gson = new Gson();
                JsonParser parser = new JsonParser();
                JsonElement mJson = parser.parse(response);
                String jsonString = mJson.getAsString();
                SyncResponse syncResponse = gson.fromJson(jsonString, SyncResponse.class);
                if (syncResponse != null) {
                    if (syncResponse.getResponseCode() == 1) {
                        AssignmentDataResponse syncData = gson.fromJson(decompressToReader(syncResponse.getSyncData()), AssignmentDataResponse.class);
                        if (syncData != null) {
                            ArrayList<Assignment> assignmentList = syncData.getAssignmentDetail();

                            if (assignmentList != null && !assignmentList.isEmpty()) {
                                int result = db.saveAssignments(assignmentList, memberId);
                                Log.e("Sync ", "Assignment count " + result);
                                if (result > 0) {
                                    hasNewData = true;
                                }
                                assignmentList.clear();
                            }
                            ArrayList assignmentAttachList = syncData.getAttachmentDetail();
                            if (assignmentAttachList != null && !assignmentAttachList.isEmpty()) {
                                int result = db.saveAssignmentAttachments(assignmentAttachList);
                                Log.e("Sync ", "AssignmentAttachment count " + result);
                                assignmentAttachList.clear();
                            }
                            db.saveLastSync(syncData.getSyncDetail().get(0).getLastSyncdate(), "PostSyncDataWithDateAssignmentData", memberId, "" + databaseId);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Attendance arrives as MessageQueue items and is saved through saveMessageQueue.
     */
    protected void syncAttendance(String memberId, String databaseId) {
        try {
            DatabaseHelper db = new DatabaseHelper(getApplicationContext());
            String response = postSyncRequest(databaseId, memberId, "PostSyncDataWithDateAttendanceData");
            if (response != null && response.trim().length() > 0) {
                Gson gson = new Gson();
                JsonParser parser = new JsonParser();
                JsonElement mJson = parser.parse(response);
                String jsonString = mJson.getAsString();
                SyncResponse syncResponse = gson.fromJson(jsonString, SyncResponse.class);
                if (syncResponse != null) {
                    if (syncResponse.getResponseCode() == 1) {
                        AttendanceDataResponse syncData = gson.fromJson(decompressToReader(syncResponse.getSyncData()), AttendanceDataResponse.class);
                        if (syncData != null) {
                            ArrayList<MessageQueue> messageQueueList = syncData.getAttendanceDetail();

                            if (messageQueueList != null && !messageQueueList.isEmpty()) {
                                int result = db.saveMessageQueue(messageQueueList, memberId);
                                Log.e("Sync ", "MessageQueue count " + result);
                                if (result > 0) {
                                    hasNewData = true;
                                }
                                messageQueueList.clear();
                            }
                            db.saveLastSync(syncData.getSyncDetail().get(0).getLastSyncdate(), "PostSyncDataWithDateAttendanceData", memberId, "" + databaseId);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pulls holidays for this student, and new rows set hasNewData.
     */
    protected void syncHolidays(String memberId, String databaseId) {
        try {
            DatabaseHelper db = new DatabaseHelper(getApplicationContext());
            String response = postSyncRequest(databaseId, memberId, "PostSyncDataWithDateHolidayData");
            if (response != null && response.trim().length() > 0) {
                Gson gson = new Gson();
                JsonParser parser = new JsonParser();
                JsonElement mJson = parser.parse(response);
                String jsonString = mJson.getAsString();
                SyncResponse syncResponse = gson.fromJson(jsonString, SyncResponse.class);
                if (syncResponse != null) {
                    if (syncResponse.getResponseCode() == 1) {
                        HolidayDataResponse syncData = gson.fromJson(decompressToReader(syncResponse.getSyncData()), HolidayDataResponse.class);
                        if (syncData != null) {
                            ArrayList<HolidayMaster> holidayMasterList = syncData.getHolidayDetail();

                            if (holidayMasterList != null && !holidayMasterList.isEmpty()) {
                                int result = db.saveHolidays(holidayMasterList, memberId);
                                Log.e("Sync ", "HolidayMaster count " + result);
                                if (result > 0) {
                                    hasNewData = true;
                                }
                                holidayMasterList.clear();
                            }
                            db.saveLastSync(syncData.getSyncDetail().get(0).getLastSyncdate(), "PostSyncDataWithDateHolidayData", memberId, "" + databaseId);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pulls time tables, subjects, periods, day-offs and status rows. Only new time table rows set
     * hasNewData.
     */
    protected void syncTimeTables(String memberId, String databaseId) {
        try {
            DatabaseHelper db = new DatabaseHelper(getApplicationContext());
            String response = postSyncRequest(databaseId, memberId, "PostSyncDataWithDateTimeTableData");
            if (response != null && response.trim().length() > 0) {
                Gson gson = new Gson();
                JsonParser parser = new JsonParser();
                JsonElement mJson = parser.parse(response);
                String jsonString = mJson.getAsString();
                SyncResponse syncResponse = gson.fromJson(jsonString, SyncResponse.class);
                if (syncResponse != null) {
                    if (syncResponse.getResponseCode() == 1) {
                        TimeTableDataResponse syncData = gson.fromJson(decompressToReader(syncResponse.getSyncData()), TimeTableDataResponse.class);
                        if (syncData != null) {
                            ArrayList<TimeTable> timeTableList = syncData.getTimeTableDetail();

                            if (timeTableList != null && !timeTableList.isEmpty()) {
                                int result = db.saveTimeTables(timeTableList, memberId, databaseId);
                                Log.e("Sync ", "TimeTable count " + result);
                                if (result > 0) {
                                    hasNewData = true;
                                }
                                timeTableList.clear();
                            }
                            ArrayList subjectList = syncData.getSubjectDetail();
                            if (subjectList != null && !subjectList.isEmpty()) {
                                int result = db.saveSubjects(subjectList, memberId);
                                Log.e("Sync ", "Subject count " + result);
                                subjectList.clear();
                            }
                            ArrayList periodDetailArrayList = syncData.getPeriodDetail();
                            if (periodDetailArrayList != null && !periodDetailArrayList.isEmpty()) {
                                int result = db.savePeriods(periodDetailArrayList, memberId);
                                Log.e("Sync ", "Period count " + result);
                                periodDetailArrayList.clear();
                            }

                            ArrayList tableDayOffDetail = syncData.getTimeTableDayOffDetail();
                            // Day-offs are cleared before saving, so each reply replaces the whole
                            // set. A reply without day-offs leaves none stored.
                            db.clearTimeTableDayOffs(memberId);
                            if (tableDayOffDetail != null && !tableDayOffDetail.isEmpty()) {
                                int result = db.saveTimeTableDayOffs(tableDayOffDetail, memberId);
                                Log.e("Sync ", "TimeTableDayOff count " + result);
                                tableDayOffDetail.clear();
                            }
                            ArrayList statusDetailArrayList = syncData.getTimeTableStatusDetail();
                            if (statusDetailArrayList != null && !statusDetailArrayList.isEmpty()) {
                                int result = db.saveTimeTableStatus(statusDetailArrayList, memberId);
                                Log.e("Sync ", "TimeTableMaster count " + result);
                                statusDetailArrayList.clear();
                            }
                            db.saveLastSync(syncData.getSyncDetail().get(0).getLastSyncdate(), "PostSyncDataWithDateTimeTableData", memberId, "" + databaseId);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pulls the exam lists. Only exams, exam results and other results set hasNewData.
     */
    protected void syncExams(String memberId, String databaseId) {
        try {
            DatabaseHelper db = new DatabaseHelper(getApplicationContext());
            String response = postSyncRequest(databaseId, memberId, "PostSyncDataWithDateExamData");
            if (response != null && response.trim().length() > 0) {
                Gson gson = new Gson();
                JsonParser parser = new JsonParser();
                JsonElement mJson = parser.parse(response);
                String jsonString = mJson.getAsString();
                SyncResponse syncResponse = gson.fromJson(jsonString, SyncResponse.class);
                if (syncResponse != null) {
                    if (syncResponse.getResponseCode() == 1) {
                        ExamDataResponse syncData = gson.fromJson(decompressToReader(syncResponse.getSyncData()), ExamDataResponse.class);
                        if (syncData != null) {
                            ArrayList<Exam> examList = syncData.getExamDetail();

                            if (examList != null && !examList.isEmpty()) {
                                int result = db.saveExams(examList, memberId, databaseId);
                                if (result > 0) {
                                    hasNewData = true;
                                }
                                Log.e("Sync ", "Exam count " + result);
                                examList.clear();
                            }
                            ArrayList examSubjectList = syncData.getExamSubjectDetail();
                            if (examSubjectList != null && !examSubjectList.isEmpty()) {
                                int result = db.saveExamSubjects(examSubjectList, memberId);
                                Log.e("Sync ", "Exam Subject count " + result);
                                examSubjectList.clear();
                            }
                            ArrayList<ExamResult> examResultList = syncData.getExamResultDetail();
                            if (examResultList != null && !examResultList.isEmpty()) {
                                int result = db.saveExamResults(examResultList, memberId, databaseId);
                                if (result > 0) {
                                    hasNewData = true;
                                }
                                Log.e("Sync ", "ExamResult count " + result);
                                examResultList.clear();
                            }
                            ArrayList examSubjectResultList = syncData.getExamSubjectResultDetail();
                            if (examSubjectResultList != null && !examSubjectResultList.isEmpty()) {
                                int result = db.saveExamSubjectResults(examSubjectResultList, memberId);
                                Log.e("Sync ", "ExamSubjectResult count " + result);
                                examSubjectResultList.clear();
                            }
                            ArrayList examTermList = syncData.getExamTermDetail();
                            if (examTermList != null && !examTermList.isEmpty()) {
                                int result = db.saveExamTerms(examTermList, memberId);
                                Log.e("Sync ", "ExamTerm count " + result);
                                examTermList.clear();
                            }
                            ArrayList examTypeList = syncData.getExamTypeDetail();
                            if (examTypeList != null && !examTypeList.isEmpty()) {
                                int result = db.saveExamTypes(examTypeList, memberId);
                                Log.e("Sync ", "ExamType count " + result);
                                examTypeList.clear();
                            }
                            ArrayList examOtherSubjectTypeList = syncData.getExamOtherSubjectTypeDetail();
                            if (examOtherSubjectTypeList != null && !examOtherSubjectTypeList.isEmpty()) {
                                int result = db.saveExamOtherSubjectTypes(examOtherSubjectTypeList, memberId);
                                Log.e("Sync ", "ExamOtherSubType count " + result);
                                examOtherSubjectTypeList.clear();
                            }
                            ArrayList examOtherSkillTypeList = syncData.getExamOtherSkillTypeDetail();
                            if (examOtherSkillTypeList != null && !examOtherSkillTypeList.isEmpty()) {
                                int result = db.saveExamOtherSkills(examOtherSkillTypeList, memberId);
                                Log.e("Sync ", "ExamOtherSkills count " + result);
                                examOtherSkillTypeList.clear();
                            }
                            ArrayList examOtherResultSkillTypeList = syncData.getExamOtherResultSkillTypeDetail();
                            if (examOtherResultSkillTypeList != null && !examOtherResultSkillTypeList.isEmpty()) {
                                int result = db.saveExamOtherResultSkills(examOtherResultSkillTypeList, memberId);
                                Log.e("Sync ", "ExamOtherResultSkill count " + result);
                                examOtherResultSkillTypeList.clear();
                            }
                            ArrayList<ExamOtherResultDetail> examOtherResultList = syncData.getExamOtherResultDetail();
                            if (examOtherResultList != null && !examOtherResultList.isEmpty()) {
                                int result = db.saveExamOtherResults(examOtherResultList, memberId, databaseId);
                                if (result > 0) {
                                    hasNewData = true;
                                }
                                Log.e("Sync ", "ExamOtherResult count " + result);
                                examOtherResultList.clear();
                            }
                            ArrayList studentExamResultList = syncData.getStudentExamResultDetail();
                            if (studentExamResultList != null && !studentExamResultList.isEmpty()) {
                                int result = db.saveStudentExamResults(studentExamResultList, memberId, databaseId);
                                Log.e("Sync ", "StudentExamResult " + result);
                                studentExamResultList.clear();
                            }
                            ArrayList studentResultUploadList = syncData.getStudentResultUploadDetail();
                            if (studentResultUploadList != null && !studentResultUploadList.isEmpty()) {
                                int result = db.saveStudentResultUploads(studentResultUploadList);
                                Log.e("Sync ", "StudentResultAttachment " + result);
                                studentResultUploadList.clear();
                            }
                            ArrayList examAttachmentList = syncData.getExamAttachmentDetail();
                            if (examAttachmentList != null && !examAttachmentList.isEmpty()) {
                                int result = db.saveExamAttachments(examAttachmentList, memberId);
                                Log.e("Sync ", "ExamAttachment " + result);
                                examAttachmentList.clear();
                            }
                            db.saveLastSync(syncData.getSyncDetail().get(0).getLastSyncdate(), "PostSyncDataWithDateExamData", memberId, "" + databaseId);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pulls fee items, payments, reminders and refunds. A new row in any of the four sets
     * hasNewData.
     */
    protected void syncFees(String memberId, String databaseId) {
        try {
            DatabaseHelper db = new DatabaseHelper(getApplicationContext());
            String response = postSyncRequest(databaseId, memberId, "PostSyncDataWithDateFeesData");
            if (response != null && response.trim().length() > 0) {
                Gson gson = new Gson();
                JsonParser parser = new JsonParser();
                JsonElement mJson = parser.parse(response);
                String jsonString = mJson.getAsString();
                SyncResponse syncResponse = gson.fromJson(jsonString, SyncResponse.class);
                if (syncResponse != null) {
                    if (syncResponse.getResponseCode() == 1) {
                        FeesDataResponse syncData = gson.fromJson(decompressToReader(syncResponse.getSyncData()), FeesDataResponse.class);
                        if (syncData != null) {
                            ArrayList<FeeManagement> feeManagementList = syncData.getActivityFeeDetail();

                            if (feeManagementList != null && !feeManagementList.isEmpty()) {
                                int result = db.saveFeeManagement(feeManagementList);
                                Log.e("Sync ", "FeeManagement count " + result);
                                if (result > 0) {
                                    hasNewData = true;
                                }
                                feeManagementList.clear();
                            }
                            ArrayList<PaymentDetails> paymentDetailsList = syncData.getPaymentDetails();
                            if (paymentDetailsList != null && !paymentDetailsList.isEmpty()) {
                                int result = db.savePaymentDetails(paymentDetailsList, memberId);
                                if (result > 0) {
                                    hasNewData = true;
                                }
                                Log.e("Sync ", "PaymentDetails count " + result);
                                paymentDetailsList.clear();
                            }
                            ArrayList<FeesReminderDetail> feesReminderDetailList = syncData.getFeesreminderDetail();
                            if (feesReminderDetailList != null && !feesReminderDetailList.isEmpty()) {
                                int result = db.saveFeesReminders(feesReminderDetailList, memberId, databaseId);
                                if (result > 0) {
                                    hasNewData = true;
                                }
                                Log.e("Sync ", "FeesReminderDetail count " + result);
                                feesReminderDetailList.clear();
                            }
                            ArrayList<FeesRefundDetail> feesRefundDetailList = syncData.getFeesRefundDetail();
                            if (feesRefundDetailList != null && !feesRefundDetailList.isEmpty()) {
                                int result = db.saveFeesRefunds(feesRefundDetailList, memberId, databaseId);
                                if (result > 0) {
                                    hasNewData = true;
                                }
                                Log.e("Sync ", "FeesRefundDetail count " + result);
                                feesRefundDetailList.clear();
                            }
                            db.saveLastSync(syncData.getSyncDetail().get(0).getLastSyncdate(), "PostSyncDataWithDateFeesData", memberId, "" + databaseId);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pulls notices and their attachments. Notice attachments are saved without the student id.
     */
    protected void syncNotices(String memberId, String databaseId) {
        try {
            DatabaseHelper db = new DatabaseHelper(getApplicationContext());
            String response = postSyncRequest(databaseId, memberId, "PostSyncDataWithDateNoticeData");
            if (response != null && response.trim().length() > 0) {
                Gson gson = new Gson();
                JsonParser parser = new JsonParser();
                JsonElement mJson = parser.parse(response);
                String jsonString = mJson.getAsString();
                SyncResponse syncResponse = gson.fromJson(jsonString, SyncResponse.class);
                if (syncResponse != null) {
                    if (syncResponse.getResponseCode() == 1) {
                        NoticeDataResponse syncData = gson.fromJson(decompressToReader(syncResponse.getSyncData()), NoticeDataResponse.class);
                        ArrayList<Notice> noticeList = syncData.getNoticeDetail();

                        if (noticeList != null && !noticeList.isEmpty()) {
                            int result = db.saveNotices(noticeList, memberId);
                            Log.e("Sync ", "Notice count " + result);
                            if (result > 0) {
                                hasNewData = true;
                            }
                            noticeList.clear();
                        }
                        ArrayList noticeAttachmentList = syncData.getAttachmentDetail();
                        if (noticeAttachmentList != null && !noticeAttachmentList.isEmpty()) {
                            int result = db.saveNoticeAttachments(noticeAttachmentList);
                            Log.e("Sync ", "NoticeAttachment count " + result);
                            noticeAttachmentList.clear();
                        }
                        db.saveLastSync(syncData.getSyncDetail().get(0).getLastSyncdate(), "PostSyncDataWithDateNoticeData", memberId, "" + databaseId);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pulls study items. Their attachments are saved under the database id rather than the student
     * id.
     */
    protected void syncStudies(String memberId, String databaseId) {
        try {
            DatabaseHelper db = new DatabaseHelper(getApplicationContext());
            String response = postSyncRequest(databaseId, memberId, "PostSyncDataWithDateStudyData");
            if (response != null && response.trim().length() > 0) {
                Gson gson = new Gson();
                JsonParser parser = new JsonParser();
                JsonElement mJson = parser.parse(response);
                String jsonString = mJson.getAsString();
                SyncResponse syncResponse = gson.fromJson(jsonString, SyncResponse.class);
                if (syncResponse != null) {
                    if (syncResponse.getResponseCode() == 1) {
                        StudyDataResponse syncData = gson.fromJson(decompressToReader(syncResponse.getSyncData()), StudyDataResponse.class);
                        ArrayList<StudyDetail> studyDetailList = syncData.getStudyDetail();

                        if (studyDetailList != null && !studyDetailList.isEmpty()) {
                            int result = db.saveStudies(studyDetailList, memberId, databaseId);
                            Log.e("Sync ", "StudyDetail count " + result);
                            if (result > 0) {
                                hasNewData = true;
                            }
                            studyDetailList.clear();
                        }
                        ArrayList studyAttachmentList = syncData.getAttachmentDetail();
                        if (studyAttachmentList != null && !studyAttachmentList.isEmpty()) {
                            int result = db.saveStudyAttachments(studyAttachmentList, databaseId);
                            Log.e("Sync ", "StudyAttachment count " + result);
                            studyAttachmentList.clear();
                        }
                        db.saveLastSync(syncData.getSyncDetail().get(0).getLastSyncdate(), "PostSyncDataWithDateStudyData", memberId, "" + databaseId);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Pulls career items. Their attachments are saved under the database id.
     */
    protected void syncCareers(String memberId, String databaseId) {
        try {
            DatabaseHelper db = new DatabaseHelper(getApplicationContext());
            String response = postSyncRequest(databaseId, memberId, "PostSyncDataWithDateCareerData");
            if (response != null && response.trim().length() > 0) {
                Gson gson = new Gson();
                JsonParser parser = new JsonParser();
                JsonElement mJson = parser.parse(response);
                String jsonString = mJson.getAsString();
                SyncResponse syncResponse = gson.fromJson(jsonString, SyncResponse.class);
                if (syncResponse != null) {
                    if (syncResponse.getResponseCode() == 1) {
                        CareerDataResponse syncData = gson.fromJson(decompressToReader(syncResponse.getSyncData()), CareerDataResponse.class);
                        ArrayList<CareerDetail> careerDetailList = syncData.getCareerDetail();

                        if (careerDetailList != null && !careerDetailList.isEmpty()) {
                            int result = db.saveCareerDetails(careerDetailList, memberId, databaseId);
                            Log.e("Sync ", "Career Detail count " + result);
                            if (result > 0) {
                                hasNewData = true;
                            }
                            careerDetailList.clear();
                        }
                        ArrayList careerAttachmentList = syncData.getAttachmentDetail();
                        if (careerAttachmentList != null && !careerAttachmentList.isEmpty()) {
                            int result = db.saveCareerAttachments(careerAttachmentList, databaseId);
                            Log.e("Sync ", "CareerAttachment count " + result);
                            careerAttachmentList.clear();
                        }
                        db.saveLastSync(syncData.getSyncDetail().get(0).getLastSyncdate(), "PostSyncDataWithDateCareerData", memberId, "" + databaseId);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parent surveys use the compressed-list protocol of the quiz thread, not the
     * PostSyncDataWithDate one. The reply is parsed directly as a QuizResponse and must have
     * status 1. CompressedResult holds a list, of which only the first entry is used. The endpoint
     * name also serves as the date key.
     */
    protected void syncParentSurveys(String memberId, String databaseId) {
        WebServiceTask task;
        try {
            DatabaseHelper db = new DatabaseHelper(getApplicationContext());
            String lastSyncDate = db.getLastSyncDate(memberId, databaseId, "GetStudentParentSurveyCompressed");
            JSONObject param = new JSONObject();
            param.put("StudentMasterID", memberId);
            // A null stored date is dropped from the request, because JSONObject.put removes a key
            // given null.
            param.put("LastSyncDate", lastSyncDate);
            param.put("DatabaseID", databaseId);
            param.put("AppVersion", getString(R.string.appversion));
            task = new WebServiceTask();
            String response = task.call(getString(R.string.web_service_new) + "GetStudentParentSurveyCompressed", param.toString());
            if (response == null || response.trim().length() <= 0) {
                return;
            }
            Gson gson = new Gson();
            QuizResponse syncResponse = gson.fromJson(response, QuizResponse.class);
            if (syncResponse == null) {
                return;
            }
            if (syncResponse.getStatus() != 1) {
                return;
            }
            Reader reader = decompressToReader(syncResponse.getCompressedResult());
            Type type = new TypeToken<List<ParentSurveyResponse>>() {
            }.getType();
            List<ParentSurveyResponse> resultList = new Gson().fromJson(reader, type);
            if (resultList == null || resultList.isEmpty()) {
                return;
            }
            ParentSurveyResponse result = resultList.get(0);
            if (result == null) {
                return;
            }
            // The new date comes from the payload itself and is stored only after all four lists
            // are saved.
            lastSyncDate = result.getLastSyncDate();
            int affectedRows = 0;

            ArrayList<ParentSurveyMaster> surveyList = result.getParentSurveyMaster();
            if (surveyList != null && !surveyList.isEmpty()) {
                // Only new survey masters set hasNewData.
                affectedRows = db.saveParentSurveyMasters(surveyList, memberId, databaseId);
                if (affectedRows > 0) {
                    hasNewData = true;
                }
                surveyList.clear();
            }
            // affectedRows keeps its last value when a list is empty, so these logs can repeat an
            // earlier count.
            Log.e("Sync ", "ParentSurveyMaster Done " + affectedRows);
            ArrayList<ParentSurveyDetail> surveyDetailList = result.getParentSurveyDetail();
            if (surveyDetailList != null && !surveyDetailList.isEmpty()) {
                affectedRows = db.saveParentSurveyDetails(surveyDetailList, memberId, databaseId);
                surveyDetailList.clear();
            }
            Log.e("Sync ", "ParentSurveyDetail Done " + affectedRows);

            ArrayList<ParentSurveyResult> surveyResultList = result.getParentSurveyResult();
            if (surveyResultList != null && !surveyResultList.isEmpty()) {
                affectedRows = db.saveParentSurveyResults(surveyResultList, memberId, databaseId);
                surveyResultList.clear();
            }
            Log.e("Sync ", "ParentSurveyResult Done " + affectedRows);

            ArrayList<ParentSurveyResultDetail> surveyResultDetailList = result.getParentSurveyResultDetail();
            if (surveyResultDetailList != null && !surveyResultDetailList.isEmpty()) {
                affectedRows = db.saveParentSurveyResultDetails(surveyResultDetailList, memberId, databaseId);
                surveyResultDetailList.clear();
            }
            Log.e("Sync ", "ParentSurveyResultDetail Done " + affectedRows);

            db.saveLastSync(lastSyncDate, "GetStudentParentSurveyCompressed", memberId, "" + databaseId);
            Log.e("Sync ", "QuizResult Done");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same protocol as the other PostSyncDataWithDate sections, written with early returns. Both
     * reminder lists set hasNewData when rows are saved.
     */
    protected void syncPaymentReminders(String memberId, String databaseId) {
        try {
            DatabaseHelper db = new DatabaseHelper(getApplicationContext());
            String response = postSyncRequest(databaseId, memberId, "PostSyncDataWithDatePaymentReminderData");
            if (response == null || response.trim().length() <= 0) {
                return;
            }
            Gson gson = new Gson();
            JsonParser parser = new JsonParser();
            JsonElement mJson = parser.parse(response);
            String jsonString = mJson.getAsString();
            SyncResponse syncResponse = gson.fromJson(jsonString, SyncResponse.class);
            if (syncResponse == null) {
                return;
            }
            if (syncResponse.getResponseCode() != 1) {
                return;
            }
            PaymentReminderResponse syncData = gson.fromJson(decompressToReader(syncResponse.getSyncData()), PaymentReminderResponse.class);
            ArrayList<PaymentReminder> paymentReminderList = syncData.getPaymentReminder();

            if (paymentReminderList != null && !paymentReminderList.isEmpty()) {
                int result = db.savePaymentReminders(paymentReminderList, memberId, databaseId);
                Log.e("Sync ", "PaymentReminder count " + result);
                if (result > 0) {
                    hasNewData = true;
                }
                paymentReminderList.clear();
            }

            ArrayList<PaymentReminderDate> paymentReminderDateList = syncData.getPaymentReminderDate();
            if (paymentReminderDateList != null && !paymentReminderDateList.isEmpty()) {
                int result = db.savePaymentReminderDates(paymentReminderDateList, memberId, databaseId);
                Log.e("Sync ", "PaymentReminderDate count " + result);
                if (result > 0) {
                    hasNewData = true;
                }
                paymentReminderDateList.clear();
            }

            db.saveLastSync(syncData.getSyncDetail().get(0).getLastSyncdate(), "PostSyncDataWithDatePaymentReminderData", memberId, "" + databaseId);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Pulls test reminders with early returns, and new reminders set hasNewData.
     */
    protected void syncTestReminders(String memberId, String databaseId) {
        try {
            DatabaseHelper db;
            db = new DatabaseHelper(getApplicationContext());
            String response = postSyncRequest(databaseId, memberId, "PostSyncDataWithDateTestReminderData");
            if (response == null || response.trim().length() <= 0) {
                return;
            }
            Gson gson = new Gson();
            JsonParser parser = new JsonParser();
            JsonElement mJson = parser.parse(response);
            String jsonString = mJson.getAsString();
            SyncResponse syncResponse = gson.fromJson(jsonString, SyncResponse.class);
            if (syncResponse == null) {
                return;
            }
            if (syncResponse.getResponseCode() != 1) {
                return;
            }
            TestReminderResponse syncData = gson.fromJson(decompressToReader(syncResponse.getSyncData()), TestReminderResponse.class);
            ArrayList<TestReminder> testReminderList = syncData.getTestReminders();

            if (testReminderList != null && !testReminderList.isEmpty()) {
                int result = db.saveTestReminders(testReminderList, memberId, databaseId);
                Log.e("Sync ", "TestReminder count " + result);
                if (result > 0) {
                    hasNewData = true;
                }
                testReminderList.clear();
            }
            db.saveLastSync(syncData.getSyncDetail().get(0).getLastSyncdate(), "PostSyncDataWithDateTestReminderData", memberId, "" + databaseId);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Applies the server's reply to the posted quiz answers, reading only the first Result. For a
     * conflicted result it stores the server version and its answers and posts a notification.
     * Otherwise it stores the server id and date, copies the server id onto the unsynced local row
     * and saves the "quiz" date.
     */
    public void processQuizSaveResponse(DatabaseHelper db, String response, String memberId, String databaseId) {
        if (response != null) {
            try {
                QuizSaveResponse quizSaveResponse = null;
                Gson gson = new GsonBuilder().create();
                try {
                    quizSaveResponse = gson.fromJson(response, QuizSaveResponse.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (quizSaveResponse != null) {
                    if (quizSaveResponse.getStatus() == 1) {
                        Result result = quizSaveResponse.getResult().get(0);
                        ArrayList<QuizResult> serverResultList = result.getQuizResult();
                        if (serverResultList != null && !serverResultList.isEmpty()) {
                            for (QuizResult r : serverResultList) {
                                if (r.isQuizConflicted()) {
                                    db.saveQuizConflict(r, memberId, databaseId, r.getLastSyncDate());
                                    db.saveQuizResultDetails(r.getQuizResultDetail(), memberId);
                                    // The quiz title fills the notification title. When none is
                                    // found, the title reads "Duplicate submission in " with
                                    // nothing after it.
                                    Cursor dataCursor = db.getQuizMessageTitle(memberId, "" + r.getQuizMasterID(), databaseId);
                                    String message = "";
                                    if (dataCursor != null) {
                                        if (dataCursor.moveToFirst()) {
                                            message = dataCursor.getString(dataCursor.getColumnIndex("Message_Title"));
                                        }
                                        dataCursor.close();
                                    }
                                    // The bundle uses the push keys MessageType, serverID and
                                    // topic. showNotification hands it to MainActivity as
                                    // "pushBundle" when the notification is tapped.
                                    Bundle extras = new Bundle();
                                    extras.putString("MemberID", memberId);
                                    extras.putString("topic", "Duplicate submission in " + message);
                                    extras.putString("MessageType", "QuizResultConflict");
                                    extras.putString("serverID", "" + r.getQuizMasterID());
                                    showNotification(extras);
                                } else {
                                    db.saveQuizResult("" + r.getQuizMasterID(), memberId, databaseId, r.getID(), r.getLastSyncDate());
                                    // When an unsynced row exists, its QuizResultServerId value
                                    // and the server's id are passed to updateQuizResultServerId.
                                    Cursor cursor = db.getUnsyncedQuizMessage("" + r.getQuizMasterID(), memberId, databaseId);
                                    if (cursor != null) {
                                        if (cursor.moveToFirst()) {
                                            db.updateQuizResultServerId("" + cursor.getString(cursor.getColumnIndex("QuizResultServerId"))
                                                    , r.getID());
                                        }
                                        cursor.close();
                                    }
                                    // Each saved result moves the "quiz" date forward to that
                                    // result's date.
                                    db.saveLastSync(r.getLastSyncDate(), "quiz", memberId, databaseId);
                                }
                            }
                            serverResultList.clear();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Survey counterpart of processQuizSaveResponse, with the same conflict and notification
     * handling. Unlike the quiz version, it stores no sync date.
     */
    public void processSurveySaveResponse(DatabaseHelper db, String response, String memberId, String databaseId) {
        if (response != null) {
            try {
                SurveySaveResponse surveySaveResponse = null;
                Gson gson = new GsonBuilder().create();
                try {
                    surveySaveResponse = gson.fromJson(response, SurveySaveResponse.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (surveySaveResponse != null) {
                    if (surveySaveResponse.getStatus() == 1) {
                        SurveySaveResult result = surveySaveResponse.getResult().get(0);
                        ArrayList<SurveyResult> resultList = result.getSurveyResult();
                        if (resultList != null && !resultList.isEmpty()) {
                            for (SurveyResult r : resultList) {
                                if (r.isConflicted()) {
                                    db.saveSurveyConflict(r, memberId, databaseId, r.getLastSyncDate());
                                    db.saveSurveyResultDetails(r.getParentSurveyResultDetail(), memberId);
                                    Cursor dataCursor = db.getSurveyMessageTitle(memberId, "" + r.getSurveyMasterID(), databaseId);
                                    String message = "";
                                    if (dataCursor != null) {
                                        if (dataCursor.moveToFirst()) {
                                            message = dataCursor.getString(dataCursor.getColumnIndex("Message_Title"));
                                        }
                                        dataCursor.close();
                                    }
                                    Bundle extras = new Bundle();
                                    extras.putString("MemberID", memberId);
                                    extras.putString("topic", "Duplicate submission in " + message);
                                    extras.putString("MessageType", "SurveyResultConflict");
                                    extras.putString("serverID", "" + r.getSurveyMasterID());
                                    showNotification(extras);
                                } else {
                                    db.saveSurveyResult("" + r.getSurveyMasterID(), memberId, databaseId, r.getId(), r.getLastSyncDate());
                                    Cursor cursor = db.getUnsyncedSurveyMessage("" + r.getSurveyMasterID(), memberId, databaseId);
                                    if (cursor != null) {
                                        if (cursor.moveToFirst()) {
                                            db.updateSurveyResultServerId("" + cursor.getString(cursor.getColumnIndex("ResultServerId"))
                                                    , r.getId());
                                        }
                                        cursor.close();
                                    }
                                }
                            }
                            resultList.clear();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the pulled quiz data from the first decoded entry: masters, questions, results and
     * answers, then the "quiz" date. New masters or questions set hasNewData. Any failure is
     * logged to Crashlytics, and the old date is kept.
     */
    public void processQuizResponse(String response, String memberId, String databaseId) {
        if (response != null) {
            try {
                Gson gson = new Gson();
                QuizResponse syncResponse = gson.fromJson(response, QuizResponse.class);
                if (syncResponse != null) {
                    // A status other than 1 ends the method with nothing stored.
                    if (syncResponse.getStatus() != 1) {

                        return;
                    }
                    Reader reader = decompressToReader(syncResponse.getCompressedResult());
                    Type type = new TypeToken<List<com.valtaren.model.sync.Result>>() {
                    }.getType();
                    List<com.valtaren.model.sync.Result> resultList = new Gson().fromJson(reader, type);
                    if (resultList == null || resultList.isEmpty()) {
                        return;
                    }
                    com.valtaren.model.sync.Result result = resultList.get(0);
                    if (result == null) {
                        return;
                    }
                    DatabaseHelper db = new DatabaseHelper(getApplicationContext());
                    String lastSyncDate = result.getLastSyncDate();
                    int affectedRows = 0;

                    ArrayList<QuizMaster> quizMasterList = result.getQuizMaster();
                    if (quizMasterList != null && !quizMasterList.isEmpty()) {
                        affectedRows = db.saveQuizMasters(quizMasterList, memberId);
                        if (affectedRows > 0) {
                            hasNewData = true;
                        }
                        quizMasterList.clear();
                    }
                    Log.e("Sync ", "QuizMaster Done");
                    ArrayList<QuizDetail> quizDetailList = result.getQuizDetail();
                    if (quizDetailList != null && !quizDetailList.isEmpty()) {
                        affectedRows = db.saveQuizDetails(quizDetailList, memberId);
                        if (affectedRows > 0) {
                            hasNewData = true;
                        }
                        quizDetailList.clear();
                    }
                    Log.e("Sync ", "QuizDetail Done");

                    ArrayList<com.valtaren.model.sync.QuizResult> quizResultList = result.getQuizResult();
                    if (quizResultList != null && !quizResultList.isEmpty()) {
                        // Results are saved together with the payload's date.
                        db.saveQuizResults(quizResultList, memberId, lastSyncDate);
                        quizResultList.clear();
                    }
                    Log.e("Sync ", "QuizResult Done");

                    ArrayList<QuizResultDetail> quizResultDetailList = result.getQuizResultDetail();
                    if (quizResultDetailList != null && !quizResultDetailList.isEmpty()) {
                        db.saveQuizResultDetails(quizResultDetailList, memberId);
                        quizResultDetailList.clear();
                    }
                    db.saveLastSync(lastSyncDate, "quiz", memberId, "" + databaseId);
                    Log.e("Sync ", "QuizResult Done");
                }
            } catch (Exception e) {
                Crashlytics.log("" + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the pulled gallery. Masters are saved first, and each master's image is downloaded
     * synchronously into Download/<app name>/. Images, likes, comments and their links follow, and
     * the "gallery" date is saved last.
     */
    public void processGalleryResponse(String response, String memberId, String databaseId) {
        if (response != null) {
            try {
                Gson gson = new Gson();
                GallerySyncResponse syncResponse = gson.fromJson(response, GallerySyncResponse.class);
                if (syncResponse != null) {
                    if (syncResponse.getResponseCode() != 1) {
                        return;
                    }

                    Reader reader = decompressToReader(syncResponse.getData());

                    Type type = new TypeToken<List<GallerySyncResult>>() {
                    }.getType();

                    ArrayList<GallerySyncResult> resultList = new Gson().fromJson(reader, type);
                    if (resultList == null || resultList.isEmpty()) {
                        return;
                    }
                    DatabaseHelper db = new DatabaseHelper(getApplicationContext());
                    GallerySyncResult result = resultList.get(0);
                    String lastSyncDate = result.getLastSyncDate();
                    int affectedRows = 0;

                    ArrayList<Gallery> galleryList = result.getGalleryMaster();
                    String folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/"
                            + getString(R.string.app_name) + "/";
                    File dir;
                    dir = new File(folder);
                    if (!dir.exists()) {
                        dir.mkdir();
                    }

                    if (galleryList != null && !galleryList.isEmpty()) {
                        affectedRows = db.saveGalleryMasters(galleryList, memberId, databaseId);
                        Log.e("Sync ", "Gallery count " + affectedRows);
                        if (affectedRows > 0) {
                            hasNewData = true;
                        }
                        for (Gallery g : galleryList) {
                            String origin = g.getGallaryImage();
                            // The local name is the URL text after its last "/", so
                            // ".../g/pic1.jpg" is saved as "pic1.jpg".
                            downloadAttachment(folder, origin, origin.substring(origin.lastIndexOf("/") + 1, origin.length()), db, g.getGallaryID(), memberId);
                        }
                        galleryList.clear();
                    }
                    ArrayList galleryImageList = result.getGalleryDetail();
                    if (galleryImageList != null && !galleryImageList.isEmpty()) {
                        affectedRows = db.saveGalleryDetails(galleryImageList, memberId, databaseId);
                        Log.e("Sync ", "GalleryImage count " + affectedRows);
                        galleryImageList.clear();
                    }
                    ArrayList galleryLikeList = result.getGalleryMasterLikes();
                    if (galleryLikeList != null && !galleryLikeList.isEmpty()) {
                        affectedRows = db.saveGalleryLikes(galleryLikeList, databaseId);
                        Log.e("Sync ", "Gallery Like count " + affectedRows);
                        galleryLikeList.clear();
                    }
                    ArrayList galleryCommentArrayList = result.getGalleryMasterComments();
                    if (galleryCommentArrayList != null && !galleryCommentArrayList.isEmpty()) {
                        affectedRows = db.saveGalleryComments(galleryCommentArrayList, databaseId);
                        Log.e("Sync ", "Gallery Comment count " + affectedRows);
                        galleryCommentArrayList.clear();
                    }
                    ArrayList galleryLikeCommentArrayList = result.getMasterLikeComments();
                    if (galleryLikeCommentArrayList != null && !galleryLikeCommentArrayList.isEmpty()) {
                        affectedRows = db.saveGalleryLikeComments(galleryLikeCommentArrayList, databaseId);
                        Log.e("Sync ", "Gallery Like Comment count " + affectedRows);
                        galleryLikeCommentArrayList.clear();
                    }
                    ArrayList galleryDetailLikes = result.getGalleryDetailLikes();
                    if (galleryDetailLikes != null && !galleryDetailLikes.isEmpty()) {
                        affectedRows = db.saveGalleryDetailLikes(galleryDetailLikes, databaseId);
                        Log.e("Sync ", "Gallery Detail Like count " + affectedRows);
                        galleryDetailLikes.clear();
                    }
                    ArrayList galleryDetailComments = result.getGalleryDetailComments();
                    if (galleryDetailComments != null && !galleryDetailComments.isEmpty()) {
                        affectedRows = db.saveGalleryDetailComments(galleryDetailComments, databaseId);
                        Log.e("Sync ", "Gallery Detail Comment count " + affectedRows);
                        galleryDetailComments.clear();
                    }
                    ArrayList detailLikeComments = result.getDetailLikeComments();
                    if (detailLikeComments != null && !detailLikeComments.isEmpty()) {
                        affectedRows = db.saveGalleryDetailLikeComments(detailLikeComments, databaseId);
                        Log.e("Sync ", "Gallery Detail LikeComment count " + affectedRows);
                        detailLikeComments.clear();
                    }
                    db.saveLastSync(lastSyncDate, "gallery", memberId, "" + databaseId);
                    Log.e("Sync ", "Gallery Done");
                    resultList.clear();
                }
            } catch (Exception e) {
                Crashlytics.log("" + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores fee receipts. The reply is a JSON string wrapping JSON, and Data holds a compressed
     * list of ReceiptData. The new date comes from the outer response rather than the payload, and
     * it is saved even when the list is empty.
     */
    public void processFeeReceiptResponse(String response, String memberId, String databaseId) {
        if (response != null) {
            try {
                FeesSyncResponse syncResponse = null;
                Gson gson = new GsonBuilder().create();
                JsonParser parser = new JsonParser();
                JsonElement mJson = parser.parse(response);
                String jsonString = mJson.getAsString();
                try {
                    syncResponse = gson.fromJson(jsonString, FeesSyncResponse.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (syncResponse != null) {
                    if (syncResponse.getResponseCode() != 1) {
                        return;
                    }
                    DatabaseHelper db = new DatabaseHelper(getApplicationContext());

                    Reader reader = decompressToReader(syncResponse.getData());
                    Type type = new TypeToken<List<ReceiptData>>() {
                    }.getType();
                    List<ReceiptData> dataList = gson.fromJson(reader, type);
                    if (dataList != null && !dataList.isEmpty()) {
                        int count = db.saveFeeReceipts(dataList, memberId, databaseId);
                        Log.e("Sync ", "FeeReceipt count " + count);
                        dataList.clear();
                    }
                    db.saveLastSync(syncResponse.getLastSyncDate(), "FeeReceipt", memberId, "" + databaseId);
                    Log.e("Sync ", "FeeReceipt Done");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the exam pull. Unlike the quiz and gallery pulls, the decoded payload is a single
     * ExamSyncData object, and its own date is saved last under "ExamData". Only new exams set
     * hasNewData.
     */
    public void processExamResponse(String response, String memberId, String databaseId) {
        if (response != null) {
            try {
                SyncResponse syncResponse = null;
                Gson gson = new GsonBuilder().create();
                JsonParser parser = new JsonParser();
                JsonElement mJson = parser.parse(response);
                String jsonString = mJson.getAsString();

                try {
                    syncResponse = gson.fromJson(jsonString, SyncResponse.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (syncResponse != null) {
                    if (syncResponse.getResponseCode() != 1) {
                        return;
                    }
                    Reader reader = decompressToReader(syncResponse.getSyncData());
                    DatabaseHelper db = new DatabaseHelper(getApplicationContext());
                    ExamSyncData syncData = gson.fromJson(reader, ExamSyncData.class);

                    ArrayList<Exam> examList = syncData.getExams();
                    if (examList != null && !examList.isEmpty()) {
                        int result = db.saveNewExams(examList, memberId, databaseId);
                        if (result > 0) {
                            hasNewData = true;
                        }
                        Log.e("Sync ", "Exam new count " + result);
                        examList.clear();
                    }
                    ArrayList examSubjectList = syncData.getExamSubjects();
                    if (examSubjectList != null && !examSubjectList.isEmpty()) {
                        int result = db.saveNewExamSubjects(examSubjectList, memberId, databaseId);
                        Log.e("Sync ", "Exam Subject NEW count " + result);
                        examSubjectList.clear();
                    }
                    ArrayList attributeMasterList = syncData.getAttributeMaster();
                    if (attributeMasterList != null && !attributeMasterList.isEmpty()) {
                        int result = db.saveExamAttributeMasters(attributeMasterList, memberId, databaseId);
                        Log.e("Sync ", "ExamAttributeMaster count " + result);
                        attributeMasterList.clear();
                    }
                    ArrayList coScholasticMasterList = syncData.getCoScholasticMaster();
                    if (coScholasticMasterList != null && !coScholasticMasterList.isEmpty()) {
                        int result = db.saveCoScholasticMasters(coScholasticMasterList, memberId, databaseId);
                        Log.e("Sync ", "Exam CoScholasticMaster count " + result);
                        coScholasticMasterList.clear();
                    }
                    ArrayList activityMasterList = syncData.getActivityMaster();
                    if (activityMasterList != null && !activityMasterList.isEmpty()) {
                        int result = db.saveActivityMasters(activityMasterList, memberId, databaseId);
                        Log.e("Sync ", "ExamActivityMaster count " + result);
                        activityMasterList.clear();
                    }
                    ArrayList coscholasticeDetailList = syncData.getExamCoscholasticeDetail();
                    if (coscholasticeDetailList != null && !coscholasticeDetailList.isEmpty()) {
                        int result = db.saveExamCoscholasticDetails(coscholasticeDetailList, memberId, databaseId);
                        Log.e("Sync ", "ExamCoscholasticeDetail count " + result);
                        coscholasticeDetailList.clear();
                    }
                    ArrayList termMasterList = syncData.getExamTermMasterArrayList();
                    if (termMasterList != null && !termMasterList.isEmpty()) {
                        int result = db.saveExamTermMasters(termMasterList, memberId, databaseId);
                        Log.e("Sync ", "resultMasterArrayList count " + result);
                        termMasterList.clear();
                    }
                    ArrayList resultMasterArrayList = syncData.getResultMasterArrayList();
                    if (resultMasterArrayList != null && !resultMasterArrayList.isEmpty()) {
                        int result = db.saveResultMasters(resultMasterArrayList, memberId, databaseId);
                        Log.e("Sync ", "resultMasterArrayList count " + result);
                        resultMasterArrayList.clear();
                    }
                    ArrayList resultDetailArrayList = syncData.getResultDetailArrayList();
                    if (resultDetailArrayList != null && !resultDetailArrayList.isEmpty()) {
                        int result = db.saveResultDetails(resultDetailArrayList, memberId, databaseId);
                        Log.e("Sync ", "resultMasterArrayList count " + result);
                        resultDetailArrayList.clear();
                    }
                    ArrayList examAttachmentArrayList = syncData.getExamAttachmentArrayList();
                    if (examAttachmentArrayList != null && !examAttachmentArrayList.isEmpty()) {
                        int result = db.saveExamAttachmentFiles(examAttachmentArrayList, memberId, databaseId);
                        Log.e("Sync ", "ExamAttachment " + result);
                        examAttachmentArrayList.clear();
                    }
                    ArrayList examBatchFileDetailArrayList = syncData.getExamBatchFileDetailArrayList();
                    if (examBatchFileDetailArrayList != null && !examBatchFileDetailArrayList.isEmpty()) {
                        int result = db.saveExamBatchFiles(examBatchFileDetailArrayList, memberId, databaseId);
                        Log.e("Sync ", "ExamAttachment " + result);
                        examBatchFileDetailArrayList.clear();
                    }

                    db.saveLastSync(syncData.getLastSyncDate(), "ExamData", memberId, "" + databaseId);
                    Log.e("Sync ", "ExamData Done");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Base64-decodes the text without line wrapping and wraps it in a GZIP stream and a UTF-8
     * reader, so decompression happens as Gson reads. Any failure returns null; for example, a
     * payload without a GZIP header fails in the GZIPInputStream constructor, which reads the
     * header.
     */
    public Reader decompressToReader(String compressed) {
        Reader inputReader;
        try {
            byte[] raw = Base64.decode(compressed, Base64.NO_WRAP);
            ByteArrayInputStream bais = new ByteArrayInputStream(raw);
            InputStream gzipStream = new GZIPInputStream(bais);
            inputReader = new InputStreamReader(gzipStream, "UTF-8");
            return inputReader;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Tells the server that this device no longer receives messages and ignores the reply. It then
     * clears the session and broadcasts Logout, which also stops the service. The session values
     * are read before clearSession runs. A JSONException skips both the clear and the broadcast.
     */
    public void sendUnregisterRequest(UserSession session) {
        JSONObject param = new JSONObject();
        try {
            param.put("MMI_MobileID", session.getDeviceToken());
            param.put("MMI_UUID", session.getUuid());
            param.put("DatabaseID", session.getDatabaseId());
            param.put("AppName", getString(R.string.app_request));
            param.put("AppVersion", getString(R.string.appversion));
            WebServiceTask task = new WebServiceTask();
            task.call(getString(R.string.web_service_new) + "PostUnRegisterMemberMobileInformation", param.toString());
            session.clearSession();
            sendLogoutBroadcast();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a notification built from a push-style bundle: "topic" is the title and ticker,
     * "message" the text, and "defaults" the notification defaults. Tapping it opens MainActivity
     * with the bundle as "pushBundle". Only the two save-response handlers call it in this class.
     */
    public void showNotification(Bundle extras) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent;
        PendingIntent pendingIntent;
        // The current time in milliseconds, cut to an int, serves as both the notification id and
        // the PendingIntent request code, so each notification gets its own intent.
        int notificationId = (int) System.currentTimeMillis();
        extras.putInt("notId", notificationId);
        notificationIntent = new Intent(this, MainActivity.class);
        // CLEAR_TOP together with SINGLE_TOP reuses a running MainActivity instead of stacking a
        // new one.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationIntent.putExtra("pushBundle", extras);
        // FLAG_ONE_SHOT lets the intent fire only once.
        pendingIntent = PendingIntent.getActivity(this, notificationId, notificationIntent,
                PendingIntent.FLAG_ONE_SHOT);
        int defaults;
        NotificationCompat.Builder notification;
        // A "defaults" value that is not a number, such as "abc", falls back to DEFAULT_ALL, and
        // so does a missing one.
        if (extras.getString("defaults") != null) {
            try {
                defaults = Integer.parseInt(extras.getString("defaults"));
            } catch (NumberFormatException e) {
                defaults = NotificationCompat.DEFAULT_ALL;
            }
        } else {
            defaults = NotificationCompat.DEFAULT_ALL;
        }

        notification = new NotificationCompat.Builder(this)
                .setDefaults(defaults)
                .setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(BitmapFactory.decodeResource(
                        getResources(), R.mipmap.ic_launcher))
                .setWhen(System.currentTimeMillis())
                .setContentTitle(extras.getString("topic"))
                .setTicker(extras.getString("topic"))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        String message = extras.getString("message");
        if (message != null) {
            // Line-break tags become spaces in the plain notification text. A missing message
            // leaves the text unset.
            message = message.replace("<br/>", " ");
        }
        notification.setContentText(message);

        notificationManager.notify(notificationId, notification.build());
    }


    /**
     * Stores the whole reply of the combined PostSyncDataWithDate call, whose SyncData arrives as
     * plain JSON rather than compressed text. It first applies the server logout and reset rules
     * and then saves every list. Finally it records the date and database id once with
     * saveSyncInfo and rewrites the new message dates.
     */
    public void processUncompressedSync(String response, Bundle extras) {
        if (response != null) {
            String messageIds = null;
            int affectedRows = 0;
            String resetDate = null;
            String oldResetDate;
            // Stays "0" when the reply has no SyncDate, and saveSyncInfo then stores it that way.
            String databaseId = "0";
            UserSession session = UserSession.getInstance(getApplicationContext());
            // The student id comes from the bundle, which onStartCommand filled and
            // handleParentLogin updates when login picks a different student.
            String memberId = extras.getString(EXTRA_STUDENT_ID);
            try {
                JsonParser parser = new JsonParser();
                JsonElement mJson = parser.parse(response);
                String jsonString = mJson.getAsString();
                SyncUncompressResponse syncResponse = null;
                Gson gson = new Gson();
                // Parsed as SyncUncompressResponse, where SyncData is already an object, so
                // decompressToReader is not needed.
                syncResponse = gson.fromJson(jsonString, SyncUncompressResponse.class);

                if (syncResponse != null) {
                    if (syncResponse.getResponseCode() == 1) {
                        SyncData syncData = syncResponse.getSyncData();
                        String lastSyncDate = "";
                        int databaseIdNumber = 0;
                        DatabaseHelper db = new DatabaseHelper(getApplicationContext());

                        String logoutDateTime = "";
                        ArrayList<SyncDate> syncDates = syncData.getSyncDates();
                        // Without a SyncDate, the logout and reset checks are skipped and the pass
                        // records an empty date.
                        if (syncDates != null && !syncDates.isEmpty()) {
                            SyncDate syncDate = syncDates.get(0);
                            logoutDateTime = syncDate.getLogoutDateTime();

                            // A newer logout on the server ends this session
                            if (logoutDateTime != null && logoutDateTime.trim().length() > 0) {
                                // The fractional seconds are cut and a "T" separator becomes a
                                // space, as on the master-data path, so the value matches the
                                // "yyyy-MM-dd HH:mm:ss" pattern used by compareDates.
                                logoutDateTime = logoutDateTime.replace("T", " ");
                                if (logoutDateTime.contains(".")) {
                                    logoutDateTime = logoutDateTime.substring(0, logoutDateTime.indexOf("."));
                                }
                                String lastSessionDate = session.getSessionDate();
                                if (lastSessionDate == null || lastSessionDate.trim().length() == 0) {
                                    session.setSessionDate(logoutDateTime);
                                    sendUnregisterRequest(session);
                                    return;
                                } else {
                                    // A negative result from compareDates ends the session. An
                                    // equal or later stored session date keeps it.
                                    int result = DateUtils.compareDates(lastSessionDate, logoutDateTime, "yyyy-MM-dd HH:mm:ss");
                                    if (result < 0) {
                                        session.setSessionDate(logoutDateTime);
                                        sendUnregisterRequest(session);
                                        return;
                                    }
                                }
                            }

                            lastSyncDate = syncDate.getLastSyncdate();
                            databaseIdNumber = syncDate.getDatabaseID();
                            databaseId = "" + databaseIdNumber;

                            // With sync disabled, a positive database id is copied into the
                            // session.
                            if (syncDate.getDatabaseID() > 0 && !syncEnabled) {
                                session.setLoggedIn(true);
                                session.setDatabaseId(databaseId);
                            }
                            resetDate = syncDate.getResetDateTime();
                            // A changed reset date wipes local data and restarts a full sync
                            if (resetDate != null) {
                                oldResetDate = session.getResetDate(memberId);
                                // Unlike syncMasterData, the first-sync test uses the pass's start
                                // date from the bundle, and the reset dates are compared as text
                                // without case. For example, a blank start date, or a stored reset
                                // date equal to the new one, skips the wipe.
                                String previousSyncDate = extras.getString(EXTRA_LAST_SYNC_DATE);
                                if (previousSyncDate != null && previousSyncDate.trim().length() > 0
                                        && (oldResetDate == null || !oldResetDate.equalsIgnoreCase(resetDate))) {
                                    // Stored before the restart, so the new pass finds the dates
                                    // equal and does not wipe again.
                                    session.setResetDate(memberId, resetDate);
                                    db.setResetPending(true);
                                    db.clearAllData("");
                                    db.resetDatabase();
                                    sendBroadcast(new Intent(BROADCAST_ACTION).putExtra(EXTRA_ACTION, "DataReset"));
                                    dataReset = true;
                                    // The restart always uses topic "All" with an empty date.
                                    // Returning here means nothing more from this reply is stored.
                                    runSync("All", extras, "", memberId);
                                    return;
                                }
                                // Reached when the reset date is unchanged or when this is a first
                                // sync.
                                dataReset = false;
                            }
                            // Also runs when resetDate is null, and then stores that null.
                            session.setResetDate(memberId, resetDate);
                        }

                        ArrayList<Event> eventList = syncData.getEvents();

                        if (eventList != null && !eventList.isEmpty()) {
                            // From here on the lists are saved one by one in a fixed order. Each
                            // is cleared after its save, and the hasNewData rule matches the split
                            // sections.
                            affectedRows = db.saveEvents(eventList);
                            Log.e("Sync ", "Event count " + affectedRows);
                            if (affectedRows > 0) {
                                hasNewData = true;
                            }
                            eventList.clear();
                        }
                        ArrayList studyPlanners = syncData.getStudyPlanners();
                        if (studyPlanners != null && !studyPlanners.isEmpty()) {
                            // Study planners are saved without the student id and do not set
                            // hasNewData.
                            affectedRows = db.saveStudyPlanners(studyPlanners);
                            Log.e("Sync ", "StudyPlanner count " + affectedRows);
                            studyPlanners.clear();
                        }
                        ArrayList<Message> messageList = syncData.getMessages();

                        if (messageList != null && !messageList.isEmpty()) {
                            affectedRows = db.saveMessages(messageList, memberId);
                            Log.e("Sync ", "Message count " + affectedRows);
                            if (affectedRows > 0) {
                                hasNewData = true;
                            }
                            // Message ids are joined with commas for updateMessageDates, which
                            // runs only after saveSyncInfo at the end.
                            StringBuilder ids = new StringBuilder();
                            Iterator<Message> iterator = messageList.iterator();
                            while (iterator.hasNext()) {
                                Message message = iterator.next();
                                ids.append(message.getMessageID());
                                ids.append(",");
                            }
                            messageIds = ids.substring(0, ids.length() - 1);
                            messageList.clear();
                        }
                        ArrayList parentMessageList = syncData.getParentReplies();
                        if (parentMessageList != null && !parentMessageList.isEmpty()) {
                            affectedRows = db.saveParentReplies(parentMessageList, memberId);
                            Log.e("Sync ", "ParentReply count " + affectedRows);
                            parentMessageList.clear();
                        }
                        ArrayList upcomingTestList = syncData.getUpcomingTests();

                        if (upcomingTestList != null && !upcomingTestList.isEmpty()) {
                            // Upcoming tests exist only on this combined path, and they do not set
                            // hasNewData.
                            affectedRows = db.saveUpcomingTests(upcomingTestList, memberId);
                            Log.e("Sync ", "UpcomingTests count " + affectedRows);
                            upcomingTestList.clear();
                        }

                        ArrayList resultAndGradeList = syncData.getResultsAndGrades();
                        if (resultAndGradeList != null && !resultAndGradeList.isEmpty()) {
                            // Results and grades are also saved only here, keyed by the student
                            // id.
                            affectedRows = db.saveResultsAndGrades(resultAndGradeList, memberId);
                            Log.e("Sync ", "ResultsAndGrades count " + affectedRows);
                            resultAndGradeList.clear();
                        }

                        ArrayList gradeGridDataArrayList = syncData.getGradeGridData();
                        if (gradeGridDataArrayList != null && !gradeGridDataArrayList.isEmpty()) {
                            // Grade grid rows are saved for this student without setting
                            // hasNewData.
                            affectedRows = db.saveGradeGridData(gradeGridDataArrayList, memberId);
                            Log.e("Sync ", "GradeGridData count " + affectedRows);
                            gradeGridDataArrayList.clear();
                        }

                        ArrayList<StudentSettings> studentSettingsList = syncData.getStudentSettings();
                        if (studentSettingsList != null && !studentSettingsList.isEmpty()) {
                            affectedRows = db.saveStudentSettings(studentSettingsList, memberId);
                            Log.e("Sync ", "StudentSettings count " + affectedRows);

                            for (StudentSettings s : studentSettingsList) {
                                affectedRows = db.saveStudentInfoRecord(memberId, s.getProfilePicture(), s.getStudentName(),
                                        s.isStudentIsActive(), s.isStudentSoftDelete(), s.getBranchIsPremium() == 1);
                                Log.e("Sync ", "Student info count " + affectedRows);
                            }
                            studentSettingsList.clear();
                        }
                        ArrayList contactUsList = syncData.getContactUs();
                        if (contactUsList != null && !contactUsList.isEmpty()) {
                            affectedRows = db.saveContactUs(contactUsList, memberId);
                            Log.e("Sync ", "ContactUs count " + affectedRows);
                            contactUsList.clear();
                        }

                        ArrayList attendanceList = syncData.getAttendance();
                        if (attendanceList != null && !attendanceList.isEmpty()) {
                            // Attendance has its own list here, separate from the MessageQueue
                            // list saved further down.
                            affectedRows = db.saveAttendance(attendanceList, memberId);
                            Log.e("Sync ", "Attendance count " + affectedRows);
                            attendanceList.clear();
                        }
                        // Download/<app name>/ is the folder that the ad files below are written
                        // to.
                        String folder = Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_DOWNLOADS) + "/" + getString(R.string.app_name) + "/";
                        File dir = new File(folder);
                        if (!dir.exists()) {
                            dir.mkdir();
                        }
                        ArrayList<Attachment> attachmentList = syncData.getAttachments();

                        if (attachmentList != null && !attachmentList.isEmpty()) {
                            // Attachments are stored with the type "image", as in syncMessages.
                            affectedRows = db.saveAttachments(attachmentList, "image");
                            Log.e("Sync ", "Attachment count " + affectedRows);
                            if (affectedRows > 0) {
                                hasNewData = true;
                            }
                            attachmentList.clear();
                        }

                        ArrayList employeeDetailList = syncData.getEmployeeInfo();
                        if (employeeDetailList != null && !employeeDetailList.isEmpty()) {
                            affectedRows = db.saveEmployeeInfo(employeeDetailList, memberId);
                            Log.e("Sync ", "EmployeeInfo count " + affectedRows);
                            employeeDetailList.clear();
                        }

                        ArrayList<FeeManagement> feeManagementList = syncData.getFeeManagement();
                        if (feeManagementList != null && !feeManagementList.isEmpty()) {
                            affectedRows = db.saveFeeManagement(feeManagementList);
                            Log.e("Sync ", "FeeManagement count " + affectedRows);
                            if (affectedRows > 0) {
                                hasNewData = true;
                            }
                            feeManagementList.clear();
                        }
                        ArrayList branchDetailList = syncData.getSchoolLogos();
                        if (branchDetailList != null && !branchDetailList.isEmpty()) {
                            affectedRows = db.saveSchoolLogos(branchDetailList);
                            Log.e("Sync ", "SchoolLogo count " + affectedRows);
                            branchDetailList.clear();
                        }
                        ArrayList<StudentMigration> migrationList = syncData.getStudentMigrations();
                        if (migrationList != null && !migrationList.isEmpty()) {
                            affectedRows = db.saveStudentMigrations(migrationList, memberId);
                            Log.e("Sync ", "StudentMigration count " + affectedRows);
                            if (affectedRows > 0) {
                                hasNewData = true;
                            }
                            migrationList.clear();
                        }
                        ArrayList<Advertisement> advtList = syncData.getAdvertisements();

                        if (advtList != null && !advtList.isEmpty()) {
                            affectedRows = db.saveAdvertisements(advtList, memberId);
                            Log.e("Sync ", "Advertisement count " + affectedRows);
                            if (affectedRows > 0) {
                                hasNewData = true;
                            }
                            // The same file naming and per-ad catch as in syncAdvertisements apply
                            // here.
                            for (Advertisement advertisement : advtList) {
                                try {
                                    boolean logoDownloaded = false, imageDownloaded = false;
                                    String logoLocation = null, imageLocation = null;
                                    String logoFileName;
                                    if (advertisement.Advt_Logo != null && advertisement.Advt_Logo.trim().length() > 0) {
                                        logoFileName = "Logo" + advertisement.Advt_ID + "_" + memberId + advertisement.Advt_Logo.substring(advertisement.Advt_Logo.lastIndexOf("."),
                                                advertisement.Advt_Logo.length());
                                        logoDownloaded = downloadFileAsync(folder, advertisement.Advt_Logo, logoFileName);
                                        logoLocation = folder + logoFileName;
                                    }
                                    if (advertisement.Advt_Image != null && advertisement.Advt_Image.trim().length() > 0) {
                                        String imageFileName = "Image" + advertisement.Advt_ID + "_" + memberId + advertisement.Advt_Image.substring(advertisement.Advt_Image.lastIndexOf("."),
                                                advertisement.Advt_Image.length());
                                        imageDownloaded = downloadFileAsync(folder, advertisement.Advt_Image, imageFileName);
                                        imageLocation = folder + imageFileName;
                                    }
                                    String advtId = "" + advertisement.getAdvt_ID();
                                    db.saveAdvertisementFiles(memberId, advtId, logoLocation, imageLocation, imageDownloaded, logoDownloaded);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            advtList.clear();
                        }
                        ArrayList advtAttachList = syncData.getAdvertisementAttachments();
                        if (advtAttachList != null && !advtAttachList.isEmpty()) {
                            affectedRows = db.saveAdvertisementAttachments(advtAttachList, memberId);
                            Log.e("Sync ", "AdvertisementAttachments count " + affectedRows);
                            advtAttachList.clear();
                        }
                        ArrayList<PaymentDetails> paymentDetailsList = syncData.getPaymentDetails();
                        if (paymentDetailsList != null && !paymentDetailsList.isEmpty()) {
                            affectedRows = db.savePaymentDetails(paymentDetailsList, memberId);
                            if (affectedRows > 0) {
                                hasNewData = true;
                            }
                            Log.e("Sync ", "PaymentDetails count " + affectedRows);
                            paymentDetailsList.clear();
                        }

                        ArrayList teacherDetailList = syncData.getTeacherInfo();
                        if (teacherDetailList != null && !teacherDetailList.isEmpty()) {
                            affectedRows = db.saveTeacherInfo(teacherDetailList, memberId);
                            Log.e("Sync ", "TeacherInfo count " + affectedRows);
                            teacherDetailList.clear();
                        }

                        ArrayList parentMsgEmps = syncData.getParentMessageEmps();
                        if (parentMsgEmps != null && !parentMsgEmps.isEmpty()) {
                            affectedRows = db.saveParentMessageEmp(parentMsgEmps);
                            Log.e("Sync ", "ParentMessageEmp count " + affectedRows);
                            parentMsgEmps.clear();
                        }

                        ArrayList<NewsLetter> newsLetterList = syncData.getNewsLetters();

                        if (newsLetterList != null && !newsLetterList.isEmpty()) {
                            affectedRows = db.saveNewsletters(newsLetterList, memberId);
                            Log.e("Sync ", "newsLetter count " + affectedRows);
                            if (affectedRows > 0) {
                                hasNewData = true;
                            }
                            newsLetterList.clear();
                        }
                        ArrayList newsLetterAttachmentList = syncData.getNewsLetterAttachments();
                        if (newsLetterAttachmentList != null && !newsLetterAttachmentList.isEmpty()) {
                            affectedRows = db.saveNewsletterAttachments(newsLetterAttachmentList);
                            Log.e("Sync ", "newsLetterAttachment count " + affectedRows);
                            newsLetterAttachmentList.clear();
                        }
                        ArrayList<Assignment> assignmentList = syncData.getAssignments();

                        if (assignmentList != null && !assignmentList.isEmpty()) {
                            affectedRows = db.saveAssignments(assignmentList, memberId);
                            Log.e("Sync ", "Assignment count " + affectedRows);
                            if (affectedRows > 0) {
                                hasNewData = true;
                            }
                            assignmentList.clear();
                        }
                        ArrayList assignmentAttachList = syncData.getAssignmentAttachments();
                        if (assignmentAttachList != null && !assignmentAttachList.isEmpty()) {
                            affectedRows = db.saveAssignmentAttachments(assignmentAttachList);
                            Log.e("Sync ", "AssignmentAttachment count " + affectedRows);
                            assignmentAttachList.clear();
                        }
                        ArrayList<HolidayMaster> holidayMasterList = syncData.getHolidayMasters();
                        if (holidayMasterList != null && !holidayMasterList.isEmpty()) {
                            affectedRows = db.saveHolidays(holidayMasterList, memberId);
                            Log.e("Sync ", "HolidayMaster count " + affectedRows);
                            if (affectedRows > 0) {
                                hasNewData = true;
                            }
                            holidayMasterList.clear();
                        }

                        ArrayList timeTableList = syncData.getTimeTables();
                        if (timeTableList != null && !timeTableList.isEmpty()) {
                            // The database id taken from the SyncDate goes to the sections that
                            // take one.
                            affectedRows = db.saveTimeTables(timeTableList, memberId, "" + databaseId);
                            Log.e("Sync ", "TimeTable count " + affectedRows);
                            if (affectedRows > 0) {
                                hasNewData = true;
                            }
                            timeTableList.clear();
                        }
                        ArrayList subjectList = syncData.getSubjects();
                        if (subjectList != null && !subjectList.isEmpty()) {
                            affectedRows = db.saveSubjects(subjectList, memberId);
                            Log.e("Sync ", "Subject count " + affectedRows);
                            subjectList.clear();
                        }
                        ArrayList periodDetailArrayList = syncData.getPeriods();
                        if (periodDetailArrayList != null && !periodDetailArrayList.isEmpty()) {
                            affectedRows = db.savePeriods(periodDetailArrayList, memberId);
                            Log.e("Sync ", "Period count " + affectedRows);
                            periodDetailArrayList.clear();
                        }

                        ArrayList tableDayOffDetail = syncData.getTimeTableDayOffs();
                        // Cleared even when the reply has no day-offs, as in syncTimeTables.
                        db.clearTimeTableDayOffs(memberId);
                        if (tableDayOffDetail != null && !tableDayOffDetail.isEmpty()) {
                            affectedRows = db.saveTimeTableDayOffs(tableDayOffDetail, memberId);
                            Log.e("Sync ", "TimeTableDayOff count " + affectedRows);
                            tableDayOffDetail.clear();
                        }

                        ArrayList statusDetailArrayList = syncData.getTimeTableStatuses();
                        if (statusDetailArrayList != null && !statusDetailArrayList.isEmpty()) {
                            affectedRows = db.saveTimeTableStatus(statusDetailArrayList, memberId);
                            Log.e("Sync ", "TimeTableMaster count " + affectedRows);
                            statusDetailArrayList.clear();
                        }
                        ArrayList examList = syncData.getExams();
                        if (examList != null && !examList.isEmpty()) {
                            affectedRows = db.saveExams(examList, memberId, "" + databaseId);
                            if (affectedRows > 0) {
                                hasNewData = true;
                            }
                            Log.e("Sync ", "Exam count " + affectedRows);
                            examList.clear();
                        }
                        ArrayList examSubjectList = syncData.getExamSubjects();
                        if (examSubjectList != null && !examSubjectList.isEmpty()) {
                            affectedRows = db.saveExamSubjects(examSubjectList, memberId);
                            Log.e("Sync ", "Exam Subject count " + affectedRows);
                            examSubjectList.clear();
                        }
                        ArrayList examResultList = syncData.getExamResults();
                        if (examResultList != null && !examResultList.isEmpty()) {
                            affectedRows = db.saveExamResults(examResultList, memberId, "" + databaseId);
                            if (affectedRows > 0) {
                                hasNewData = true;
                            }
                            Log.e("Sync ", "ExamResult count " + affectedRows);
                            examResultList.clear();
                        }
                        ArrayList examSubjectResultList = syncData.getExamSubjectResults();
                        if (examSubjectResultList != null && !examSubjectResultList.isEmpty()) {
                            affectedRows = db.saveExamSubjectResults(examSubjectResultList, memberId);
                            Log.e("Sync ", "ExamSubjectResult count " + affectedRows);
                            examSubjectResultList.clear();
                        }
                        ArrayList examTermList = syncData.getExamTerms();
                        if (examTermList != null && !examTermList.isEmpty()) {
                            affectedRows = db.saveExamTerms(examTermList, memberId);
                            Log.e("Sync ", "ExamTerm count " + affectedRows);
                            examTermList.clear();
                        }
                        ArrayList examTypeList = syncData.getExamTypes();
                        if (examTypeList != null && !examTypeList.isEmpty()) {
                            affectedRows = db.saveExamTypes(examTypeList, memberId);
                            Log.e("Sync ", "ExamType count " + affectedRows);
                            examTypeList.clear();
                        }
                        ArrayList examOtherSubjectTypeList = syncData.getExamOtherSubTypes();
                        if (examOtherSubjectTypeList != null && !examOtherSubjectTypeList.isEmpty()) {
                            affectedRows = db.saveExamOtherSubjectTypes(examOtherSubjectTypeList, memberId);
                            Log.e("Sync ", "ExamOtherSubType count " + affectedRows);
                            examOtherSubjectTypeList.clear();
                        }
                        ArrayList examOtherSkillTypeList = syncData.getExamOtherSkills();
                        if (examOtherSkillTypeList != null && !examOtherSkillTypeList.isEmpty()) {
                            affectedRows = db.saveExamOtherSkills(examOtherSkillTypeList, memberId);
                            Log.e("Sync ", "ExamOtherSkills count " + affectedRows);
                            examOtherSkillTypeList.clear();
                        }
                        ArrayList examOtherResultSkillTypeList = syncData.getExamOtherResultSkills();
                        if (examOtherResultSkillTypeList != null && !examOtherResultSkillTypeList.isEmpty()) {
                            affectedRows = db.saveExamOtherResultSkills(examOtherResultSkillTypeList, memberId);
                            Log.e("Sync ", "ExamOtherResultSkill count " + affectedRows);
                            examOtherResultSkillTypeList.clear();
                        }
                        ArrayList examOtherResultList = syncData.getExamOtherResultDetails();
                        if (examOtherResultList != null && !examOtherResultList.isEmpty()) {
                            affectedRows = db.saveExamOtherResults(examOtherResultList, memberId, "" + databaseId);
                            if (affectedRows > 0) {
                                hasNewData = true;
                            }
                            Log.e("Sync ", "ExamOtherResult count " + affectedRows);
                            examOtherResultList.clear();
                        }
                        ArrayList studentList = syncData.getStudentInfo();
                        if (studentList != null && !studentList.isEmpty()) {
                            affectedRows = db.saveStudentBasicInfo(studentList);
                            Log.e("Sync ", "StudentInfo count " + affectedRows);
                            studentList.clear();
                        }
                        ArrayList<MessageQueue> messageQueueList = syncData.getMessageQueue();
                        if (messageQueueList != null && !messageQueueList.isEmpty()) {
                            affectedRows = db.saveMessageQueue(messageQueueList, memberId);
                            Log.e("Sync ", "MessageQueue count " + affectedRows);
                            if (affectedRows > 0) {
                                hasNewData = true;
                            }
                            messageQueueList.clear();
                        }
                        ArrayList clubDetailList = syncData.getClubs();
                        if (clubDetailList != null && !clubDetailList.isEmpty()) {
                            affectedRows = db.saveClubs(clubDetailList, memberId, "" + databaseId);
                            Log.e("Sync ", "Club count " + affectedRows);
                            clubDetailList.clear();
                        }
                        ArrayList branchAssociationList = syncData.getBranchAssociations();
                        if (branchAssociationList != null && !branchAssociationList.isEmpty()) {
                            affectedRows = db.saveBranchAssociations(branchAssociationList);
                            Log.e("Sync ", "BranchAssociation " + affectedRows);
                            branchAssociationList.clear();
                        }
                        ArrayList groupDetailList = syncData.getGroupMasters();
                        if (groupDetailList != null && !groupDetailList.isEmpty()) {
                            affectedRows = db.saveGroupMasters(groupDetailList);
                            Log.e("Sync ", "GroupMaster " + affectedRows);
                            groupDetailList.clear();
                        }
                        ArrayList groupStudentList = syncData.getStudentGroups();
                        if (groupStudentList != null && !groupStudentList.isEmpty()) {
                            affectedRows = db.saveStudentGroups(groupStudentList, memberId, "" + databaseId);
                            Log.e("Sync ", "StudentGroup " + affectedRows);
                            groupStudentList.clear();
                        }
                        ArrayList clubClassesList = syncData.getClubClasses();
                        if (clubClassesList != null && !clubClassesList.isEmpty()) {
                            affectedRows = db.saveClubClasses(clubClassesList, memberId, "" + databaseId);
                            Log.e("Sync ", "ClubClass " + affectedRows);
                            clubClassesList.clear();
                        }
                        ArrayList studentExamResultList = syncData.getStudentExamResults();
                        if (studentExamResultList != null && !studentExamResultList.isEmpty()) {
                            affectedRows = db.saveStudentExamResults(studentExamResultList, memberId, "" + databaseId);
                            Log.e("Sync ", "StudentExamResult " + affectedRows);
                            studentExamResultList.clear();
                        }
                        ArrayList studentResultUploadList = syncData.getStudentResultUploads();
                        if (studentResultUploadList != null && !studentResultUploadList.isEmpty()) {
                            affectedRows = db.saveStudentResultUploads(studentResultUploadList);
                            Log.e("Sync ", "StudentResultAttachment " + affectedRows);
                            studentResultUploadList.clear();
                        }
                        ArrayList examAttachmentList = syncData.getExamAttachments();
                        if (examAttachmentList != null && !examAttachmentList.isEmpty()) {
                            affectedRows = db.saveExamAttachments(examAttachmentList, memberId);
                            Log.e("Sync ", "ExamAttachment " + affectedRows);
                            examAttachmentList.clear();
                        }
                        ArrayList parentMessageAttachmentList = syncData.getParentMessageAttachments();
                        if (parentMessageAttachmentList != null && !parentMessageAttachmentList.isEmpty()) {
                            affectedRows = db.saveParentMessageAttachments(parentMessageAttachmentList, memberId);
                            Log.e("Sync ", "ParentMessageAttachment " + affectedRows);
                            parentMessageAttachmentList.clear();
                        }
                        ArrayList menuDetailList = syncData.getMenus();
                        if (menuDetailList != null && !menuDetailList.isEmpty()) {
                            affectedRows = db.saveMenus(menuDetailList, memberId);
                            Log.e("Sync ", "Menu " + affectedRows);
                            menuDetailList.clear();
                        }
                        // The date and database id are stored together once all the lists are in.
                        // A failure above skips this step, so the next pass repeats the same
                        // range.
                        db.saveSyncInfo(lastSyncDate, memberId, databaseIdNumber);
                        // Message dates are rewritten after the sync info is stored, so a failure
                        // here does not affect the stored date.
                        if (messageIds != null) {
                            updateMessageDates("" + memberId, messageIds);
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
