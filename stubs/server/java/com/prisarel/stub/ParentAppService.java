// Stand-in for the remote ParentApp web service (a server that can't be had here): the web methods.
// Each ParentApp.asmx/<Method> reads its form fields ("&Key=value&...") as the app's callers spell
// them and answers a JSON array with exactly the keys those callers read, computed from the data in
// stubs/server/data (school.json, students.json, ...; dates there are day offsets from today, so
// they never go stale) and from what the requests left behind (one-time passwords, FCM keys, chat
// messages, homework uploads). An unknown school, student or an empty selection answers "[]", or
// the status row the caller takes as a failure. Dates are answered as dd-MM-yyyy.
package com.prisarel.stub;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ParentAppService {

    /** What the server writes back: status, content type and body. */
    static final class Answer {
        final int status;
        final String contentType;
        final byte[] body;

        Answer(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    private static final String JSON = "application/json; charset=utf-8";
    private static final String TEXT = "text/plain; charset=utf-8";
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm");
    private static final DayOfWeek[] SCHOOL_DAYS = {DayOfWeek.MONDAY, DayOfWeek.TUESDAY, DayOfWeek.WEDNESDAY,
            DayOfWeek.THURSDAY, DayOfWeek.FRIDAY, DayOfWeek.SATURDAY};
    /** The student fields OTPActivity stores, in its order. */
    private static final String[] STUDENT_FIELDS = {"Student_Id", "Student_Name", "RollNo", "RegNo", "DOB",
            "PresentAddress", "Student_Mobile", "Father_Mobile", "Gender", "Class_Name", "Class_Id", "Section",
            "Section_Id", "Batch_Year"};
    private static final double PASS_MARK = 33;

    private final JSONObject schools = data("school.json");
    private final JSONObject students = data("students.json");
    private final JSONObject timetables = data("timetable.json");
    private final JSONObject exams = data("exams.json");
    private final JSONObject fees = data("fees.json");
    private final JSONObject homework = data("homework.json");
    private final JSONObject notices = data("notices.json");
    private final JSONObject media = data("media.json");
    private final JSONObject attendance = data("attendance.json");
    private final JSONObject chat = data("chat.json");

    private final SecureRandom random = new SecureRandom();
    /** The SMS gateway's stand-in: the last one-time password "sent" to each mobile number. */
    private final Map<String, String> smsSent = new ConcurrentHashMap<>();
    /** Passwords not yet used, per school code and mobile number. */
    private final Map<String, String> otpOpen = new ConcurrentHashMap<>();
    private final Map<String, String> fcmKeys = new ConcurrentHashMap<>();
    private final List<Map<String, String>> uploads = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** Messages the parent sent, per school code and student id: [time, text]. */
    private final Map<String, List<Object[]>> chatSent = new ConcurrentHashMap<>();

    private final Map<String, Method> methods = new HashMap<>();

    ParentAppService() {
        methods.put("StudentLogin", this::studentLogin);
        methods.put("ParentAppotpvalidation", this::otpValidation);
        methods.put("ParentAppStudentPhoto", this::studentPhoto);
        methods.put("ParentAppMediaMaster", this::mediaMaster);
        methods.put("ParentAppExamTypeMaster", this::examTypeMaster);
        methods.put("ParentAppProgressReport", this::progressReport);
        methods.put("ParentAppExamScheduleDetails", this::examScheduleDetails);
        methods.put("ParentAppTimeTable", f -> timetable(f.get("SchoolCode"), f.get("SectionId")));
        methods.put("ParentAppTimeTablebyStudent", this::timetableByStudent);
        methods.put("ParentAppVideoConferenceMasterStudentId", this::videoConference);
        methods.put("ParentAppFeesdetails", this::feesDetails);
        methods.put("ParentAppEventsDetails", this::eventsDetails);
        methods.put("ParentAppEventTextMessage", this::eventTextMessage);
        methods.put("ParentAppPhotosDetails", this::photosDetails);
        methods.put("ParentAppOnlineHomeWorkDisplayMenu", this::onlineHomeWorkMenu);
        methods.put("ParentAppOnlineHomeWork", this::onlineHomeWork);
        methods.put("ParentAppHomeWorkImages", this::homeWorkImages);
        methods.put("ParentAppAttendance", this::attendance);
        methods.put("ParentAppChatDetails", this::chatDetails);
        methods.put("ParentAppChatSend", this::chatSend);
    }

    String otpFor(String mobile) {
        return smsSent.get(mobile);
    }

    String fcmKeyOf(String mobile) {
        return fcmKeys.get(mobile);
    }

    List<Map<String, String>> uploads() {
        synchronized (uploads) {
            return Collections.unmodifiableList(new ArrayList<>(uploads));
        }
    }

    // ---------------------------------------------------------------- routing

    Answer call(String path, String contentType, byte[] body) {
        int at = path.indexOf("ParentApp.asmx/");
        try {
            if (at >= 0) {
                String method = path.substring(at + "ParentApp.asmx/".length());
                Method handler = methods.get(method);
                if (handler == null) {
                    return new Answer(500, TEXT, utf8("Unknown web method " + method + "."));
                }
                Map<String, String> form = new FormFields();
                parseForm(new String(body, StandardCharsets.UTF_8), form);
                return new Answer(200, JSON, utf8(handler.answer(form).toString()));
            }
            if (path.endsWith("/ParentAppFileReceiver/Homework.aspx")) {
                return new Answer(200, TEXT, utf8(homeworkUpload(contentType, body)));
            }
        } catch (JSONException | RuntimeException e) {
            return new Answer(500, TEXT, utf8("Server error: " + e));
        }
        return new Answer(404, TEXT, utf8("Not found"));
    }

    /** GET /files/<name>: a file the data names, from data/files/. */
    Answer file(String path) {
        if (path.startsWith("/files/")) {
            String name = path.substring("/files/".length());
            if (name.matches("[A-Za-z0-9._-]+") && !name.startsWith(".")) {
                byte[] bytes = resource("files/" + name);
                if (bytes != null) {
                    return new Answer(200, contentTypeOf(name), bytes);
                }
            }
        }
        return new Answer(404, TEXT, utf8("Not found"));
    }

    private static String contentTypeOf(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".pdf")) return "application/pdf";
        if (n.endsWith(".wav")) return "audio/wav";
        if (n.endsWith(".mp4")) return "video/mp4";
        return "application/octet-stream";
    }

    /** One web method: the form fields in, the JSON array out. */
    private interface Method {
        JSONArray answer(Map<String, String> form) throws JSONException;
    }

    /** Form fields; a field that was not sent reads as "". */
    private static final class FormFields extends LinkedHashMap<String, String> {
        private static final long serialVersionUID = 1L;

        @Override
        public String get(Object key) {
            String v = super.get(key);
            return v == null ? "" : v;
        }
    }

    /** "&Key=value&..." (values URL-decoded; one that does not decode is taken as it came). */
    private static void parseForm(String text, Map<String, String> into) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(key).trim(), decode(value).trim());
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    // ---------------------------------------------------------------- sign-in

    private JSONArray studentLogin(Map<String, String> f) throws JSONException {
        String school = f.get("SchoolCode").trim();
        String mobile = f.get("MobNo").trim();
        if (childrenOf(school, mobile).isEmpty()) {
            return array(row("MobileStatus", "0"));
        }
        String otp = String.valueOf(1000 + random.nextInt(9000));
        otpOpen.put(school + "|" + mobile, otp);
        sendSms(mobile, otp);
        return array(row("MobileStatus", "1"));
    }

    /** The SMS gateway's stand-in: logs the message and keeps it for otpFor(mobile). */
    private void sendSms(String mobile, String otp) {
        smsSent.put(mobile, otp);
        System.out.println("OTP for " + mobile + ": " + otp);
    }

    private JSONArray otpValidation(Map<String, String> f) throws JSONException {
        String school = f.get("SchoolCode").trim();
        String mobile = f.get("MobNo").trim();
        List<JSONObject> children = childrenOf(school, mobile);
        if (children.isEmpty()) {
            return array(row("OTPStatus", "2"));
        }
        String key = school + "|" + mobile;
        String open = otpOpen.get(key);
        if (open == null || !open.equals(f.get("OTP").trim())) {
            return array(row("OTPStatus", "0"));
        }
        otpOpen.remove(key, open);
        fcmKeys.put(mobile, f.get("FCMKey"));
        JSONArray rows = new JSONArray();
        for (JSONObject child : children) {
            JSONObject r = row("OTPStatus", "1");
            for (String field : STUDENT_FIELDS) {
                put(r, field, child.optString(field));
            }
            rows.put(r);
        }
        return rows;
    }

    private JSONArray studentPhoto(Map<String, String> f) throws JSONException {
        JSONObject student = student(f.get("SchoolCode"), f.get("StudentId"));
        if (student == null) {
            return new JSONArray();
        }
        String photo = student.optString("Photo");
        byte[] bytes = photo.isEmpty() ? null : resource("files/" + photo);
        return array(row("StudentImg", bytes == null ? "0" : Base64.getEncoder().encodeToString(bytes)));
    }

    // ---------------------------------------------------------------- timetables

    private JSONArray timetableByStudent(Map<String, String> f) throws JSONException {
        JSONObject student = student(f.get("SchoolCode"), f.get("StudentId"));
        return student == null ? new JSONArray() : timetable(f.get("SchoolCode"), student.optString("Section_Id"));
    }

    /** Monday to Saturday: Weekday (upper case, as the app's SimpleDateFormat("EEEE") upper-cased) and P1..P8. */
    private JSONArray timetable(String school, String sectionId) throws JSONException {
        JSONObject week = section(timetables, school, "timetable", sectionId);
        JSONArray rows = new JSONArray();
        if (week == null) {
            return rows;
        }
        for (DayOfWeek day : SCHOOL_DAYS) {
            JSONArray periods = week.optJSONArray(day.name());
            if (periods == null) {
                continue;
            }
            JSONObject r = row("Weekday", day.name());
            for (int p = 0; p < 8; p++) {
                put(r, "P" + (p + 1), periods.getString(p));
            }
            rows.put(r);
        }
        return rows;
    }

    /** Today's periods of the student's section, each with its link or "000" (none on a day without school). */
    private JSONArray videoConference(Map<String, String> f) throws JSONException {
        String school = f.get("SchoolCode");
        JSONObject student = student(school, f.get("StudentId"));
        JSONArray rows = new JSONArray();
        if (student == null) {
            return rows;
        }
        String sectionId = student.optString("Section_Id");
        LocalDate today = LocalDate.now();
        String weekday = today.getDayOfWeek().name();
        JSONObject week = section(timetables, school, "timetable", sectionId);
        if (week == null || week.optJSONArray(weekday) == null) {
            return rows;
        }
        JSONObject links = section(timetables, school, "videoConference", sectionId);
        JSONObject todayLinks = links == null ? null : links.optJSONObject(weekday);
        JSONArray bells = schoolData(schools, school).getJSONArray("periods");
        for (int p = 1; p <= 8; p++) {
            JSONArray bell = bells.getJSONArray(p - 1);
            String link = todayLinks == null ? "" : todayLinks.optString(String.valueOf(p));
            rows.put(row("Activity_Date", today.format(DATE), "Activity_Start_Time", bell.getString(0),
                    "Activity_End_Time", bell.getString(1), "Activity_URL", link.isEmpty() ? "000" : link,
                    "Period_No", String.valueOf(p)));
        }
        return rows;
    }

    // ---------------------------------------------------------------- exams

    private JSONArray examTypeMaster(Map<String, String> f) throws JSONException {
        JSONArray types = examTypes(f.get("SchoolCode"), f.get("ClassId"));
        JSONArray rows = new JSONArray();
        for (int i = 0; i < types.length(); i++) {
            JSONObject t = types.getJSONObject(i);
            rows.put(row("Exam_Type_Id", t.getString("Exam_Type_Id"), "Exam_Type", t.getString("Exam_Type")));
        }
        return rows;
    }

    /** Every paper of every exam of the class, for that section (the app keeps them per Exam_Type_Id). */
    private JSONArray examScheduleDetails(Map<String, String> f) throws JSONException {
        String school = f.get("SchoolCode");
        String classId = f.get("ClassId");
        String sectionId = f.get("SectionId");
        JSONArray rows = new JSONArray();
        JSONObject klass = klass(school, classId);
        if (klass == null || !klass.getJSONObject("sections").has(sectionId)) {
            return rows;
        }
        JSONObject subjects = klass.getJSONObject("subjects");
        JSONArray types = examTypes(school, classId);
        JSONObject schedules = schoolData(exams, school).getJSONObject("schedules");
        for (int i = 0; i < types.length(); i++) {
            String examId = types.getJSONObject(i).getString("Exam_Type_Id");
            JSONObject perSection = schedules.optJSONObject(examId);
            JSONArray papers = perSection == null ? null : perSection.optJSONArray(sectionId);
            for (int j = 0; papers != null && j < papers.length(); j++) {
                JSONObject paper = papers.getJSONObject(j);
                JSONArray fn = paper.getJSONArray("fn");
                JSONArray an = paper.optJSONArray("an");
                rows.put(row("id", paper.getString("id"),
                        "fnsubject_id", fn.getString(0),
                        "ansubject_id", an == null ? "0" : an.getString(0),
                        "examdate", date(paper),
                        "fnsubject_name", subjects.optString(fn.getString(0)),
                        "fnstarttime", fn.getString(1),
                        "fnendtime", fn.getString(2),
                        "ansubject_name", an == null ? "" : subjects.optString(an.getString(0)),
                        "anstarttime", an == null ? "" : an.getString(1),
                        "anendtime", an == null ? "" : an.getString(2),
                        "section_id", sectionId,
                        "category_id", classId,
                        "Exam_Type_Id", examId));
            }
        }
        return rows;
    }

    /**
     * The student's marks in one exam, one row per subject: Result_Mark = internal + external +
     * practical out of Total_Marks 100, "A" (and Subject_Status "Absent") for an absent subject,
     * Subject_Status "Pass" from 33 on, else "Fail". The class and section must be the student's.
     */
    private JSONArray progressReport(Map<String, String> f) throws JSONException {
        String school = f.get("SchoolCode");
        JSONObject student = student(school, f.get("StudentId"));
        JSONArray rows = new JSONArray();
        if (student == null || !student.optString("Class_Id").equals(f.get("CalssId"))
                || !student.optString("Section_Id").equals(f.get("Sec_Id"))) {
            return rows;
        }
        JSONObject perStudent = schoolData(exams, school).getJSONObject("marks").optJSONObject(f.get("StudentId"));
        JSONObject marks = perStudent == null ? null : perStudent.optJSONObject(f.get("ExamId"));
        if (marks == null) {
            return rows;
        }
        JSONObject subjects = klass(school, student.optString("Class_Id")).getJSONObject("subjects");
        for (Iterator<String> it = subjects.keys(); it.hasNext(); ) {
            String subjectId = it.next();
            if (!marks.has(subjectId)) {
                continue;
            }
            JSONArray parts = marks.optJSONArray(subjectId);
            JSONObject r = row("Subject_Name", subjects.getString(subjectId));
            if (parts == null) {
                put(r, "Result_Mark", "A");
                put(r, "Subject_Status", "Absent");
                put(r, "Internal_Mark", "A");
                put(r, "External_Mark", "A");
                put(r, "Practical_Mark", "A");
            } else {
                double total = parts.getDouble(0) + parts.getDouble(1) + parts.getDouble(2);
                put(r, "Result_Mark", number(total));
                put(r, "Subject_Status", total >= PASS_MARK ? "Pass" : "Fail");
                put(r, "Internal_Mark", number(parts.getDouble(0)));
                put(r, "External_Mark", number(parts.getDouble(1)));
                put(r, "Practical_Mark", number(parts.getDouble(2)));
            }
            put(r, "Total_Marks", "100");
            rows.put(r);
        }
        return rows;
    }

    private JSONArray examTypes(String school, String classId) throws JSONException {
        JSONObject s = schoolData(exams, school);
        JSONArray types = s == null ? null : s.getJSONObject("examTypes").optJSONArray(classId);
        return types == null ? new JSONArray() : types;
    }

    // ---------------------------------------------------------------- fees, notices, media

    /** One row per fee head: amounts with two decimals, Balance_Amt = Total - Paid - Discount. */
    private JSONArray feesDetails(Map<String, String> f) throws JSONException {
        JSONArray rows = new JSONArray();
        JSONObject s = schoolData(fees, f.get("SchoolCode"));
        JSONArray heads = s == null || student(f.get("SchoolCode"), f.get("StudentId")) == null ? null
                : s.optJSONArray(f.get("StudentId"));
        for (int i = 0; heads != null && i < heads.length(); i++) {
            JSONObject h = heads.getJSONObject(i);
            double total = h.getDouble("Total");
            double paid = h.getDouble("Paid");
            double discount = h.getDouble("Discount");
            rows.put(row("Fees_Name", h.getString("Fees_Name"), "Total_Amt", money(total), "Paid_Amt", money(paid),
                    "Balance_Amt", money(total - paid - discount), "Discount_Amt", money(discount)));
        }
        return rows;
    }

    private JSONArray eventsDetails(Map<String, String> f) throws JSONException {
        JSONArray rows = new JSONArray();
        JSONArray events = list(notices, f.get("SchoolCode"), "events");
        for (int i = 0; i < events.length(); i++) {
            JSONObject e = events.getJSONObject(i);
            rows.put(row("Event_Title", e.getString("Event_Title"), "Event_Description", e.getString("Event_Description"),
                    "Event_Image_URL", e.getString("Event_Image_URL")));
        }
        return rows;
    }

    private JSONArray eventTextMessage(Map<String, String> f) throws JSONException {
        JSONArray rows = new JSONArray();
        JSONArray texts = list(notices, f.get("SchoolCode"), "texts");
        for (int i = 0; i < texts.length(); i++) {
            JSONObject t = texts.getJSONObject(i);
            rows.put(row("EventTitle", t.getString("EventTitle"), "EventDescription", t.getString("EventDescription"),
                    "EventDate", date(t)));
        }
        return rows;
    }

    private JSONArray photosDetails(Map<String, String> f) throws JSONException {
        JSONArray rows = new JSONArray();
        JSONArray photos = list(notices, f.get("SchoolCode"), "photos");
        for (int i = 0; i < photos.length(); i++) {
            JSONObject p = photos.getJSONObject(i);
            rows.put(row("Event_Image_URL", p.getString("Event_Image_URL"), "Event_Title", p.getString("Event_Title")));
        }
        return rows;
    }

    /** The student's media of one MediaType (PDF, VOICE or TEXT), newest first; a TEXT notice has DownloadURL "NA". */
    private JSONArray mediaMaster(Map<String, String> f) throws JSONException {
        JSONArray rows = new JSONArray();
        JSONObject s = schoolData(media, f.get("SchoolCode"));
        JSONObject perStudent = s == null ? null : s.optJSONObject(f.get("StudentId"));
        JSONArray items = perStudent == null ? null : perStudent.optJSONArray(f.get("MediaType").trim().toUpperCase(Locale.ROOT));
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject m = items.getJSONObject(i);
            rows.put(row("CreatedDate", date(m),
                    "Description", m.getString("Description"), "DownloadURL", m.optString("DownloadURL", "NA")));
        }
        return rows;
    }

    // ---------------------------------------------------------------- online homework

    /**
     * Per subject with homework on that date (yyyy-MM-dd, as OnlineHomeWorkMenuActivity sends it):
     * how many items are Assessments (Type 1), Questions (Type 2) and Shared material (Type 3) —
     * the lists ParentAppOnlineHomeWork answers for UserSelectedType 1, 2 and 3.
     */
    private JSONArray onlineHomeWorkMenu(Map<String, String> f) throws JSONException {
        String school = f.get("SchoolCode");
        String sectionId = f.get("SectionId");
        LocalDate date = parseDate(f.get("HomeWorkDate"));
        JSONArray rows = new JSONArray();
        JSONObject klass = classOfSection(school, sectionId);
        if (date == null || klass == null) {
            return rows;
        }
        JSONObject subjects = klass.getJSONObject("subjects");
        List<JSONObject> items = homeworkOn(school, sectionId, date);
        for (Iterator<String> it = subjects.keys(); it.hasNext(); ) {
            String subjectId = it.next();
            int[] count = new int[4];
            boolean any = false;
            for (JSONObject item : items) {
                if (item.getString("SubjectId").equals(subjectId)) {
                    count[Integer.parseInt(item.getString("Type"))]++;
                    any = true;
                }
            }
            if (any) {
                rows.put(row("Subject_Id", subjectId, "Subject_Name", subjects.getString(subjectId),
                        "Assessment", String.valueOf(count[1]), "Question", String.valueOf(count[2]),
                        "Share", String.valueOf(count[3])));
            }
        }
        return rows;
    }

    /** The items of one subject, date and kind (UserSelectedType 1/2/3) for a student of that section. */
    private JSONArray onlineHomeWork(Map<String, String> f) throws JSONException {
        String school = f.get("SchoolCode");
        String sectionId = f.get("SectionId");
        String studentId = f.get("StudentId");
        JSONObject student = student(school, studentId);
        LocalDate date = parseDate(f.get("HomeWorkDate"));
        JSONArray rows = new JSONArray();
        JSONObject klass = classOfSection(school, sectionId);
        if (student == null || date == null || klass == null || !student.optString("Section_Id").equals(sectionId)) {
            return rows;
        }
        JSONObject subjects = klass.getJSONObject("subjects");
        for (JSONObject item : homeworkOn(school, sectionId, date)) {
            if (!item.getString("SubjectId").equals(f.get("SubjectId"))
                    || !item.getString("Type").equals(f.get("UserSelectedType").trim())) {
                continue;
            }
            String type = item.getString("MsgType");
            JSONArray images = item.optJSONArray("images");
            String mediaUrl = "IMAGE".equals(type) && images != null && images.length() > 0 ? images.getString(0)
                    : item.optString("MediaURL");
            String pdfUrl = "AUDIO".equals(type) ? item.optString("MediaURL") : item.optString("PdfURL");
            JSONObject marked = item.optJSONObject("marked");
            JSONArray mark = marked == null ? null : marked.optJSONArray(studentId);
            rows.put(row("AssessmentId", item.getString("AssessmentId"), "MsgType", type,
                    "Subject_Name", subjects.optString(item.getString("SubjectId")), "Title", item.getString("Title"),
                    "Description", item.getString("Description"), "MediaURL", mediaUrl, "PdfURL", pdfUrl,
                    "Comments", mark == null ? "NA" : mark.getString(0),
                    "TotalObtainedMarks", mark == null ? "NA" : mark.getString(1)));
        }
        return rows;
    }

    private JSONArray homeWorkImages(Map<String, String> f) throws JSONException {
        JSONArray rows = new JSONArray();
        JSONObject item = assessment(f.get("SchoolCode"), f.get("AssessmentId"));
        JSONArray images = item == null ? null : item.optJSONArray("images");
        for (int i = 0; images != null && i < images.length(); i++) {
            rows.put(row("AssessmentId", item.getString("AssessmentId"), "ImageURL", images.getString(i)));
        }
        return rows;
    }

    private List<JSONObject> homeworkOn(String school, String sectionId, LocalDate date) throws JSONException {
        List<JSONObject> items = new ArrayList<>();
        JSONObject s = schoolData(homework, school);
        JSONArray all = s == null ? null : s.optJSONArray(sectionId);
        LocalDate today = LocalDate.now();
        for (int i = 0; all != null && i < all.length(); i++) {
            JSONObject item = all.getJSONObject(i);
            if (today.plusDays(item.getInt("day")).equals(date)) {
                items.add(item);
            }
        }
        return items;
    }

    private JSONObject assessment(String school, String assessmentId) throws JSONException {
        JSONObject s = schoolData(homework, school);
        if (s == null) {
            return null;
        }
        for (Iterator<String> it = s.keys(); it.hasNext(); ) {
            JSONArray items = s.optJSONArray(it.next());
            for (int i = 0; items != null && i < items.length(); i++) {
                if (items.getJSONObject(i).getString("AssessmentId").equals(assessmentId.trim())) {
                    return items.getJSONObject(i);
                }
            }
        }
        return null;
    }

    /**
     * The multipart POST of UploadNewHomeWorkActivityTask: fields MsgType, studentId, AssessmentId,
     * Studentcomments, TypeOfMedia, SchoolCode and one part per file. "1" when kept; "0" without a
     * file or for an AssessmentId the school does not have.
     */
    private String homeworkUpload(String contentType, byte[] body) throws JSONException {
        String boundary = null;
        if (contentType != null) {
            for (String param : contentType.split(";")) {
                String p = param.trim();
                if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                    boundary = p.substring("boundary=".length()).replace("\"", "");
                }
            }
        }
        if (boundary == null || boundary.isEmpty()) {
            return "0";
        }
        Map<String, String> fields = new LinkedHashMap<>();
        List<String> files = new ArrayList<>();
        byte[] open = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, open, 0);
        while (pos >= 0) {
            int start = pos + open.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            if (start + 1 < body.length && body[start] == '\r' && body[start + 1] == '\n') {
                start += 2;
            }
            int end = indexOf(body, next, start);
            if (end < 0) {
                break;
            }
            int split = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (split >= 0 && split < end) {
                String headers = new String(body, start, split - start, StandardCharsets.UTF_8);
                String name = dispositionParam(headers, "name");
                String fileName = dispositionParam(headers, "filename");
                if (fileName != null) {
                    files.add(fileName.isEmpty() && name != null ? name : fileName);
                } else if (name != null) {
                    fields.put(name, new String(body, split + 4, end - split - 4, StandardCharsets.UTF_8));
                }
            }
            pos = end + 2;
        }
        String school = fields.containsKey("SchoolCode") ? fields.get("SchoolCode").trim() : "";
        String assessmentId = fields.containsKey("AssessmentId") ? fields.get("AssessmentId") : "";
        if (files.isEmpty() || assessment(school, assessmentId) == null) {
            return "0";
        }
        Map<String, String> upload = new LinkedHashMap<>(fields);
        upload.put("files", String.join(",", files));
        uploads.add(Collections.unmodifiableMap(upload));
        return "1";
    }

    private static String dispositionParam(String headers, String param) {
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) {
                continue;
            }
            for (String part : line.substring(line.indexOf(':') + 1).split(";")) {
                String p = part.trim();
                int eq = p.indexOf('=');
                if (eq > 0 && p.substring(0, eq).trim().equalsIgnoreCase(param)) {
                    return p.substring(eq + 1).trim().replace("\"", "");
                }
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- attendance and chat

    /**
     * One row per school day (Monday to Saturday), oldest first, the last for today (Saturday on a
     * Sunday): AttendanceDate dd-MM-yyyy, AttendanceStatus "P" (present) or "A" (absent).
     */
    private JSONArray attendance(Map<String, String> f) throws JSONException {
        JSONArray rows = new JSONArray();
        JSONObject s = schoolData(attendance, f.get("SchoolCode"));
        String letters = s == null || student(f.get("SchoolCode"), f.get("StudentId")) == null ? ""
                : s.optString(f.get("StudentId"));
        List<LocalDate> days = new ArrayList<>();
        LocalDate day = LocalDate.now();
        while (days.size() < letters.length()) {
            if (day.getDayOfWeek() != DayOfWeek.SUNDAY) {
                days.add(0, day);
            }
            day = day.minusDays(1);
        }
        for (int i = 0; i < letters.length(); i++) {
            rows.put(row("AttendanceDate", days.get(i).format(DATE), "AttendanceStatus", String.valueOf(letters.charAt(i))));
        }
        return rows;
    }

    /** The student's messages, oldest first: MessageDate "dd-MM-yyyy HH:mm", Message, Sender "Parent" or "School". */
    private JSONArray chatDetails(Map<String, String> f) throws JSONException {
        String school = f.get("SchoolCode");
        String studentId = f.get("StudentId");
        JSONArray rows = new JSONArray();
        if (student(school, studentId) == null) {
            return rows;
        }
        List<Object[]> messages = new ArrayList<>();
        JSONObject s = schoolData(chat, school);
        JSONArray stored = s == null ? null : s.optJSONArray(studentId);
        LocalDate today = LocalDate.now();
        for (int i = 0; stored != null && i < stored.length(); i++) {
            JSONObject m = stored.getJSONObject(i);
            messages.add(new Object[]{LocalDateTime.of(today.plusDays(m.getInt("day")), LocalTime.parse(m.getString("time"))),
                    m.getString("Message"), m.getString("Sender")});
        }
        List<Object[]> sent = chatSent.get(school + "|" + studentId);
        if (sent != null) {
            synchronized (sent) {
                messages.addAll(sent);
            }
        }
        messages.sort(Comparator.comparing(m -> (LocalDateTime) m[0]));
        for (Object[] m : messages) {
            rows.put(row("MessageDate", ((LocalDateTime) m[0]).format(DATE_TIME), "Message", m[1], "Sender", m[2]));
        }
        return rows;
    }

    private JSONArray chatSend(Map<String, String> f) throws JSONException {
        String school = f.get("SchoolCode");
        String studentId = f.get("StudentId");
        String message = f.get("Message");
        if (student(school, studentId) == null || message.trim().isEmpty()) {
            return array(row("Status", "0"));
        }
        List<Object[]> sent = chatSent.computeIfAbsent(school + "|" + studentId,
                k -> Collections.synchronizedList(new ArrayList<Object[]>()));
        sent.add(new Object[]{LocalDateTime.now().truncatedTo(ChronoUnit.MINUTES), message, "Parent"});
        return array(row("Status", "1"));
    }

    // ---------------------------------------------------------------- data look-ups

    /** The part of a data file for a school code ("_comment" and unknown codes: null). */
    private static JSONObject schoolData(JSONObject file, String school) {
        if (school == null || school.trim().isEmpty() || school.startsWith("_")) {
            return null;
        }
        return file.optJSONObject(school.trim());
    }

    /** The students of a school the data knows (null for another code). */
    private JSONArray studentsOf(String school) {
        return schoolData(schools, school) == null ? null : students.optJSONArray(school.trim());
    }

    private List<JSONObject> childrenOf(String school, String mobile) throws JSONException {
        List<JSONObject> children = new ArrayList<>();
        JSONArray all = studentsOf(school);
        for (int i = 0; all != null && !mobile.isEmpty() && i < all.length(); i++) {
            if (all.getJSONObject(i).optString("Father_Mobile").equals(mobile)) {
                children.add(all.getJSONObject(i));
            }
        }
        return children;
    }

    private JSONObject student(String school, String studentId) throws JSONException {
        JSONArray all = studentsOf(school);
        for (int i = 0; all != null && i < all.length(); i++) {
            if (all.getJSONObject(i).optString("Student_Id").equals(studentId.trim())) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    private JSONObject klass(String school, String classId) throws JSONException {
        JSONObject s = schoolData(schools, school);
        return s == null ? null : s.getJSONObject("classes").optJSONObject(classId.trim());
    }

    private JSONObject classOfSection(String school, String sectionId) throws JSONException {
        JSONObject s = schoolData(schools, school);
        if (s == null) {
            return null;
        }
        JSONObject classes = s.getJSONObject("classes");
        for (Iterator<String> it = classes.keys(); it.hasNext(); ) {
            JSONObject k = classes.getJSONObject(it.next());
            if (k.getJSONObject("sections").has(sectionId.trim())) {
                return k;
            }
        }
        return null;
    }

    private static JSONObject section(JSONObject file, String school, String part, String sectionId) throws JSONException {
        JSONObject s = schoolData(file, school);
        JSONObject p = s == null ? null : s.optJSONObject(part);
        return p == null ? null : p.optJSONObject(sectionId.trim());
    }

    private static JSONArray list(JSONObject file, String school, String part) throws JSONException {
        JSONObject s = schoolData(file, school);
        JSONArray a = s == null ? null : s.optJSONArray(part);
        return a == null ? new JSONArray() : a;
    }

    /** An entry's "day" (an offset from today) as the app reads dates. */
    private static String date(JSONObject entry) throws JSONException {
        return LocalDate.now().plusDays(entry.getInt("day")).format(DATE);
    }

    private static LocalDate parseDate(String text) {
        for (String pattern : new String[]{"yyyy-MM-dd", "dd-MM-yyyy"}) {
            try {
                return LocalDate.parse(text.trim(), DateTimeFormatter.ofPattern(pattern));
            } catch (Exception e) {
                // try the next form
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- small helpers

    private static JSONObject row(Object... keysAndValues) {
        JSONObject r = new JSONObject();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            put(r, (String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return r;
    }

    private static void put(JSONObject r, String key, Object value) {
        try {
            r.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONArray array(JSONObject... rows) {
        JSONArray a = new JSONArray();
        for (JSONObject r : rows) {
            a.put(r);
        }
        return a;
    }

    /** 92 -> "92", 74.5 -> "74.5". */
    private static String number(double value) {
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }

    private static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    private static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static JSONObject data(String name) {
        byte[] bytes = resource(name);
        if (bytes == null) {
            throw new IllegalStateException("ParentApp stand-in data /parentapp/" + name + " is not on the classpath");
        }
        try {
            return new JSONObject(new String(bytes, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IllegalStateException("bad data file " + name + ": " + e.getMessage(), e);
        }
    }

    /** A data file from the classpath (/parentapp/...), or null. */
    private static byte[] resource(String name) {
        try (InputStream in = ParentAppServer.class.getResourceAsStream("/parentapp/" + name)) {
            return in == null ? null : in.readAllBytes();
        } catch (IOException e) {
            return null;
        }
    }
}
