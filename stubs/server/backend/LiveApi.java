/*
 * Stand-in for the app's backend: the live-course paths of UrlSchool (app/a/liveshow/...) and the
 * teacher's periods and subjects. It keeps the lives, their bookings, viewers, exercises, students'
 * answers, comments and room messages; a live-room message (sendliveMsg) is passed on through
 * ChatAccounts to the room's other members (the creator and the users watching). It also stands in
 * for the media server: a TCP listener on 127.0.0.1 that the push addresses it hands out point at
 * (rtmp://127.0.0.1:PORT/live/KEY); the native push stand-in connects there and names its stream.
 * Reference data: a small knowledge-point tree with questions for 小学语文 and 小学数学.
 */
package backend;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

/**
 * Each Backend gets one instance through register, which seeds the knowledge trees and questions
 * and binds every handler to its path. Handlers read the user and parameters from the Request,
 * check ownership, visibility (type 1 everyone, 2 schools, 3 classes, 4 listed users, otherwise
 * only the creator) and status, then answer with Reply.ok or Reply.fail. A live's status only
 * moves forward through changeState (1 to 2 to 3); ending it clears the watchers and stores a
 * recording file named after the sessionId, which replay later looks up. Lists walk lives in
 * reverse insertion order and page ten at a time. The push listener starts on the first address
 * request, and one daemon thread per connection keeps the first line it reads as the stream name.
 */
public final class LiveApi {

    /** A live course. status: 1 not started, 2 live, 3 ended. */
    public static class Live {
        public int id;
        public String liveName, liveIntroduce, subjectName, liveDate, starttime, endtime, createtime;
        public int createuser, status = 1, flag, type, courseType, isfree, period, subject, kid;
        public String kids = "0,0,0";
        public String schoolids = "", classids = "", userids = "";
        public final List<Integer> exercises = new ArrayList<>();
        public String streamKey, sessionId = "";
        public final Set<Integer> bookers = new LinkedHashSet<>();
        public final Set<Integer> watchers = new LinkedHashSet<>();
        public int watchCount, replayCount;
        public final List<Integer> statusLog = new ArrayList<>();
    }

    public static class Question {
        public int id, kid;
        public String type, stem, answer;
        public List<String> options;

        String html() {
            StringBuilder b = new StringBuilder("<p>" + stem + "</p>");
            char k = 'A';
            for (String o : options) b.append("<p>").append(k++).append(". ").append(o).append("</p>");
            return b.toString();
        }
    }

    public static class Node {
        public int id;
        public String name;
        public List<Integer> parentIds = new ArrayList<>();
        public List<Node> childrens = new ArrayList<>();
    }

    /** A message the backend passed on to a room member through the chat server. */
    public static class Relay {
        public int liveId, from, to, type;
        public String body;
    }

    public static class Comment {
        public int liveId, userId;
        public String comments, createTime;
    }

    /** One connection the push listener accepted: the stream it named and whether it is still open. */
    public static class Push {
        public String stream = "";
        public volatile boolean open = true;
    }

    private static final Map<Backend, LiveApi> BY_BACKEND = Collections.synchronizedMap(new WeakHashMap<>());

    private final Backend backend;
    private final Store store;
    final Map<Integer, Live> lives = new LinkedHashMap<>();
    final Map<String, List<Node>> trees = new LinkedHashMap<>();
    final Map<Integer, Question> questions = new LinkedHashMap<>();
    /** liveId -> tid -> userId -> answer. */
    final Map<Integer, Map<Integer, Map<Integer, String>>> answers = new LinkedHashMap<>();
    final List<Comment> comments = new ArrayList<>();
    final List<Relay> relays = new ArrayList<>();
    final List<Push> pushes = Collections.synchronizedList(new ArrayList<>());
    private ServerSocket pushServer;
    private ChatAccounts chat;

    private LiveApi(Backend b) {
        backend = b;
        store = b.store();
        seedReference();
    }

    /** The live area's data of a running stand-in (for tests). */
    public static LiveApi of(Backend b) {
        return BY_BACKEND.get(b);
    }

