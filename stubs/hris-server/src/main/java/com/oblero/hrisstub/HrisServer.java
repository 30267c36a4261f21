// Stand-in for the app's HR REST server, for runs and tests: a loopback HTTP server answering every EmployeeApi path
// from seed.json and what was posted since it started.
package com.oblero.hrisstub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class HrisServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;

    private HrisServer(HttpServer http, ExecutorService pool, Store store) {
        this.http = http;
        this.pool = pool;
        this.store = store;
    }

    /** Starts on 127.0.0.1:port (0 = a free port) with the seed of system property "hris.seed", else stubs/hris-server/seed.json. */
    public static HrisServer start(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        Path seedPath = Paths.get(System.getProperty("hris.seed", "stubs/hris-server/seed.json"));
        JsonObject seed;
        try (Reader reader = Files.newBufferedReader(seedPath, UTF_8)) {
            seed = GSON.fromJson(reader, JsonObject.class);
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        ExecutorService pool = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "hris-server");
            t.setDaemon(true);
            return t;
        });
        HrisServer server = new HrisServer(http, pool, new Store(seed, GSON));
        http.createContext("/", server::handle);
        http.setExecutor(pool);
        http.start();
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The moods posted so far (MoodToSend JSON), for tests. */
    public List<JsonObject> moods() {
        synchronized (store) {
            return new ArrayList<>(store.moods);
        }
    }

    /** The push token last posted for the employee, or null; for tests. */
    public String pushToken(String employeeId) {
        synchronized (store) {
            return store.pushTokens.get(employeeId);
        }
    }

    /** The survey answers kept so far (SurveyAnswer JSON), for tests. */
    public List<JsonObject> surveyAnswers() {
        synchronized (store) {
            return new ArrayList<>(store.answers);
        }
    }

    public static void main(String[] args) throws Exception {
        HrisServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8082);
        System.out.println(server.baseUrl());
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        Object answer;
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "").toLowerCase(Locale.ROOT);
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            synchronized (store) {
                answer = route(ex.getRequestMethod() + " " + path, q, body, ex.getRequestHeaders().getFirst("Content-Type"));
            }
            if (answer == null) {
                status = 404;
                answer = Store.msg(404, "Not found");
            }
        } catch (RuntimeException e) {
            status = 400;
            answer = Store.msg(400, "Bad request: " + e);
        }
        byte[] out = answer instanceof byte[] ? (byte[]) answer : GSON.toJson((JsonElement) answer).getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", answer instanceof byte[] ? mediaType(out) : "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The answer to one request: a JsonElement, bytes, or null for 404. */
    private Object route(String key, Map<String, String> q, byte[] body, String contentType) {
        Store s = store;
        String emp = q.getOrDefault("employeeId", "");
        return switch (key) {
            case "POST api/account/signin" -> s.signIn(object(body));
            case "GET api/menu/getmenuitems" -> s.menu(emp);
            case "GET api/task/getpendingcount" -> s.pendingCount(emp);
            case "GET api/employee/getgreetings" -> s.greeting();
            case "POST api/mood/savemood" -> s.saveMoods(array(body));
            case "POST api/notification/savetoken" -> s.saveToken(object(body));
            case "GET api/employee/getemployeeinformation" -> s.info(emp);
            case "GET api/employee/getprofile" -> s.profile(emp);
            case "GET api/employee/profilephoto" -> photo(q.getOrDefault("empId", ""));
            case "POST api/employee/uploadphoto" -> s.uploadPhoto(object(body));
            case "GET api/employee/getsubordinatelist" -> s.team(emp);
            case "GET api/employee/search" -> s.search(q.getOrDefault("searchText", ""));
            case "GET api/announcement/getannouncements" -> s.announcements();
            case "GET api/holiday/getupcomingholidays" -> s.upcomingHolidays();
            case "POST api/attendance/punch" -> s.punch(object(body));
            case "GET api/attendance/getattendancehistory" -> s.attendanceHistory(emp, num(q, "year"), num(q, "month"));
            case "GET api/attendance/getattendancegraph" -> s.attendanceGraph(emp, num(q, "year"), num(q, "month"));
            case "GET api/attendance/getapplicationtype" -> s.applicationTypes();
            case "GET api/attendance/getadjustmenttype" -> s.adjustmentTypes(emp, q.getOrDefault("attendanceDate", ""));
            case "GET api/attendance/getclientlist" -> s.clients(emp);
            case "POST api/attendance/apply" -> s.apply(object(body));
            case "GET api/attendance/getapplicationhistory" -> s.applicationHistory(emp, num(q, "applicationType"));
            case "GET api/attendance/getattendanceapprovallist" -> s.attendanceApprovals(emp);
            case "GET api/leave/getleavebalance" -> s.leaveBalance(emp);
            case "GET api/leave/getcpldates" -> s.cplDateList(emp);
            case "GET api/leave/getleaveapprovallist" -> s.leaveApprovals(emp);
            case "GET api/workflow/getactionbystateidandempid" -> s.actions(num(q, "stateId"), emp);
            case "POST api/workflow/sendaction" -> s.sendAction(object(body));
            case "GET api/criticalincident/getincidents" -> s.incidents(emp);
            case "POST api/criticalincident/save" -> s.saveIncident(object(body), num(q, "actionType"));
            case "GET api/survey/getsurveylist" -> Store.array(s.openSurveys(emp));
            case "GET api/survey/getsurveyquestions" -> s.surveyQuestions(num(q, "surveyId"));
            case "POST api/survey/submitsurvey" -> s.submitSurvey(array(body));
            case "GET api/report/getpaysliptype" -> s.payslipTypeList(emp, q.getOrDefault("salaryMonth", ""));
            case "GET api/report/getpayslip" -> s.payslip(emp, q.getOrDefault("salaryMonth", ""), num(q, "payslipId"));
            case "GET api/recruitment/getrequisitionlist" -> s.requisitions(emp);
            case "GET api/recruitment/getjoblist" -> s.jobs(num(q, "requisitionId"));
            case "GET api/recruitment/getjobdetails" -> s.jobDetails(num(q, "jobId"), num(q, "requisitionId"));
            case "GET api/recruitment/getapplicantlist" -> s.applicants(num(q, "jobId"), num(q, "requisitionId"), num(q, "interviewType"), emp, false);
            case "GET api/recruitment/getallapplicantlist" -> s.applicants(num(q, "jobId"), num(q, "requisitionId"), num(q, "interviewType"), emp, true);
            case "GET api/recruitment/getratinglist" -> s.ratingForm(num(q, "masterId"));
            case "GET api/recruitment/getinterviewerlist" -> s.interviewers(num(q, "applicantId"), num(q, "jobVacancyId"), num(q, "interviewType"));
            case "GET api/recruitment/getinterviewratinghistory" ->
                    s.ratingHistory(num(q, "applicantId"), num(q, "jobVacancyId"), num(q, "interviewerHrRecordId"), num(q, "interviewType"));
            case "POST api/recruitment/saverating" -> s.saveRating(object(body));
            case "GET api/recruitment/getcandidatecv" -> s.candidateCV(q.getOrDefault("applicantId", ""));
            case "POST api/fileserver/upload" -> upload(contentType, body);
            case "GET api/fileserver/getfilebyid" -> s.files.get(q.getOrDefault("id", ""));
            default -> null;
        };
    }

    private byte[] photo(String emp) {
        try {
            return store.photo(emp);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Multipart parts "file" (the bytes) and "FileInfo". */
    private JsonObject upload(String contentType, byte[] body) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
        if (!b.find()) return Store.msg(1, "Not a multipart request");
        String boundary = "--" + b.group(1), all = new String(body, ISO_8859_1);
        Map<String, byte[]> parts = new HashMap<>();
        for (int pos = all.indexOf(boundary); pos >= 0 && !all.startsWith("--", pos + boundary.length()); ) {
            int head = all.indexOf("\r\n\r\n", pos), next = all.indexOf("\r\n" + boundary, head);
            if (head < 0 || next < 0) break;
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(all.substring(pos, head));
            if (name.find()) parts.put(name.group(1), all.substring(head + 4, next).getBytes(ISO_8859_1));
            pos = next + 2;
        }
        byte[] info = parts.get("FileInfo");
        return store.upload(parts.get("file"), info == null ? null : new String(info, UTF_8));
    }

    private static String mediaType(byte[] b) {
        String head = new String(b, 0, Math.min(4, b.length), ISO_8859_1);
        return head.equals("%PDF") ? "application/pdf" : head.startsWith("\u0089PNG") ? "image/png"
                : head.startsWith("\u00ff\u00d8") ? "image/jpeg" : head.equals("RIFF") ? "audio/wav" : "application/octet-stream";
    }

    private static JsonObject object(byte[] body) {
        JsonObject o = GSON.fromJson(new String(body, UTF_8), JsonObject.class);
        return o == null ? new JsonObject() : o;
    }

    private static JsonArray array(byte[] body) {
        JsonArray a = GSON.fromJson(new String(body, UTF_8), JsonArray.class);
        return a == null ? new JsonArray() : a;
    }

    private static int num(Map<String, String> q, String key) {
        return Integer.parseInt(q.getOrDefault(key, "0").trim());
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
        }
        return q;
    }
}
