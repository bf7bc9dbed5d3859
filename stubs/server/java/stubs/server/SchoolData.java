/*
 * Stand-in for the school's web-service database, used by SchoolServer (the stand-in school server
 * the app talks to in place of its real one, which cannot be had). It holds the school's data as
 * Gson JsonObjects, loaded from a data file (school-data.json beside this folder), and keeps every
 * change posted to the server in memory. Record lists are named after the app's model classes
 * (com.valtaren.model.sync.*) and their records use exactly those classes' @SerializedName keys.
 * Keys starting with "_" are the server's own bookkeeping and never leave it:
 *   _updated   when the record last changed (yyyy-MM-ddTHH:mm:ss[.SSS]); answers to a sync hold
 *              the records changed after the last-sync date the app sends
 *   _students  the ids of the students who may see a record that names no student itself
 *              (absent: every student of the school)
 * String values starting with "{web_app_path}" are answered with the server's own address.
 */
package stubs.server;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPOutputStream;

public class SchoolData {

    /** The format of every sync date the server hands out (the app sends it back verbatim). */
    public static final DateTimeFormatter SYNC_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS");
    public static final String URL_TOKEN = "{web_app_path}";

    /** Lists whose records belong to one student, named in this field. */
    private static final Map<String, String> OWNER_FIELD = new HashMap<>();
    /** Lists whose records belong to a record of another list: {own field, parent list, parent's id field}. */
    private static final Map<String, String[]> PARENT_LINK = new HashMap<>();
    /** Lists the app replaces as a whole on every sync, so they are always answered in full. */
    private static final Set<String> ALWAYS_FULL = new HashSet<>();

    static {
        String[][] owners = {
                {"Event", "StudentID"}, {"ParentReply", "Student_ID"}, {"StudentMigration", "Student_ID"},
                {"StudentInfo", "Student_ID"}, {"ClubClass", "Student_ID"}, {"StudentGroup", "Student_ID"},
                {"StudentSettings", "StudentID"}, {"ExamSubjectResult", "Student_ID"},
                {"StudentExamResult", "Student_ID"}, {"StudentResultUpload", "Student_ID"},
                {"ExamCoscholasticDetail", "StudentID"}, {"ScholasticResultMaster", "StudentID"},
                {"ScholasticResultDetail", "StudentID"}, {"ExamBatchFileDetail", "StudentID"},
                {"FeeManagement", "Student_Id"}, {"PaymentDetails", "Student_Id"}, {"StudyPlanner", "Student_ID"},
                {"Attendance", "Student_ID"}, {"QuizResult", "StudentMasterID"},
                {"ParentSurveyResult", "StudentMasterID"}};
        for (String[] o : owners) {
            OWNER_FIELD.put(o[0], o[1]);
        }
        String[][] links = {
                {"Attachment", "SchoolAttachment_MessageID", "Message", "MessageID"},
                {"ParentMessageEmp", "ParentMessage_UniqueID", "ParentReply", "ParentMessage_UniqueID"},
                {"ParentMessageAttachment", "ParentMessageAttachment_ParentMessageID", "ParentReply", "ParentMessage_ID"},
                {"AdvertisementAttachment", "Advt_ID", "Advertisement", "Advt_ID"},
                {"NewsLetterAttachment", "NewsLetterAttachment_NewsLetterID", "NewsLetter", "NewsLetter_ID"},
                {"NoticeAttachment", "NoticeAttachment_NoticeID", "Notice", "Notice_ID"},
                {"AssignmentAttachment", "AssignmentAttachment_AssignmentID", "Assignment", "Assignment_ID"},
                {"StudyAttachment", "StudyAttachment_StudyID", "StudyDetail", "Study_ID"},
                {"CareerAttachment", "CareerAttachment_careerID", "CareerDetail", "Career_ID"},
                {"ExamSubject", "ExamSubject_ExamID", "Exam", "Exam_ID"},
                {"ExamAttachment", "ExamAttachment_ExamID", "Exam", "Exam_ID"},
                {"ExamOtherResultSkill", "ExamOtherResult_ID", "ExamOtherResultDetail", "ExamOtherResult_ID"},
                {"ExamSubjectNew", "ExamSubject_ExamID", "ExamNew", "Exam_ID"},
                {"ExamAttachmentFile", "ExamID", "ExamNew", "Exam_ID"},
                {"PaymentReminderDate", "Payment_ID", "PaymentReminder", "Payment_ID"},
                {"QuizDetail", "QuizMasterID", "QuizMaster", "ID"},
                {"QuizResultDetail", "QuizResultID", "QuizResult", "ID"},
                {"ParentSurveyDetail", "ParentSurveyMasterID", "ParentSurveyMaster", "ID"},
                {"ParentSurveyResultDetail", "ParentSurveyResultID", "ParentSurveyResult", "ID"},
                {"GalleryDetail", "GallaryID", "Gallery", "GallaryID"},
                {"GalleryLike", "GalleryMasterID", "Gallery", "GallaryID"},
                {"GalleryComment", "GalleryMasterID", "Gallery", "GallaryID"},
                {"GalleryDetailLike", "GalleryDetailID", "GalleryDetail", "GallaryDetailID"},
                {"GalleryDetailComment", "GalleryDetailID", "GalleryDetail", "GallaryDetailID"}};
        for (String[] l : links) {
            PARENT_LINK.put(l[0], new String[]{l[1], l[2], l[3]});
        }
        ALWAYS_FULL.add("TimeTableDayOff");
    }

