/*
 * Stand-in school server: a small working replacement for the school's web service, which the app
 * reaches at getString(R.string.web_service_new) + <method> (POST, JSON body), map_service +
 * <method>, and web_app_path + "attachments/..." (files). The real server cannot be had. This one
 * answers every call from its SchoolData (the data file school-data.json) and from what was posted
 * to it; posted changes are kept in memory in the data later answers read.
 *
 * Start it with main (port and paths from src/main/res/values/strings.xml, optional argument: a
 * data file), or in a test: SchoolServer.fromProject().start(0) ... url() / data() ... stop().
 *
 * Two answer envelopes, as the app reads them: "wrapped" methods answer with a JSON string literal
 * holding the JSON document (WCF style; SyncIntentService unwraps it, WebServiceTask's listener
 * path unwraps it too); the others answer with the JSON document itself. "Compressed" payloads are
 * Base64 of gzip of UTF-8 JSON.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Clock;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SchoolServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /**
     * What each PostSyncDataWithDate<Section> answer holds: the section's payload keys (those of
     * the app's model.sync.*DataResponse class) and the data list each one is read from. Every
     * payload also has "SyncDetail" (MasterData: the same key, read by getSyncDate()).
     */
    private static final Map<String, String[][]> SECTIONS = new LinkedHashMap<>();
    /** The combined PostSyncDataWithDate answer: SyncData's "Table", "Table1" ... keys and their lists. */
    private static final String[][] COMBINED_TABLES = {
            {"Table", "Event"}, {"Table1", "StudyPlanner"}, {"Table2", "Message"}, {"Table3", "ParentReply"},
            {"Table4", "UpcomingTest"}, {"Table5", "ResultsAndGrades"}, {"Table6", "GradeGridData"},
            {"Table7", "StudentSettings"}, {"Table8", "ContactUs"}, {"Table9", "Attendance"},
            {"Table14", "Attachment"}, {"Table18", "EmployeeInfo"}, {"Table19", "FeeManagement"},
            {"Table20", "SchoolLogo"}, {"Table21", "StudentMigration"}, {"Table22", "Advertisement"},
            {"Table23", "AdvertisementAttachment"}, {"Table24", "PaymentDetails"}, {"Table25", "TeacherInfo"},
            {"Table27", "ParentMessageEmp"}, {"Table28", "NewsLetter"}, {"Table29", "NewsLetterAttachment"},
            {"Table30", "Assignment"}, {"Table31", "AssignmentAttachment"}, {"Table32", "HolidayMaster"},
            {"Table33", "TimeTable"}, {"Table34", "Subject"}, {"Table35", "Period"}, {"Table36", "TimeTableDayOff"},
            {"Table37", "TimeTableStatus"}, {"Table38", "Exam"}, {"Table39", "ExamSubject"}, {"Table40", "ExamResult"},
            {"Table41", "ExamSubjectResult"}, {"Table42", "ExamTerm"}, {"Table43", "ExamType"},
            {"Table44", "ExamOtherSubType"}, {"Table45", "ExamOtherSkill"}, {"Table46", "ExamOtherResultSkill"},
            {"Table47", "ExamOtherResultDetail"}, {"Table48", "StudentInfo"}, {"Table49", "MessageQueue"},
            {"Table50", "Club"}, {"Table51", "BranchAssociation"}, {"Table52", "GroupMaster"},
            {"Table53", "StudentGroup"}, {"Table54", "ClubClass"}, {"Table55", "StudentExamResult"},
            {"Table56", "StudentResultUpload"}, {"Table57", "ExamAttachment"}, {"Table58", "ParentMessageAttachment"},
            {"Table59", "Menu"}};
    /** SyncExamDataCompressed's payload (model.sync.ExamSyncData keys) and its lists. */
    private static final String[][] EXAM_V2 = {
            {"Exam", "ExamNew"}, {"ExamSubject", "ExamSubjectNew"}, {"AttributeMaster", "ExamAttributeMaster"},
            {"CoScholasticMaster", "CoScholasticMaster"}, {"ActivityMaster", "ActivityMaster"},
            {"ExamCoscholasticeDetail", "ExamCoscholasticDetail"}, {"ExamTermMaster", "ExamTermMaster"},
            {"ResultMaster", "ScholasticResultMaster"}, {"ResultDetail", "ScholasticResultDetail"},
            {"ExamAttachment", "ExamAttachmentFile"}, {"ExamBatchFileDetail", "ExamBatchFileDetail"}};
    /** Methods whose answer is a JSON string literal holding the document. */
    private static final List<String> WRAPPED = List.of("PostParentLogin", "PostForgotPassword", "PostChangePassword",
            "PostSyncDataWithDate", "GetFeeReceiptsCompressed", "SyncExamDataCompressed");
    private static final String INVALID_LOGIN = "Invalid mobile number or password.";

    static {
        SECTIONS.put("MasterData", new String[][]{
                {"studentSettingDetail", "StudentSettings"}, {"studentBranchContactDetail", "ContactUs"},
                {"branchDetail", "SchoolLogo"}, {"studentTCDetail", "StudentMigration"}, {"employeeDetail", "EmployeeInfo"},
                {"empAssociationDetail", "TeacherInfo"}, {"studentInfoDetail", "StudentInfo"}, {"clubDetail", "Club"},
                {"clubStuDetail", "ClubClass"}, {"peremiumFeatureDetail", "BranchAssociation"},
                {"groupDetail", "GroupMaster"}, {"groupStudentDetail", "StudentGroup"}, {"staffFeatureDetail", "Menu"},
                {"gpsClubData", "GpsClubData"}});
        SECTIONS.put("EventData", new String[][]{{"eventDetail", "Event"}});
        SECTIONS.put("MessageData", new String[][]{
                {"messagesDetail", "Message"}, {"parentMessagesDetail", "ParentReply"},
                {"messageAttachmentDetail", "Attachment"}, {"parentMessagesEmpDetail", "ParentMessageEmp"},
                {"parentMsgAttachDetail", "ParentMessageAttachment"}});
        SECTIONS.put("AdvtData", new String[][]{{"advtDetail", "Advertisement"}, {"advtAttachDetail", "AdvertisementAttachment"}});
        SECTIONS.put("NewsletterData", new String[][]{
                {"newsletterDetail", "NewsLetter"}, {"newsletterAttachmentDetail", "NewsLetterAttachment"}});
        SECTIONS.put("AssignmentData", new String[][]{
                {"assignmentDetail", "Assignment"}, {"assignmentAttachmentDetail", "AssignmentAttachment"}});
        SECTIONS.put("AttendanceData", new String[][]{{"attendanceDetail", "MessageQueue"}});
        SECTIONS.put("HolidayData", new String[][]{{"holidayDetail", "HolidayMaster"}});
        SECTIONS.put("TimeTableData", new String[][]{
                {"timeTableDetail", "TimeTable"}, {"subjectDetail", "Subject"}, {"periodDetail", "Period"},
                {"timeTableDayOffDetail", "TimeTableDayOff"}, {"timeTableStatusDetail", "TimeTableStatus"}});
        SECTIONS.put("ExamData", new String[][]{
                {"examDetail", "Exam"}, {"examSubjectDetail", "ExamSubject"}, {"examResultDetail", "ExamResult"},
                {"examSubjectResultDetail", "ExamSubjectResult"}, {"examTermDetail", "ExamTerm"},
                {"examTypeDetail", "ExamType"}, {"examOtherSubjectTypeDetail", "ExamOtherSubType"},
                {"examOtherSkillTypeDetail", "ExamOtherSkill"}, {"examOtherResultSkillTypeDetail", "ExamOtherResultSkill"},
                {"examOtherResultDetail", "ExamOtherResultDetail"}, {"studentExamResultDetail", "StudentExamResult"},
                {"studentResultUploadDetail", "StudentResultUpload"}, {"examAttachmentDetail", "ExamAttachment"}});
        SECTIONS.put("FeesData", new String[][]{
                {"activityFeeDetail", "FeeManagement"}, {"PaymentTransactionDetail", "PaymentDetails"},
                {"feesreminderDetail", "FeesReminderDetail"}, {"feesrefundDetail", "FeesRefundDetail"}});
        SECTIONS.put("NoticeData", new String[][]{{"noticeDetail", "Notice"}, {"noticeAttachmentDetail", "NoticeAttachment"}});
        SECTIONS.put("StudyData", new String[][]{{"studyDetail", "StudyDetail"}, {"studyAttachmentDetail", "StudyAttachment"}});
        SECTIONS.put("CareerData", new String[][]{{"careerDetail", "CareerDetail"}, {"careerAttachmentDetail", "CareerAttachment"}});
        SECTIONS.put("PaymentReminderData", new String[][]{
                {"paymentReminderDetail", "PaymentReminder"}, {"paymentReminderDateDetail", "PaymentReminderDate"}});
        SECTIONS.put("TestReminderData", new String[][]{{"testReminderDetail", "TestReminder"}});
    }

    private final SchoolData data;
    private final Path attachmentsDir;
    private final List<JsonObject> calls = Collections.synchronizedList(new ArrayList<>());
    private String servicePath = "/Service/";
    private String mapServicePath = "/MapService/";
    private String webAppPath = "/";
    private HttpServer http;
    /** The S3 buckets the app's TransferUtility stand-in (stubs/java) uploads into: <s3Root>/<bucket>/<key>. */
    private Path s3Root;
    private ExecutorService executor;
    /** The time the map service places the school's vehicles by (a test may fix it). */
    public Clock clock = Clock.systemDefaultZone();
    /** Prints one line per call (main turns it on). */
    public boolean verbose;

    public SchoolServer(SchoolData data, Path attachmentsDir) {
        this.data = data;
        this.attachmentsDir = attachmentsDir;
    }

    /**
     * The server of this project: data from stubs/server/school-data.json (or dataFile when not
     * null), files from stubs/server/attachments/, paths from strings.xml. The project folder is
     * the working directory or the nearest folder above it that holds stubs/server.
     */
    public static SchoolServer fromProject(Path dataFile) throws IOException {
        Path project = projectDir();
        Path serverDir = project.resolve("stubs/server");
        SchoolServer server = new SchoolServer(SchoolData.load(dataFile != null ? dataFile : serverDir.resolve("school-data.json")),
                serverDir.resolve("attachments"));
        server.usePathsFrom(project.resolve("src/main/res/values/strings.xml"));
        return server;
    }

    public static SchoolServer fromProject() throws IOException {
        return fromProject(null);
    }

    private static Path projectDir() {
        Path dir = Paths.get("").toAbsolutePath();
        for (Path d = dir; d != null; d = d.getParent()) {
            if (Files.isDirectory(d.resolve("stubs/server"))) {
                return d;
            }
        }
        throw new IllegalStateException("No stubs/server folder at or above " + dir);
    }

    /** The app's string resources of strings.xml, by name. */
    public static Map<String, String> readStrings(Path stringsXml) throws IOException {
        Map<String, String> strings = new HashMap<>();
        Matcher m = Pattern.compile("<string name=\"([^\"]+)\"[^>]*>([^<]*)</string>")
                .matcher(new String(Files.readAllBytes(stringsXml), StandardCharsets.UTF_8));
        while (m.find()) {
            strings.put(m.group(1), m.group(2).trim());
        }
        return strings;
    }

    /** Takes the three URL paths from strings.xml (web_service_new, map_service, web_app_path). */
    public void usePathsFrom(Path stringsXml) throws IOException {
        Map<String, String> strings = readStrings(stringsXml);
        servicePath = URI.create(strings.get("web_service_new")).getPath();
        mapServicePath = URI.create(strings.get("map_service")).getPath();
        webAppPath = URI.create(strings.get("web_app_path")).getPath();
    }

    /** The port of web_service_new in strings.xml: the one place the port is set. */
    public static int portFrom(Path stringsXml) throws IOException {
        return URI.create(readStrings(stringsXml).get("web_service_new")).getPort();
    }

    /** Listens on 127.0.0.1:port (0: any free port). */
    public synchronized SchoolServer start(int port) throws IOException {
        s3Root = s3Root();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        executor = Executors.newFixedThreadPool(6);
        http.setExecutor(executor);
        http.start();
        data.setWebAppUrl(url());
        return this;
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** web_app_path of this server, e.g. "http://127.0.0.1:8089/". */
    public String url() {
        return "http://127.0.0.1:" + port() + webAppPath;
    }

    /** web_service_new of this server, e.g. "http://127.0.0.1:8089/Service/". */
    public String serviceUrl() {
        return "http://127.0.0.1:" + port() + servicePath;
    }

    public String mapServiceUrl() {
        return "http://127.0.0.1:" + port() + mapServicePath;
    }

    public SchoolData data() {
        return data;
    }

    /** Every call received, oldest first: {"Method", "Body" (the posted JSON), "Status" (HTTP)}. */
    public List<JsonObject> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    /**
     * Logs the parent's devices out from the server side: the next sync answers a LogoutDateTime
     * later than the app's login, and the app unregisters and returns to the login screen.
     */
    public void logoutParent(String mobile) {
        synchronized (data) {
            data.parentByMobile(mobile).addProperty("LogoutDateTime",
                    LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        }
    }

    // --- HTTP --------------------------------------------------------------------------------

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith(servicePath) || path.startsWith(mapServicePath)) {
                boolean map = path.startsWith(mapServicePath) && !path.startsWith(servicePath);
                String method = path.substring((map ? mapServicePath : servicePath).length()).replaceAll("^/+", "");
                String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JsonObject body;
                try {
                    JsonElement parsed = text.trim().isEmpty() ? new JsonObject() : new JsonParser().parse(text);
                    body = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
                    if (parsed.isJsonArray()) {
                        body.add("List", parsed); // a posted JSON array (GetActiveVehicleLocation)
                    }
                } catch (Exception e) {
                    body = new JsonObject();
                }
                JsonObject answer;
                synchronized (data) {
                    answer = map ? mapCall(method, body) : call(method, body);
                }
                int status = answer == null ? 404 : 200;
                if (answer == null) {
                    answer = new JsonObject();
                    answer.addProperty("ResponseCode", 0);
                    answer.addProperty("Message", "Unknown method " + method);
                }
                String out = GSON.toJson(answer);
                if (WRAPPED.contains(method) || method.startsWith("PostSyncDataWithDate")) {
                    out = GSON.toJson(new JsonPrimitive(out));
                }
                record(method, body, status);
                send(exchange, status, "application/json; charset=utf-8", out.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith(webAppPath + "attachments/")) {
                serveFile(exchange, attachmentsDir, URLDecoder.decode(path.substring(webAppPath.length() + "attachments/".length()), "UTF-8"));
            } else if (path.startsWith(webAppPath + "s3/")) {
                serveFile(exchange, s3Root, URLDecoder.decode(path.substring(webAppPath.length() + "s3/".length()), "UTF-8"));
            } else {
                send(exchange, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=utf-8", ("" + e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private void record(String method, JsonObject body, int status) {
        JsonObject call = new JsonObject();
        call.addProperty("Method", method);
        call.add("Body", body);
        call.addProperty("Status", status);
        calls.add(call);
        if (verbose) {
            System.out.println(LocalDateTime.now() + " " + status + " " + method + " " + body);
        }
    }

    /**
     * attachments/<studentId>/<file> (or any file below stubs/server/attachments/). A student
     * without a file of that name gets the school's file of that name (attachments/school/<file>).
     */
    private void serveFile(HttpExchange exchange, Path dir, String relative) throws IOException {
        Path base = dir.toAbsolutePath().normalize();
        Path file = base.resolve(relative).normalize();
        if (!Files.isRegularFile(file) && file.getParent() != null && base.equals(file.getParent().getParent())) {
            file = base.resolve("school").resolve(file.getFileName());
        }
        if (!file.startsWith(base) || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = file.getFileName().toString().toLowerCase();
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg"
                : name.endsWith(".pdf") ? "application/pdf" : name.endsWith(".txt") ? "text/plain; charset=utf-8"
                : "application/octet-stream";
        if (verbose) {
            System.out.println(LocalDateTime.now() + " 200 file " + relative);
        }
        send(exchange, 200, type, Files.readAllBytes(file));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // --- dispatch ----------------------------------------------------------------------------

    /** The answer document of one web-service method (before wrapping), or null if unknown. */
    JsonObject call(String method, JsonObject req) {
        switch (method) {
            case "PostParentLogin":
                return parentLogin(req);
            case "PostForgotPassword":
                return forgotPassword(req);
            case "PostChangePassword":
                return changePassword(req);
            case "GetAppVerionsDetail":
                return appVersionsDetail(req);
            case "PostMemberMobileInformation":
                return registerDevice(req);
            case "PostUnRegisterMemberMobileInformation":
                return unregisterDevice(req);
            case "PostSyncDataWithDate":
                return combinedSync(req);
            case "GetStudentQuizCompressed":
                return quizPull(req);
            case "GetStudentParentSurveyCompressed":
                return surveyPull(req);
            case "GetStudentGalleryCompressed":
                return galleryPull(req);
            case "GetFeeReceiptsCompressed":
                return feeReceiptPull(req);
            case "SyncExamDataCompressed":
                return examV2Pull(req);
            case "GetFeesInProcess":
                return feesInProcess(req);
            case "GeneratePaymentRequestFromApp":
                return generatePaymentRequest(req);
            case "HandleRazorPayResponse":
                return handleRazorPay(req);
            case "PostPaymentStatus":
                return paymentStatus(req);
            case "PostPaymentLink":
                return paymentLink(req);
            case "PostGalleryMasterLike":
                return galleryPost(req, "GalleryLike", "GalleryMasterID", "Gallery", "GallaryID");
            case "PostGalleryDetailLike":
                return galleryPost(req, "GalleryDetailLike", "GalleryDetailID", "GalleryDetail", "GallaryDetailID");
            case "PostGalleryMasterComment":
                return galleryPost(req, "GalleryComment", "GalleryMasterID", "Gallery", "GallaryID");
            case "PostGalleryDetailComment":
                return galleryPost(req, "GalleryDetailComment", "GalleryDetailID", "GalleryDetail", "GallaryDetailID");
            case "PostSaveUpdateQuizResult":
                return saveResults(req, QUIZ);
            case "PostSaveUpdateParentSurveyResult":
                return saveResults(req, SURVEY);
            case "PostStudentProfileImageUpload":
                return profileImageUpload(req);
            case "PostApplyLeave":
                return applyLeave(req);
            case "PostSpecialRequest":
                return specialRequest(req);
            case "PostParentMessage":
                return parentMessage(req);
            default:
                if (method.startsWith("PostSyncDataWithDate") && SECTIONS.containsKey(method.substring(20))) {
                    return sectionSync(req, method.substring(20));
                }
                return null;
        }
    }

    // --- the parent's account and device -----------------------------------------------------

    /** {UserName, Password, AppName, AppVersion} → {ResponseCode, StudentDetails: [..] or message}. */
    private JsonObject parentLogin(JsonObject req) {
        JsonObject parent = data.parentByMobile(SchoolData.str(req, "UserName"));
        JsonObject answer = new JsonObject();
        if (parent == null || !String.valueOf(SchoolData.str(req, "Password")).equals(SchoolData.str(parent, "Password"))) {
            answer.addProperty("ResponseCode", 0);
            answer.addProperty("StudentDetails", INVALID_LOGIN);
            return answer;
        }
        JsonArray students = new JsonArray();
        for (JsonObject s : data.studentsOf(parent)) {
            students.add(data.export(s));
        }
        parent.addProperty("_lastLogin", data.stamp());
        answer.addProperty("ResponseCode", 1);
        answer.add("StudentDetails", students);
        return answer;
    }

    /** {Mobile, AppName, AppVersion} → {ResponseCode, StudentDetails: message}; the password goes to the outbox. */
    private JsonObject forgotPassword(JsonObject req) {
        JsonObject parent = data.parentByMobile(SchoolData.str(req, "Mobile"));
        JsonObject answer = new JsonObject();
        if (parent == null) {
            answer.addProperty("ResponseCode", 0);
            answer.addProperty("StudentDetails", "This mobile number is not registered with the school.");
            return answer;
        }
        String mobile = SchoolData.str(parent, "Mobile");
        JsonObject sms = new JsonObject();
        sms.addProperty("To", mobile);
        sms.addProperty("Text", "Your " + SchoolData.str(data.school(), "SchoolName") + " app password is "
                + SchoolData.str(parent, "Password"));
        sms.addProperty("SentOn", data.stamp());
        data.posted("outbox").add(sms);
        answer.addProperty("ResponseCode", 1);
        answer.addProperty("StudentDetails", "Your password has been sent by SMS to your registered mobile number "
                + mobile.substring(0, 2) + "******" + mobile.substring(mobile.length() - 2) + ".");
        return answer;
    }

    /** {UserName, OldPassword, NewPassword, DatabaseID, ...} → {ResponseCode, StudentDetails, Message}. */
    private JsonObject changePassword(JsonObject req) {
        JsonObject parent = data.parentByMobile(SchoolData.str(req, "UserName"));
        String newPassword = SchoolData.str(req, "NewPassword");
        int code = 0;
        String message;
        if (parent == null || !String.valueOf(SchoolData.str(req, "OldPassword")).equals(SchoolData.str(parent, "Password"))) {
            message = "The current password is not correct.";
        } else if (newPassword == null || newPassword.trim().isEmpty()) {
            message = "The new password may not be empty.";
        } else {
            parent.addProperty("Password", newPassword);
            code = 1;
            message = "Your password has been changed.";
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("ResponseCode", code);
        answer.addProperty("StudentDetails", message);
        answer.addProperty("Message", message);
        return answer;
    }

    /**
     * {AppName, AppVersion (versionCode), DatabaseID, IntVersion, DeviceType} → {ResponseCode,
     * Result: [{Priority, VersionCode, VersionName, DeviceType}]}: the newest release of the app
     * for the device type when it is newer than the app's versionCode (Priority: the most urgent of the
     * releases the app lacks), else an empty Result.
     */
    private JsonObject appVersionsDetail(JsonObject req) {
        int installed = SchoolData.intOf(req, "AppVersion", 0);
        String device = SchoolData.str(req, "DeviceType");
        String app = SchoolData.str(req, "AppName");
        JsonObject newest = null;
        int priority = Integer.MAX_VALUE;
        for (JsonElement e : SchoolData.array(data.school(), "AppVersions")) {
            JsonObject v = e.getAsJsonObject();
            if (device != null && !device.equalsIgnoreCase(SchoolData.str(v, "DeviceType"))
                    || app != null && SchoolData.str(v, "AppName") != null && !app.equals(SchoolData.str(v, "AppName"))) {
                continue;
            }
            int code = SchoolData.intOf(v, "VersionCode", 0);
            if (code > installed) {
                priority = Math.min(priority, SchoolData.intOf(v, "Priority", 3));
                if (newest == null || code > SchoolData.intOf(newest, "VersionCode", 0)) {
                    newest = v;
                }
            }
        }
        JsonArray result = new JsonArray();
        if (newest != null) {
            JsonObject r = data.export(newest);
            r.addProperty("Priority", priority);
            result.add(r);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("ResponseCode", 1);
        answer.add("Result", result);
        return answer;
    }

    /** {MMI_StudentID, MMI_MobileID, DatabaseID, MMI_Device, MMI_UUID, AppName, AppVersion} → stored in "devices". */
    private JsonObject registerDevice(JsonObject req) {
        JsonObject answer = new JsonObject();
        JsonObject student = checkStudent(SchoolData.str(req, "MMI_StudentID"), SchoolData.str(req, "DatabaseID"));
        if (student == null || SchoolData.str(req, "MMI_UUID") == null) {
            answer.addProperty("ResponseCode", 0);
            answer.addProperty("Message", "Unknown student or device.");
            return answer;
        }
        JsonArray devices = data.posted("devices");
        JsonObject device = null;
        for (JsonElement e : devices) {
            JsonObject d = e.getAsJsonObject();
            if (SchoolData.str(req, "MMI_UUID").equals(SchoolData.str(d, "MMI_UUID"))
                    && SchoolData.str(student, "Student_ID").equals(SchoolData.str(d, "MMI_StudentID"))) {
                device = d;
            }
        }
        if (device == null) {
            device = new JsonObject();
            devices.add(device);
        }
        for (String key : new String[]{"MMI_StudentID", "MMI_MobileID", "DatabaseID", "MMI_Device", "MMI_UUID", "AppName", "AppVersion"}) {
            device.addProperty(key, SchoolData.str(req, key));
        }
        device.addProperty("_updated", data.stamp());
        answer.addProperty("ResponseCode", 1);
        answer.addProperty("Message", "Device registered.");
        return answer;
    }

    /** {MMI_MobileID, MMI_UUID, DatabaseID, AppName, AppVersion} → the device's rows leave "devices". */
    private JsonObject unregisterDevice(JsonObject req) {
        String token = SchoolData.str(req, "MMI_MobileID");
        String uuid = SchoolData.str(req, "MMI_UUID");
        JsonArray devices = data.posted("devices");
        int removed = 0;
        for (int i = devices.size() - 1; i >= 0; i--) {
            JsonObject d = devices.get(i).getAsJsonObject();
            if ((uuid != null && uuid.equals(SchoolData.str(d, "MMI_UUID")))
                    || (token != null && token.equals(SchoolData.str(d, "MMI_MobileID")))) {
                devices.remove(i);
                removed++;
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("ResponseCode", 1);
        answer.addProperty("Message", removed + " device registration(s) removed.");
        return answer;
    }

    // --- the student's profile picture -------------------------------------------------------

    /**
     * The folder the app's TransferUtility stand-in uploads into: its system property
     * "aws.s3.transferutility.root" when set, else a new temporary folder that the property is then
     * set to, so that the app in this JVM (tests, AppStart) uploads where this server looks.
     */
    private static synchronized Path s3Root() throws IOException {
        String root = System.getProperty("aws.s3.transferutility.root");
        if (root == null || root.trim().isEmpty()) {
            root = Files.createTempDirectory("school-s3").toString();
            System.setProperty("aws.s3.transferutility.root", root);
        }
        return Paths.get(root.trim()).toAbsolutePath().normalize();
    }

    /**
     * PostStudentProfileImageUpload: {StudentID, DatabaseID, File_Base64String, File_Name,
     * File_ActualName, AppVersion} → {ResponseCode, ProfilePicture, Events}. The picture is the file
     * File_Name the app put into the school's StudentBucket, or the posted Base64 content, which the
     * server puts there itself. It becomes the student's ProfilePicture in StudentSettings (so the next
     * sync hands it out), served at web_app_path + "s3/<bucket>/<File_Name>".
     */
    private JsonObject profileImageUpload(JsonObject req) {
        String studentId = SchoolData.str(req, "StudentID");
        String name = SchoolData.str(req, "File_Name");
        String base64 = SchoolData.str(req, "File_Base64String");
        String bucket = SchoolData.str(SchoolData.object(data.school(), "ConfigData"), "StudentBucket");
        JsonObject settings = data.find("StudentSettings", "StudentID", studentId);
        Path bucketDir = s3Root.resolve(bucket);
        Path file = name == null || name.trim().isEmpty() ? null : bucketDir.resolve(name).normalize();
        JsonObject answer = new JsonObject();
        String error = null;
        if (checkStudent(studentId, SchoolData.str(req, "DatabaseID")) == null || settings == null) {
            error = "Unknown student.";
        } else if (file == null || !file.getParent().equals(bucketDir)) {
            error = "Invalid file name.";
        } else if (base64 != null && !base64.isEmpty()) {
            try {
                Files.createDirectories(bucketDir);
                Files.write(file, java.util.Base64.getDecoder().decode(base64));
            } catch (IOException | IllegalArgumentException e) {
                error = "The picture could not be stored: " + e.getMessage();
            }
        }
        if (error == null && !Files.isRegularFile(file)) {
            error = "The picture " + name + " is not in the bucket " + bucket + ".";
        }
        if (error != null) {
            answer.addProperty("ResponseCode", 0);
            answer.addProperty("Events", error);
            return answer;
        }
        settings.addProperty("ProfilePicture", SchoolData.URL_TOKEN + "s3/" + bucket + "/"
                + java.net.URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20"));
        settings.addProperty("_updated", data.stamp());
        data.student(studentId).addProperty("IsImageExist", true);
        answer.addProperty("ResponseCode", 1);
        answer.add("ProfilePicture", data.export(settings).get("ProfilePicture"));
        answer.addProperty("Events", "");
        return answer;
    }

    // --- sync --------------------------------------------------------------------------------

    /** The student if known and in the database asked ("0" or blank: not known yet to the app). */
    private JsonObject checkStudent(String studentId, String databaseId) {
        JsonObject student = data.student(studentId);
        if (student == null) {
            return null;
        }
        if (databaseId != null && !databaseId.trim().isEmpty() && !databaseId.trim().equals("0")
                && !databaseId.trim().equals(SchoolData.str(student, "DatabaseID"))) {
            return null;
        }
        return student;
    }

    private JsonObject parentOf(String studentId) {
        for (JsonElement e : SchoolData.array(data.root(), "parents")) {
            for (JsonElement id : SchoolData.array(e.getAsJsonObject(), "Student_IDs")) {
                if (id.getAsString().equals(studentId)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** A one-row SyncDetail list: the new sync date, the parent's logout time, database id and reset time. */
    private JsonArray syncDetail(JsonObject student, String syncDate) {
        JsonObject parent = parentOf(SchoolData.str(student, "Student_ID"));
        JsonObject row = new JsonObject();
        row.addProperty("LastSyncdate", syncDate);
        String logout = parent == null ? null : SchoolData.str(parent, "LogoutDateTime");
        row.addProperty("LogoutDateTime", logout == null ? "" : logout);
        row.addProperty("DatabaseID", SchoolData.intOf(student, "DatabaseID", 0));
        String reset = SchoolData.str(data.school(), "ResetDateTime");
        row.addProperty("ResetDateTime", reset == null ? "" : reset);
        JsonArray list = new JsonArray();
        list.add(row);
        return list;
    }

    private static JsonObject failure(String codeKey) {
        JsonObject answer = new JsonObject();
        answer.addProperty(codeKey, 0);
        return answer;
    }

    /** Keeps the advertisement view/click counts the app uploads (AdvtXML) in "advtStatistics". */
    private void storeAdvtStatistics(String studentId, JsonObject req) {
        JsonElement xml = req.get("AdvtXML");
        if (xml == null || !xml.isJsonArray()) {
            return;
        }
        JsonArray stats = data.posted("advtStatistics");
        for (JsonElement e : xml.getAsJsonArray()) {
            JsonObject in = e.getAsJsonObject();
            JsonObject row = null;
            for (JsonElement s : stats) {
                JsonObject o = s.getAsJsonObject();
                if (studentId.equals(SchoolData.str(o, "StudentID"))
                        && String.valueOf(SchoolData.str(in, "AdvtID")).equals(SchoolData.str(o, "AdvtID"))
                        && String.valueOf(SchoolData.str(in, "AdvtAttachID")).equals(SchoolData.str(o, "AdvtAttachID"))) {
                    row = o;
                }
            }
            if (row == null) {
                row = new JsonObject();
                row.addProperty("StudentID", studentId);
                stats.add(row);
            }
            for (String key : new String[]{"AdvtID", "AdvtClickCount", "AdvtViewCount", "AdvtAttachID", "AdvtAttachClickCount"}) {
                row.addProperty(key, SchoolData.str(in, key));
            }
            row.addProperty("_updated", data.stamp());
        }
    }

    /**
     * PostSyncDataWithDate<Section>: {StudentID, LastSyncdate, MMI_UUID, AppName, DatabaseID,
     * AppVersion[, AdvtXML]} → wrapped {ResponseCode, SyncData: compressed section payload}.
     */
    private JsonObject sectionSync(JsonObject req, String section) {
        String studentId = SchoolData.str(req, "StudentID");
        JsonObject student = checkStudent(studentId, SchoolData.str(req, "DatabaseID"));
        if (student == null) {
            return failure("ResponseCode");
        }
        if (section.equals("AdvtData")) {
            storeAdvtStatistics(studentId, req);
        }
        String since = SchoolData.str(req, "LastSyncdate");
        JsonObject payload = new JsonObject();
        payload.add("SyncDetail", syncDetail(student, data.stamp()));
        for (String[] part : SECTIONS.get(section)) {
            payload.add(part[0], data.changedSince(part[1], studentId, since));
        }
        if (section.equals("MasterData")) {
            JsonObject config = SchoolData.object(data.school(), "ConfigData");
            payload.add("configData", data.export(config));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("ResponseCode", 1);
        answer.addProperty("SyncData", SchoolData.compress(payload));
        return answer;
    }

    /**
     * PostSyncDataWithDate (the combined call): {StudentID, LastSyncdate, AppVersion, MMI_UUID,
     * AppName, DatabaseID, AdvtXML} → wrapped {ResponseCode, SyncData: {Table, Table1 .. Table59}}
     * (not compressed); Table11 is the SyncDetail row.
     */
    private JsonObject combinedSync(JsonObject req) {
        String studentId = SchoolData.str(req, "StudentID");
        JsonObject student = checkStudent(studentId, SchoolData.str(req, "DatabaseID"));
        if (student == null) {
            return failure("ResponseCode");
        }
        storeAdvtStatistics(studentId, req);
        String since = SchoolData.str(req, "LastSyncdate");
        JsonObject tables = new JsonObject();
        for (String[] t : COMBINED_TABLES) {
            tables.add(t[0], data.changedSince(t[1], studentId, since));
        }
        tables.add("Table11", syncDetail(student, data.stamp()));
        JsonObject answer = new JsonObject();
        answer.addProperty("ResponseCode", 1);
        answer.add("SyncData", tables);
        return answer;
    }

    /**
     * GetStudentQuizCompressed: {StudentMasterID, LastSyncDate, DatabaseID, AppVersion} → {Status,
     * CompressedResult: [{LastSyncDate, QuizMaster, QuizDetail, QuizResult, QuizResultDetail}]}.
     */
    private JsonObject quizPull(JsonObject req) {
        return resultPull(req, new String[]{"QuizMaster", "QuizDetail", "QuizResult", "QuizResultDetail"});
    }

    /**
     * GetStudentParentSurveyCompressed: like the quiz pull, with ParentSurveyMaster,
     * ParentSurveyDetail, ParentSurveyResult, ParentSurveyResultDetail, and DatabaseID,
     * SelectedSessionMasterID (the school's session) and TargetedDate (the LastSyncDate asked for).
     */
    private JsonObject surveyPull(JsonObject req) {
        return resultPull(req, new String[]{"ParentSurveyMaster", "ParentSurveyDetail", "ParentSurveyResult", "ParentSurveyResultDetail"});
    }

    private JsonObject resultPull(JsonObject req, String[] lists) {
        String studentId = SchoolData.str(req, "StudentMasterID");
        JsonObject student = checkStudent(studentId, SchoolData.str(req, "DatabaseID"));
        if (student == null) {
            return failure("Status");
        }
        String since = SchoolData.str(req, "LastSyncDate");
        JsonObject result = new JsonObject();
        if (lists[0].equals("ParentSurveyMaster")) {
            result.addProperty("DatabaseID", SchoolData.intOf(student, "DatabaseID", 0));
            result.addProperty("SelectedSessionMasterID", SchoolData.str(data.school(), "SessionMasterID"));
            result.addProperty("TargetedDate", since == null ? "" : since);
        }
        result.addProperty("LastSyncDate", data.stamp());
        for (String list : lists) {
            result.add(list, data.changedSince(list, studentId, since));
        }
        JsonArray results = new JsonArray();
        results.add(result);
        JsonObject answer = new JsonObject();
        answer.addProperty("Status", 1);
        answer.addProperty("CompressedResult", SchoolData.compress(results));
        return answer;
    }

    /**
     * GetStudentGalleryCompressed: {StudentMasterID, LastSyncDate, DatabaseID, AppVersion} →
     * {ResponseCode, Data: compressed [{LastSyncDate, GalleryMaster, GalleryDetail,
     * GalleryMasterLikes, GalleryMasterComments, MasterLikeComments, GalleryDetailLikes,
     * GalleryDetailComments, DetailLikeComments}]}. The *LikeComments rows are counted from the
     * likes and comments: totals, and the asking student's own like and comment ids (0: none).
     */
    private JsonObject galleryPull(JsonObject req) {
        String studentId = SchoolData.str(req, "StudentMasterID");
        JsonObject student = checkStudent(studentId, SchoolData.str(req, "DatabaseID"));
        if (student == null) {
            return failure("ResponseCode");
        }
        String since = SchoolData.str(req, "LastSyncDate");
        JsonObject result = new JsonObject();
        result.addProperty("LastSyncDate", data.stamp());
        result.add("GalleryMaster", data.changedSince("Gallery", studentId, since));
        result.add("GalleryDetail", data.changedSince("GalleryDetail", studentId, since));
        JsonArray masterLikes = data.changedSince("GalleryLike", studentId, since);
        JsonArray masterComments = data.changedSince("GalleryComment", studentId, since);
        JsonArray detailLikes = data.changedSince("GalleryDetailLike", studentId, since);
        JsonArray detailComments = data.changedSince("GalleryDetailComment", studentId, since);
        result.add("GalleryMasterLikes", masterLikes);
        result.add("GalleryMasterComments", masterComments);
        result.add("MasterLikeComments", likeCounts(studentId, student, since, "Gallery", "GallaryID", "GalleryMasterID",
                "GalleryLike", "GalleryComment", masterLikes, masterComments, result.getAsJsonArray("GalleryMaster")));
        result.add("GalleryDetailLikes", detailLikes);
        result.add("GalleryDetailComments", detailComments);
        result.add("DetailLikeComments", likeCounts(studentId, student, since, "GalleryDetail", "GallaryDetailID", "GalleryDetailID",
                "GalleryDetailLike", "GalleryDetailComment", detailLikes, detailComments, result.getAsJsonArray("GalleryDetail")));
        JsonArray results = new JsonArray();
        results.add(result);
        JsonObject answer = new JsonObject();
        answer.addProperty("ResponseCode", 1);
        answer.addProperty("Data", SchoolData.compress(results));
        return answer;
    }

    /** One count row per album (or image) that is sent or whose likes or comments changed. */
    private JsonArray likeCounts(String studentId, JsonObject student, String since, String list, String idKey, String countKey,
                                 String likeList, String commentList, JsonArray changedLikes, JsonArray changedComments, JsonArray sent) {
        List<String> ids = new ArrayList<>();
        for (JsonArray a : new JsonArray[]{sent, changedLikes, changedComments}) {
            for (JsonElement e : a) {
                String id = SchoolData.str(e.getAsJsonObject(), a == sent ? idKey : countKey);
                if (!ids.contains(id)) {
                    ids.add(id);
                }
            }
        }
        JsonArray rows = new JsonArray();
        for (String id : ids) {
            int likes = 0, comments = 0, likeId = 0, commentId = 0;
            for (JsonObject l : data.visible(likeList, studentId)) {
                if (id.equals(SchoolData.str(l, countKey)) && !SchoolData.flag(l, "IsSoftDelete")) {
                    likes++;
                    if (studentId.equals(SchoolData.str(l, "StudentMasterID"))) {
                        likeId = SchoolData.intOf(l, "ID", 0);
                    }
                }
            }
            for (JsonObject c : data.visible(commentList, studentId)) {
                if (id.equals(SchoolData.str(c, countKey)) && !SchoolData.flag(c, "IsSoftDelete")) {
                    comments++;
                    if (studentId.equals(SchoolData.str(c, "StudentMasterID"))) {
                        commentId = SchoolData.intOf(c, "ID", 0);
                    }
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty(countKey, Integer.parseInt(id));
            row.addProperty("TotalLikes", likes);
            row.addProperty("TotalComments", comments);
            row.addProperty("LikeID", likeId);
            row.addProperty("CommentID", commentId);
            row.addProperty("DatabaseID", SchoolData.intOf(student, "DatabaseID", 0));
            rows.add(row);
        }
        return rows;
    }

    /**
     * PostGalleryMasterLike / PostGalleryDetailLike {ID, GalleryMasterID | GalleryDetailID,
     * StudentMasterID, StudentName, DatabaseID, EnrollmentNo, IsSoftDelete, AppVersion} and
     * PostGalleryMasterComment / PostGalleryDetailComment {ID: 0, the same ids and names, Comment}
     * → {Status, Result: [id], Message}. A like is the student's one record of the album (image),
     * made, withdrawn (IsSoftDelete true) or made again; a comment is a new record, refused when
     * blank. Both are answered by the next GetStudentGalleryCompressed, with the new counts.
     */
    private JsonObject galleryPost(JsonObject req, String list, String key, String itemList, String itemKey) {
        String studentId = SchoolData.str(req, "StudentMasterID");
        String itemId = SchoolData.str(req, key);
        boolean isComment = list.endsWith("Comment");
        JsonObject student = checkStudent(studentId, SchoolData.str(req, "DatabaseID"));
        boolean known = false;
        for (JsonObject item : student == null ? new ArrayList<JsonObject>() : data.visible(itemList, studentId)) {
            known |= String.valueOf(itemId).equals(SchoolData.str(item, itemKey));
        }
        String comment = SchoolData.str(req, "Comment");
        JsonObject answer = new JsonObject();
        if (!known || isComment && (comment == null || comment.trim().isEmpty())) {
            answer.addProperty("Status", 0);
            answer.addProperty("Message", !known ? "This " + (itemList.equals("Gallery") ? "album" : "image") + " is not available."
                    : "Please write a comment.");
            return answer;
        }
        JsonObject row = null;
        for (JsonObject r : isComment ? new ArrayList<JsonObject>() : data.visible(list, studentId)) {
            if (itemId.equals(SchoolData.str(r, key)) && studentId.equals(SchoolData.str(r, "StudentMasterID"))) {
                row = r;
            }
        }
        if (row == null) {
            row = new JsonObject();
            row.addProperty("ID", data.nextId(list, "ID"));
            row.addProperty(key, Integer.parseInt(itemId));
            row.addProperty("StudentMasterID", Integer.parseInt(studentId));
            data.records(list).add(row);
        }
        String now = data.stamp();
        row.addProperty("StudentName", SchoolData.str(req, "StudentName"));
        row.addProperty("EnrollmentNo", SchoolData.str(req, "EnrollmentNo"));
        row.addProperty("DatabaseID", SchoolData.intOf(student, "DatabaseID", 0));
        if (isComment) {
            row.addProperty("Comment", comment);
            row.addProperty("CreatedDate", now.substring(0, 19));
        } else {
            row.addProperty("UpdatedDate", now.substring(0, 19));
        }
        row.addProperty("IsSoftDelete", !isComment && SchoolData.flag(req, "IsSoftDelete"));
        row.addProperty("_updated", now);
        JsonArray ids = new JsonArray();
        ids.add(row.get("ID"));
        answer.addProperty("Status", 1);
        answer.add("Result", ids);
        answer.addProperty("Message", "");
        return answer;
    }

    /**
     * GetFeeReceiptsCompressed: {StudentMasterID, LastSyncDate, DatabaseID, AppVersion} → wrapped
     * {ResponseCode, Data: compressed [ReceiptData...], LastSyncDate}.
     */
    private JsonObject feeReceiptPull(JsonObject req) {
        String studentId = SchoolData.str(req, "StudentMasterID");
        if (checkStudent(studentId, SchoolData.str(req, "DatabaseID")) == null) {
            return failure("ResponseCode");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("ResponseCode", 1);
        answer.addProperty("Data", SchoolData.compress(data.changedSince("ReceiptData", studentId, SchoolData.str(req, "LastSyncDate"))));
        answer.addProperty("LastSyncDate", data.stamp());
        return answer;
    }

    // --- fees and payment --------------------------------------------------------------------

    /** The student's fee record of that id, or null. */
    private JsonObject fee(String studentId, String feeId) {
        for (JsonElement e : data.records("FeeManagement")) {
            JsonObject f = e.getAsJsonObject();
            if (String.valueOf(feeId).trim().equals(SchoolData.str(f, "ActivityFeeId")) && String.valueOf(studentId).trim().equals(SchoolData.str(f, "Student_Id"))) {
                return f;
            }
        }
        return null;
    }

    private static double amountOf(JsonObject fee) {
        String conv = SchoolData.str(fee, "ConvienceFee");
        return Double.parseDouble(SchoolData.str(fee, "Activity_FeeAmount")) + (conv == null || conv.isEmpty() ? 0 : Double.parseDouble(conv));
    }

    /** The orders this server made ("paymentOrders"): {ORDER_ID, StudentID, FeesIDs, Amount, STATUS PENDING/TXN_FAILURE/TXN_SUCCESS, ...}. */
    private JsonObject order(String orderId) {
        for (JsonElement e : data.posted("paymentOrders")) {
            if (orderId != null && orderId.equals(SchoolData.str(e.getAsJsonObject(), "ORDER_ID"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * GetFeesInProcess: {FeesIDs "a,b", DatabaseID, FeesAmount: [{Amount, ID}]} → {ResponseCode, Message}: -1 when a fee
     * is unknown, no longer payable or its amount (the fee's own, without the convenience fee) differs (the app should
     * sync first), 2 when one is in a pending order,
     * else 0.
     */
    private JsonObject feesInProcess(JsonObject req) {
        JsonArray amounts = SchoolData.array(req, "FeesAmount");
        String busy = null;
        for (JsonElement e : amounts) {
            JsonObject item = e.getAsJsonObject();
            String id = SchoolData.str(item, "ID");
            JsonObject fee = null;
            for (JsonElement f : data.records("FeeManagement")) {
                if (id != null && id.trim().equals(SchoolData.str(f.getAsJsonObject(), "ActivityFeeId"))) {
                    fee = f.getAsJsonObject();
                }
            }
            String amount = SchoolData.str(item, "Amount");
            if (fee == null || !SchoolData.str(fee, "PaidStatus").matches("(?i)Due|Overdue|Expired") || amount == null
                    || Math.abs(Double.parseDouble(amount) - Double.parseDouble(SchoolData.str(fee, "Activity_FeeAmount"))) > 0.005) {
                return answer(-1, "The fee details have changed. Please <b>sync</b> before paying.");
            }
            for (JsonElement o : data.posted("paymentOrders")) {
                JsonObject order = o.getAsJsonObject();
                if ("PENDING".equals(SchoolData.str(order, "STATUS")) && List.of(SchoolData.str(order, "FeesIDs").split(",")).contains(id.trim())) {
                    busy = "A payment of <b>" + SchoolData.str(fee, "Titles") + "</b> is in process (order " + SchoolData.str(order, "ORDER_ID")
                            + "). Paying again may charge you twice.";
                }
            }
        }
        return amounts.size() == 0 ? answer(-1, "No fee chosen.") : busy != null ? answer(2, busy) : answer(0, "");
    }

    /** GeneratePaymentRequestFromApp: the payment keys + GatewayType → {ResponseCode, Message, ORDER_ID}; the order is kept PENDING. */
    private JsonObject generatePaymentRequest(JsonObject req) {
        String studentId = SchoolData.str(req, "CUST_ID"), orderId = SchoolData.str(req, "ORDER_ID"), ids = SchoolData.str(req, "FEES_ID");
        if (checkStudent(studentId, SchoolData.str(req, "DatabaseID")) == null || orderId == null || ids == null || order(orderId) != null) {
            return answer(0, "Invalid payment request.");
        }
        double total = 0;
        for (String id : ids.split(",")) {
            JsonObject fee = fee(studentId, id);
            if (fee == null || !SchoolData.str(fee, "PaidStatus").matches("(?i)Due|Overdue|Expired")) {
                return answer(0, "The fee is not payable.");
            }
            total += amountOf(fee);
        }
        JsonObject order = new JsonObject();
        order.addProperty("ORDER_ID", orderId);
        order.addProperty("StudentID", studentId.trim());
        order.addProperty("FeesIDs", ids);
        order.addProperty("Amount", String.format(Locale.US, "%.2f", total));
        order.addProperty("GatewayType", SchoolData.str(req, "GatewayType"));
        order.addProperty("STATUS", "PENDING");
        data.posted("paymentOrders").add(order);
        JsonObject answer = answer(1, "");
        answer.addProperty("ORDER_ID", orderId);
        return answer;
    }

    /**
     * HandleRazorPayResponse: {RazorPayID ("" after a failure), ORDER_ID, MerchantKey} → a payment id settles the order:
     * its fees are paid, a receipt is made, {ResponseCode 1, Data: receipt + ORDERID, TXNID, TXNDATE}; "" marks it failed.
     */
    private JsonObject handleRazorPay(JsonObject req) {
        JsonObject order = order(SchoolData.str(req, "ORDER_ID"));
        String paymentId = SchoolData.str(req, "RazorPayID");
        if (order == null || !"PENDING".equals(SchoolData.str(order, "STATUS"))) {
            return answer(0, "Unknown order.");
        }
        if (paymentId == null || paymentId.trim().isEmpty()) {
            order.addProperty("STATUS", "TXN_FAILURE");
            return answer(0, "Payment failed.");
        }
        JsonObject receipt = settle(order, paymentId.trim());
        JsonObject answer = answer(1, "");
        JsonObject out = data.export(receipt);
        out.addProperty("ORDERID", SchoolData.str(order, "ORDER_ID"));
        out.addProperty("TXNID", paymentId.trim());
        out.addProperty("TXNDATE", SchoolData.str(receipt, "LeafUpdatedDate"));
        answer.add("Data", out);
        return answer;
    }

    /** Marks the order's fees paid and records the payment and its receipt; returns the ReceiptData record. */
    private JsonObject settle(JsonObject order, String txnId) {
        String studentId = SchoolData.str(order, "StudentID"), stamp = data.stamp(), now = stamp.substring(0, 19);
        int receiptId = data.nextId("ReceiptData", "ID");
        String url = SchoolData.URL_TOKEN + "attachments/" + studentId + "/receipt-" + receiptId + ".txt";
        JsonObject receipt = new JsonObject();
        receipt.addProperty("ID", receiptId);
        receipt.addProperty("IsCancel", false);
        receipt.addProperty("Content", "Receipt " + txnId + " - Rs " + SchoolData.str(order, "Amount"));
        receipt.addProperty("ReceiptURL", url);
        receipt.addProperty("CollectedBy", "Online payment");
        receipt.addProperty("LeafUpdatedDate", now);
        receipt.addProperty("IsDeclined", false);
        JsonArray students = new JsonArray();
        students.add(Integer.parseInt(studentId));
        receipt.add("_students", students);
        receipt.addProperty("_updated", stamp);
        data.records("ReceiptData").add(receipt);
        for (String id : SchoolData.str(order, "FeesIDs").split(",")) {
            JsonObject fee = fee(studentId, id);
            fee.addProperty("PaidStatus", "Paid");
            fee.addProperty("TxnId", txnId);
            fee.addProperty("ORDERID", SchoolData.str(order, "ORDER_ID"));
            fee.addProperty("PDFPath", url);
            fee.addProperty("LeafUpdatedDate", now);
            fee.addProperty("_updated", stamp);
            JsonObject payment = new JsonObject();
            payment.addProperty("ID", data.nextId("PaymentDetails", "ID"));
            payment.addProperty("ActivityFeeId", Integer.parseInt(id.trim()));
            payment.addProperty("Student_Id", Integer.parseInt(studentId));
            payment.addProperty("TxnId", txnId);
            payment.addProperty("ORDERID", SchoolData.str(order, "ORDER_ID"));
            payment.addProperty("TXNDATE", now);
            payment.addProperty("TXNAMOUNT", String.format(Locale.US, "%.2f", amountOf(fee)));
            payment.addProperty("STATUS", "TXN_SUCCESS");
            payment.addProperty("RESPCODE", "01");
            payment.addProperty("RESPMSG", "Txn Success");
            payment.addProperty("_updated", stamp);
            data.records("PaymentDetails").add(payment);
        }
        order.addProperty("STATUS", "TXN_SUCCESS");
        order.addProperty("TXNID", txnId);
        order.addProperty("ReceiptID", receiptId);
        return receipt;
    }

    /**
     * PostPaymentStatus: {ORDERID, MID, DatabaseID} → {ResponseCode 1, STATUS, RESPCODE ("01" paid), RESPMSG, Data: the
     * order's fee rows, ReceiptData when paid}; an order this server never made has no transaction.
     */
    private JsonObject paymentStatus(JsonObject req) {
        JsonObject order = order(SchoolData.str(req, "ORDERID"));
        String status = order == null ? "TXN_FAILURE" : SchoolData.str(order, "STATUS");
        JsonObject answer = new JsonObject();
        answer.addProperty("ResponseCode", 1);
        answer.addProperty("STATUS", status);
        answer.addProperty("RESPCODE", order == null ? "334" : status.equals("TXN_SUCCESS") ? "01" : status.equals("PENDING") ? "400" : "227");
        answer.addProperty("RESPMSG", order == null ? "Invalid Order Id." : status.equals("TXN_SUCCESS") ? "Txn Success"
                : status.equals("PENDING") ? "Transaction is in process." : "Transaction failed.");
        JsonArray rows = new JsonArray();
        if (order != null) {
            for (String id : SchoolData.str(order, "FeesIDs").split(",")) {
                rows.add(data.export(fee(SchoolData.str(order, "StudentID"), id)));
            }
            JsonObject receipt = data.find("ReceiptData", "ID", SchoolData.str(order, "ReceiptID"));
            if (receipt != null) {
                answer.add("ReceiptData", data.export(receipt));
            }
        }
        answer.add("Data", rows);
        return answer;
    }

    /**
     * PostPaymentLink: {Email, DatabaseID, FeesId, StudentId, ORDERID, TXNID, IsReceipt, student_name, FeeType} → {ResponseCode
     * "1"} when the fee is the student's (and, for a receipt, paid); the mail is kept in "paymentLinks".
     */
    private JsonObject paymentLink(JsonObject req) {
        String studentId = SchoolData.str(req, "StudentId");
        JsonObject fee = checkStudent(studentId, SchoolData.str(req, "DatabaseID")) == null ? null : fee(studentId, SchoolData.str(req, "FeesId"));
        if (fee == null || SchoolData.str(req, "Email") == null
                || (SchoolData.flag(req, "IsReceipt") && !"Paid".equalsIgnoreCase(SchoolData.str(fee, "PaidStatus")))) {
            return answer(0, "The mail could not be sent.");
        }
        data.posted("paymentLinks").add(req);
        JsonObject answer = answer(0, "Mail sent.");
        answer.addProperty("ResponseCode", "1");
        return answer;
    }

    /**
     * SyncExamDataCompressed: {StudentID, LastSyncdate, AppVersion, MMI_UUID, AppName, DatabaseID,
     * BranchMasterID} → wrapped {ResponseCode, SyncData: compressed ExamSyncData object}.
     */
    private JsonObject examV2Pull(JsonObject req) {
        String studentId = SchoolData.str(req, "StudentID");
        if (checkStudent(studentId, SchoolData.str(req, "DatabaseID")) == null) {
            return failure("ResponseCode");
        }
        String since = SchoolData.str(req, "LastSyncdate");
        JsonObject payload = new JsonObject();
        payload.addProperty("LastSyncDate", data.stamp());
        for (String[] part : EXAM_V2) {
            payload.add(part[0], data.changedSince(part[1], studentId, since));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("ResponseCode", 1);
        answer.addProperty("SyncData", SchoolData.compress(payload));
        return answer;
    }

    // --- what the parent sends to the school -------------------------------------------------

    /**
     * PostApplyLeave: {StudentMasterID, DatabaseID, ParentMessage_Title, ParentMessage_Body (the
     * reason), FromDate, ToDate (yyyy-MM-dd), AppVersion} → {ResponseCode, Message}. Kept as a
     * pending "Leave" ParentReply to the student's class teacher; refused without a reason or when
     * the to-date is before the from-date.
     */
    private JsonObject applyLeave(JsonObject req) {
        String from = SchoolData.str(req, "FromDate"), to = SchoolData.str(req, "ToDate");
        if (from == null || to == null || !from.matches("\\d{4}-\\d{2}-\\d{2}") || !to.matches("\\d{4}-\\d{2}-\\d{2}")
                || to.compareTo(from) < 0) {
            return answer(0, "The to date cannot be before the from date.");
        }
        return storeParentReply(req, "Leave", from, to, classTeacher(SchoolData.str(req, "StudentMasterID")));
    }

    /** PostSpecialRequest: {StudentMasterID, DatabaseID, ParentMessage_Title, ParentMessage_Body, AppVersion}: a "Special Request" ParentReply. */
    private JsonObject specialRequest(JsonObject req) {
        return storeParentReply(req, "Special Request", null, null, classTeacher(SchoolData.str(req, "StudentMasterID")));
    }

    /** PostParentMessage: the same keys and EmployeeID (an employee of the school): a "parent message" ParentReply to that employee. */
    private JsonObject parentMessage(JsonObject req) {
        String empId = SchoolData.str(req, "EmployeeID");
        if (data.find("EmployeeInfo", "E_EmpID", empId) == null) {
            return answer(0, "This teacher is not available.");
        }
        return storeParentReply(req, "parent message", null, null, empId);
    }

    /** The E_EmpID of the student's class teacher (TeacherInfo), or null. */
    private String classTeacher(String studentId) {
        for (JsonObject t : studentId == null ? new ArrayList<JsonObject>() : data.visible("TeacherInfo", studentId)) {
            if (SchoolData.flag(t, "IsClassTeacher")) {
                return SchoolData.str(t, "E_EmpID");
            }
        }
        return null;
    }

    /**
     * A new ParentReply of the student (and its ParentMessageEmp row when it goes to an employee),
     * sent back by the next MessageData sync. Dates without a from/to are the day it was sent.
     */
    private JsonObject storeParentReply(JsonObject req, String type, String from, String to, String empId) {
        String studentId = SchoolData.str(req, "StudentMasterID");
        String body = SchoolData.str(req, "ParentMessage_Body");
        if (checkStudent(studentId, SchoolData.str(req, "DatabaseID")) == null) {
            return answer(0, "Student not found.");
        }
        if (body == null || body.trim().isEmpty()) {
            return answer(0, "Please write your " + (type.equals("Leave") ? "reason" : "message") + ".");
        }
        LocalDateTime now = LocalDateTime.now();
        String day = now.toLocalDate().toString();
        int id = data.nextId("ParentReply", "ParentMessage_ID");
        JsonObject row = new JsonObject();
        row.addProperty("ParentMessage_ID", id);
        row.addProperty("ParentMessage_UniqueID", String.format("PM-%s-%04d", studentId, id));
        row.addProperty("Student_ID", Integer.parseInt(studentId.trim()));
        row.addProperty("ParentMessage_Type", type);
        row.addProperty("ParentMessage_Title", SchoolData.str(req, "ParentMessage_Title"));
        row.addProperty("ParentMessage_Body", body.trim());
        row.addProperty("ParentMessageReason", "");
        row.addProperty("ParentMessage_FromDate", (from == null ? day : from) + "T00:00:00");
        row.addProperty("ParentMessage_ToDate", (to == null ? day : to) + "T00:00:00");
        row.addProperty("ParentMessages_IsLeaveStatus", 0);
        row.addProperty("CreateDate", now.format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.US)));
        row.addProperty("CreateTime", now.format(DateTimeFormatter.ofPattern("hh:mm a", Locale.US)));
        row.addProperty("ParentMessage_CreatedOn", now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")));
        String stamp = data.stamp();
        row.addProperty("_updated", stamp);
        data.records("ParentReply").add(row);
        if (empId != null) {
            JsonObject emp = new JsonObject();
            emp.addProperty("ParentMessage_UniqueID", SchoolData.str(row, "ParentMessage_UniqueID"));
            emp.addProperty("E_EmpID", Integer.parseInt(empId));
            emp.addProperty("_updated", stamp);
            data.records("ParentMessageEmp").add(emp);
        }
        return answer(1, "");
    }

    private static JsonObject answer(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("ResponseCode", code);
        answer.addProperty("Message", message);
        return answer;
    }

    // --- quiz and survey results ---------------------------------------------------------------

    /** The names that differ between quiz and survey results. */
    private static final class ResultKind {
        final String results, master, masterKey, details, detailOwner, detailQuestion, completed, completeTime, conflicted;
        final String[] ints, flags, texts;

        ResultKind(String results, String master, String masterKey, String details, String detailOwner, String detailQuestion,
                   String completed, String completeTime, String conflicted, String[] ints, String[] flags, String[] texts) {
            this.results = results;
            this.master = master;
            this.masterKey = masterKey;
            this.details = details;
            this.detailOwner = detailOwner;
            this.detailQuestion = detailQuestion;
            this.completed = completed;
            this.completeTime = completeTime;
            this.conflicted = conflicted;
            this.ints = ints;
            this.flags = flags;
            this.texts = texts;
        }
    }

    private static final ResultKind QUIZ = new ResultKind("QuizResult", "QuizMaster", "QuizMasterID", "QuizResultDetail",
            "QuizResultID", "QuizDetailID", "IsQuizCompleted", "QuizCompleteAppDateTime", "IsQuizConflicted",
            new String[]{"QuizCompletionType", "TotalQuestion", "TotalAttempted", "TotalCorrectAnswer"},
            new String[]{"IsQuizStarted", "IsQuizCompleted"},
            new String[]{"QuizStartAppDateTime", "QuizCompleteAppDateTime", "Percentage"});
    private static final ResultKind SURVEY = new ResultKind("ParentSurveyResult", "ParentSurveyMaster", "ParentSurveyMasterID",
            "ParentSurveyResultDetail", "ParentSurveyResultID", "ParentSurveyDetailID", "IsSurveyCompleted",
            "SurveyCompleteAppDateTime", "IsParentSurveyConflicted",
            new String[]{"SurveyCompletionType", "TotalQuestion", "TotalAttempted"},
            new String[]{"IsSurveyStarted", "IsSurveyCompleted"},
            new String[]{"SurveyStartAppDateTime", "SurveyCompleteAppDateTime"});

    /**
     * PostSaveUpdateQuizResult {QuizResult: [...], DatabaseID, AppVersion} and
     * PostSaveUpdateParentSurveyResult {ParentSurveyResult: [...], DatabaseID, AppVersion} →
     * {Status, Result: [{QuizResult: [...]}]} or {Status, Result: [{DatabaseID,
     * ParentSurveyResult: [...]}]}. Each posted result is stored (new, or updating the student's
     * earlier one of that quiz/survey) with its answers and answered with its server ids and
     * LastSyncDate. A second, different submission of a quiz/survey the student already completed
     * is refused: it is answered with the stored copy and the conflicted flag set.
     */
    private JsonObject saveResults(JsonObject req, ResultKind kind) {
        JsonElement posted = req.get(kind.results);
        if (posted == null || !posted.isJsonArray()) {
            return failure("Status");
        }
        String databaseId = SchoolData.str(req, "DatabaseID");
        JsonArray answered = new JsonArray();
        int database = 0;
        for (JsonElement e : posted.getAsJsonArray()) {
            JsonObject p = e.getAsJsonObject();
            String studentId = SchoolData.str(p, "StudentMasterID");
            JsonObject student = checkStudent(studentId, databaseId);
            String masterId = SchoolData.str(p, kind.masterKey);
            boolean known = false;
            if (student != null) {
                for (JsonObject m : data.visible(kind.master, studentId)) {
                    known |= String.valueOf(masterId).equals(SchoolData.str(m, "ID"));
                }
            }
            if (!known) {
                continue;
            }
            database = SchoolData.intOf(student, "DatabaseID", 0);
            JsonObject stored = null;
            for (JsonObject r : data.visible(kind.results, studentId)) {
                if (masterId.equals(SchoolData.str(r, kind.masterKey))) {
                    stored = r;
                }
            }
            boolean conflict = stored != null && SchoolData.flag(stored, kind.completed)
                    && !String.valueOf(SchoolData.str(stored, "ID")).equals(SchoolData.str(p, "ID"))
                    && !String.valueOf(SchoolData.str(stored, kind.completeTime)).equals(SchoolData.str(p, kind.completeTime));
            String now = data.stamp();
            if (!conflict) {
                boolean isNew = stored == null;
                if (isNew) {
                    stored = new JsonObject();
                    stored.addProperty("ID", data.nextId(kind.results, "ID"));
                    data.records(kind.results).add(stored);
                }
                stored.addProperty(kind.masterKey, Integer.parseInt(masterId));
                stored.addProperty("StudentMasterID", Integer.parseInt(studentId));
                // An update keeps what it does not send.
                for (String key : kind.ints) {
                    if (isNew || p.has(key)) {
                        stored.addProperty(key, SchoolData.intOf(p, key, 0));
                    }
                }
                for (String key : kind.flags) {
                    if (isNew || p.has(key)) {
                        stored.addProperty(key, SchoolData.flag(p, key));
                    }
                }
                for (String key : kind.texts) {
                    if (isNew || p.has(key)) {
                        stored.addProperty(key, SchoolData.str(p, key));
                    }
                }
                stored.addProperty(kind.conflicted, false);
                stored.addProperty("LastSyncDate", now);
                stored.addProperty("DatabaseID", database);
                stored.addProperty("_updated", now);
                saveAnswers(kind, stored, p, now);
            }
            JsonObject out = data.export(stored);
            out.addProperty(kind.conflicted, conflict);
            out.addProperty("LastSyncDate", now);
            JsonArray answers = new JsonArray();
            for (JsonElement d : data.records(kind.details)) {
                if (SchoolData.str(stored, "ID").equals(SchoolData.str(d.getAsJsonObject(), kind.detailOwner))) {
                    answers.add(data.export(d.getAsJsonObject()));
                }
            }
            out.add(kind.details, answers);
            answered.add(out);
        }
        JsonObject result = new JsonObject();
        if (kind == SURVEY) {
            result.addProperty("DatabaseID", database);
        }
        result.add(kind.results, answered);
        JsonArray results = new JsonArray();
        results.add(result);
        JsonObject answer = new JsonObject();
        answer.addProperty("Status", 1);
        answer.add("Result", results);
        return answer;
    }

    /** Stores the posted answers of a result: by their ID when sent, else by question. */
    private void saveAnswers(ResultKind kind, JsonObject stored, JsonObject posted, String now) {
        JsonElement list = posted.get(kind.details);
        if (list == null || !list.isJsonArray()) {
            return;
        }
        String resultId = SchoolData.str(stored, "ID");
        for (JsonElement e : list.getAsJsonArray()) {
            JsonObject a = e.getAsJsonObject();
            JsonObject row = null;
            for (JsonElement d : data.records(kind.details)) {
                JsonObject o = d.getAsJsonObject();
                if (resultId.equals(SchoolData.str(o, kind.detailOwner))
                        && (a.has("ID") ? SchoolData.str(a, "ID").equals(SchoolData.str(o, "ID"))
                        : String.valueOf(SchoolData.str(a, kind.detailQuestion)).equals(SchoolData.str(o, kind.detailQuestion)))) {
                    row = o;
                }
            }
            if (row == null) {
                row = new JsonObject();
                row.addProperty("ID", data.nextId(kind.details, "ID"));
                row.addProperty(kind.detailOwner, Integer.parseInt(resultId));
                data.records(kind.details).add(row);
            }
            row.addProperty(kind.detailQuestion, SchoolData.intOf(a, kind.detailQuestion, 0));
            row.addProperty("SelectedOption", SchoolData.intOf(a, "SelectedOption", 0));
            row.addProperty("_updated", now);
        }
    }

    // --- map service: the school's vehicles ---------------------------------------------------

    /** The answer of one map_service method, or null if unknown. */
    JsonObject mapCall(String method, JsonObject req) {
        switch (method) {
            case "GetActiveVehicleLocation":
                return activeVehicle(SchoolData.array(req, "List"));
            case "GetVehicleLocation":
                return vehicleLocation(SchoolData.str(req, "imei"));
            default:
                return null;
        }
    }

    /** The school's vehicle (school.Vehicles) whose GPS device has this IMEI, or null. */
    private JsonObject vehicle(String imei) {
        for (JsonElement e : SchoolData.array(data.school(), "Vehicles")) {
            if (imei != null && imei.trim().equals(SchoolData.str(e.getAsJsonObject(), "Imei"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Where the vehicle is at the clock's time: it drives its RoutePoints ([lat, lng]) out and back
     * again, one leg every SecondsPerLeg seconds counted from midnight, at an even pace.
     */
    private double[] vehiclePosition(JsonObject vehicle) {
        JsonArray points = SchoolData.array(vehicle, "RoutePoints");
        int n = points.size();
        int legs = Math.max(1, 2 * (n - 1));
        double t = LocalTime.now(clock).toSecondOfDay() / (double) SchoolData.intOf(vehicle, "SecondsPerLeg", 60) % legs;
        int leg = (int) t;
        int from = n < 2 ? 0 : leg < n - 1 ? leg : legs - leg;
        int to = n < 2 ? 0 : leg < n - 1 ? leg + 1 : legs - leg - 1;
        double[] position = new double[2];
        for (int i = 0; i < 2; i++) {
            double a = points.get(from).getAsJsonArray().get(i).getAsDouble();
            double b = points.get(to).getAsJsonArray().get(i).getAsDouble();
            position[i] = Math.round((a + (b - a) * (t - leg)) * 1e6) / 1e6;
        }
        return position;
    }

    /**
     * GetVehicleLocation {imei, AppVersion} → {GetVehicleLocationResult: {IsSuccess, Message,
     * SingleResult: {Imei, VehicleNo, Latitude, Longitude}}}; IsSuccess false for an unknown device.
     */
    private JsonObject vehicleLocation(String imei) {
        JsonObject vehicle = vehicle(imei);
        JsonObject result = new JsonObject();
        result.addProperty("IsSuccess", vehicle != null);
        result.addProperty("Message", vehicle != null ? "" : "No vehicle of the school has the GPS device " + imei + ".");
        if (vehicle != null) {
            double[] position = vehiclePosition(vehicle);
            JsonObject single = new JsonObject();
            single.addProperty("Imei", SchoolData.str(vehicle, "Imei"));
            single.addProperty("VehicleNo", SchoolData.str(vehicle, "VehicleNo"));
            single.addProperty("Latitude", position[0]);
            single.addProperty("Longitude", position[1]);
            result.add("SingleResult", single);
        }
        JsonObject answer = new JsonObject();
        answer.add("GetVehicleLocationResult", result);
        return answer;
    }

    /**
     * GetActiveVehicleLocation [{RouteID, Imei, FromTime, ToTime}] → {SingleResult: {ResponseCode,
     * ConflictedRouteIDs, VehicleLocationResponseData: {RouteID, Imei}}, Message}. A route runs when
     * the school knows its vehicle and the clock's time is within its FromTime..ToTime (hh:mm a).
     * Code 0: one vehicle runs; 2: several do (their routes in ConflictedRouteIDs); 1: none does.
     */
    private JsonObject activeVehicle(JsonArray routes) {
        DateTimeFormatter time = DateTimeFormatter.ofPattern("hh:mm a", Locale.US);
        LocalTime now = LocalTime.now(clock);
        JsonArray running = new JsonArray();
        JsonObject found = null;
        List<String> vehicles = new ArrayList<>();
        for (JsonElement e : routes) {
            JsonObject route = e.getAsJsonObject();
            try {
                if (vehicle(SchoolData.str(route, "Imei")) != null
                        && !now.isBefore(LocalTime.parse(SchoolData.str(route, "FromTime").trim().toUpperCase(Locale.US), time))
                        && !now.isAfter(LocalTime.parse(SchoolData.str(route, "ToTime").trim().toUpperCase(Locale.US), time))) {
                    running.add(SchoolData.intOf(route, "RouteID", 0));
                    found = route;
                    if (!vehicles.contains(SchoolData.str(route, "Imei"))) {
                        vehicles.add(SchoolData.str(route, "Imei"));
                    }
                }
            } catch (Exception notScheduled) {
                // no or unreadable times: the route does not run now
            }
        }
        JsonObject single = new JsonObject();
        single.addProperty("ResponseCode", vehicles.size() == 1 ? 0 : vehicles.isEmpty() ? 1 : 2);
        single.add("ConflictedRouteIDs", vehicles.size() > 1 ? running : new JsonArray());
        if (vehicles.size() == 1) {
            JsonObject location = new JsonObject();
            location.addProperty("RouteID", SchoolData.str(found, "RouteID"));
            location.addProperty("Imei", vehicles.get(0));
            single.add("VehicleLocationResponseData", location);
        }
        JsonObject answer = new JsonObject();
        answer.add("SingleResult", single);
        answer.addProperty("Message", vehicles.size() == 1 ? "" : vehicles.isEmpty()
                ? "No vehicle runs on these routes now." : "More than one vehicle runs now: select your route.");
        return answer;
    }

    // --- main --------------------------------------------------------------------------------

    /**
     * Runs the server on the port of web_service_new in src/main/res/values/strings.xml until it
     * is stopped. Argument (optional): another data file than stubs/server/school-data.json.
     */
    public static void main(String[] args) throws IOException {
        Path project = projectDir();
        int port = portFrom(project.resolve("src/main/res/values/strings.xml"));
        SchoolServer server = fromProject(args.length > 0 ? Paths.get(args[0]).toAbsolutePath() : null);
        server.verbose = true;
        server.start(port);
        System.out.println("School server at " + server.serviceUrl() + " (files at " + server.url() + "attachments/)");
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
    }
}