    public static void register(Backend b) {
        LiveApi a = new LiveApi(b);
        BY_BACKEND.put(b, a);
        String p = "app/a/liveshow/";
        b.route(p + "getfirstList.do", true, a::firstList);
        b.route(p + "getMyCreateList.do", true, r -> a.moreList(r, true));
        b.route(p + "getliveList.do", true, r -> a.moreList(r, false));
        b.route(p + "getOrderList.do", true, a::orderList);
        b.route(p + "getliveInfo.do", true, a::detail);
        b.route(p + "createshow.do", true, a::create);
        b.route(p + "deleteLive.do", true, a::delete);
        b.route(p + "updateshow.do", true, a::update);
        b.route(p + "appendTiInExercise.do", true, a::appendExercises);
        b.route(p + "updateLiveStatus.do", true, a::changeState);
        b.route(p + "updateLiveNum.do", true, a::bookWatchReplay);
        b.route(p + "updateOutWatchNum.do", true, a::leave);
        b.route(p + "getReliveInfo.do", true, a::replay);
        b.route(p + "sendliveMsg.do", true, a::sendMessage);
        b.route(p + "getTiKnowledgeList.do", true, a::knowledgeTree);
        b.route(p + "getTi2MakeExerciseByKnowledge.do", true, a::questionsByKnowledge);
        b.route(p + "getTiExerciseInfoList.do", true, a::liveExercises);
        b.route(p + "getTiExerciseStatus.do", true, a::exerciseStatistics);
        b.route(p + "getTiForExerciseInUser.do", true, a::exercisesForStudent);
        b.route(p + "updateUserTiAnswer.do", true, a::answer);
        b.route(p + "getCommentsList.do", true, a::commentList);
        b.route(p + "releaseComments.do", true, a::addComment);
        b.route("app/a/user/teacher/getTeachPeriodData.do", true, a::periods);
    }

    // ---- lists ----

    private boolean visible(Live l, Store.User u) {
        if (l.createuser == u.id) return true;
        switch (l.type) {
            case 1:
                return true;
            case 2:
                return ids(l.schoolids).contains(u.schoolId) || teachesInSchool(u.id, ids(l.schoolids));
            case 3:
                for (int c : ids(l.classids)) {
                    Store.SchoolClass sc = store.schoolClass(c);
                    if (sc != null && sc.teacher(u.id) != null) return true;
                }
                return false;
            case 4:
                return ids(l.userids).contains(u.id);
            default:
                return false;
        }
    }

    private boolean teachesInSchool(int userId, List<Integer> schoolIds) {
        for (Store.SchoolClass c : store.classesOf(userId)) if (schoolIds.contains(c.schoolId)) return true;
        return false;
    }

    private Map<String, Object> card(Live l) {
        Store.User c = store.user(l.createuser);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", l.id);
        m.put("liveName", enc(l.liveName));
        m.put("userTrueName", c == null ? "" : c.trueName);
        m.put("period", l.period);
        m.put("subject", l.subject);
        m.put("headPath", c == null ? "" : c.logo);
        m.put("createtime", l.createtime);
        return m;
    }

    private List<Live> newestFirst() {
        List<Live> l = new ArrayList<>(lives.values());
        Collections.reverse(l);
        return l;
    }

