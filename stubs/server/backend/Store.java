/*
 * Stand-in for the app's backend: its in-memory store, seeded from seed.json (reference data and a
 * few accounts). Handlers change it under the server's lock; tests read it through the accessors
 * (issued captcha and SMS codes, users, uploads, photos, certificates, feedback, orders, TV logins).
 */
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Store {

    public static class User {
        public int id;
        public String mobile;
        public String trueName = "";
        public String nickname = "";
        public int sex;
        public String birthdate = "";
        public String logo = "";
        public String motto = "";
        /** The app's user type: 1 teacher (2 student). */
        public int type = 1;
        public int classId;
        public String tdcPath = "";
        public int schoolId;
        public String schoolName = "";
        /** MD5 of the password, as the app sends it. */
        transient String password;
        public transient TeacherInfo teacherInfo = new TeacherInfo();

        public String password() {
            return password;
        }
    }

    public static class TeacherInfo {
        public String introduce = "";
        public int teachAge;
        public String professional = "";
        public String school = "";
        public String education = "";
    }

    /** A school with the province, city and area it lies in; period is its stage (1-3). */
    public static class School {
        public int id;
        public String schoolName;
        public String provinceName, provinceCode, cityName, cityCode, areaName, areaCode;
        public int period;
        /** 1 a school, 2 a training institution. */
        /** The app's user type: 1 teacher (2 student). */
        public int type = 1;
        public String address = "";
    }

    public static class Photo {
        public int id;
        public transient int userId;
        public String maxPicPath, midPicPath, minPicPath;
        public String createTime;
    }

    /** One certificate of a user; type 1 ID, 2 teacher, 3 education, 4 professional. */
    public static class Certificate {
        public int type;
        /** 1 not verified, 2 under review, 3 passed, 4 refused. */
        public int status = 1;
        public String picture = "";
        public int identityType;
        public String identityName = "";
        public String identityNumber = "";
    }

    public static class Feedback {
        public int userId;
        public String title, content, contactWay, createTime;
    }

    public static class VipProduct {
        public int id;
        public String name;
        public double price;
        public int days;
        public String description = "";
    }

    public static class VipOrder {
        public int id;
        public transient int userId;
        public String orderNo;
        public int productId;
        public String productName;
        public double price;
        public int days;
        /** "zfb" or "weixin". */
        public String payType;
        /** 0 unpaid, 1 paid. */
        public int status;
        public String createTime;
    }

    public static class CourseOrder {
        public int id;
        public int userId;
        public String orderNo;
        public int courseId;
        public String courseName;
        public String cover = "";
        public double price;
        public int status;
        public String createTime;
    }

    /** A QR login offered by a TV; confirmed when the app posts its uuid and skey. */
    public static class TvSession {
        public String uuid, skey, loginUserType;
        public Integer userId;
        public String confirmTime;
    }

    public static class Release {
        public int version_id;
        public String version_name;
        public String url;
        public String description;
    }


    // ---- the shared class model (school classes, their teachers, students and parents) ----

    /** A subject taught in the given stages (periods 1 primary, 2 junior high, 3 senior high). */
    public static class Subject {
        public int id;
        public String name;
        public List<Integer> periods = new ArrayList<>();
    }

    /** A textbook edition of one subject in one stage, with its books (one per grade and term). */
    public static class Edition {
        public int id;
        public String name;
        public int period;
        public int subjectId;
        public List<Textbook> textBooks = new ArrayList<>();
    }

    public static class Textbook {
        public int id;
        public String name;
        public int gradeId;
    }

    /** One subject a teacher teaches in a class, with the edition and book chosen for it. */
    public static class TeachSubject {
        public int id;
        public int subjectId;
        public String subjectName = "";
        public int versionId;
        public String versionName = "";
        public int textbookId;
        public String textbookName = "";
    }

    /** A teacher (a User) in a class; master is the head teacher. */
    public static class ClassTeacher {
        public int userId;
        public boolean master;
        public List<TeachSubject> subjects = new ArrayList<>();
    }

    /** A student of a class (not an app user of this app); parentIds name Parent records. */
    public static class Student {
        public int id;
        public String trueName;
        public String stuNo;
        public int sex;
        public String logo = "";
        public List<Integer> parentIds = new ArrayList<>();
    }

    public static class Parent {
        public int id;
        public String trueName;
        public String mobile;
        /** e.g. 妈妈, 爸爸. */
        public String relation = "";
        public String logo = "";
    }

    /**
     * A school class. gradeId 1-6 primary, 7-9 junior high, 10-12 senior high (the app's
     * SelectGradeActivity numbering); adminId is the teacher who manages it; code is the 6-digit
     * join code; isOpen 1 while teachers may join by code (the app sends 2 to close it).
     */
    public static class SchoolClass {
        public int id;
        public String name;
        public int gradeId;
        public int schoolId;
        public String code;
        public int isOpen = 1;
        public int adminId;
        public String createTime = "";
        public List<ClassTeacher> teachers = new ArrayList<>();
        public List<Student> students = new ArrayList<>();

        public ClassTeacher teacher(int userId) {
            for (ClassTeacher t : teachers) if (t.userId == userId) return t;
            return null;
        }

        public Student student(int studentId) {
            for (Student st : students) if (st.id == studentId) return st;
            return null;
        }
    }

    /** The app's grade names by gradeId (as SelectGradeActivity.setGradeName). */
    public static String gradeName(int gradeId) {
        String[] n = {"小学一年级", "小学二年级", "小学三年级", "小学四年级", "小学五年级", "小学六年级",
                "初中一年级", "初中二年级", "初中三年级", "高中一年级", "高中二年级", "高中三年级"};
        return gradeId >= 1 && gradeId <= 12 ? n[gradeId - 1] : "";
    }

    /** The stage (period 1-3) of a gradeId. */
    public static int periodOfGrade(int gradeId) {
        return gradeId <= 6 ? 1 : gradeId <= 9 ? 2 : 3;
    }

    private final SecureRandom random = new SecureRandom();
    private int nextId = 1000;

    final Map<Integer, User> users = new LinkedHashMap<>();
    final List<Subject> subjects = new ArrayList<>();
    final List<Edition> editions = new ArrayList<>();
    final Map<Integer, SchoolClass> classes = new LinkedHashMap<>();
    final Map<Integer, Parent> parents = new LinkedHashMap<>();
    final Map<String, Integer> tokens = new LinkedHashMap<>();
    final Map<String, String> captchaCodes = new LinkedHashMap<>();
    final Map<String, String> smsCodes = new LinkedHashMap<>();
    final List<School> schools = new ArrayList<>();
    final Map<String, byte[]> files = new LinkedHashMap<>();
    final List<Photo> photos = new ArrayList<>();
    final Map<Integer, Map<Integer, Certificate>> certificates = new LinkedHashMap<>();
    final List<Feedback> feedbacks = new ArrayList<>();
    final List<VipProduct> vipProducts = new ArrayList<>();
    final List<VipOrder> vipOrders = new ArrayList<>();
    final List<CourseOrder> courseOrders = new ArrayList<>();
    final Map<String, TvSession> tvSessions = new LinkedHashMap<>();
    final List<Integer> pushTypeNotices = new ArrayList<>();
    Release release;

    /** A store filled from seed.json (class path, else stubs/server/backend/seed.json). */
    public static Store seeded() throws IOException {
        Store s = new Store();
        InputStream in = Store.class.getResourceAsStream("seed.json");
        if (in == null) {
            Path p = Paths.get(System.getProperty("albeza.backend.seed", "stubs/server/backend/seed.json"));
            in = Files.newInputStream(p);
        }
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            s.seed(JsonParser.parseReader(r).getAsJsonObject());
        }
        return s;
    }

    private void seed(JsonObject o) {
        for (JsonObject u : list(o, "users", JsonObject.class)) {
            User user = Backend.GSON.fromJson(u, User.class);
            user.password = md5(u.get("password").getAsString());
            if (u.has("teacherInfo")) user.teacherInfo = Backend.GSON.fromJson(u.get("teacherInfo"), TeacherInfo.class);
            users.put(user.id, user);
            nextId = Math.max(nextId, user.id + 1);
        }
        schools.addAll(list(o, "schools", School.class));
        subjects.addAll(list(o, "subjects", Subject.class));
        editions.addAll(list(o, "editions", Edition.class));
        for (Parent p : list(o, "parents", Parent.class)) parents.put(p.id, p);
        for (SchoolClass c : list(o, "classes", SchoolClass.class)) {
            classes.put(c.id, c);
            nextId = Math.max(nextId, c.id + 1);
        }
        vipProducts.addAll(list(o, "vipProducts", VipProduct.class));
        courseOrders.addAll(list(o, "courseOrders", CourseOrder.class));
        if (o.has("release")) release = Backend.GSON.fromJson(o.get("release"), Release.class);
        if (o.has("pictures")) {
            for (Map.Entry<String, com.google.gson.JsonElement> e : o.getAsJsonObject("pictures").entrySet()) {
                files.put(e.getKey(), Png.solid(64, 64, (int) Long.parseLong(e.getValue().getAsString().substring(1), 16)));
            }
        }
    }

    private static <T> List<T> list(JsonObject o, String key, Class<T> c) {
        if (!o.has(key)) return new ArrayList<>();
        return Backend.GSON.fromJson(o.get(key), TypeToken.getParameterized(List.class, c).getType());
    }

    // ---- helpers for handlers ----

    synchronized int newId() {
        return nextId++;
    }

    String newToken(User u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, u.id);
        return t;
    }

    String newDigits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(random.nextInt(10));
        return b.toString();
    }

    String newOrderNo() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + newDigits(4);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user's four certificates (created as "not verified" on first use), by type 1..4. */
    Map<Integer, Certificate> certificatesOf(int userId) {
        return certificates.computeIfAbsent(userId, k -> {
            Map<Integer, Certificate> m = new LinkedHashMap<>();
            for (int t = 1; t <= 4; t++) {
                Certificate c = new Certificate();
                c.type = t;
                m.put(t, c);
            }
            return m;
        });
    }

    /** 3 while the user has a paid VIP order that has not run out, else 1 (ordinary user). */
    int vipType(int userId) {
        long now = System.currentTimeMillis();
        for (VipOrder o : vipOrders) {
            if (o.userId == userId && o.status == 1) {
                try {
                    long paid = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(o.createTime).getTime();
                    if (paid + o.days * 86400000L > now) return 3;
                } catch (java.text.ParseException ignored) {
                }
            }
        }
        return 1;
    }


    // ---- the class model: accessors (for handlers of every area and for tests) ----

    public synchronized SchoolClass schoolClass(int id) {
        return classes.get(id);
    }

    public synchronized SchoolClass classByCode(String code) {
        for (SchoolClass c : classes.values()) if (c.code.equals(code)) return c;
        return null;
    }

    /** Every class, in creation order. */
    public synchronized List<SchoolClass> classes() {
        return new ArrayList<>(classes.values());
    }

    /** The classes the teacher belongs to, in creation order. */
    public synchronized List<SchoolClass> classesOf(int userId) {
        List<SchoolClass> l = new ArrayList<>();
        for (SchoolClass c : classes.values()) if (c.teacher(userId) != null) l.add(c);
        return l;
    }

    /** The class a student is in, or null. */
    public synchronized SchoolClass classOfStudent(int studentId) {
        for (SchoolClass c : classes.values()) if (c.student(studentId) != null) return c;
        return null;
    }

    public synchronized Parent parent(int id) {
        return parents.get(id);
    }

    public synchronized School school(int id) {
        for (School sc : schools) if (sc.id == id) return sc;
        return null;
    }

    public synchronized Subject subject(int id) {
        for (Subject sb : subjects) if (sb.id == id) return sb;
        return null;
    }

    public synchronized List<Subject> subjects() {
        return new ArrayList<>(subjects);
    }

    public synchronized List<Edition> editions() {
        return new ArrayList<>(editions);
    }

    /** Removes a class; a user whose current class it was has none then. */
    public synchronized void removeClass(int id) {
        classes.remove(id);
        for (User u : users.values()) if (u.classId == id) u.classId = 0;
    }

    public synchronized void removeSchool(int id) {
        schools.removeIf(sc -> sc.id == id);
    }

    /** Adds a class with a fresh id and a fresh 6-digit code; the caller fills the rest. */
    public synchronized SchoolClass newClass() {
        SchoolClass c = new SchoolClass();
        c.id = newId();
        do c.code = newDigits(6); while (c.code.startsWith("0") || classByCode(c.code) != null);
        c.createTime = now();
        classes.put(c.id, c);
        return c;
    }

    // ---- public accessors for tests ----

    public synchronized User userByMobile(String mobile) {
        for (User u : users.values()) if (u.mobile.equals(mobile)) return u;
        return null;
    }

    public synchronized User userByToken(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    public synchronized User user(int id) {
        return users.get(id);
    }

    /** The image code last issued for this mobile (as drawn in the captcha picture). */
    public synchronized String captchaCode(String mobile) {
        return captchaCodes.get(mobile);
    }

    /** The SMS code last sent to this mobile, until it is used. */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    public synchronized byte[] file(String path) {
        return files.get(path);
    }

    public synchronized List<String> filePaths() {
        return new ArrayList<>(files.keySet());
    }

    public synchronized List<Photo> photosOf(int userId) {
        List<Photo> l = new ArrayList<>();
        for (Photo p : photos) if (p.userId == userId) l.add(p);
        return l;
    }

    public synchronized List<Certificate> certificateList(int userId) {
        return new ArrayList<>(certificatesOf(userId).values());
    }

    public synchronized List<Feedback> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    public synchronized List<VipOrder> vipOrdersOf(int userId) {
        List<VipOrder> l = new ArrayList<>();
        for (VipOrder o : vipOrders) if (o.userId == userId) l.add(o);
        return l;
    }

    public synchronized List<School> schools() {
        return new ArrayList<>(schools);
    }

    /** Offers a TV QR login (what a TV would show as a QR code) and returns it. */
    public synchronized TvSession newTvSession(String loginUserType) {
        TvSession s = new TvSession();
        s.uuid = UUID.randomUUID().toString().replace("-", "");
        s.skey = newDigits(8);
        s.loginUserType = loginUserType;
        tvSessions.put(s.uuid, s);
        return s;
    }

    public synchronized TvSession tvSession(String uuid) {
        return tvSessions.get(uuid);
    }

    /** Sets the version the update check reports; null for none. */
    public synchronized void setRelease(Release r) {
        release = r;
    }
}
