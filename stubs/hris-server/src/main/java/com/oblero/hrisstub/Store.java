// Stand-in for the app's HR REST server, for runs and tests: the seed data plus what is posted, and every answer computed from them.
package com.oblero.hrisstub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.stream.IntStream;

import javax.imageio.ImageIO;

class Store {

    static final DateTimeFormatter MDY = DateTimeFormatter.ofPattern("MM/dd/yyyy");
    static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm:ss");
    static final DateTimeFormatter DT12 = DateTimeFormatter.ofPattern("MM/dd/yyyy hh:mm:ss a", Locale.US);
    static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    static final DateTimeFormatter HOLIDAY = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");
    static final String[] PROFILE = {"EmployeeId", "EmployeeName", "Designation", "CompanyName", "ContactNo", "BranchName",
            "DepartmentName", "DivisionName", "RSMRegionName", "RSMManager", "SalesManager", "PSOLocationName", "EmploymentDate",
            "DateOfBirth", "DateOfConfirmation", "EmergencyContactName", "EmergencyContactNo", "OfficialEmail", "BloodGroup"};
    static final String[] STATUSES = {"Present", "Late", "Absent", "Leave", "Weekend", "Holiday"};
    static final String[] COLORS = {"#4CAF50", "#FF9800", "#F44336", "#2196F3", "#9E9E9E", "#9C27B0"};

    /** One application of any of the six types (attendance adjustment ... CPL). */
    static class App {
        int id, type, leaveTypeId, state;
        String emp, approver, fromTime, toTime, clientCode, clientName, reason, remarks;
        LocalDate from, to;
        LocalDateTime applied, decided;

        long days() {
            return ChronoUnit.DAYS.between(from, to) + 1;
        }

        boolean covers(LocalDate d) {
            return !d.isBefore(from) && !d.isAfter(to);
        }
    }

    final Gson gson;
    final JsonObject seed;
    final Map<String, JsonObject> emps = new LinkedHashMap<>();
    final Map<String, Map<LocalDate, JsonObject>> attendance = new HashMap<>();
    final Set<LocalDate> holidays = new HashSet<>();
    final Set<DayOfWeek> weekend = new HashSet<>();
    final List<App> apps = new ArrayList<>();
    final List<JsonObject> moods = new ArrayList<>(), incidents = new ArrayList<>(), answers = new ArrayList<>(), ratings = new ArrayList<>();
    final Map<String, String> pushTokens = new HashMap<>();
    final Map<String, byte[]> photos = new HashMap<>(), files = new HashMap<>();
    final Map<String, TreeMap<LocalDate, List<LocalTime>>> punches = new HashMap<>();
    int nextApp = 1, nextIncident = 1, nextFile = 1;

    Store(JsonObject seed, Gson gson) {
        this.seed = seed;
        this.gson = gson;
        for (JsonObject e : objects("employees")) emps.put(s(e, "EmployeeId"), e);
        for (Map.Entry<String, JsonElement> x : seed.getAsJsonObject("attendance").entrySet()) {
            Map<LocalDate, JsonObject> days = new HashMap<>();
            for (JsonElement r : x.getValue().getAsJsonArray()) days.put(day(s(r.getAsJsonObject(), "Date")), r.getAsJsonObject());
            attendance.put(x.getKey(), days);
        }
        for (JsonObject h : objects("holidays")) holidays.add(day(s(h, "Date")));
        for (JsonElement w : seed.getAsJsonArray("weekend")) weekend.add(DayOfWeek.valueOf(w.getAsString()));
        for (JsonObject o : objects("applications")) {
            App a = app(o);
            a.state = i(o, "StateId");
            a.applied = LocalDateTime.parse(s(o, "AppliedDate"), DT);
            if (a.state != 1) a.decided = a.applied.plusDays(1);
            a.id = nextApp++;
            apps.add(a);
        }
        for (JsonObject o : objects("incidents")) {
            incidents.add(o);
            nextIncident = Math.max(nextIncident, i(o, "IncidentId") + 1);
        }
        answers.addAll(objects("surveyAnswers"));
        ratings.addAll(objects("ratings"));
    }

    // ---- helpers

    List<JsonObject> objects(String key) {
        return objects(seed.get(key));
    }