    private Reply firstList(Request r) {
        Store.User u = r.user();
        List<Object> mine = new ArrayList<>(), near = new ArrayList<>(), past = new ArrayList<>(), booked = new ArrayList<>();
        for (Live l : newestFirst()) {
            if (!visible(l, u)) continue;
            if (l.createuser == u.id && mine.size() < 4) mine.add(card(l));
            if (l.createuser != u.id && l.status != 3 && near.size() < 4) near.add(card(l));
            if (l.status == 3 && past.size() < 4) past.add(card(l));
            if (l.bookers.contains(u.id) && l.status != 3 && booked.size() < 4) booked.add(card(l));
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("mylist", mine);
        d.put("livelist", near);
        d.put("relivelist", past);
        d.put("orderlist", booked);
        return Reply.ok("", d);
    }

    /** status filter: 0 all, 1 recent (not ended), 2 history (ended). */
    private Reply moreList(Request r, boolean mineOnly) {
        Store.User u = r.user();
        int courseType = r.intParam("courseType", 0), subject = r.intParam("subject", 0), status = r.intParam("status", 0);
        String name = URLDecoder.decode(r.param("liveName"), StandardCharsets.UTF_8);
        List<Object> out = new ArrayList<>();
        for (Live l : newestFirst()) {
            if (mineOnly ? l.createuser != u.id : !visible(l, u)) continue;
            if (courseType != 0 && l.courseType != courseType) continue;
            if (subject != 0 && l.subject != subject) continue;
            if (status == 1 && l.status == 3 || status == 2 && l.status != 3) continue;
            if (!name.isEmpty() && !l.liveName.contains(name)) continue;
            out.add(card(l));
        }
        return Reply.ok("", page(out, r));
    }

    private Reply orderList(Request r) {
        Store.User u = r.user();
        List<Object> out = new ArrayList<>();
        for (Live l : newestFirst()) if (l.bookers.contains(u.id) && l.status != 3) out.add(card(l));
        return Reply.ok("", page(out, r));
    }

    private static List<Object> page(List<Object> all, Request r) {
        int index = Math.max(r.intParam("currentPage", 1), 1);
        int size = 10;
        return new ArrayList<>(all.subList(Math.min(all.size(), (index - 1) * size), Math.min(all.size(), index * size)));
    }

    // ---- one live ----

    private Live live(Request r, String key) {
        return lives.get(r.intParam(key, 0));
    }

    private Reply detail(Request r) {
        Store.User u = r.user();
        Live l = live(r, "id");
        if (l == null || !visible(l, u)) return Reply.fail(1, "直播不存在");
        Store.User c = store.user(l.createuser);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", l.id);
        m.put("liveName", enc(l.liveName));
        m.put("createuser", l.createuser);
        m.put("status", l.status);
        // 1 while the user may still book it, 0 once booked.
        m.put("isOrder", l.bookers.contains(u.id) ? 0 : 1);
        m.put("userTrueName", c == null ? "" : c.trueName);
        m.put("period", l.period);
        m.put("subject", l.subject);
        m.put("subjectName", l.subjectName);
        m.put("flag", l.flag);
        m.put("createtime", l.createtime);
        m.put("liveDate", l.liveDate);
        m.put("starttime", l.starttime);
        m.put("endtime", l.endtime);
        m.put("liveIntroduce", l.liveIntroduce);
        m.put("headPath", c == null ? "" : c.logo);
        m.put("kid", l.kid);
        m.put("kids", l.kids);
        m.put("pushAddr", l.createuser == u.id ? pushAddr(l) : "");
        m.put("liveReAddr", playAddr(l));
        m.put("sessionId", l.sessionId);
        m.put("courseType", l.courseType);
        m.put("type", l.type);
        m.put("tid", join(l.exercises));
        return Reply.ok("", m);
    }

    private Reply create(Request r) {
        Store.User u = r.user();
        String name = r.param("liveName");
        if (name.isEmpty() || "null".equals(name)) return Reply.fail(1, "请填写课程名称");
        int period = r.intParam("period", 0), subject = r.intParam("subjectid", 0);
        if (period < 1 || period > 3 || store.subject(subject) == null) return Reply.fail(1, "请选择学科");
        List<Integer> tids = ids(r.param("tid"));
        if (tids.isEmpty()) return Reply.fail(1, "请布置习题");
        for (int t : tids) if (!questions.containsKey(t)) return Reply.fail(1, "习题不存在: " + t);
        String date = r.param("liveDate"), start = r.param("starttime"), end = r.param("endtime");
        Date startAt = parse(date + " " + start);
        if (startAt == null || parse(date + " " + end) == null) return Reply.fail(1, "直播时间不正确");
        int type = r.intParam("type", 1);
        if (type < 1 || type > 5) return Reply.fail(1, "直播范围不正确");
        if (type == 2 && ids(r.param("schoolid")).isEmpty() || type == 3 && ids(r.param("classids")).isEmpty()
                || type == 4 && ids(r.param("userids")).isEmpty()) return Reply.fail(1, "请选择直播范围");
        Live l = new Live();
        l.id = store.newId();
        l.liveName = name;
        l.liveIntroduce = r.param("liveIntroduce");
        l.createuser = u.id;
        l.flag = r.intParam("flag", 1);
        l.type = type;
        l.courseType = r.intParam("courseType", 1);
        l.isfree = r.intParam("isfree", 1);
        l.period = period;
        l.subject = subject;
        l.subjectName = r.param("subjectName").isEmpty() ? store.subject(subject).name : r.param("subjectName");
        l.kid = r.intParam("kid", 0);
        l.kids = r.param("kids");
        l.schoolids = r.param("schoolid");
        l.classids = r.param("classids");
        l.userids = r.param("userids");
        l.exercises.addAll(tids);
        l.liveDate = new SimpleDateFormat("yyyy-MM-dd").format(startAt);
        l.starttime = start;
        l.endtime = end;
        l.createtime = Store.now();
        l.streamKey = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        lives.put(l.id, l);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id", l.id);
        d.put("pushAddr", pushAddr(l));
        d.put("liveReAddr", playAddr(l));
        return Reply.ok("创建成功", d);
    }

    private Reply delete(Request r) {
        Live l = live(r, "id");
        if (l == null || l.createuser != r.user().id) return Reply.fail(1, "只能删除自己的直播");
        if (l.status == 2) return Reply.fail(2, "直播中不能删除");
        lives.remove(l.id);
        answers.remove(l.id);
        return Reply.ok("删除成功", null);
    }

    private Reply update(Request r) {
        Live l = live(r, "id");
        if (l == null || l.createuser != r.user().id) return Reply.fail(1, "只能编辑自己的直播");
        if (l.status != 1) return Reply.fail(2, "直播已开始,不能编辑");
        l.kid = r.intParam("kid", l.kid);
        l.kids = r.param("kids");
        l.liveIntroduce = r.param("liveIntroduce");
        return Reply.ok("修改成功", null);
    }

    /** Adds the exercises tid ("7,9") to the live's paper; ids already there are kept once. */
    private Reply appendExercises(Request r) {
        Live l = live(r, "liveId");
        if (l == null || l.createuser != r.user().id) return Reply.fail(1, "只能给自己的直播布置习题");
        List<Integer> tids = ids(r.param("tid"));
        if (tids.isEmpty()) return Reply.fail(1, "请选择习题");
        for (int t : tids) if (!questions.containsKey(t)) return Reply.fail(1, "习题不存在: " + t);
        for (int t : tids) if (!l.exercises.contains(t)) l.exercises.add(t);
        return Reply.ok("", null);
    }

    private Reply changeState(Request r) {
        Live l = live(r, "id");
        if (l == null || l.createuser != r.user().id) return Reply.fail(1, "只能改变自己的直播");
        int s = r.intParam("status", 0);
        if (s != 2 && s != 3 || s < l.status) return Reply.fail(2, "直播状态不正确");
        l.status = s;
        l.statusLog.add(s);
        if (s == 3) {
            l.watchers.clear();
            if (l.sessionId.isEmpty()) l.sessionId = "s" + l.streamKey;
            // The recording: what the media server received of the push (the stream's name).
            store.files.put("file/live/" + l.sessionId + ".mp4", ("live " + l.streamKey).getBytes(StandardCharsets.UTF_8));
        }
        return Reply.ok("", null);
    }

    /** type 1 book (not started), 2 watch (live), 3 replay (ended). */
    private Reply bookWatchReplay(Request r) {
        Store.User u = r.user();
        Live l = live(r, "id");
        if (l == null || !visible(l, u)) return Reply.fail(1, "直播不存在");
        switch (r.intParam("type", 0)) {
            case 1:
                if (l.status != 1) return Reply.fail(3, "直播已开始");
                if (l.createuser == u.id) return Reply.fail(4, "不能预约自己的直播");
                l.bookers.add(u.id);
                return Reply.ok("预约成功", null);
            case 2:
                if (l.status != 2) return Reply.fail(5, "直播未在进行");
                l.watchers.add(u.id);
                l.watchCount++;
                return Reply.ok("", null);
            case 3:
                if (l.status != 3) return Reply.fail(6, "直播还没有回看");
                l.replayCount++;
                return Reply.ok("", null);
            default:
                return Reply.fail(7, "type不正确");
        }
    }

    private Reply leave(Request r) {
        Live l = live(r, "id");
        if (l != null) l.watchers.remove(r.user().id);
        return Reply.ok("", null);
    }

    private Reply replay(Request r) {
        String session = r.param("sessionId");
        for (Live l : lives.values()) {
            if (l.status == 3 && !session.isEmpty() && session.equals(l.sessionId)) {
                Map<String, Object> v = new LinkedHashMap<>();
                v.put("liveID", "" + l.id);
                v.put("title", l.liveName);
                v.put("videoName", l.liveName);
                v.put("beginDate", l.liveDate + " " + l.starttime);
                v.put("endDate", l.liveDate + " " + l.endtime);
                v.put("mediaFilePath", backend.baseUrl() + "file/live/" + l.sessionId + ".mp4");
                v.put("urlPublishPath", playAddr(l));
                return Reply.ok("", Collections.singletonList(v));
            }
        }
        return Reply.ok("", new ArrayList<>());
    }

    // ---- the live room's chat ----

    private Reply sendMessage(Request r) throws Exception {
        Store.User u = r.user();
        Live l = live(r, "roomId");
        if (l == null) return Reply.fail(1, "直播间不存在");
        if (l.createuser != u.id && !l.watchers.contains(u.id)) return Reply.fail(2, "不在直播间");
        String body = r.param("message");
        if (!body.startsWith("{")) return Reply.fail(3, "消息格式不正确");
        Set<Integer> members = new LinkedHashSet<>();
        members.add(l.createuser);
        members.addAll(l.watchers);
        members.remove(u.id);
        for (int to : members) {
            chat().createUser("" + to);
            chat().sendMessage("" + to, body);
            Relay m = new Relay();
            m.liveId = l.id;
            m.from = u.id;
            m.to = to;
            m.type = r.intParam("type", 0);
            m.body = body;
            relays.add(m);
        }
        return Reply.ok("", null);
    }

    private ChatAccounts chat() {
        if (chat == null) chat = new ChatAccounts("127.0.0.1", Integer.getInteger("albeza.xmpp.port", 5222));
        return chat;
    }

    // ---- knowledge points, exercises, answers ----

    private Reply periods(Request r) {
        Store.User u = r.user();
        // The teacher's own period (from the grade of the first class) and subject come selected;
        // periods as the app numbers them: 1 高中, 2 初中, 3 小学.
        int myPeriod = 0, mySubject = 0;
        List<Store.SchoolClass> mine = store.classesOf(u.id);
        if (!mine.isEmpty()) {
            Store.SchoolClass c = mine.get(0);
            myPeriod = c.gradeId <= 6 ? 3 : c.gradeId <= 9 ? 2 : 1;
            Store.ClassTeacher t = c.teacher(u.id);
            if (t != null && !t.subjects.isEmpty()) mySubject = t.subjects.get(0).subjectId;
        }
        List<Object> out = new ArrayList<>();
        for (int p : new int[]{3, 2, 1}) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("period", p);
            m.put("selected", p == myPeriod);
            List<Object> subs = new ArrayList<>();
            for (Store.Subject s : store.subjects()) {
                if (!s.periods.contains(ClassApi.appPeriod(p))) continue;
                Map<String, Object> sm = new LinkedHashMap<>();
                sm.put("id", s.id);
                sm.put("name", s.name);
                sm.put("selected", p == myPeriod && s.id == mySubject);
                subs.add(sm);
            }
            m.put("subjects", subs);
            out.add(m);
        }
        return Reply.ok("", out);
    }

