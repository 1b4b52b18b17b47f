/*
 * Stand-in for the app's backend: the appraisal and notice paths of UrlSchool. A teacher appraises
 * a student of one of their classes (five kinds, optional item scores, pictures, voice and video
 * uploaded before through FileApi) and sends notices to their classes; counts, lists and details
 * are computed from what was stored. Classes and students come from the store's class model.
 */
package backend;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps one Data per Backend, made by register and held in a weak map keyed by that Backend, and
 * each registered route closes over that Data and the Backend's store. Handlers run while
 * Backend.serve holds the store's lock, and Data's accessors take the same lock and return copies,
 * so a test reading them does not race a request. Lists walk the stored records from newest to
 * oldest, keep those whose teacherId is the caller's, and cut them into 1-based pages with page.
 * createAssess and addNotice check their parameters and uploaded files first and return at the
 * first failure, storing nothing; addNotice then hands the stored notice to Push.notice.
 */
public final class AppraiseApi {
    private AppraiseApi() {
    }

    /** One appraisal as the teacher sent it; types 1 classroom, 2 school, 3 term, 4 year, 5 overall. */
    public static class Assess {
        public int id;
        public int teacherId;
        public int types;
        public String title, contents;
        /** As the app sends it: 2 parents, 3 teacher. */
        public int isOpen;
        public int studentId;
        public String studentName, studentLogo, gradeName, className;
        /** The item scores as the app sends them, a JSON text [{"type":"0","totle":"8"},...]. */
        public String data;
        public String maxPicPath, midPicPath, minPicPath, audioRecordPath, videoPath, voiceTimes;
        public String createTime;
    }

    /** One notice sent to one or more classes. */
    public static class Notice {
        public int id;
        public int teacherId;
        public String title, contents;
        public List<Integer> classIds = new ArrayList<>();
        public int isOpen, isCall, isSure;
        public String maxPicPath, midPicPath, minPicPath, audioRecordPath, videoPath;
        public String endTime;
        public int voiceTimes;
        public String createTime;
    }

    /** The area's data of one running stand-in. */
    public static class Data {
        private final Store store;
        final List<Assess> assessments = new ArrayList<>();
        final List<Notice> notices = new ArrayList<>();

        Data(Store store) {
            this.store = store;
        }

        public List<Assess> assessments() {
            synchronized (store) {
                return new ArrayList<>(assessments);
            }
        }

        public List<Notice> notices() {
            synchronized (store) {
                return new ArrayList<>(notices);
            }
        }
    }

    private static final Map<Backend, Data> DATA = Collections.synchronizedMap(new WeakHashMap<>());

    /** The appraisals and notices the stand-in keeps (for tests). */
    public static Data data(Backend b) {
        return DATA.get(b);
    }

    private static final String[] KINDS = {"课堂评价", "学校表现", "学期评价", "年度评价", "综合素质评价"};

    public static void register(Backend b) {
        Store s = b.store();
        Data d = new Data(s);
        DATA.put(b, d);
        b.route("app/a/assess/getAssessCount.do", true, r -> assessCount(d, r));
        b.route("app/a/assess/getAssessList.do", true, r -> assessList(d, r));
        b.route("app/a/assess/getAssessDetail.do", true, r -> assessDetail(d, r));
        b.route("app/a/assess/createAssess.do", true, r -> createAssess(s, d, r));
        b.route("app/a/notice/getTNoticeList.do", true, r -> noticeList(s, d, r));
        b.route("app/a/notice/getNotice.do", true, r -> noticeDetail(d, r));
        b.route("app/a/notice/addNotice.do", true, r -> addNotice(s, d, r));
    }

    // ---- appraisals ----

    static Reply assessCount(Data d, Request r) {
        int me = r.user().id;
        List<Map<String, Object>> l = new ArrayList<>();
        for (int t = 1; t <= KINDS.length; t++) {
            int n = 0;
            for (Assess a : d.assessments) if (a.teacherId == me && a.types == t) n++;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("types", t);
            m.put("total", n);
            l.add(m);
        }
        return Reply.ok("", l);
    }

    static Reply assessList(Data d, Request r) {
        int types = r.intParam("types", 0);
        if (types < 1 || types > KINDS.length) return Reply.fail(1, "评价类型不正确");
        int me = r.user().id;
        List<Map<String, Object>> all = new ArrayList<>();
        for (int i = d.assessments.size() - 1; i >= 0; i--) {
            Assess a = d.assessments.get(i);
            if (a.teacherId != me || a.types != types) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", a.id);
            m.put("studentName", a.studentName);
            m.put("title", a.title);
            m.put("createTime", a.createTime);
            m.put("studentLogo", a.studentLogo);
            all.add(m);
        }
        return Reply.ok("", page(all, r.intParam("currentPage", 1), r.intParam("pageSize", 10)));
    }

