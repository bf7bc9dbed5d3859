package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in parent, the selected student and the device's registration state, kept in one
 * SharedPreferences file. One instance per process; every screen, service and sync thread reads
 * the same values through it.
 */
public class UserSession {

    private static final String PREFS_NAME = "UserSession";

    private static final String KEY_LOGGED_IN = "IsLoggedIn";
    private static final String KEY_NEW_INSTALL = "IsNewInstall";
    private static final String KEY_SYNC_ENABLED = "IsSyncEnabled";
    private static final String KEY_PARENT_ID = "ParentID";
    private static final String KEY_STUDENT_ID = "StudentID";
    private static final String KEY_DATABASE_ID = "DatabaseID";
    private static final String KEY_SESSION_DATE = "SessionDate";
    private static final String KEY_RESET_DATE = "ResetDate_";
    private static final String KEY_RESET_FLAG = "ResetFlag";
    private static final String KEY_DEVICE_ID = "DeviceID";
    private static final String KEY_DEVICE_TOKEN = "DeviceToken";
    private static final String KEY_TOKEN_SENT = "IsTokenSent";
    private static final String KEY_UUID = "UUID";
    private static final String KEY_UPDATE_PRIORITY = "UpdatePriority";
    private static final String KEY_UPDATE_PROMPT_COUNT = "UpdatePromptCount";
    private static final String KEY_MAX_UPDATE_PROMPT_COUNT = "MaxUpdatePromptCount";
    private static final String KEY_UPDATE_CHECKED = "IsUpdateChecked";

    /**
     * Used until the server's ConfigData (MediumPriorityParentAppAttempt) has been synced once, so a
     * medium-priority update is offered a few times before it becomes forced.
     */
    private static final int DEFAULT_MAX_UPDATE_PROMPT_COUNT = 3;

    private static UserSession instance;

    private final Context appContext;
    private final SharedPreferences preferences;

    private UserSession(Context context) {
        appContext = context.getApplicationContext();
        preferences = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized UserSession getInstance(Context context) {
        // One session per application; a new Application (as each Robolectric test has) gets its own.
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new UserSession(context);
        }
        return instance;
    }

    // ---------------------------------------------------------------- login state

    public void setLoggedIn(boolean loggedIn) {
        preferences.edit().putBoolean(KEY_LOGGED_IN, loggedIn).apply();
    }

    /**
     * True once a parent has logged in on this device (LoginActivity, or the login the sync replays).
     * False after clearSession.
     */
    public boolean isRegistered() {
        return preferences.getBoolean(KEY_LOGGED_IN, false);
    }

    public void setNewInstall(boolean newInstall) {
        preferences.edit().putBoolean(KEY_NEW_INSTALL, newInstall).apply();
    }

    /**
     * Switched by the settings screen; syncing is on until it is turned off.
     */
    public void setSyncEnabled(boolean syncEnabled) {
        preferences.edit().putBoolean(KEY_SYNC_ENABLED, syncEnabled).apply();
    }

    public boolean isSyncEnabled() {
        return preferences.getBoolean(KEY_SYNC_ENABLED, true);
    }

    public void setParentId(int parentId) {
        preferences.edit().putInt(KEY_PARENT_ID, parentId).apply();
    }

    /**
     * The Parent_ID of the logged-in parent, 0 when nobody is logged in.
     */
    public int getParentId() {
        return preferences.getInt(KEY_PARENT_ID, 0);
    }

    /**
     * The time the session was (re)started or the server's last logout time, "yyyy-MM-dd HH:mm:ss".
     * A server LogoutDateTime later than this ends the session.
     */
    public void setSessionDate(String sessionDate) {
        preferences.edit().putString(KEY_SESSION_DATE, sessionDate).apply();
    }

    public String getSessionDate() {
        return preferences.getString(KEY_SESSION_DATE, null);
    }

    // ---------------------------------------------------------------- selected student

    public void setStudentId(int studentId) {
        preferences.edit().putInt(KEY_STUDENT_ID, studentId).apply();
    }