    private final JsonObject root;
    private long lastStamp;
    private String webAppUrl = "http://127.0.0.1/";

    public SchoolData(JsonObject root) {
        this.root = root;
    }

    public static SchoolData load(Path file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return new SchoolData(new JsonParser().parse(reader).getAsJsonObject());
        }
    }

    /** The whole data set: "school", "parents", "students", "records", and what was posted. */
    public JsonObject root() {
        return root;
    }

    /** The full URL that "{web_app_path}" stands for in answers. */
    public synchronized void setWebAppUrl(String webAppUrl) {
        this.webAppUrl = webAppUrl;
    }

    public synchronized String getWebAppUrl() {
        return webAppUrl;
    }

    public JsonObject school() {
        return object(root, "school");
    }

    /** The records of one list (created empty when the data has none). */
    public synchronized JsonArray records(String list) {
        return array(object(root, "records"), list);
    }

    /** A top-level list the server fills from posted calls, e.g. "devices", "outbox", "advtStatistics". */
    public synchronized JsonArray posted(String name) {
        return array(root, name);
    }

    public synchronized JsonObject parentByMobile(String mobile) {
        if (mobile == null) {
            return null;
        }
        for (JsonElement e : array(root, "parents")) {
            JsonObject p = e.getAsJsonObject();
            if (mobile.trim().equals(str(p, "Mobile"))) {
                return p;
            }
        }
        return null;
    }

    /** The student's login details (StudentDetails keys), or null. */
    public synchronized JsonObject student(String studentId) {
        if (studentId == null) {
            return null;
        }
        for (JsonElement e : array(root, "students")) {
            JsonObject s = e.getAsJsonObject();
            if (studentId.trim().equals(str(s, "Student_ID"))) {
                return s;
            }
        }
        return null;
    }

    public synchronized List<JsonObject> studentsOf(JsonObject parent) {
        List<JsonObject> students = new ArrayList<>();
        for (JsonElement id : array(parent, "Student_IDs")) {
            JsonObject s = student(id.getAsString());
            if (s != null) {
                students.add(s);
            }
        }
        return students;
    }

    /**
     * A new change time, later than every one handed out before, so a record changed after a sync
     * answer always counts as newer than that answer's sync date.
     */
    public synchronized String stamp() {
        long now = Math.max(System.currentTimeMillis(), lastStamp + 1);
        lastStamp = now;
        return SYNC_DATE.format(LocalDateTime.ofInstant(Instant.ofEpochMilli(now), ZoneId.systemDefault()));
    }

    /** Milliseconds of a server date, or Long.MIN_VALUE for a blank or unreadable one. */
    public static long toMillis(String date) {
        if (date == null || date.trim().isEmpty()) {
            return Long.MIN_VALUE;
        }
        try {
            return LocalDateTime.parse(date.trim().replace(' ', 'T')).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        } catch (Exception e) {
            return Long.MIN_VALUE;
        }
    }

    /**
     * The records of a list the student may see that changed after since (all of them when since
     * is blank), as copies ready to send.
     */
    public synchronized JsonArray changedSince(String list, String studentId, String since) {
        JsonArray out = new JsonArray();
        for (JsonObject r : select(list, studentId, toMillis(since))) {
            out.add(export(r));
        }
        return out;
    }

    private List<JsonObject> select(String list, String studentId, long since) {
        List<JsonObject> changed = new ArrayList<>();
        String[] link = PARENT_LINK.get(list);
        Set<String> changedParents = new HashSet<>();
        if (link != null) {
            for (JsonObject p : select(link[1], studentId, since)) {
                changedParents.add(str(p, link[2]));
            }
        }
        for (JsonObject r : visible(list, studentId)) {
            if (since == Long.MIN_VALUE || ALWAYS_FULL.contains(list) || toMillis(str(r, "_updated")) > since
                    || (link != null && changedParents.contains(str(r, link[0])))) {
                changed.add(r);
            }
        }
        return changed;
    }

    /** The records of a list the student may see (stored objects, not copies). */
    public synchronized List<JsonObject> visible(String list, String studentId) {
        List<JsonObject> result = new ArrayList<>();
        String owner = OWNER_FIELD.get(list);
        String[] link = PARENT_LINK.get(list);
        Set<String> parents = new HashSet<>();
        if (link != null) {
            for (JsonObject p : visible(link[1], studentId)) {
                parents.add(str(p, link[2]));
            }
        }
        for (JsonElement e : records(list)) {
            JsonObject r = e.getAsJsonObject();
            boolean ok;
            if (owner != null) {
                ok = studentId.equals(str(r, owner));
            } else if (link != null) {
                ok = parents.contains(str(r, link[0]));
            } else if (r.has("_students")) {
                ok = false;
                for (JsonElement id : r.getAsJsonArray("_students")) {
                    ok |= studentId.equals(id.getAsString());
                }
            } else {
                ok = true;
            }
            if (ok) {
                result.add(r);
            }
        }
        return result;
    }

    /** A copy without the "_" keys, with "{web_app_path}" replaced by the server's address. */
    public synchronized JsonObject export(JsonObject record) {
        JsonObject copy = new JsonObject();
        for (Map.Entry<String, JsonElement> e : record.entrySet()) {
            if (e.getKey().startsWith("_")) {
                continue;
            }
            copy.add(e.getKey(), exportValue(e.getValue()));
        }
        return copy;
    }

    private JsonElement exportValue(JsonElement v) {
        if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString() && v.getAsString().startsWith(URL_TOKEN)) {
            return new JsonPrimitive(webAppUrl + v.getAsString().substring(URL_TOKEN.length()));
        }
        if (v.isJsonObject()) {
            return export(v.getAsJsonObject());
        }
        if (v.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : v.getAsJsonArray()) {
                a.add(exportValue(x));
            }
            return a;
        }
        return v;
    }

    /** The next free id of a list's id field. */
    public synchronized int nextId(String list, String idField) {
        int max = 0;
        for (JsonElement e : records(list)) {
            JsonElement id = e.getAsJsonObject().get(idField);
            if (id != null && id.isJsonPrimitive()) {
                try {
                    max = Math.max(max, id.getAsInt());
                } catch (NumberFormatException ignored) {
                    // a non-numeric id takes no part
                }
            }
        }
        return max + 1;
    }

    public synchronized JsonObject find(String list, String field, String value) {
        for (JsonElement e : records(list)) {
            if (value != null && value.equals(str(e.getAsJsonObject(), field))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Base64 of gzip of the UTF-8 JSON text: the app's "compressed" payloads. */
    public static String compress(JsonElement json) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
                gzip.write(new GsonBuilder().disableHtmlEscaping().create().toJson(json).getBytes(StandardCharsets.UTF_8));
            }
            return Base64.getEncoder().encodeToString(bytes.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized String toJson() {
        return new GsonBuilder().setPrettyPrinting().create().toJson(root);
    }

    // --- small JsonObject helpers -----------------------------------------------------------

    /** The value as text ("" + number, boolean as "true"/"false"), null when absent or JSON null. */
    public static String str(JsonObject o, String key) {
        JsonElement v = o == null ? null : o.get(key);
        if (v == null || v.isJsonNull()) {
            return null;
        }
        return v.isJsonPrimitive() ? v.getAsString() : v.toString();
    }

    public static int intOf(JsonObject o, String key, int fallback) {
        String s = str(o, key);
        try {
            return s == null ? fallback : (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** true for true, "true" and any non-zero number (the app posts flags both ways). */
    public static boolean flag(JsonObject o, String key) {
        String s = str(o, key);
        if (s == null) {
            return false;
        }
        if (s.equalsIgnoreCase("true")) {
            return true;
        }
        try {
            return Double.parseDouble(s) != 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    static JsonObject object(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonObject()) {
            o.add(key, new JsonObject());
        }
        return o.getAsJsonObject(key);
    }

    static JsonArray array(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonArray()) {
            o.add(key, new JsonArray());
        }
        return o.getAsJsonArray(key);
    }
}