    static Reply assessDetail(Data d, Request r) {
        Assess a = null;
        for (Assess x : d.assessments) if (String.valueOf(x.id).equals(r.param("id"))) a = x;
        if (a == null || a.teacherId != r.user().id) return Reply.fail(1, "评价不存在");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("types", a.types);
        m.put("data", a.data);
        m.put("studentLogo", a.studentLogo);
        m.put("gradeName", a.gradeName);
        m.put("className", a.className);
        m.put("studentName", a.studentName);
        m.put("contents", a.contents);
        m.put("maxPicPath", a.maxPicPath);
        m.put("minPicPath", a.minPicPath);
        m.put("audioRecordPath", a.audioRecordPath);
        m.put("videoPath", a.videoPath);
        m.put("voiceTimes", a.voiceTimes);
        return Reply.ok("", m);
    }

    static Reply createAssess(Store s, Data d, Request r) {
        Store.User me = r.user();
        int types = r.intParam("types", 0);
        if (types < 1 || types > KINDS.length) return Reply.fail(1, "评价类型不正确");
        if (r.param("title").isEmpty()) return Reply.fail(1, "请填写评价标题");
        if (r.param("contents").isEmpty()) return Reply.fail(1, "请填写评价内容");
        int studentId = r.intParam("user_id", 0);
        Store.SchoolClass c = s.classOfStudent(studentId);
        if (c == null) return Reply.fail(1, "学生不存在");
        if (c.teacher(me.id) == null) return Reply.fail(1, "只能评价自己班级的学生");
        String scores = r.param("data");
        if (types == 5 && !validScores(scores)) return Reply.fail(1, "评分不正确");
        String voiceTimes = r.param("voice_times");
        String audio = r.param("audio_record_path");
        if (!audio.isEmpty() && !voiceTimes.matches("\\d+(\\.\\d+)?")) return Reply.fail(1, "语音时长不正确");
        for (String key : new String[]{"max_pic_path", "mid_pic_path", "min_pic_path", "audio_record_path", "video_path"}) {
            if (!uploaded(s, r.param(key))) return Reply.fail(1, "文件不存在: " + r.param(key));
        }
        Store.Student st = c.student(studentId);
        Assess a = new Assess();
        a.id = s.newId();
        a.teacherId = me.id;
        a.types = types;
        a.title = r.param("title");
        a.contents = r.param("contents");
        a.isOpen = r.intParam("is_open", 0);
        a.studentId = studentId;
        a.studentName = st.trueName;
        a.studentLogo = st.logo;
        // the class the student is in, whatever names the app sent along
        a.gradeName = Store.gradeName(c.gradeId);
        a.className = c.name;
        a.data = types == 5 ? scores : "";
        a.maxPicPath = r.param("max_pic_path");
        a.midPicPath = r.param("mid_pic_path");
        a.minPicPath = r.param("min_pic_path");
        a.audioRecordPath = audio;
        a.videoPath = r.param("video_path");
        a.voiceTimes = audio.isEmpty() ? "" : voiceTimes;
        a.createTime = Store.now();
        d.assessments.add(a);
        return Reply.ok("评价成功", null);
    }