    /**
     * The server id of the selected student, 0 when none is selected.
     */
    public int getStudentId() {
        return preferences.getInt(KEY_STUDENT_ID, 0);
    }

    public void setDatabaseId(String databaseId) {
        preferences.edit().putString(KEY_DATABASE_ID, databaseId).apply();
    }

    /**
     * The DatabaseID of the selected student's school, "0" when unknown.
     */
    public String getDatabaseId() {
        return preferences.getString(KEY_DATABASE_ID, "0");
    }

    public void clearSelectedStudent() {
        preferences.edit().remove(KEY_STUDENT_ID).remove(KEY_DATABASE_ID).apply();
    }

    // ---------------------------------------------------------------- server reset

    /**
     * The server's ResetDateTime last seen for the student.
     */
    public void setResetDate(String studentId, String resetDate) {
        preferences.edit().putString(KEY_RESET_DATE + studentId, resetDate).apply();
    }

    public String getResetDate(String studentId) {
        return preferences.getString(KEY_RESET_DATE + studentId, null);
    }

    /**
     * 1 while a server-requested data reset is wiping the local database (DatabaseHelper sets and
     * clears it), 0 otherwise.
     */
    void setResetFlag(int resetFlag) {
        preferences.edit().putInt(KEY_RESET_FLAG, resetFlag).commit();
    }

    public int getResetFlag() {
        return preferences.getInt(KEY_RESET_FLAG, 0);
    }

    // ---------------------------------------------------------------- device registration

    public void setDeviceId(String deviceId) {
        preferences.edit().putString(KEY_DEVICE_ID, deviceId).apply();
    }

    /**
     * The push token, sent to the server as MMI_MobileID.
     */
    public void saveDeviceToken(String deviceToken) {
        preferences.edit().putString(KEY_DEVICE_TOKEN, deviceToken).apply();
    }

    public String getDeviceToken() {
        return preferences.getString(KEY_DEVICE_TOKEN, null);
    }

    public void setTokenSent(boolean tokenSent) {
        preferences.edit().putBoolean(KEY_TOKEN_SENT, tokenSent).apply();
    }

    public boolean isTokenSent() {
        return preferences.getBoolean(KEY_TOKEN_SENT, false);
    }

    public void saveUuid(String uuid) {
        preferences.edit().putString(KEY_UUID, uuid).apply();
    }

    /**
     * Null until RegistrationIntentService has built and saved one.
     */
    public String getUuid() {
        return preferences.getString(KEY_UUID, null);
    }

    // ---------------------------------------------------------------- app update prompts

    public void setUpdatePriority(int priority) {
        preferences.edit().putInt(KEY_UPDATE_PRIORITY, priority).apply();
    }

    /**
     * 0 until a priority has been received.
     */
    public int getUpdatePriority() {
        return preferences.getInt(KEY_UPDATE_PRIORITY, 0);
    }

    public void setUpdatePromptCount(int count) {
        preferences.edit().putInt(KEY_UPDATE_PROMPT_COUNT, count).apply();
    }

    public int getUpdatePromptCount() {
        return preferences.getInt(KEY_UPDATE_PROMPT_COUNT, 0);
    }

    /**
     * How many times a medium-priority update may be skipped (ConfigData
     * MediumPriorityParentAppAttempt).
     */
    public void setMaxUpdatePromptCount(int count) {
        preferences.edit().putInt(KEY_MAX_UPDATE_PROMPT_COUNT, count).apply();
    }

    public int getMaxUpdatePromptCount() {
        return preferences.getInt(KEY_MAX_UPDATE_PROMPT_COUNT, DEFAULT_MAX_UPDATE_PROMPT_COUNT);
    }

    public void setUpdateChecked(boolean updateChecked) {
        preferences.edit().putBoolean(KEY_UPDATE_CHECKED, updateChecked).apply();
    }

    // ---------------------------------------------------------------- logout

    /**
     * Forgets everything: login, selected student, push token and registration.
     */
    public void clearSession() {
        preferences.edit().clear().commit();
    }
}