    private Reply knowledgeTree(Request r) {
        List<Node> t = trees.get(r.intParam("periodId", 0) + "-" + r.intParam("subjectId", 0));
        return Reply.ok("", t == null ? new ArrayList<>() : t);
    }

    private Reply questionsByKnowledge(Request r) {
        int kid = 0;
        for (String k : new String[]{"knowledgePointId1", "knowledgePointId2", "knowledgePointId3"}) {
            int v = r.intParam(k, 0);
            if (v != 0) kid = v;
        }
        if (kid == 0) return Reply.fail(1, "请选择知识点");
        Set<Integer> under = new LinkedHashSet<>();
        List<Node> t = trees.get(r.intParam("periodId", 0) + "-" + r.intParam("subjectId", 0));
        collect(t, kid, false, under);
        List<Object> out = new ArrayList<>();
        for (Question q : questions.values()) {
            if (!under.contains(q.kid)) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", q.id);
            m.put("questionHtml", q.html());
            m.put("stem", q.html());
            m.put("questionTypeName", q.type);
            out.add(m);
        }
        int index = Math.max(r.intParam("pageIndex", 1), 1);
        return Reply.ok("", new ArrayList<>(out.subList(Math.min(out.size(), (index - 1) * 10), Math.min(out.size(), index * 10))));
    }

