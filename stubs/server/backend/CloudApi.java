/*
 * Stand-in for the app's backend: the cloud-classroom and micro-lesson paths of UrlSchool.
 *
 * Cloud classroom: a teacher's cloud classes are the classes of the shared class model (Store) that
 * he teaches in, plus one demo room open to every teacher. A class's schedule for today is the
 * school's bell times filled with the subjects its teachers teach there, its state computed from the
 * clock. The room's front server is a TCP listener on 127.0.0.1 (the classroom engine stand-in in
 * stubs/native connects to it); getCloudClassRoomInfo hands out its address and the user's room
 * account. Demo rooms take one of a few demo accounts (getDemoUserInfo) and give it back when the
 * user leaves (demoUserOutRoom).
 *
 * Micro-lessons: a small catalogue of lessons (stage, subject, topic, knowledge point, lecturer);
 * each user's chosen stage ("年段", Store stage ids 1 primary, 2 junior, 3 senior), subjects by
 * stage from the Store, topics and lessons from the catalogue, a lesson's video served by this
 * stand-in, and the recommended tags computed from what is watched most.
 */
package backend;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class CloudApi {
    private CloudApi() {
    }

    /** A demo room: not a class of the model; any teacher may enter it with a demo account. */
    static class DemoRoom {
        int id;
        String name;
        /** The stage (Store period) whose subjects its schedule holds. */
        int period = 1;
    }

    /** A demo account of the room server; userId is the user holding it, 0 when free. */
    public static class DemoAccount {
        public int demoId;
        public String account;
        public String password;
        public int userId;
    }

    /** A micro-lesson of the catalogue; views counts acquireVideo calls. */
    public static class Lesson {
        public int resourceId;
        public int periodId;
        public int subjectId;
        public int topicId;
        public String topic;
        public String knowledgePoint;
        public String lecturer;
        public String intro;
        public int views;
    }

    /** The area's data for one store. */
    public static class Data {
        final List<DemoRoom> demoRooms = new ArrayList<>();
        public final List<DemoAccount> demoAccounts = new ArrayList<>();
        public final List<Lesson> lessons = new ArrayList<>();
        /** userId -> the micro-lesson stage the user chose. */
        public final Map<Integer, Integer> weikeStage = new HashMap<>();
        /** The room server: connections now open. */
        public final java.util.concurrent.atomic.AtomicInteger roomConnections = new java.util.concurrent.atomic.AtomicInteger();
        ServerSocket roomServer;

        public String roomServerAddr() {
            return "127.0.0.1:" + roomServer.getLocalPort();
        }
    }

    private static final Map<Store, Data> DATA = Collections.synchronizedMap(new WeakHashMap<>());

    public static Data data(Store s) {
        return DATA.get(s);
    }

    /** The school's bell times (start, end). */
    private static final String[][] BELLS = {{"08:00", "08:40"}, {"08:50", "09:30"}, {"10:00", "10:40"},
            {"10:50", "11:30"}, {"14:00", "14:40"}, {"14:50", "15:30"}};
    private static final String[] ORDER = {"第一节", "第二节", "第三节", "第四节", "第五节", "第六节"};

    public static void register(Backend b) {
        Store s = b.store();
        Data d = seed();
        DATA.put(s, d);
        startRoomServer(d);
        String c = "app/cloudclass/a/";
        b.route(c + "listCloudClass.do", true, r -> cloudClasses(s, d, r));
        b.route(c + "getClassLiveSchedule.do", true, r -> schedule(s, d, r));
        b.route(c + "getCloudClassRoomInfo.do", true, r -> roomInfo(s, d, r));
        b.route(c + "getDemoUserInfo.do", true, r -> demoUser(d, r));
        b.route(c + "demoUserOutRoom.do", true, r -> demoOut(d, r));
        String m = "app/microcourse/a/";
        b.route(m + "getRecommendList.do", true, r -> recommend(d, r));
        b.route(m + "getUserData.do", true, r -> weikeUserData(d, r));
        b.route(m + "updateUserData.do", true, r -> weikeUpdateUserData(d, r));
        b.route(m + "getGradeList.do", true, r -> stages());
        b.route(m + "getSubjectList.do", true, r -> weikeSubjects(s, r));
        b.route(m + "getTopicList.do", true, r -> topics(d, r));
        b.route(m + "getResourceList.do", true, r -> lessons(d, r));
        b.route(m + "searchResource.do", true, r -> search(d, r));
        b.route(m + "acquireVideo.do", true, r -> acquireVideo(b, s, d, r));
    }

    private static Data seed() {
        Data d = new Data();
        DemoRoom room = new DemoRoom();
        room.id = 9001;
        room.name = "演示课堂";
        d.demoRooms.add(room);
        for (int i = 1; i <= 2; i++) {
            DemoAccount a = new DemoAccount();
            a.demoId = i;
            a.account = "demo" + i;
            a.password = "demo" + i + "pw";
            d.demoAccounts.add(a);
        }
        Object[][] lessons = {
                {1, 1, 11, "识字写字", "形声字的识记", "李老师", "用偏旁认识一组形声字"},
                {1, 1, 11, "识字写字", "笔顺规则", "李老师", "先横后竖,先撇后捺"},
                {1, 1, 12, "阅读理解", "找中心句", "王老师", "从段落中找出中心句"},
                {1, 2, 21, "时分秒", "认识秒", "赵老师", "秒的认识和1分=60秒"},
                {1, 2, 22, "万以内的加减法", "两位数加两位数口算", "赵老师", "拆数凑整的口算方法"},
                {2, 2, 31, "有理数", "数轴", "陈老师", "数轴的三要素"},
        };
        int id = 501;
        for (Object[] l : lessons) {
            Lesson x = new Lesson();
            x.resourceId = id++;
            x.periodId = (Integer) l[0];
            x.subjectId = (Integer) l[1];
            x.topicId = (Integer) l[2];
            x.topic = (String) l[3];
            x.knowledgePoint = (String) l[4];
            x.lecturer = (String) l[5];
            x.intro = (String) l[6];
            d.lessons.add(x);
        }
        return d;
    }

    /** Accepts the classroom engine's connections and holds each until the engine closes it. */
    private static void startRoomServer(Data d) {
        try {
            d.roomServer = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Thread t = new Thread(() -> {
            while (!d.roomServer.isClosed()) {
                try {
                    Socket sock = d.roomServer.accept();
                    d.roomConnections.incrementAndGet();
                    Thread hold = new Thread(() -> {
                        try (Socket x = sock; InputStream in = x.getInputStream()) {
                            byte[] buf = new byte[256];
                            while (in.read(buf) >= 0) {
                                // the engine stand-in sends nothing; read until it closes
                            }
                        } catch (IOException ignored) {
                        } finally {
                            d.roomConnections.decrementAndGet();
                        }
                    }, "room-conn");
                    hold.setDaemon(true);
                    hold.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "room-server");
        t.setDaemon(true);
        t.start();
    }

    // ---- cloud classroom ----

    static Reply cloudClasses(Store s, Data d, Request r) {
        Store.User u = r.user();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.SchoolClass c : s.classesOf(u.id)) {
            if (c.teacher(u.id) == null) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("classId", c.id);
            m.put("className", c.name);
            m.put("gradeName", Store.gradeName(c.gradeId));
            m.put("isDemo", 0);
            out.add(m);
        }
        for (DemoRoom room : d.demoRooms) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("classId", room.id);
            m.put("className", room.name);
            m.put("gradeName", "");
            m.put("isDemo", 1);
            out.add(m);
        }
        return Reply.ok("", out);
    }

    /** The subjects taught in the class, in the order of its teachers. */
    private static List<String> subjectsOf(Store.SchoolClass c) {
        List<String> out = new ArrayList<>();
        for (Store.ClassTeacher t : c.teachers) {
            for (Store.TeachSubject ts : t.subjects) {
                if (!out.contains(ts.subjectName)) out.add(ts.subjectName);
            }
        }
        return out;
    }

    private static long todayAt(String hhmm) {
        return LocalDate.now().atTime(LocalTime.parse(hhmm)).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** Today's lessons: isLive 1 live now, 2 over, 3 starting within 30 minutes, 4 later. */
    static Reply schedule(Store s, Data d, Request r) {
        List<String> subjects;
        if (r.intParam("isDemo", 0) == 1) {
            DemoRoom room = demoRoom(d, r.intParam("classId", -1));
            if (room == null) return Reply.fail(2, "演示课堂不存在");
            subjects = new ArrayList<>();
            for (Store.Subject sb : s.subjects()) if (sb.periods.contains(room.period)) subjects.add(sb.name);
        } else {
            Store.SchoolClass c = s.schoolClass(r.intParam("classId", -1));
            if (c == null) return Reply.fail(2, "班级不存在");
            subjects = subjectsOf(c);
        }
        List<Map<String, Object>> out = new ArrayList<>();
        if (subjects.isEmpty()) return Reply.ok("", out);
        long now = System.currentTimeMillis();
        for (int i = 0; i < BELLS.length; i++) {
            long start = todayAt(BELLS[i][0]), end = todayAt(BELLS[i][1]);
            int state = now >= end ? 2 : now >= start ? 1 : start - now <= 30 * 60 * 1000L ? 3 : 4;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("orderName", ORDER[i]);
            m.put("subject", subjects.get(i % subjects.size()));
            m.put("startTime", start);
            m.put("endTime", end);
            m.put("isLive", state);
            out.add(m);
        }
        return Reply.ok("", out);
    }

    private static DemoRoom demoRoom(Data d, int id) {
        for (DemoRoom room : d.demoRooms) if (room.id == id) return room;
        return null;
    }

    /** The room of a class the user teaches in (or a demo room) and the user's room account. */
    static Reply roomInfo(Store s, Data d, Request r) {
        Store.User u = r.user();
        int classId = r.intParam("classId", -1);
        String name;
        int max;
        if (r.intParam("isDemo", 0) == 1) {
            DemoRoom room = demoRoom(d, classId);
            if (room == null) return Reply.fail(2, "演示课堂不存在");
            name = room.name;
            max = d.demoAccounts.size();
        } else {
            Store.SchoolClass c = s.schoolClass(classId);
            if (c == null || c.teacher(u.id) == null) return Reply.fail(2, "您不是该班级的老师");
            name = Store.gradeName(c.gradeId) + c.name;
            max = c.students.size() + c.teachers.size();
        }
        Map<String, Object> room = new LinkedHashMap<>();
        room.put("curUserCount", d.roomConnections.get());
        room.put("maxUserCount", max);
        room.put("nodeId", 1);
        room.put("nodeName", "本地节点");
        room.put("roomId", String.valueOf(classId));
        room.put("roomName", name);
        room.put("roomType", "1");
        room.put("roomRouterAddr", d.roomServerAddr());
        room.put("srvAddr", d.roomServerAddr());
        room.put("userRight", "1");
        room.put("verifyMode", "0");
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("frontUserId", u.id);
        user.put("userId", "t" + u.id);
        user.put("pwd", Store.md5("room" + u.id + u.mobile).substring(0, 12));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("roomInfo", room);
        out.put("userInfo", user);
        return Reply.ok("", out);
    }

    /** Gives the user a free demo account (the one he holds already, if any); status 100: none free. */
    static Reply demoUser(Data d, Request r) {
        int uid = r.user().id;
        DemoAccount pick = null;
        for (DemoAccount a : d.demoAccounts) if (a.userId == uid) pick = a;
        if (pick == null) for (DemoAccount a : d.demoAccounts) if (pick == null && a.userId == 0) pick = a;
        if (pick == null) return Reply.fail(100, "暂时没有空闲的演示账号");
        pick.userId = uid;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("demoId", pick.demoId);
        m.put("frontUserId", 100000 + pick.demoId);
        m.put("userId", pick.account);
        m.put("password", pick.password);
        return Reply.ok("", m);
    }

    static Reply demoOut(Data d, Request r) {
        int demoId = r.intParam("demoId", -1);
        for (DemoAccount a : d.demoAccounts) {
            if (a.demoId == demoId) {
                if (a.userId != r.user().id) return Reply.fail(1, "该演示账号不是您在使用");
                a.userId = 0;
                return Reply.ok("已退出", null);
            }
        }
        return Reply.fail(1, "演示账号不存在");
    }

    // ---- micro-lessons ----

    private static final String[] STAGES = {"", "小学", "初中", "高中"};

    static Reply stages() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = 1; i < STAGES.length; i++) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", i);
            m.put("name", STAGES[i]);
            out.add(m);
        }
        return Reply.ok("", out);
    }

    /** Status 800 until the user has chosen a stage. */
    static Reply weikeUserData(Data d, Request r) {
        Integer stage = d.weikeStage.get(r.user().id);
        if (stage == null) return Reply.fail(800, "请设置年段");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("gradeId", stage);
        m.put("gradeName", STAGES[stage]);
        return Reply.ok("", m);
    }

    static Reply weikeUpdateUserData(Data d, Request r) {
        int stage = r.intParam("gradeId", -1);
        if (stage < 1 || stage >= STAGES.length) return Reply.fail(1, "年段不存在");
        d.weikeStage.put(r.user().id, stage);
        return weikeUserData(d, r);
    }

    /** The subjects of the stage, each with the first textbook edition the store has for it (or 0). */
    static Reply weikeSubjects(Store s, Request r) {
        int stage = r.intParam("gradeId", -1);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Subject sub : s.subjects()) {
            if (!sub.periods.contains(stage)) continue;
            int versionId = 0;
            for (Store.Edition e : s.editions()) {
                if (versionId == 0 && e.period == stage && e.subjectId == sub.id) versionId = e.id;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", sub.id);
            m.put("name", sub.name);
            m.put("versionId", versionId);
            out.add(m);
        }
        return Reply.ok("", out);
    }

    static Reply topics(Data d, Request r) {
        int stage = r.intParam("gradeId", -1), subject = r.intParam("subjectId", -1);
        List<Map<String, Object>> out = new ArrayList<>();
        List<Integer> seen = new ArrayList<>();
        for (Lesson l : d.lessons) {
            if (l.periodId != stage || l.subjectId != subject || seen.contains(l.topicId)) continue;
            seen.add(l.topicId);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", l.topicId);
            m.put("name", l.topic);
            out.add(m);
        }
        return Reply.ok("", out);
    }

    private static Map<String, Object> lessonBean(Lesson l) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("gradeId", l.periodId);
        m.put("isOwn", 1);
        m.put("knowledgePoint", l.knowledgePoint);
        m.put("lecturer", l.lecturer);
        m.put("periodId", l.periodId);
        m.put("resourceId", l.resourceId);
        m.put("subjectId", l.subjectId);
        m.put("topic", l.topic);
        m.put("topicId", l.topicId);
        return m;
    }

    /** Lessons by stage (gradeId, or periodId), subject and topic; 0 matches any. Pages of pageSize (10). */
    static Reply lessons(Data d, Request r) {
        int stage = r.intParam("gradeId", 0);
        if (stage == 0) stage = r.intParam("periodId", 0);
        int subject = r.intParam("subjectId", 0), topic = r.intParam("topicId", 0);
        List<Map<String, Object>> all = new ArrayList<>();
        for (Lesson l : d.lessons) {
            if ((stage == 0 || l.periodId == stage) && (subject == 0 || l.subjectId == subject)
                    && (topic == 0 || l.topicId == topic)) {
                all.add(lessonBean(l));
            }
        }
        return Reply.ok("", page(all, r));
    }

    static List<Map<String, Object>> page(List<Map<String, Object>> all, Request r) {
        int size = Math.max(1, r.intParam("pageSize", 10));
        int from = (Math.max(1, r.intParam("pageIndex", 1)) - 1) * size;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static Reply search(Data d, Request r) {
        String key = r.param("text");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Lesson l : d.lessons) {
            if (key.isEmpty() || l.knowledgePoint.contains(key) || l.topic.contains(key)) out.add(lessonBean(l));
        }
        return Reply.ok("", out);
    }

    /** The stage's most watched knowledge points (the user's stage, else all), at most 6. */
    static Reply recommend(Data d, Request r) {
        Integer stage = d.weikeStage.get(r.user().id);
        List<Lesson> pool = new ArrayList<>();
        for (Lesson l : d.lessons) if (stage == null || l.periodId == stage) pool.add(l);
        pool.sort((a, b) -> b.views != a.views ? b.views - a.views : a.resourceId - b.resourceId);
        List<String> out = new ArrayList<>();
        for (Lesson l : pool) if (out.size() < 6) out.add(l.knowledgePoint);
        return Reply.ok("", out);
    }

    /** A lesson with its video (served by this stand-in); counts a view. */
    static Reply acquireVideo(Backend b, Store s, Data d, Request r) {
        int id = r.intParam("resourceId", -1);
        Lesson l = null;
        for (Lesson x : d.lessons) if (x.resourceId == id) l = x;
        if (l == null) return Reply.fail(1, "微课不存在");
        l.views++;
        String path = "file/weike/" + l.resourceId + ".mp4";
        s.files.put(path, ("video of lesson " + l.resourceId + ": " + l.knowledgePoint).getBytes(StandardCharsets.UTF_8));
        Map<String, Object> m = lessonBean(l);
        m.put("lecturerIntro", l.lecturer + "," + STAGES[l.periodId] + "骨干教师");
        m.put("money", 0);
        m.put("videoUrl", b.baseUrl() + path);
        m.put("hasPpt", 0);
        m.put("videoName", l.knowledgePoint);
        m.put("videoIntro", l.intro);
        m.put("pptType", "");
        m.put("pptUrl", "");
        return Reply.ok("", m);
    }
}