    static List<JsonObject> objects(JsonElement array) {
        List<JsonObject> out = new ArrayList<>();
        if (array != null && array.isJsonArray()) for (JsonElement e : array.getAsJsonArray()) out.add(e.getAsJsonObject());
        return out;
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int i(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) {
            Object v = kv[k + 1];
            if (v instanceof JsonElement) o.add((String) kv[k], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) kv[k], (Number) v);
            else if (v instanceof Boolean) o.addProperty((String) kv[k], (Boolean) v);
            else o.addProperty((String) kv[k], v == null ? "" : v.toString());
        }
        return o;
    }

    static JsonArray array(List<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }

    static JsonObject msg(int code, String message) {
        return obj("Code", code, "Message", message);
    }

    static JsonObject ok() {
        return msg(0, "Success");
    }

    /** A day from "MM/dd/yyyy", "MM-dd-yyyy", "yyyy-MM-dd" or Gson's default Date text ("Dec 5, 2026, 12:00:00 AM"); null if none. */
    static LocalDate day(String text) {
        if (text == null || (text = text.replace('\u202f', ' ').trim()).isEmpty()) return null;
        for (String pattern : new String[]{"MM/dd/yyyy", "MM-dd-yyyy", "yyyy-MM-dd", "MMM d, yyyy"}) {
            SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
            f.setLenient(false);
            Date d = f.parse(text, new ParsePosition(0));
            if (d != null) return d.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        }
        return null;
    }

    /** "9:5" or "09:05:00" as "09:05"; "" stays "". */
    static String hm(String t) {
        String[] p = t.trim().split(":");
        if (p.length < 2) return t.trim();
        return String.format("%02d:%02d", Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim().split(" ")[0]));
    }

    static YearMonth yearMonth(String text) {
        try {
            String[] p = text.split("-");
            return YearMonth.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]));
        } catch (RuntimeException e) {
            return null;
        }
    }

    String name(String emp) {
        return s(emps.get(emp), "EmployeeName");
    }

    LocalDate joined(JsonObject e) {
        LocalDate d = day(s(e, "EmploymentDate"));
        return d == null ? LocalDate.MIN : d;
    }

    boolean isApprover(String emp) {
        for (JsonObject e : emps.values()) if (!emp.isEmpty() && s(e, "SupervisorId").equals(emp)) return true;
        return false;
    }

    String typeName(int type) {
        for (JsonObject t : objects("applicationTypes")) if (i(t, "ApplicationType") == type) return s(t, "AdjustmentType");
        return "";
    }

    String stateName(int state) {
        return s(seed.getAsJsonObject("states"), String.valueOf(state));
    }

    JsonObject leaveType(int id) {
        for (JsonObject t : objects("leaveTypes")) if (i(t, "LeaveTypeId") == id) return t;
        return null;
    }

    // ---- sign-in and home

    JsonObject signIn(JsonObject b) {
        JsonObject e = emps.get(s(b, "EmployeeId").trim());
        if (e == null || !s(e, "Password").equals(s(b, "Password"))) return obj("Token", "", "Message", "Invalid employee ID or password");
        return obj("Token", UUID.randomUUID().toString().replace("-", ""), "Message", "Success");
    }

    JsonArray menu(String emp) {
        JsonArray out = new JsonArray();
        if (!emps.containsKey(emp)) return out;
        JsonObject n = pendingCount(emp);
        for (JsonObject m : objects("menu")) {
            String code = s(m, "MenuCode");
            int badge = code.equals("MyTask") ? i(n, "AttendancePending") + i(n, "LeavePending") + i(n, "MovementPending") + i(n, "OutstationPending")
                    : code.equals("Survey") ? i(n, "SurveyPending") : 0;
            out.add(obj("MenuId", i(m, "MenuId"), "MenuCode", code, "MenuTitle", s(m, "MenuTitle"), "ParentId", "0", "IsParent", false,
                    "IsDrawerEnable", true, "MenuIcon", "", "BadgeCount", badge));
        }
        return out;
    }

    JsonObject pendingCount(String emp) {
        if (!emps.containsKey(emp)) return null;
        int[] pending = new int[7];
        int approved = 0, rejected = 0;
        for (App a : apps) {
            if (!a.approver.equals(emp)) continue;
            if (a.state == 1) pending[a.type]++;
            else if (a.state == 2) approved++;
            else if (a.state == 3) rejected++;
        }
        return obj("AttendancePending", pending[1] + pending[2], "MovementPending", pending[3], "OutstationPending", pending[4],
                "LeavePending", pending[5], "CplPending", pending[6], "Pending", pending[1] + pending[2] + pending[3] + pending[4] + pending[5] + pending[6],
                "Approved", approved, "Rejected", rejected, "SurveyPending", openSurveys(emp).size());
    }

    JsonPrimitive greeting() {
        int h = LocalTime.now().getHour();
        return new JsonPrimitive(h < 12 ? "Good Morning" : h < 17 ? "Good Afternoon" : "Good Evening");
    }

    JsonObject saveMoods(JsonArray list) {
        if (list.size() == 0) return msg(1, "No mood to save");
        for (JsonObject m : objects(list)) if (!emps.containsKey(s(m, "EmployeeId"))) return msg(1, "Unknown employee");
        moods.addAll(objects(list));
        return ok();
    }

    JsonObject saveToken(JsonObject b) {
        if (!emps.containsKey(s(b, "EmployeeId"))) return msg(1, "Unknown employee");
        if (s(b, "Token").isEmpty()) return msg(1, "Token is empty");
        pushTokens.put(s(b, "EmployeeId"), s(b, "Token"));
        return ok();
    }

    // ---- employee

    JsonObject info(String emp) {
        JsonObject e = emps.get(emp);
        return e == null ? null : obj("EmployeeId", emp, "EmployeeName", s(e, "EmployeeName"), "RSMRegionId", i(e, "RSMRegionId"));
    }

    JsonObject profile(String emp) {
        JsonObject e = emps.get(emp);
        if (e == null) return null;
        JsonObject o = new JsonObject();
        for (String k : PROFILE) o.addProperty(k, s(e, k));
        if (!e.has("CompanyName")) o.addProperty("CompanyName", s(seed, "company"));
        if (!e.has("RSMManager")) o.addProperty("RSMManager", name(s(e, "SupervisorId")));
        return o;
    }

    JsonArray team(String emp) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : emps.values()) if (!emp.isEmpty() && s(e, "SupervisorId").equals(emp)) out.add(profile(s(e, "EmployeeId")));
        return array(out);
    }

    JsonArray search(String text) {
        String t = text.trim().toLowerCase(Locale.ROOT);
        List<JsonObject> out = new ArrayList<>();
        if (t.isEmpty()) return array(out);
        for (JsonObject e : emps.values()) {
            String all = (s(e, "EmployeeName") + "\n" + s(e, "EmployeeId") + "\n" + s(e, "Designation")).toLowerCase(Locale.ROOT);
            if (all.contains(t)) out.add(profile(s(e, "EmployeeId")));
        }
        return array(out);
    }

    byte[] photo(String emp) throws IOException {
        if (photos.containsKey(emp)) return photos.get(emp);
        JsonObject e = emps.get(emp);
        if (e == null || s(e, "PhotoColor").isEmpty()) return null;
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.decode(s(e, "PhotoColor")));
        g.fillRect(0, 0, 96, 96);
        g.setColor(Color.WHITE);
        g.fillOval(30, 14, 36, 36);
        g.fillOval(14, 56, 68, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    JsonObject uploadPhoto(JsonObject b) {
        String emp = s(b, "EmployeeId");
        if (!emps.containsKey(emp)) return msg(1, "Unknown employee");
        byte[] img;
        try {
            img = Base64.getMimeDecoder().decode(s(b, "ImageString"));
        } catch (IllegalArgumentException e) {
            return msg(1, "Invalid image data");
        }
        boolean jpeg = img.length > 3 && (img[0] & 0xff) == 0xFF && (img[1] & 0xff) == 0xD8;
        boolean png = img.length > 3 && (img[0] & 0xff) == 0x89 && img[1] == 'P';
        if (!jpeg && !png) return msg(1, "Not a JPEG or PNG image");
        photos.put(emp, img);
        return ok();
    }

    JsonArray announcements() {
        List<JsonObject> list = objects("announcements");
        list.sort(Comparator.comparing((JsonObject o) -> LocalDateTime.parse(s(o, "PublishDate"), DT)).reversed());
        return array(list);
    }

    JsonArray upcomingHolidays() {
        List<JsonObject> list = objects("holidays");
        list.removeIf(h -> day(s(h, "Date")).isBefore(LocalDate.now()));
        list.sort(Comparator.comparing(h -> day(s(h, "Date"))));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject h : list) out.add(obj("Description", s(h, "Description"), "HolidayDate", day(s(h, "Date")).atStartOfDay().format(HOLIDAY)));
        return array(out);
    }

    // ---- attendance

    JsonObject punch(JsonObject b) {
        String emp = s(b, "EmployeeId");
        if (!emps.containsKey(emp)) return msg(1, "Unknown employee");
        double latitude = b.has("Latitude") ? b.get("Latitude").getAsDouble() : 0, longitude = b.has("Longitude") ? b.get("Longitude").getAsDouble() : 0;
        if (latitude == 0 && longitude == 0) return msg(1, "Location is required to punch");
        LocalDateTime t;
        try {
            t = LocalDateTime.parse(s(b, "PunchTime"), DT);
        } catch (DateTimeParseException e) {
            t = LocalDateTime.now();
        }
        List<LocalTime> day = punches.computeIfAbsent(emp, k -> new TreeMap<>()).computeIfAbsent(t.toLocalDate(), k -> new ArrayList<>());
        day.add(t.toLocalTime());
        day.sort(null);
        return msg(0, "Punch recorded at " + t.format(HM));
    }

    App approved(String emp, LocalDate d, int type) {
        for (App a : apps) if (a.state == 2 && a.type == type && a.emp.equals(emp) && a.covers(d)) return a;
        return null;
    }

    boolean offDay(LocalDate d) {
        return holidays.contains(d) || weekend.contains(d.getDayOfWeek());
    }

    /** {InTime, OutTime, Status} of one day: punches, else the seed record, else the usual shift for a past working day; null if none. */
    String[] record(String emp, LocalDate d) {
        JsonObject e = emps.get(emp);
        if (e == null) return null;
        List<LocalTime> p = punches.getOrDefault(emp, new TreeMap<>()).get(d);
        JsonObject x = attendance.getOrDefault(emp, Map.of()).get(d);
        String in = "", out = "";
        if (p != null) {
            in = p.get(0).format(HM);
            out = p.size() > 1 ? p.get(p.size() - 1).format(HM) : "";
        } else if (x != null) {
            in = s(x, "In");
            out = s(x, "Out");
        } else {
            if (!d.isBefore(LocalDate.now()) || d.isBefore(joined(e))) return null;
            if (!offDay(d) && approved(emp, d, 5) == null) {
                in = s(e, "ShiftIn");
                out = s(e, "ShiftOut");
            }
        }
        App adjustment = approved(emp, d, 1);
        if (adjustment != null) {
            in = adjustment.fromTime;
            out = adjustment.toTime;
        }
        String status = holidays.contains(d) ? "Holiday" : weekend.contains(d.getDayOfWeek()) ? "Weekend"
                : !in.isEmpty() ? (in.compareTo(s(seed, "lateAfter")) > 0 ? "Late" : "Present")
                : approved(emp, d, 5) != null ? "Leave" : "Absent";
        return new String[]{in, out, status};
    }

    JsonArray attendanceHistory(String emp, int year, int month) {
        YearMonth ym = YearMonth.of(year, month);
        List<JsonObject> out = new ArrayList<>();
        for (LocalDate d = ym.atDay(1); !d.isAfter(ym.atEndOfMonth()); d = d.plusDays(1)) {
            String[] r = record(emp, d);
            if (r != null) out.add(obj("AttendanceDate", d.format(DMY), "InTime", r[0], "OutTime", r[1], "Status", r[2]));
        }
        return array(out);
    }

    JsonArray attendanceGraph(String emp, int year, int month) {
        int[] n = new int[STATUSES.length];
        for (JsonObject h : objects(attendanceHistory(emp, year, month))) n[List.of(STATUSES).indexOf(s(h, "Status"))]++;
        List<JsonObject> out = new ArrayList<>();
        // a month with records lists every status, those with no day too
        if (IntStream.of(n).sum() > 0) for (int k = 0; k < n.length; k++) out.add(obj("Label", STATUSES[k], "Data", n[k], "Color", COLORS[k]));
        return array(out);
    }

    JsonArray applicationTypes(int... only) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : objects("applicationTypes")) {
            boolean wanted = only.length == 0;
            for (int k : only) wanted |= k == i(t, "ApplicationType");
            if (wanted) out.add(t);
        }
        return array(out);
    }

    /** The application types a day allows (a day tapped in attendance history). */
    JsonArray adjustmentTypes(String emp, String date) {
        LocalDate d = day(date);
        if (d == null || !emps.containsKey(emp)) return new JsonArray();
        String[] r = record(emp, d);
        String status = r != null ? r[2] : offDay(d) ? "Weekend" : "Absent";
        boolean worked = r != null && !r[0].isEmpty();
        switch (status) {
            case "Present": case "Late": return applicationTypes(1, 3, 4);
            case "Absent": return applicationTypes(1, 3, 4, 5);
            case "Weekend": case "Holiday": return worked ? applicationTypes(6) : new JsonArray();
            default: return new JsonArray();
        }
    }

    JsonArray clients(String emp) {
        return emps.containsKey(emp) ? seed.getAsJsonArray("clients") : new JsonArray();
    }

    // ---- applications and approvals

    App app(JsonObject b) {
        App a = new App();
        a.emp = s(b, "EmployeeId");
        a.type = i(b, "ApplicationType");
        a.leaveTypeId = i(b, "LeaveTypeId");
        a.fromTime = hm(s(b, "FromTime"));
        a.toTime = hm(s(b, "ToTime"));
        a.clientCode = s(b, "ClientCode");
        a.clientName = s(b, "ClientName");
        a.reason = s(b, "Reason").trim();
        a.remarks = s(b, "Remarks");
        LocalDate at = day(s(b, "AttendanceDate"));
        String from = s(b, "FromDate"), to = s(b, "ToDate");
        a.from = from.isEmpty() ? at : day(from);
        a.to = !to.isEmpty() ? day(to) : a.from;
        a.approver = s(emps.get(a.emp), "SupervisorId");
        return a;
    }

    JsonObject apply(JsonObject b) {
        if (!emps.containsKey(s(b, "EmployeeId"))) return msg(1, "Unknown employee");
        App a = app(b);
        if (a.type < 1 || a.type > 6) return msg(1, "Unknown application type");
        if (a.reason.isEmpty()) return msg(1, "Reason is required");
        if (a.from == null || a.to == null) return msg(1, "A valid date is required");
        if (a.to.isBefore(a.from)) return msg(1, "To date is before from date");
        if (a.type == 5) {
            JsonObject lt = leaveType(a.leaveTypeId);
            if (lt == null) return msg(1, "Unknown leave type");
            if (a.days() > i(lt, "Entitlement") - availed(a.emp, a.leaveTypeId)) return msg(1, "Not enough " + s(lt, "LeaveTypeName") + " balance");
        }
        if (a.type == 6 && (!a.from.equals(a.to) || !cplDates(a.emp).contains(a.from))) return msg(1, "Not a day worked on a weekend or holiday");
        a.state = 1;
        a.applied = LocalDateTime.now();
        a.id = nextApp++;
        apps.add(a);
        return ok();
    }

    JsonObject approvalJson(App a) {
        return obj("ApplicationId", a.id, "ApplicationType", a.type, "AdjustmentTypeName", typeName(a.type), "EmployeeId", a.emp,
                "EmployeeName", name(a.emp), "FromDate", a.from.atStartOfDay().format(DT), "ToDate", a.to.atStartOfDay().format(DT),
                "FromTime", a.fromTime, "ToTime", a.toTime, "Reason", a.reason, "AppliedDate", a.applied.format(DT12),
                "StateId", a.state, "Status", stateName(a.state));
    }

    JsonObject leaveJson(App a) {
        JsonObject lt = leaveType(a.leaveTypeId);
        return obj("LeaveRefId", a.id, "EmployeeId", a.emp, "EmployeeName", name(a.emp), "LeaveTypeName", s(lt, "LeaveTypeName"),
                "StartDate", a.from.atStartOfDay().format(DT), "EndDate", a.to.atStartOfDay().format(DT), "TotalDays", String.valueOf(a.days()),
                "AppaliedDate", a.applied.format(DT), "ApproveDate", a.decided == null ? "" : a.decided.format(DT),
                "Status", stateName(a.state), "StateId", a.state);
    }

    JsonArray applicationHistory(String emp, int type) {
        List<App> list = new ArrayList<>();
        for (App a : apps) if (a.emp.equals(emp) && a.type == type) list.add(a);
        list.sort(Comparator.comparing((App a) -> a.applied).thenComparing(a -> a.id).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (App a : list) out.add(approvalJson(a));
        return array(out);
    }

    List<App> pendingFor(String approver, int type) {
        List<App> list = new ArrayList<>();
        for (App a : apps) if (a.state == 1 && !approver.isEmpty() && a.approver.equals(approver) && (type == 0 || a.type == type)) list.add(a);
        list.sort(Comparator.comparing((App a) -> a.applied).thenComparing(a -> a.id));
        return list;
    }

    JsonArray attendanceApprovals(String emp) {
        List<JsonObject> out = new ArrayList<>();
        for (App a : pendingFor(emp, 0)) out.add(approvalJson(a));
        return array(out);
    }

    JsonArray leaveApprovals(String emp) {
        List<JsonObject> out = new ArrayList<>();
        for (App a : pendingFor(emp, 5)) out.add(leaveJson(a));
        return array(out);
    }

    JsonArray actions(int stateId, String emp) {
        JsonElement a = seed.getAsJsonObject("actions").get(String.valueOf(stateId));
        return a != null && isApprover(emp) ? a.getAsJsonArray() : new JsonArray();
    }

    JsonObject sendAction(JsonObject b) {
        App a = null;
        for (App x : apps) if (x.id == i(b, "RefId")) a = x;
        if (a == null) return msg(1, "Application not found");
        if (a.state != 1) return msg(1, "Already processed");
        String approver = s(b, "ApproverEmpId");
        if (!approver.isEmpty() && !approver.equals(a.approver)) return msg(1, "Not the approver of this application");
        boolean allowed = false;
        for (JsonObject action : objects(actions(a.state, a.approver))) allowed |= i(action, "NextStateId") == i(b, "NextStateId");
        if (!allowed) return msg(1, "Action not allowed in this state");
        a.state = i(b, "NextStateId");
        a.decided = LocalDateTime.now();
        return ok();
    }

    // ---- leave

    long availed(String emp, int leaveTypeId) {
        long days = 0;
        for (App a : apps) if (a.type == 5 && a.emp.equals(emp) && a.leaveTypeId == leaveTypeId && (a.state == 1 || a.state == 2)) days += a.days();
        return days;
    }

    JsonArray leaveBalance(String emp) {
        List<JsonObject> out = new ArrayList<>();
        if (!emps.containsKey(emp)) return array(out);
        for (JsonObject lt : objects("leaveTypes")) {
            long availed = availed(emp, i(lt, "LeaveTypeId"));
            out.add(obj("LeaveTypeId", i(lt, "LeaveTypeId"), "LeaveTypeName", s(lt, "LeaveTypeName"), "Availed", availed, "Balance", i(lt, "Entitlement") - availed));
        }
        return array(out);
    }

    /** Days worked on a weekend or holiday that no CPL application (other than a rejected one) claims yet. */
    List<LocalDate> cplDates(String emp) {
        Set<LocalDate> days = new TreeSet<>(attendance.getOrDefault(emp, Map.of()).keySet());
        days.addAll(punches.getOrDefault(emp, new TreeMap<>()).keySet());
        List<LocalDate> out = new ArrayList<>();
        for (LocalDate d : days) {
            String[] r = record(emp, d);
            boolean claimed = false;
            for (App a : apps) claimed |= a.type == 6 && a.state != 3 && a.emp.equals(emp) && a.covers(d);
            if (r != null && !r[0].isEmpty() && (r[2].equals("Weekend") || r[2].equals("Holiday")) && !claimed) out.add(d);
        }
        return out;
    }

    JsonArray cplDateList(String emp) {
        JsonArray out = new JsonArray();
        for (LocalDate d : cplDates(emp)) out.add(d.format(MDY));
        return out;
    }

    // ---- critical incidents

    JsonArray incidents(String emp) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : incidents) if (s(o, "EmployeeId").equals(emp)) list.add(o);
        list.sort(Comparator.comparing((JsonObject o) -> day(s(o, "IncidentDate"))).thenComparing(o -> i(o, "IncidentId")).reversed());
        return array(list);
    }

    JsonObject saveIncident(JsonObject b, int actionType) {
        JsonObject old = null;
        for (JsonObject o : incidents) if (i(o, "IncidentId") == i(b, "IncidentId")) old = o;
        if (actionType == 2) {
            if (old == null) return msg(1, "Incident not found");
            incidents.remove(old);
            return ok();
        }
        if (actionType != 1) return msg(1, "Unknown action type");
        String description = s(b, "Description").trim();
        LocalDate d = day(s(b, "IncidentDate"));
        if (description.isEmpty()) return msg(1, "Description is required");
        if (d == null) return msg(1, "A valid incident date is required");
        if (i(b, "IncidentId") == 0) {
            if (!emps.containsKey(s(b, "EmployeeId"))) return msg(1, "Unknown employee");
            incidents.add(obj("IncidentId", nextIncident++, "EmployeeId", s(b, "EmployeeId"), "IncidentDate", d.format(MDY), "Description", description));
        } else {
            if (old == null) return msg(1, "Incident not found");
            old.addProperty("IncidentDate", d.format(MDY));
            old.addProperty("Description", description);
        }
        return ok();
    }

    // ---- surveys

    JsonObject survey(int id) {
        for (JsonObject sv : objects("surveys")) if (i(sv, "SurveyId") == id) return sv;
        return null;
    }

    boolean answered(String emp, int surveyId) {
        for (JsonObject a : answers) if (i(a, "SurveyId") == surveyId && s(a, "EmployeeId").equals(emp)) return true;
        return false;
    }

    List<JsonObject> openSurveys(String emp) {
        List<JsonObject> out = new ArrayList<>();
        if (!emps.containsKey(emp)) return out;
        for (JsonObject sv : objects("surveys")) {
            if (!answered(emp, i(sv, "SurveyId"))) {
                out.add(obj("SurveyId", i(sv, "SurveyId"), "SurveyTitle", s(sv, "SurveyTitle"), "SurveyDescription", s(sv, "SurveyDescription")));
            }
        }
        return out;
    }

    JsonArray surveyQuestions(int surveyId) {
        JsonObject sv = survey(surveyId);
        return sv == null ? new JsonArray() : sv.getAsJsonArray("Questions");
    }

    JsonObject submitSurvey(JsonArray list) {
        if (list.size() == 0) return msg(1, "No answers");
        JsonObject first = list.get(0).getAsJsonObject();
        int id = i(first, "SurveyId");
        String emp = s(first, "EmployeeId");
        if (survey(id) == null) return msg(1, "Unknown survey");
        if (!emps.containsKey(emp)) return msg(1, "Unknown employee");
        if (answered(emp, id)) return msg(1, "Survey already submitted");
        Set<Integer> questions = new HashSet<>();
        for (JsonObject q : objects(surveyQuestions(id))) questions.add(i(q, "QuestionId"));
        for (JsonObject a : objects(list)) {
            if (i(a, "SurveyId") != id || !s(a, "EmployeeId").equals(emp) || !questions.contains(i(a, "QuestionId"))) {
                return msg(1, "Answer does not belong to this survey");
            }
        }
        answers.addAll(objects(list));
        return ok();
    }

    // ---- payslips

    List<JsonObject> payslipTypes(String emp, String month) {
        JsonObject e = emps.get(emp);
        YearMonth ym = yearMonth(month);
        List<JsonObject> out = new ArrayList<>();
        if (e == null || ym == null || !e.has("Salary") || ym.isAfter(YearMonth.now()) || ym.isBefore(YearMonth.from(joined(e)))) return out;
        for (JsonObject t : objects("payslipTypes")) {
            boolean inMonth = !t.has("Months");
            if (t.has("Months")) for (JsonElement m : t.getAsJsonArray("Months")) inMonth |= m.getAsInt() == ym.getMonthValue();
            if (inMonth) out.add(t);
        }
        return out;
    }

    JsonArray payslipTypeList(String emp, String month) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : payslipTypes(emp, month)) out.add(obj("PayslipId", i(t, "PayslipId"), "PayslipTitle", s(t, "PayslipTitle")));
        return array(out);
    }

    static String row(String label, double value) {
        return String.format(Locale.US, "%-40s %14s", label, String.format(Locale.US, "%,.2f", value));
    }

    static double section(List<String> lines, JsonObject salary, String key) {
        double sum = 0;
        if (!salary.has(key)) return sum;
        lines.add(key);
        for (Map.Entry<String, JsonElement> x : salary.getAsJsonObject(key).entrySet()) {
            lines.add(row("  " + x.getKey(), x.getValue().getAsDouble()));
            sum += x.getValue().getAsDouble();
        }
        lines.add(row("Total " + key.toLowerCase(Locale.ROOT), sum));
        lines.add("");
        return sum;
    }

    byte[] payslip(String emp, String month, int payslipId) {
        JsonObject type = null;
        for (JsonObject t : payslipTypes(emp, month)) if (i(t, "PayslipId") == payslipId) type = t;
        if (type == null) return null;
        JsonObject e = emps.get(emp), salary = e.getAsJsonObject("Salary");
        List<String> lines = new ArrayList<>(List.of(s(seed, "company"), "Payslip: " + s(type, "PayslipTitle"),
                "Month: " + yearMonth(month).format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.US)), "",
                "Employee: " + s(e, "EmployeeName") + " (" + emp + ")", "Designation: " + s(e, "Designation"),
                "Department: " + s(e, "DepartmentName"), ""));
        double net;
        if (type.has("PercentOfFirstEarning")) {
            Map.Entry<String, JsonElement> first = salary.getAsJsonObject("Earnings").entrySet().iterator().next();
            net = first.getValue().getAsDouble() * i(type, "PercentOfFirstEarning") / 100;
            lines.add(row(s(type, "PayslipTitle") + " (" + i(type, "PercentOfFirstEarning") + "% of " + first.getKey() + ")", net));
        } else {
            net = section(lines, salary, "Earnings") - section(lines, salary, "Deductions");
        }
        lines.add(row("Net pay", net));
        return Pdf.page(lines);
    }

    // ---- recruitment

    JsonObject job(int requisitionId, int jobId) {
        for (JsonObject r : objects("requisitions")) {
            for (JsonObject j : objects(r.get("Jobs"))) {
                if (i(j, "JobId") == jobId && (requisitionId == 0 || i(r, "ReferenceNumber") == requisitionId)) return j;
            }
        }
        return null;
    }

    List<String> panel(JsonObject job, int round) {
        List<String> out = new ArrayList<>();
        JsonElement p = job.getAsJsonObject("Panels").get(String.valueOf(round));
        if (p != null && round <= i(job, "InterviewType")) for (JsonElement x : p.getAsJsonArray()) out.add(x.getAsString());
        return out;
    }

    JsonObject applicant(String id) {
        for (JsonObject a : objects("applicants")) if (s(a, "ApplicantId").equals(id)) return a;
        return null;
    }

    JsonObject rating(int applicantId, int jobId, int round, String emp) {
        for (JsonObject r : ratings) {
            if (i(r, "ApplicantId") == applicantId && i(r, "JobVacancyId") == jobId && i(r, "InterviewType") == round && s(r, "InterviewerEmpId").equals(emp)) return r;
        }
        return null;
    }

    JsonArray requisitions(String emp) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : objects("requisitions")) {
            boolean member = false;
            for (JsonObject j : objects(r.get("Jobs"))) for (int round = 1; round <= 3; round++) member |= panel(j, round).contains(emp);
            if (member) out.add(obj("ReferenceNumber", i(r, "ReferenceNumber"), "ReferenceCode", s(r, "ReferenceCode")));
        }
        return array(out);
    }

    JsonArray jobs(int requisitionId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : objects("requisitions")) {
            if (i(r, "ReferenceNumber") == requisitionId) for (JsonObject j : objects(r.get("Jobs"))) out.add(obj("JobId", i(j, "JobId"), "JobCode", s(j, "JobCode")));
        }
        return array(out);
    }

    JsonObject jobDetails(int jobId, int requisitionId) {
        JsonObject j = job(requisitionId, jobId);
        if (j == null) return null;
        JsonObject o = new JsonObject();
        for (String k : new String[]{"Location", "BusinessLine", "Department", "CognosReport", "Designation", "Purpose"}) o.addProperty(k, s(j, k));
        o.addProperty("InterviewType", i(j, "InterviewType"));
        return o;
    }

    /** The job's applicants in that round; unless all, only those the employee is to rate and has not rated yet. */
    JsonArray applicants(int jobId, int requisitionId, int round, String emp, boolean all) {
        List<JsonObject> out = new ArrayList<>();
        JsonObject j = job(requisitionId, jobId);
        if (j == null || round < 1 || round > i(j, "InterviewType") || (!all && !panel(j, round).contains(emp))) return array(out);
        for (JsonObject a : objects("applicants")) {
            int id = Integer.parseInt(s(a, "ApplicantId"));
            if (i(a, "JobId") != jobId || (!all && rating(id, jobId, round, emp) != null)) continue;
            out.add(obj("ApplicantId", s(a, "ApplicantId"), "ApplicantName", s(a, "ApplicantName"), "ApplicantPhotoPath", "P" + id,
                    "InterviewId", id * 10 + round, "InterviewType", round, "JobVacancyId", jobId));
        }
        return array(out);
    }

    JsonArray ratingForm(int masterId) {
        int current = i(seed, "ratingMasterId");
        List<JsonObject> out = new ArrayList<>();
        if (masterId != 0 && masterId != current) return array(out);
        for (JsonObject c : objects("competencies")) {
            out.add(obj("CompetencyId", i(c, "CompetencyId"), "CompetencyName", s(c, "CompetencyName"), "InterviewRatingMasterId", current,
                    "IsSatisfactory", 0, "Remarks", ""));
        }
        return array(out);
    }

    JsonArray interviewers(int applicantId, int jobId, int round) {
        List<JsonObject> out = new ArrayList<>();
        JsonObject a = applicant(String.valueOf(applicantId)), j = job(0, jobId);
        if (a == null || j == null || i(a, "JobId") != jobId) return array(out);
        for (String emp : panel(j, round)) {
            out.add(obj("InterviewerEmpId", emp, "InterviewerName", name(emp), "InterviewId", applicantId * 10 + round,
                    "InterviewerHrRecordId", i(emps.get(emp), "HrRecordId")));
        }
        return array(out);
    }

    JsonObject saveRating(JsonObject b) {
        int id = i(b, "ApplicantId"), jobId = i(b, "JobVacancyId"), round = i(b, "InterviewType");
        String emp = s(b, "InterviewerEmpId");
        JsonObject a = applicant(String.valueOf(id)), j = job(0, jobId);
        if (a == null || j == null || i(a, "JobId") != jobId) return msg(1, "Unknown applicant");
        if (!panel(j, round).contains(emp)) return msg(1, "Not on this interview panel");
        if (rating(id, jobId, round, emp) != null) return msg(1, "Already rated");
        if (s(b, "OverallComment").trim().isEmpty()) return msg(1, "Overall comment is required");
        String voice = s(b, "VoiceCommentReference");
        if (!voice.isEmpty() && !files.containsKey(voice)) return msg(1, "Unknown voice comment");
        ratings.add(b);
        return ok();
    }

    JsonObject ratingHistory(int applicantId, int jobId, int hrRecordId, int round) {
        for (JsonObject r : ratings) {
            if (i(r, "ApplicantId") != applicantId || i(r, "JobVacancyId") != jobId || i(r, "InterviewType") != round
                    || i(emps.get(s(r, "InterviewerEmpId")), "HrRecordId") != hrRecordId) continue;
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject x : objects(r.get("Ratings"))) {
                String competency = s(x, "CompetencyName");
                for (JsonObject c : objects("competencies")) if (competency.isEmpty() && i(c, "CompetencyId") == i(x, "CompetencyId")) competency = s(c, "CompetencyName");
                list.add(obj("CompetencyId", i(x, "CompetencyId"), "CompetencyName", competency, "InterviewRatingMasterId", i(seed, "ratingMasterId"),
                        "IsSatisfactory", i(x, "IsSatisfactory"), "Remarks", s(x, "Remarks")));
            }
            return obj("RatingList", array(list), "Recommended", i(r, "IsRecommended"), "Comment", s(r, "OverallComment"),
                    "VoiceCommentReference", s(r, "VoiceCommentReference"));
        }
        return null;
    }

    JsonObject candidateCV(String applicantId) {
        JsonObject a = applicant(applicantId);
        if (a == null) return null;
        List<JsonObject> jobs = new ArrayList<>();
        for (JsonObject x : objects(a.get("Employments"))) {
            JsonObject o = new JsonObject();
            for (String k : new String[]{"Designation", "CompanyName", "CompanyBusiness", "DepartmentName", "FromDate", "ToDate", "ExperienceYear", "JobDescription"}) {
                o.addProperty(k, s(x, k));
            }
            jobs.add(o);
        }
        return obj("Email", s(a, "Email"), "ContactNo", s(a, "ContactNo"), "Address", s(a, "Address"), "Employments", array(jobs));
    }

    // ---- files

    /** fileInfo: the FileInfo part, a JSON string literal holding FileUploadModel JSON (or that JSON itself). */
    JsonObject upload(byte[] file, String fileInfo) {
        if (file == null || file.length == 0) return msg(1, "No file");
        JsonObject info;
        try {
            JsonElement e = gson.fromJson(fileInfo, JsonElement.class);
            if (e.isJsonPrimitive()) e = gson.fromJson(e.getAsString(), JsonElement.class);
            info = e.getAsJsonObject();
        } catch (RuntimeException e) {
            return msg(1, "FileInfo is missing or invalid");
        }
        if (!emps.containsKey(s(info, "EmployeeId"))) return msg(1, "Unknown employee");
        String id = "VC" + nextFile++;
        files.put(id, file);
        return msg(0, id);
    }
}