    /** Ten items 0-9, each scored 0-10. */
    private static boolean validScores(String json) {
        try {
            com.google.gson.JsonArray arr = com.google.gson.JsonParser.parseString(json).getAsJsonArray();
            if (arr.size() != 10) return false;
            for (com.google.gson.JsonElement e : arr) {
                int type = Integer.parseInt(e.getAsJsonObject().get("type").getAsString());
                int score = Integer.parseInt(e.getAsJsonObject().get("totle").getAsString());
                if (type < 0 || type > 9 || score < 0 || score > 10) return false;
            }
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Every comma-separated path was uploaded before (an empty value names no file). */
    private static boolean uploaded(Store s, String paths) {
        if (paths.isEmpty()) return true;
        for (String p : paths.split(",")) if (s.file(p) == null) return false;
        return true;
    }

    // ---- notices ----

    static Reply noticeList(Store s, Data d, Request r) {
        int me = r.user().id;
        List<Map<String, Object>> all = new ArrayList<>();
        for (int i = d.notices.size() - 1; i >= 0; i--) {
            Notice n = d.notices.get(i);
            if (n.teacherId != me) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", n.id);
            m.put("title", n.title);
            m.put("video_path", n.videoPath);
            m.put("audio_record_path", n.audioRecordPath);
            m.put("max_pic_path", n.maxPicPath);
            m.put("end_time", n.endTime);
            List<Map<String, Object>> classes = new ArrayList<>();
            for (int id : n.classIds) {
                Store.SchoolClass c = s.schoolClass(id);
                if (c == null) continue;
                Map<String, Object> ci = new LinkedHashMap<>();
                ci.put("classId", c.id);
                ci.put("className", c.name);
                ci.put("gradeId", c.gradeId);
                ci.put("gradeName", Store.gradeName(c.gradeId));
                ci.put("period", Store.periodOfGrade(c.gradeId));
                classes.add(ci);
            }
            m.put("classInfo", classes);
            all.add(m);
        }
        List<Map<String, Object>> p = page(all, r.intParam("currentPage", 1), 10);
        if (p.isEmpty()) return Reply.fail(2, "没有通知");
        return Reply.ok("", p);
    }

    static Reply noticeDetail(Data d, Request r) {
        Notice n = null;
        for (Notice x : d.notices) if (String.valueOf(x.id).equals(r.param("id"))) n = x;
        int classId = r.intParam("classid", 0);
        if (n == null || n.teacherId != r.user().id || !n.classIds.contains(classId)) {
            return Reply.fail(1, "通知不存在");
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("title", n.title);
        m.put("contents", n.contents);
        m.put("max_pic_path", n.maxPicPath);
        m.put("min_pic_path", n.minPicPath);
        m.put("audio_record_path", n.audioRecordPath);
        m.put("video_path", n.videoPath);
        m.put("voice_times", String.valueOf(n.voiceTimes));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("notice", m);
        return Reply.ok("", data);
    }

    static Reply addNotice(Store s, Data d, Request r) {
        Store.User me = r.user();
        if (r.param("title").isEmpty()) return Reply.fail(1, "请填写标题");
        if (r.param("contents").isEmpty()) return Reply.fail(1, "请填写内容");
        List<Integer> classIds = new ArrayList<>();
        for (String id : r.param("classids").split(",")) {
            if (id.trim().isEmpty()) continue;
            Store.SchoolClass c;
            try {
                c = s.schoolClass(Integer.parseInt(id.trim()));
            } catch (NumberFormatException e) {
                c = null;
            }
            if (c == null || c.teacher(me.id) == null) return Reply.fail(1, "只能给自己的班级发通知");
            if (!classIds.contains(c.id)) classIds.add(c.id);
        }
        if (classIds.isEmpty()) return Reply.fail(1, "请选择班级");
        String endTime = r.param("end_time");
        if (!endTime.isEmpty()) {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-M-d H:m");
            f.setLenient(false);
            try {
                endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(f.parse(endTime));
            } catch (ParseException e) {
                return Reply.fail(1, "截止时间不正确");
            }
        }
        int voiceTimes;
        try {
            voiceTimes = r.param("voice_times").isEmpty() ? 0 : Integer.parseInt(r.param("voice_times"));
        } catch (NumberFormatException e) {
            return Reply.fail(1, "语音时长不正确");
        }
        for (String key : new String[]{"max_pic_path", "mid_pic_path", "min_pic_path", "audio_record_path", "video_path"}) {
            if (!uploaded(s, r.param(key))) return Reply.fail(1, "文件不存在: " + r.param(key));
        }
        Notice n = new Notice();
        n.id = s.newId();
        n.teacherId = me.id;
        n.title = r.param("title");
        n.contents = r.param("contents");
        n.classIds = classIds;
        n.isOpen = r.intParam("is_open", 1);
        n.isCall = r.intParam("is_call", 0);
        n.isSure = r.intParam("is_sure", 0);
        n.maxPicPath = r.param("max_pic_path");
        n.midPicPath = r.param("mid_pic_path");
        n.minPicPath = r.param("min_pic_path");
        n.audioRecordPath = r.param("audio_record_path");
        n.videoPath = r.param("video_path");
        n.endTime = endTime;
        n.voiceTimes = voiceTimes;
        n.createTime = Store.now();
        d.notices.add(n);
        Push.notice(s, me.id, n.classIds, n.id, n.title);
        return Reply.ok("发布成功", null);
    }

    private static <T> List<T> page(List<T> all, int page, int size) {
        if (page < 1) page = 1;
        if (size < 1) size = 10;
        int from = (page - 1) * size;
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }
}
