// A stand-in for the university's web services (StudentMobile.svc, MobileAppData.svc, the COVID-19
// survey and the QR-code attendance API), which can't be reached here. It is a loopback HTTP server
// that answers each service as the app calls it: every answer is computed from stubs/studentapi/studentapi-data.json
// (read relative to the working directory) and from what was sent to it during the run.
package edu.ellavo.studentmobile.studentapi;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class StudentApiServer {

    private static final Path DATA_FILE = Paths.get("stubs", "studentapi", "studentapi-data.json");
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** Fixed keys written in the app's code, taken without a session check. */
    private static final String SIGN_IN_KEY = "YOUR_SERVICE_KEY";
    private static final String BOOKS_KEY = "SKEY_PLACEHOLDER";
    private static final String SURVEY_KEY = "YOUR_S_KEY";

    private static final String SESSION_EXPIRED = "Session expired, please sign in again";
    private static final String SURVEY_DATE_FORMAT = "M/d/yyyy h:m:ss a";
    /** Grade points on a 4.0 scale, used to work out semester and cumulative GPAs. */
    private static final Map<String, Double> GRADE_POINTS = Map.of(
            "A+", 4.0, "A", 3.75, "B+", 3.5, "B", 3.0, "C+", 2.5, "C", 2.0, "D+", 1.5, "D", 1.0, "F", 0.0);

    private final HttpServer server;
    private final ExecutorService executor;

    // Everything below is guarded by "this".
    private JsonObject data;
    private final Map<String, String> sessions = new HashMap<>();          // token -> student id
    private final Map<String, String> changedPasswords = new HashMap<>();  // student id -> password
    private final Map<String, List<JsonObject>> surveys = new HashMap<>(); // student id -> results
    private final Set<String> attendance = new HashSet<>();                // code + "\n" + student id

    private StudentApiServer(HttpServer server, ExecutorService executor, JsonObject data) {
        this.server = server;
        this.executor = executor;
        this.data = data;
    }

    /** Binds 127.0.0.1 on {@code port} (0 = any free port), starts serving and returns the server. */
    public static StudentApiServer start(int port) throws IOException {
        JsonObject data = load();
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        AtomicInteger threads = new AtomicInteger();
        ExecutorService executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "studentapi-" + threads.incrementAndGet());
            t.setDaemon(true);
            return t;
        });
        StudentApiServer api = new StudentApiServer(http, executor, data);
        http.createContext("/", api::handle);
        http.setExecutor(executor);
        http.start();
        return api;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getAddress() {
        return "http://127.0.0.1:" + getPort();
    }

    /** Reloads the data file and forgets sessions, changed passwords, survey results and attendance. */
    public synchronized void reset() {
        try {
            data = load();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        sessions.clear();
        changedPasswords.clear();
        surveys.clear();
        attendance.clear();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private static JsonObject load() throws IOException {
        if (!Files.isRegularFile(DATA_FILE)) {
            throw new IOException("Data file not found: " + DATA_FILE.toAbsolutePath()
                    + " (run from the project's root directory)");
        }
        try (Reader in = Files.newBufferedReader(DATA_FILE, StandardCharsets.UTF_8)) {
            return GSON.fromJson(in, JsonObject.class);
        }
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            int status = 200;
            String body;
            try {
                String service = lastSegment(exchange.getRequestURI().getPath());
                JsonElement answer = dispatch(service, readRequest(exchange));
                if (answer == null) {
                    status = 404;
                    body = GSON.toJson(message("Unknown service: " + service));
                } else {
                    body = GSON.toJson(answer);
                }
            } catch (RuntimeException e) {
                status = 500;
                body = GSON.toJson(message(e.toString()));
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } finally {
            exchange.close();
        }
    }

    private static String lastSegment(String path) {
        String p = path == null ? "" : path;
        while (p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p.substring(p.lastIndexOf('/') + 1);
    }

    /** The request's fields: the query string's, overridden by those of a JSON object body. */
    private static JsonObject readRequest(HttpExchange exchange) throws IOException {
        JsonObject req = new JsonObject();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                req.addProperty(key, value);
            }
        }
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        JsonElement body = parse(text);
        if (body != null && body.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : body.getAsJsonObject().entrySet()) {
                req.add(e.getKey(), e.getValue());
            }
        }
        return req;
    }

    private static JsonElement parse(String text) {
        if (text == null || text.isEmpty()) return null;
        try {
            return GSON.fromJson(text, JsonElement.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    private synchronized JsonElement dispatch(String service, JsonObject req) {
        switch (service) {
            case "StudentAuthentication": return signIn(req);
            case "ChangePassword": return changePassword(req);
            case "ForgetPassword": return forgetPassword(req);
            case "StudentProfile": return profile(req);
            case "SemesterResults": return semesterResults(req);
            case "AcademicRecords": return academicRecords(req);
            case "StudentSchedule": return listCall("StudentSchedule", req, "Schedule");
            case "StudentStudyPlan": return studyPlan(req);
            case "AcademicTransactions": return listCall("AcademicTransactions", req, "Transactions");
            case "StudentRewards": return listCall("StudentRewards", req, "Rewards");
            case "StudentLoan": return listCall("StudentLoan", req, "Loans");
            case "GetStudentBooksData": return books(req);
            case "GetQuestions": return getQuestions(req);
            case "GetSurveyResult": return getSurveyResult(req);
            case "InsertSurveyResult": return insertSurveyResult(req);
            case "submit": return submitAttendance(req);
            default: return null;
        }
    }

    // ------------------------------------------------------------------ StudentMobile.svc

    private JsonObject signIn(JsonObject req) {
        // Any SKey (the fixed YOUR_SERVICE_KEY included) is ignored here: only the credentials count.
        JsonObject student = byUserName(str(req, "UserName"));
        String password = str(req, "Password");
        JsonObject inner = new JsonObject();
        JsonObject pay = new JsonObject();
        JsonArray semesters = new JsonArray();
        if (student == null || password == null || !password.equals(passwordOf(student))) {
            inner.add("objResult", status(0, "Invalid user name or password"));
            pay.addProperty("StudentID", "");
            pay.addProperty("SessionToken", "");
        } else {
            String token = UUID.randomUUID().toString().replace("-", "");
            sessions.put(token, str(student, "StudentId"));
            inner.add("objResult", status(1, "Success"));
            pay.addProperty("StudentID", str(student, "StudentId"));
            pay.addProperty("SessionToken", token);
            pay.add("CurrentSemester", orNull(student.get("CurrentSemester")));
            for (String id : semesterIds(student)) {
                JsonObject sem = new JsonObject();
                sem.addProperty("SemesterId", id);
                sem.addProperty("SemesterName", semesterName(id));
                semesters.add(sem);
            }
        }
        JsonArray payList = new JsonArray();
        payList.add(pay);
        inner.add("objPay", payList);
        inner.add("objSem", semesters);
        return wrap("StudentAuthentication", inner);
    }

    private JsonObject changePassword(JsonObject req) {
        String studentId = sessions.get(str(req, "SKey"));
        JsonObject student = studentId == null ? null : byId(studentId);
        String userName = str(req, "UserName");
        String newPassword = str(req, "NewPassword");
        JsonObject result;
        if (student == null || userName == null || !userName.trim().equalsIgnoreCase(str(student, "UserName"))) {
            result = status(0, SESSION_EXPIRED);
        } else if (!passwordOf(student).equals(str(req, "OldPassword"))) {
            result = status(0, "The old password is incorrect");
        } else if (newPassword == null || newPassword.length() < 6) {
            result = status(0, "The new password must have at least 6 characters");
        } else {
            changedPasswords.put(studentId, newPassword);
            result = status(1, "Your password has been changed");
        }
        return wrap("ChangePassword", result);
    }

    private JsonObject forgetPassword(JsonObject req) {
        JsonObject student = byUserName(str(req, "UserName"));
        JsonObject result = student == null
                ? status(0, "No student has this user name")
                : status(1, "A link to reset your password has been sent to your e-mail "
                        + maskEmail(str(student.getAsJsonObject("Profile"), "Email")));
        return wrap("ForgetPassword", result);
    }

    private JsonObject profile(JsonObject req) {
        JsonObject student = sessionStudent(req);
        JsonObject inner = inner(student, "objPay");
        if (student != null) inner.getAsJsonArray("objPay").add(student.get("Profile"));
        return wrap("StudentProfile", inner);
    }

    private JsonObject semesterResults(JsonObject req) {
        JsonObject student = sessionStudent(req);
        String semesterId = str(req, "SemesterId");
        JsonObject inner;
        if (student != null && !semesterIds(student).contains(semesterId)) {
            inner = inner(null, "objResults");
            inner.add("objResult", status(0, "No results for semester " + semesterId));
            inner.add("objMain", new JsonObject());
        } else {
            inner = inner(student, "objResults");
            JsonObject main = new JsonObject();
            if (student != null) {
                double[] gpa = gpa(student, semesterId);
                main.addProperty("Semester_GPA", format(gpa[0]));
                main.addProperty("CUM_GPA", format(gpa[1]));
                for (JsonObject grade : grades(student, semesterId)) {
                    JsonObject row = new JsonObject();
                    row.addProperty("Course_Name", courseName(str(grade, "Course_Code")));
                    row.add("Course_Code", grade.get("Course_Code"));
                    row.add("Grade_Desc", grade.get("Grade_Desc"));
                    inner.getAsJsonArray("objResults").add(row);
                }
            }
            inner.add("objMain", main);
        }
        return wrap("SemesterResults", inner);
    }

    private JsonObject academicRecords(JsonObject req) {
        JsonObject student = sessionStudent(req);
        JsonObject inner = inner(student, "objPay");
        if (student != null) {
            String major = str(student.getAsJsonObject("Profile"), "Major");
            for (String semesterId : semesterIds(student)) {
                double[] gpa = gpa(student, semesterId);
                for (JsonObject grade : grades(student, semesterId)) {
                    JsonObject row = new JsonObject();
                    row.addProperty("SemesterId", semesterId);
                    row.addProperty("Semester_Desc", semesterName(semesterId));
                    row.addProperty("Semester_Major_Name", major);
                    row.addProperty("Semester_Status_Desc", gpa[0] >= 2.0 ? "Regular" : "Academic warning");
                    row.addProperty("Semester_GPA", format(gpa[0]));
                    row.addProperty("Course_Name", courseName(str(grade, "Course_Code")));
                    row.add("Course_Code", grade.get("Course_Code"));
                    row.add("Grade_Desc", grade.get("Grade_Desc"));
                    row.add("Attempted_Hrs", grade.get("Attempted_Hrs"));
                    row.addProperty("Cum_GPA", format(gpa[1]));
                    inner.getAsJsonArray("objPay").add(row);
                }
            }
        }
        return wrap("AcademicRecords", inner);
    }

    /** Taken = graded in an earlier semester; "1" = this semester's; "0" in objCourseWilltaken = later. */
    private JsonObject studyPlan(JsonObject req) {
        JsonObject student = sessionStudent(req);
        JsonObject inner = inner(student, "objCourseTaken", "objCourseWilltaken");
        if (student != null && student.has("Plan")) {
            String current = str(student, "CurrentSemester");
            Set<String> taken = new HashSet<>();
            Set<String> thisSemester = new HashSet<>();
            for (JsonElement e : array(student, "Grades")) {
                JsonObject grade = e.getAsJsonObject();
                String code = str(grade, "Course_Code");
                (str(grade, "SemesterId").equals(current) ? thisSemester : taken).add(code);
            }
            for (Map.Entry<String, JsonElement> course : student.getAsJsonObject("Plan").entrySet()) {
                String code = course.getKey();
                JsonObject row = new JsonObject();
                row.addProperty("COURSE_CODE", code);
                row.addProperty("COURSE_NAME", courseName(code));
                row.add("PlanType", course.getValue());
                row.addProperty("CurrentSemester", thisSemester.contains(code) ? "1" : "0");
                inner.getAsJsonArray(taken.contains(code) ? "objCourseTaken" : "objCourseWilltaken").add(row);
            }
        }
        return wrap("StudentStudyPlan", inner);
    }

    /** A student call answering the student's rows of one list of the data file as objPay. */
    private JsonObject listCall(String service, JsonObject req, String list) {
        JsonObject student = sessionStudent(req);
        JsonObject inner = inner(student, "objPay");
        if (student != null) inner.getAsJsonArray("objPay").addAll(array(student, list));
        return wrap(service, inner);
    }

    // ------------------------------------------------------------------ MobileAppData.svc

    private JsonObject books(JsonObject req) {
        String requester = str(req, "RequesterId");
        String key = str(req, "SKey");
        JsonObject student = byId(requester);
        JsonObject inner = inner(null, "objPay");
        if (student == null) {
            inner.add("objResult", status(0, "No student has this id"));
        } else if (!BOOKS_KEY.equals(key) && !requester.equals(sessions.get(key))) {
            inner.add("objResult", status(0, SESSION_EXPIRED));
        } else {
            inner.add("objResult", status(1, "Success"));
            for (JsonElement name : array(student, "Books")) {
                JsonObject book = new JsonObject();
                book.add("BookTagName", name);
                inner.getAsJsonArray("objPay").add(book);
            }
        }
        return wrap("GetStudentBooksData", inner);
    }

    // ------------------------------------------------------------------ COVID-19 survey

    private JsonObject getQuestions(JsonObject req) {
        String key = str(req, "SKey");
        boolean allowed = SURVEY_KEY.equals(key) || sessions.containsKey(key);
        JsonObject out = new JsonObject();
        out.add("GetQuestionsResult", allowed ? data.getAsJsonArray("Questions") : new JsonArray());
        return out;
    }

    private JsonObject getSurveyResult(JsonObject req) {
        JsonObject student = sessionStudent(req);
        JsonArray results = new JsonArray();
        if (student != null) {
            for (JsonObject r : surveys.getOrDefault(str(student, "StudentId"), List.of())) results.add(r);
        }
        JsonObject out = new JsonObject();
        out.add("GetSurveyResultResult", results);
        return out;
    }

    private JsonObject insertSurveyResult(JsonObject req) {
        JsonObject student = sessionStudent(req);
        String result = str(req, "Result");
        JsonObject answer;
        if (student == null) {
            answer = status(0, SESSION_EXPIRED);
        } else if (!"accepted".equals(result) && !"not_accepted".equals(result)) {
            answer = status(0, "Result must be accepted or not_accepted");
        } else {
            String studentId = str(student, "StudentId");
            JsonObject row = new JsonObject();
            row.addProperty("Result", result);
            row.addProperty("Result_date_and_time",
                    new SimpleDateFormat(SURVEY_DATE_FORMAT, Locale.US).format(new Date()));
            row.addProperty("Student_Id", studentId);
            surveys.computeIfAbsent(studentId, k -> new ArrayList<>()).add(row);
            answer = status(1, "The survey result has been saved");
        }
        return wrap("InsertSurveyResult", answer);
    }

    // ------------------------------------------------------------------ QR-code attendance

    /** ErrorCode "0" recorded, "300" unknown code or not registered, "301" ended, "302" recorded before. */
    private JsonObject submitAttendance(JsonObject req) {
        JsonElement d = req.get("Data");
        if (d != null && d.isJsonPrimitive()) d = parse(d.getAsString()); // Data sent as a JSON string
        JsonObject payload = d != null && d.isJsonObject() ? d.getAsJsonObject() : new JsonObject();
        String studentId = str(payload, "StudentNumber");
        String code = str(payload, "Code");
        JsonObject lecture = null;
        for (JsonElement e : data.getAsJsonArray("Lectures")) {
            if (code != null && code.trim().equals(str(e.getAsJsonObject(), "Code"))) lecture = e.getAsJsonObject();
        }
        String errorCode;
        if (lecture == null || studentId == null || !contains(lecture.getAsJsonArray("Students"), studentId.trim())) {
            errorCode = "300";
        } else if (ended(str(lecture, "EndTime"))) {
            errorCode = "301";
        } else if (!attendance.add(str(lecture, "Code") + "\n" + studentId.trim())) {
            errorCode = "302";
        } else {
            errorCode = "0";
        }
        JsonObject out = new JsonObject();
        out.addProperty("ErrorCode", errorCode);
        return out;
    }

    private static boolean ended(String endTime) {
        try {
            return Instant.parse(endTime).isBefore(Instant.now());
        } catch (DateTimeParseException | NullPointerException e) {
            return true;
        }
    }

    // ------------------------------------------------------------------ helpers

    /** The student whose session token is SKey, if that token was issued to StudentId; else null. */
    private JsonObject sessionStudent(JsonObject req) {
        String studentId = str(req, "StudentId");
        String owner = sessions.get(str(req, "SKey"));
        return owner != null && owner.equals(studentId) ? byId(owner) : null;
    }

    private JsonObject byId(String studentId) {
        for (JsonElement e : data.getAsJsonArray("Students")) {
            if (str(e.getAsJsonObject(), "StudentId").equals(studentId)) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject byUserName(String userName) {
        if (userName == null) return null;
        for (JsonElement e : data.getAsJsonArray("Students")) {
            if (str(e.getAsJsonObject(), "UserName").equalsIgnoreCase(userName.trim())) return e.getAsJsonObject();
        }
        return null;
    }

    private String passwordOf(JsonObject student) {
        return changedPasswords.getOrDefault(str(student, "StudentId"), str(student, "Password"));
    }

    private List<String> semesterIds(JsonObject student) {
        List<String> ids = new ArrayList<>();
        for (JsonElement e : array(student, "SemesterIds")) ids.add(e.getAsString());
        return ids;
    }

    private String semesterName(String semesterId) {
        return str(data.getAsJsonObject("Semesters"), semesterId);
    }

    private String courseName(String code) {
        return str(data.getAsJsonObject("Catalogue"), code);
    }

    private List<JsonObject> grades(JsonObject student, String semesterId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : array(student, "Grades")) {
            if (str(e.getAsJsonObject(), "SemesterId").equals(semesterId)) rows.add(e.getAsJsonObject());
        }
        return rows;
    }

    /** {semester GPA, cumulative GPA up to and including that semester}, weighted by attempted hours. */
    private double[] gpa(JsonObject student, String semesterId) {
        double semPoints = 0, semHours = 0, cumPoints = 0, cumHours = 0;
        for (String id : semesterIds(student)) {
            for (JsonObject grade : grades(student, id)) {
                Double points = GRADE_POINTS.get(str(grade, "Grade_Desc"));
                if (points == null) continue;
                double hours = grade.get("Attempted_Hrs").getAsDouble();
                cumPoints += points * hours;
                cumHours += hours;
                if (id.equals(semesterId)) {
                    semPoints += points * hours;
                    semHours += hours;
                }
            }
            if (id.equals(semesterId)) break;
        }
        return new double[] {semHours == 0 ? 0 : semPoints / semHours, cumHours == 0 ? 0 : cumPoints / cumHours};
    }

    private static String format(double gpa) {
        return String.format(Locale.US, "%.2f", gpa);
    }

    /** e.g. s4350012@student.university.example becomes s***2@student.university.example */
    private static String maskEmail(String email) {
        int at = email.indexOf('@');
        if (at < 2) return "***" + email.substring(Math.max(at, 0));
        return email.charAt(0) + "***" + email.charAt(at - 1) + email.substring(at);
    }

    private static boolean contains(JsonArray array, String value) {
        for (JsonElement e : array) {
            if (e.getAsString().equals(value)) return true;
        }
        return false;
    }

    private static JsonArray array(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** A field as a string (numbers and booleans too), or null when it is absent or JSON null. */
    private static String str(JsonObject o, String key) {
        JsonElement e = o == null || key == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static JsonElement orNull(JsonElement e) {
        return e == null ? JsonNull.INSTANCE : e;
    }

    private static JsonObject status(int operationStatus, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("OperationStatus", operationStatus);
        o.addProperty("Message", message);
        return o;
    }

    private static JsonObject message(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("Message", message);
        return o;
    }

    /** objResult (1 for a student, 0 "session expired" for null) and the given lists, empty. */
    private static JsonObject inner(JsonObject student, String... lists) {
        JsonObject o = new JsonObject();
        o.add("objResult", student != null ? status(1, "Success") : status(0, SESSION_EXPIRED));
        for (String list : lists) o.add(list, new JsonArray());
        return o;
    }

    private static JsonObject wrap(String service, JsonObject inner) {
        JsonObject o = new JsonObject();
        o.add(service + "Result", inner);
        return o;
    }
}