    private static void collect(List<Node> nodes, int kid, boolean inside, Set<Integer> out) {
        if (nodes == null) return;
        for (Node n : nodes) {
            boolean in = inside || n.id == kid;
            if (in) out.add(n.id);
            collect(n.childrens, kid, in, out);
        }
    }

    private Reply liveExercises(Request r) {
        Live l = live(r, "liveId");
        if (l == null) return Reply.fail(1, "直播不存在");
        List<Object> out = new ArrayList<>();
        for (int t : l.exercises) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("tid", t);
            m.put("questionHtml", questions.get(t).html());
            out.add(m);
        }
        return Reply.ok("", out);
    }

    private Reply exercisesForStudent(Request r) {
        Live l = live(r, "liveId");
        if (l == null) return Reply.fail(1, "直播不存在");
        List<Object> out = new ArrayList<>();
        for (int t : l.exercises) {
            Question q = questions.get(t);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("tid", t);
            m.put("questionHtml", q.html());
            m.put("questionTypeName", q.type);
            m.put("optionCount", q.options.size());
            out.add(m);
        }
        return Reply.ok("", out);
    }

    /** A student's answer (answerText "A".."D") to one exercise of a live that is on. */
    private Reply answer(Request r) {
        Live l = live(r, "liveId");
        if (l == null || l.status != 2) return Reply.fail(1, "直播未在进行");
        int tid = r.intParam("tid", 0);
        if (!l.exercises.contains(tid)) return Reply.fail(2, "习题不在本直播中");
        String a = r.param("answerText").toUpperCase();
        Question q = questions.get(tid);
        if (a.length() != 1 || a.charAt(0) < 'A' || a.charAt(0) >= 'A' + q.options.size()) return Reply.fail(3, "答案不正确");
        answers.computeIfAbsent(l.id, k -> new LinkedHashMap<>()).computeIfAbsent(tid, k -> new LinkedHashMap<>()).put(r.user().id, a);
        return Reply.ok("", null);
    }

    /** Per exercise: how many answered, the right answer and the count of each option. */
    private Reply exerciseStatistics(Request r) {
        Live l = live(r, "liveId");
        if (l == null) return Reply.fail(1, "直播不存在");
        List<Object> out = new ArrayList<>();
        int seq = 1;
        for (int t : l.exercises) {
            Question q = questions.get(t);
            Map<Integer, String> given = answers.getOrDefault(l.id, Collections.emptyMap()).getOrDefault(t, Collections.emptyMap());
            List<Object> counts = new ArrayList<>();
            for (int i = 0; i < q.options.size(); i++) {
                String key = "" + (char) ('A' + i);
                int n = 0;
                for (String a : given.values()) if (a.equals(key)) n++;
                Map<String, Object> c = new LinkedHashMap<>();
                c.put("key", key);
                c.put("value", n);
                counts.add(c);
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("tid", t);
            m.put("seq", seq++);
            m.put("count", given.size());
            m.put("answer", q.answer);
            m.put("answerCount", counts);
            out.add(m);
        }
        return Reply.ok("", out);
    }

    private Reply commentList(Request r) {
        int liveId = r.intParam("liveId", 0);
        List<Object> out = new ArrayList<>();
        for (Comment c : comments) {
            if (c.liveId != liveId) continue;
            Store.User u = store.user(c.userId);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("headPath", u == null ? "" : u.logo);
            m.put("trueName", u == null ? "" : u.trueName);
            m.put("comments", c.comments);
            m.put("createTime", c.createTime);
            out.add(m);
        }
        int index = Math.max(r.intParam("currentPage", 1), 1), size = Math.max(r.intParam("pageSize", 40), 1);
        return Reply.ok("", new ArrayList<>(out.subList(Math.min(out.size(), (index - 1) * size), Math.min(out.size(), index * size))));
    }

    private Reply addComment(Request r) {
        Live l = live(r, "liveId");
        if (l == null) return Reply.fail(1, "直播不存在");
        if (r.param("comments").isEmpty()) return Reply.fail(2, "评论不能为空");
        Comment c = new Comment();
        c.liveId = l.id;
        c.userId = r.user().id;
        c.comments = r.param("comments");
        c.createTime = Store.now();
        comments.add(c);
        return Reply.ok("", null);
    }

    // ---- the media server stand-in ----

    private synchronized int pushPort() {
        if (pushServer == null) {
            try {
                pushServer = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            Thread t = new Thread(this::acceptPushes, "live-push-server");
            t.setDaemon(true);
            t.start();
        }
        return pushServer.getLocalPort();
    }

    private void acceptPushes() {
        while (true) {
            Socket s;
            try {
                s = pushServer.accept();
            } catch (IOException e) {
                return;
            }
            Push p = new Push();
            pushes.add(p);
            Thread t = new Thread(() -> {
                try (Socket sock = s; BufferedReader in = new BufferedReader(new InputStreamReader(sock.getInputStream(), StandardCharsets.UTF_8))) {
                    String first = in.readLine();
                    if (first != null) p.stream = first.trim();
                    while (in.read() >= 0) {
                        // the stream's data, not kept
                    }
                } catch (IOException ignored) {
                } finally {
                    p.open = false;
                }
            }, "live-push");
            t.setDaemon(true);
            t.start();
        }
    }

    private String pushAddr(Live l) {
        return "rtmp://127.0.0.1:" + pushPort() + "/live/" + l.streamKey;
    }

    private String playAddr(Live l) {
        return "rtmp://127.0.0.1:" + pushPort() + "/live/" + l.streamKey;
    }

    // ---- accessors for tests ----

    public List<Live> lives() {
        synchronized (store) {
            return new ArrayList<>(lives.values());
        }
    }

    public Live live(int id) {
        synchronized (store) {
            return lives.get(id);
        }
    }

    public List<Relay> relays() {
        synchronized (store) {
            return new ArrayList<>(relays);
        }
    }

    public List<Push> pushes() {
        return new ArrayList<>(pushes);
    }

    public List<Comment> comments() {
        synchronized (store) {
            return new ArrayList<>(comments);
        }
    }

    public Question question(int id) {
        return questions.get(id);
    }

    /** Counts of answers per option of one exercise of a live. */
    public Map<Integer, String> answersOf(int liveId, int tid) {
        synchronized (store) {
            return new LinkedHashMap<>(answers.getOrDefault(liveId, Collections.emptyMap()).getOrDefault(tid, Collections.emptyMap()));
        }
    }

    // ---- helpers and reference data ----

    private static String enc(String s) {
        return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8);
    }

    private static Date parse(String s) {
        for (String f : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"}) {
            try {
                SimpleDateFormat fmt = new SimpleDateFormat(f);
                fmt.setLenient(false);
                return fmt.parse(s);
            } catch (java.text.ParseException ignored) {
            }
        }
        return null;
    }

    static List<Integer> ids(String s) {
        List<Integer> out = new ArrayList<>();
        for (String p : s.split(",")) {
            try {
                int v = Integer.parseInt(p.trim());
                if (v != 0) out.add(v);
            } catch (NumberFormatException ignored) {
            }
        }
        return out;
    }

    private static String join(List<Integer> l) {
        StringBuilder b = new StringBuilder();
        for (int i : l) b.append(b.length() == 0 ? "" : ",").append(i);
        return b.toString();
    }

    private Node node(List<Node> level, int id, String name, Node parent) {
        Node n = new Node();
        n.id = id;
        n.name = name;
        if (parent != null) {
            n.parentIds.addAll(parent.parentIds);
            n.parentIds.add(parent.id);
            parent.childrens.add(n);
        } else {
            level.add(n);
        }
        return n;
    }

    private void question(int id, int kid, String stem, String answer, String... options) {
        Question q = new Question();
        q.id = id;
        q.kid = kid;
        q.type = "单选题";
        q.stem = stem;
        q.answer = answer;
        q.options = Arrays.asList(options);
        questions.put(id, q);
    }

    /** 小学 (period 3) 语文 (1) and 数学 (2): a chapter, its knowledge points and a few questions. */
    private void seedReference() {
        List<Node> chinese = new ArrayList<>();
        Node c1 = node(chinese, 1, "识字与写字", null);
        node(chinese, 2, "形近字", c1);
        node(chinese, 3, "多音字", c1);
        Node c2 = node(chinese, 4, "阅读", null);
        node(chinese, 5, "古诗", c2);
        trees.put("3-1", chinese);
        question(9001, 2, "下列哪个字与“晴”形近?", "B", "天", "请", "雨", "阳");
        question(9002, 2, "“辩”和“辨”中,表示分辨的是哪个?", "B", "辩", "辨");
        question(9003, 3, "“长大”的“长”读作?", "A", "zhǎng", "cháng");
        question(9004, 5, "“床前明月光”的作者是?", "C", "杜甫", "白居易", "李白", "王维");
        List<Node> maths = new ArrayList<>();
        Node m1 = node(maths, 11, "数与运算", null);
        node(maths, 12, "两位数乘法", m1);
        trees.put("3-2", maths);
        question(9101, 12, "12 × 11 = ?", "A", "132", "122", "121", "142");
    }
}
