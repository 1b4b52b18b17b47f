/*
 * Stand-in for the app's backend: the homework paths of UrlSchool: subjects, textbooks, chapters, questions, assigning and checking homework.
 * Its data (question bank, chapter and knowledge point trees, comment templates as reference data;
 * the homework assigned and the students' answers) lives in one Data holder per store. Students
 * answer through app/homework/a/student/submitHomework.do, as the students' app would send it.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class HomeworkApi {
    private HomeworkApi() {
    }

    /** A node of a chapter or knowledge point tree. */
    public static class TreeNode {
        public int id;
        public String name;
        public List<Integer> parentIds = new ArrayList<>();
        public List<TreeNode> childrens = new ArrayList<>();
    }

    /** A question type; kind 1 objective (graded by the answer key), 0 subjective (graded by the teacher). */
    public static class QType {
        public int id;
        public String name;
        public transient int kind;
    }

    /** A question of the bank, filed under a textbook's chapter path and a knowledge point path. */
    public static class Question {
        public int id;
        public int periodId, subjectId, textbookId, typeId, difficult;
        public int[] chapterPath, kpPath;
        public String html, answer, analysis;
        public List<String> options = new ArrayList<>();
    }

    /** One student's answer to one question; checkResult 0 to grade, 1 right, 2 half right, 3 wrong, 4 not done. */
    public static class Answer {
        public String text = "";
        public List<String> images = new ArrayList<>();
        public int checkResult;
        /** true once the teacher has graded it. */
        public boolean graded;
    }

    public static class HwQuestion {
        public int qId, bId1, bId2, bId3, kpId1, kpId2, kpId3;
    }

    /** A homework as one class received it. */
    public static class Homework {
        public int id, teacherId, classId, subjectId, periodId, versionId, textbookId;
        public String type, name;
        public long assignTime, deadline;
        public List<HwQuestion> questions = new ArrayList<>();
        /** studentId → (question id → answer), for the students who handed it in. */
        public Map<Integer, Map<Integer, Answer>> submissions = new LinkedHashMap<>();
        /** studentId → the teacher's comment. */
        public Map<Integer, String> comments = new LinkedHashMap<>();
    }

    /** The homework area's data of one store. */
    public static class Data {
        final List<QType> types = new ArrayList<>();
        final List<Question> questions = new ArrayList<>();
        /** textbookId → chapter tree. */
        final Map<Integer, List<TreeNode>> chapters = new LinkedHashMap<>();
        /** "period-subject" → knowledge point tree. */
        final Map<String, List<TreeNode>> knowledge = new LinkedHashMap<>();
        final Map<Integer, String> nodeNames = new LinkedHashMap<>();
        /** subjectId → comment templates (0: for every subject). */
        final Map<Integer, List<String>> templates = new LinkedHashMap<>();
        final List<Homework> homeworks = new ArrayList<>();

        public synchronized List<Homework> homeworks() {
            return new ArrayList<>(homeworks);
        }

        public synchronized Homework homework(int id) {
            for (Homework h : homeworks) if (h.id == id) return h;
            return null;
        }
    }

    private static final Map<Store, Data> DATA = Collections.synchronizedMap(new WeakHashMap<>());

    /** The homework data of a store (for tests). */
    public static Data data(Store s) {
        return DATA.get(s);
    }

    public static void register(Backend b) {
        Store s = b.store();
        Data d = seed();
        DATA.put(s, d);
        String h = "app/homework/a/";
        b.route("app/a/user/teacher/listTeachSubject.do", true, r -> mySubjects(s, r));
        b.route("app/a/classInfo/teacher/listJoinClassGroupByGrade.do", true, r -> classesByGrade(s, r));
        b.route("app/a/classInfo/teacher/getTeachSubject.do", true, r -> classTextbook(s, r));
        b.route(h + "getTiChapterList.do", true, r -> tree(d.chapters.get(r.intParam("textbookId", 0)), "章节"));
        b.route(h + "getTiKnowledgeList.do", true, r -> tree(d.knowledge.get(period(r) + "-" + r.intParam("subjectId", 0)), "知识点"));
        b.route(h + "getTiTypeListInCharper.do", true, r -> types(d, r));
        b.route(h + "getTi2MakeExerciseByChapter.do", true, r -> questions(d, r, true));
        b.route(h + "getTi2MakeExerciseByKnowledge.do", true, r -> questions(d, r, false));
        b.route(h + "assignHomework2.do", true, r -> assign(s, d, r));
        b.route(h + "getTeacherHomeWorkList.do", true, r -> taskList(s, d, r));
        b.route(h + "getSimpleStatistics.do", true, r -> simpleStats(s, d, r));
        b.route(h + "getHomeworkOverviewByStudent.do", true, r -> byStudent(s, d, r));
        b.route(h + "getHomeworkOverviewByTi.do", true, r -> byQuestion(s, d, r));
        b.route(h + "getHomeworkRankingList.do", true, r -> ranking(s, d, r));
        b.route(h + "listTemplateComment.do", true, r -> templates(d, r));
        b.route(h + "getStudentListByAccuracy.do", true, r -> studentsByAccuracy(s, d, r));
        b.route(h + "updateHomeworkStudentComment.do", true, r -> comment(s, d, r));
        b.route(h + "v2/getHomeworkStatusInStudent.do", true, r -> studentState(s, d, r));
        b.route(h + "getStudentHomeworkTiDetail4Check.do", true, r -> questionOfStudent(s, d, r));
        b.route(h + "getHomeworkTiOverviewInTi.do", true, r -> questionOfClass(s, d, r));
        b.route(h + "getHomeworkTiOverviewInStudent.do", true, r -> answerToGrade(s, d, r));
        b.route(h + "updateStudentAnswerCheckResult.do", true, r -> grade(s, d, r));
        b.route(h + "student/submitHomework.do", false, r -> submit(s, d, r));
    }

    // ---- reference data ----

    private static Data seed() {
        Data d = new Data();
        type(d, 1, "选择题", 1);
        type(d, 2, "填空题", 1);
        type(d, 3, "简答题", 0);
        // 语文 人教版 三年级上册 (textbook 1101)
        d.chapters.put(1101, List.of(
                node(d, 101, "第一单元", List.of(), node(d, 1011, "1 大青树下的小学", List.of(101)), node(d, 1012, "2 花的学校", List.of(101))),
                node(d, 102, "第二单元", List.of(), node(d, 1021, "4 古诗三首", List.of(102)))));
        // 数学 人教版 三年级上册 (textbook 2101)
        d.chapters.put(2101, List.of(
                node(d, 201, "第一单元 时、分、秒", List.of(), node(d, 2011, "秒的认识", List.of(201)))));
        d.knowledge.put("1-1", List.of(
                node(d, 301, "字词", List.of(), node(d, 3011, "生字认读", List.of(301)), node(d, 3012, "词语搭配", List.of(301))),
                node(d, 302, "阅读理解", List.of(), node(d, 3021, "段落大意", List.of(302)))));
        d.knowledge.put("1-2", List.of(
                node(d, 401, "时间", List.of(), node(d, 4011, "时间单位换算", List.of(401)))));
        q(d, 50001, 1, 1, 1101, 1, 1, new int[]{101, 1011}, new int[]{301, 3011},
                "下列加点字读音正确的一项是( )", "B", "“坪坝”的“坝”读 bà。", "A. 坪坝(pīng)", "B. 坪坝(bà)", "C. 坪坝(bǎ)", "D. 坪坝(pà)");
        q(d, 50002, 1, 1, 1101, 1, 2, new int[]{101, 1011}, new int[]{301, 3012},
                "“( )的铜钟”括号里应填( )", "A", "形容铜钟用“古老”。", "A. 古老", "B. 新鲜", "C. 明亮");
        q(d, 50003, 1, 1, 1101, 2, 2, new int[]{101, 1011}, new int[]{301, 3012},
                "我们的学校里有(    )的凤尾竹。", "美丽", "课文原句。");
        q(d, 50004, 1, 1, 1101, 3, 3, new int[]{101, 1011}, new int[]{302, 3021},
                "用自己的话说说大青树下的小学美在哪里。", "言之有理即可。", "从校园环境和同学们的活动来说。");
        q(d, 50005, 1, 1, 1101, 3, 4, new int[]{101, 1012}, new int[]{302, 3021},
                "花孩子们为什么要在雨天跳舞?", "雨天是花孩子们的假日。", "联系课文第二段。");
        q(d, 50006, 1, 1, 1101, 1, 1, new int[]{102, 1021}, new int[]{301, 3011},
                "“饮湖上初晴后雨”的作者是( )", "C", "苏轼,北宋文学家。", "A. 李白", "B. 杜甫", "C. 苏轼");
        q(d, 50007, 1, 2, 2101, 1, 1, new int[]{201, 2011}, new int[]{401, 4011},
                "1分=( )秒", "B", "1分等于60秒。", "A. 100", "B. 60", "C. 10");
        d.templates.put(0, List.of("作业完成得很认真,继续保持!", "书写工整,答题规范,值得表扬。", "有几处粗心的地方,下次仔细检查。"));
        d.templates.put(1, List.of("阅读理解有进步,多读多写会更好。", "字词掌握扎实,继续加油!"));
        d.templates.put(2, List.of("计算准确,思路清晰。", "注意单位换算,多做练习。"));
        return d;
    }

    private static void type(Data d, int id, String name, int kind) {
        QType t = new QType();
        t.id = id;
        t.name = name;
        t.kind = kind;
        d.types.add(t);
    }

    private static TreeNode node(Data d, int id, String name, List<Integer> parents, TreeNode... children) {
        TreeNode n = new TreeNode();
        n.id = id;
        n.name = name;
        n.parentIds.addAll(parents);
        Collections.addAll(n.childrens, children);
        d.nodeNames.put(id, name);
        return n;
    }

    private static void q(Data d, int id, int period, int subject, int textbook, int typeId, int difficult,
                          int[] chapterPath, int[] kpPath, String text, String answer, String analysis, String... options) {
        Question q = new Question();
        q.id = id;
        q.periodId = period;
        q.subjectId = subject;
        q.textbookId = textbook;
        q.typeId = typeId;
        q.difficult = difficult;
        q.chapterPath = chapterPath;
        q.kpPath = kpPath;
        q.answer = answer;
        q.analysis = analysis;
        Collections.addAll(q.options, options);
        StringBuilder html = new StringBuilder("<p>" + text + "</p>");
        for (String o : options) html.append("<p>").append(o).append("</p>");
        q.html = html.toString();
        d.questions.add(q);
    }

    private static final String[] DIFFICULT = {"", "容易", "较易", "一般", "较难", "困难"};

    static QType typeOf(Data d, int typeId) {
        for (QType t : d.types) if (t.id == typeId) return t;
        return null;
    }

    static Question question(Data d, int id) {
        for (Question q : d.questions) if (q.id == id) return q;
        return null;
    }

    // ---- assigning ----

    static Reply mySubjects(Store s, Request r) {
        Map<Integer, Map<String, Object>> subjects = new LinkedHashMap<>();
        for (Store.SchoolClass c : s.classesOf(r.user().id)) {
            for (Store.TeachSubject ts : c.teacher(r.user().id).subjects) {
                subjects.computeIfAbsent(ts.subjectId, k -> row("id", ts.subjectId, "name", ts.subjectName));
            }
        }
        if (subjects.isEmpty()) return Reply.fail(2, "您还没有任教学科");
        return Reply.ok("", new ArrayList<>(subjects.values()));
    }

    /**
     * The stage of the request's periodId in the Store's numbering (1 primary ... 3 senior high):
     * the app numbers stages the other way round, as ClassApi.appPeriod turns them.
     */
    static int period(Request r) {
        return ClassApi.appPeriod(r.intParam("periodId", 0));
    }

    /** The teacher's classes where the subject is taught by the teacher, grouped by grade. */
    static Reply classesByGrade(Store s, Request r) {
        int subjectId = r.intParam("subjectId", 0);
        Map<Integer, Map<String, Object>> grades = new java.util.TreeMap<>();
        for (Store.SchoolClass c : s.classesOf(r.user().id)) {
            boolean teaches = false;
            for (Store.TeachSubject ts : c.teacher(r.user().id).subjects) teaches |= ts.subjectId == subjectId;
            if (!teaches) continue;
            Map<String, Object> g = grades.computeIfAbsent(c.gradeId,
                    k -> row("name", Store.gradeName(c.gradeId), "isSelected", 0, "list", new ArrayList<>()));
            cast(g.get("list")).add(ClassApi.classInfo(s, c));
        }
        return Reply.ok("", new ArrayList<>(grades.values()));
    }

    @SuppressWarnings("unchecked")
    private static List<Object> cast(Object o) {
        return (List<Object>) o;
    }

    /** The edition and book the teacher chose for the subject in the class (zeros when none). */
    static Reply classTextbook(Store s, Request r) {
        Store.SchoolClass c = s.schoolClass(r.intParam("classId", 0));
        if (c == null || c.teacher(r.user().id) == null) return Reply.fail(1, "班级不存在");
        for (Store.TeachSubject ts : c.teacher(r.user().id).subjects) {
            if (ts.subjectId == r.intParam("subjectId", 0)) {
                return Reply.ok("", row("versionId", ts.versionId, "textbookId", ts.textbookId,
                        "versionName", ts.versionName, "textbookName", ts.textbookName));
            }
        }
        return Reply.ok("", row("versionId", 0, "textbookId", 0, "versionName", "", "textbookName", ""));
    }

    static Reply tree(List<TreeNode> nodes, String what) {
        if (nodes == null || nodes.isEmpty()) return Reply.fail(2, "暂无" + what + "数据");
        return Reply.ok("", nodes);
    }

    static Reply types(Data d, Request r) {
        List<QType> l = new ArrayList<>();
        for (QType t : d.types) {
            for (Question q : d.questions) {
                if (q.typeId == t.id && q.periodId == period(r) && q.subjectId == r.intParam("subjectId", 0)) {
                    l.add(t);
                    break;
                }
            }
        }
        return Reply.ok("", l);
    }

    /** The deepest non-zero id of the three levels sent. */
    private static int deepest(Request r, String prefix) {
        int id = 0;
        for (int i = 1; i <= 3; i++) if (r.intParam(prefix + i, 0) != 0) id = r.intParam(prefix + i, 0);
        return id;
    }

    private static boolean contains(int[] path, int id) {
        for (int p : path) if (p == id) return true;
        return false;
    }

    static Reply questions(Data d, Request r, boolean byChapter) {
        int node = byChapter ? deepest(r, "bookNodeId") : deepest(r, "knowledgePointId");
        int typeId = r.intParam("typeId", 0);
        int difficult = r.intParam("difficult", 0);
        int page = Math.max(1, r.intParam("pageIndex", 1));
        int size = Math.max(1, r.intParam("pageSize", 10));
        List<Map<String, Object>> all = new ArrayList<>();
        for (Question q : d.questions) {
            if (q.periodId != period(r) || q.subjectId != r.intParam("subjectId", 0)) continue;
            if (byChapter && q.textbookId != r.intParam("textbookId", 0)) continue;
            if (!contains(byChapter ? q.chapterPath : q.kpPath, node)) continue;
            if (typeId != 0 && q.typeId != typeId) continue;
            if (difficult != 0 && q.difficult != difficult) continue;
            all.add(row("id", q.id, "difficultName", DIFFICULT[q.difficult], "questionHtml", q.html,
                    "questionTypeName", typeOf(d, q.typeId).name, "selected", false));
        }
        int from = Math.min(all.size(), (page - 1) * size);
        return Reply.ok("", new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))));
    }

    static Reply assign(Store s, Data d, Request r) {
        Store.User u = r.user();
        if (!teacher(r)) return Reply.fail(1, "用户类型不正确");
        List<HwQuestion> qs = new ArrayList<>();
        try {
            for (JsonElement e : JsonParser.parseString(r.param("questions")).getAsJsonArray()) {
                HwQuestion hq = Backend.GSON.fromJson(e, HwQuestion.class);
                if (question(d, hq.qId) == null) return Reply.fail(3, "题目不存在");
                qs.add(hq);
            }
        } catch (RuntimeException e) {
            return Reply.fail(3, "题目数据不正确");
        }
        if (qs.isEmpty()) return Reply.fail(3, "请选择题目");
        long deadline;
        try {
            deadline = Long.parseLong(r.param("deadline"));
        } catch (NumberFormatException e) {
            return Reply.fail(4, "截止时间不正确");
        }
        List<Store.SchoolClass> classes = new ArrayList<>();
        for (String id : r.param("classId").split(",")) {
            Store.SchoolClass c = id.isEmpty() ? null : s.schoolClass(Integer.parseInt(id.trim()));
            if (c == null || c.teacher(u.id) == null) return Reply.fail(1, "班级不存在");
            if (c.students.isEmpty()) return Reply.fail(205, "班级没有学生");
            classes.add(c);
        }
        // The name is the one sent, else the chapter or knowledge point the first question came from.
        String name = r.param("homeworkName");
        if (name.isEmpty()) {
            HwQuestion f = qs.get(0);
            int node = "1".equals(r.param("type")) ? (f.bId3 != 0 ? f.bId3 : f.bId2 != 0 ? f.bId2 : f.bId1)
                    : (f.kpId3 != 0 ? f.kpId3 : f.kpId2 != 0 ? f.kpId2 : f.kpId1);
            name = d.nodeNames.getOrDefault(node, "课后练习");
        }
        for (Store.SchoolClass c : classes) {
            Homework h = new Homework();
            h.id = s.newId();
            h.teacherId = u.id;
            h.classId = c.id;
            h.subjectId = r.intParam("subjects", 0);
            h.periodId = r.intParam("periodId", 0);
            h.type = r.param("type");
            h.versionId = r.intParam("versionId", 0);
            h.textbookId = r.intParam("textbookId", 0);
            h.assignTime = Long.parseLong(r.param("assignTime").isEmpty() ? "" + System.currentTimeMillis() : r.param("assignTime"));
            h.deadline = deadline;
            h.name = name;
            h.questions.addAll(qs);
            d.homeworks.add(h);
        }
        return Reply.ok("布置成功", null);
    }

    // ---- checking ----

    private static Homework own(Data d, Request r) {
        Homework h = d.homework(r.intParam("homeworkId", 0));
        return h == null || h.teacherId != r.user().id ? null : h;
    }

    /** The userType the app sends with its own user: 1, a teacher. */
    static boolean teacher(Request r) {
        return r.intParam("userType", 0) == 1;
    }

    /** Accuracy 0-100 of a student's answers (half right counts half), -1 if not handed in. */
    static int accuracy(Homework h, int studentId) {
        Map<Integer, Answer> a = h.submissions.get(studentId);
        if (a == null) return -1;
        double score = 0;
        for (HwQuestion q : h.questions) {
            Answer x = a.get(q.qId);
            if (x != null) score += x.checkResult == 1 ? 1 : x.checkResult == 2 ? 0.5 : 0;
        }
        return (int) Math.round(score * 100 / h.questions.size());
    }

    /** 1 to be checked, 2 being checked, 3 checked, 4 not handed in. */
    static int studentStatus(Homework h, int studentId) {
        Map<Integer, Answer> a = h.submissions.get(studentId);
        if (a == null) return 4;
        int pending = 0, graded = 0;
        for (Answer x : a.values()) {
            if (x.checkResult == 0) pending++;
            if (x.graded) graded++;
        }
        return pending == 0 ? 3 : graded == 0 ? 1 : 2;
    }

    /** 1 not checked yet, 2 being checked, 3 past the deadline. */
    static int homeworkStatus(Homework h) {
        if (h.deadline < System.currentTimeMillis()) return 3;
        for (Integer st : h.submissions.keySet()) if (studentStatus(h, st) != 1) return 2;
        return 1;
    }

    static Reply taskList(Store s, Data d, Request r) {
        if (!teacher(r)) return Reply.fail(1, "用户类型不正确");
        String classId = r.param("classId");
        int status = r.intParam("homeworkStatus", 0);
        int page = Math.max(1, r.intParam("pageIndex", 1));
        List<Map<String, Object>> rows = new ArrayList<>();
        List<Homework> hs = d.homeworks();
        Collections.reverse(hs);
        boolean any = false;
        for (Homework h : hs) {
            if (h.teacherId != r.user().id) continue;
            any = true;
            if (!classId.isEmpty() && !classId.equals(String.valueOf(h.classId))) continue;
            if (status != 0 && homeworkStatus(h) != status) continue;
            Store.SchoolClass c = s.schoolClass(h.classId);
            rows.add(row("homeworkId", h.id, "homeworkName", h.name, "className", Store.gradeName(c.gradeId) + c.name, "assignTime", h.assignTime,
                    "deadline", h.deadline, "submitNum", h.submissions.size(), "studentNum", c.students.size(),
                    "status", homeworkStatus(h), "subjects", row("id", h.subjectId)));
        }
        // 2 only when the teacher has assigned none; a filter or page with no match is an empty list.
        if (!any) return Reply.fail(2, "没有作业");
        int size = 10, from = Math.min(rows.size(), (page - 1) * size);
        return Reply.ok("", new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size))));
    }

    static Reply simpleStats(Store s, Data d, Request r) {
        Homework h = own(d, r);
        if (h == null) return Reply.fail(1, "作业不存在");
        List<Store.Student> stus = s.schoolClass(h.classId).students;
        int checked = 0, sum = 0;
        for (Store.Student st : stus) {
            if (studentStatus(h, st.id) == 3) {
                checked++;
                sum += accuracy(h, st.id);
            }
        }
        return Reply.ok("", row("checkNum", checked, "submitNum", h.submissions.size(), "studentNum", stus.size(),
                "accuracy", checked == 0 ? 0 : Math.round((float) sum / checked)));
    }

    static Reply byStudent(Store s, Data d, Request r) {
        Homework h = own(d, r);
        if (h == null) return Reply.fail(1, "作业不存在");
        List<Map<String, Object>> l = new ArrayList<>();
        for (Store.Student st : s.schoolClass(h.classId).students) {
            l.add(row("userId", st.id, "userName", st.trueName, "status", studentStatus(h, st.id),
                    "accuracy", Math.max(0, accuracy(h, st.id))));
        }
        return Reply.ok("", row("dataList", l));
    }

    /** Right answers (half right counts half) among the students who handed in, in percent. */
    static int questionAccuracy(Homework h, int qId) {
        if (h.submissions.isEmpty()) return 0;
        double score = 0;
        for (Map<Integer, Answer> a : h.submissions.values()) {
            Answer x = a.get(qId);
            if (x != null) score += x.checkResult == 1 ? 1 : x.checkResult == 2 ? 0.5 : 0;
        }
        return (int) Math.round(score * 100 / h.submissions.size());
    }

    static Reply byQuestion(Store s, Data d, Request r) {
        Homework h = own(d, r);
        if (h == null) return Reply.fail(1, "作业不存在");
        Map<String, List<Object>> groups = new LinkedHashMap<>();
        int sum = 0;
        for (int i = 0; i < h.questions.size(); i++) {
            Question q = question(d, h.questions.get(i).qId);
            QType t = typeOf(d, q.typeId);
            int need = 0;
            for (Map<Integer, Answer> a : h.submissions.values()) if (a.get(q.id) != null && a.get(q.id).checkResult == 0) need++;
            int acc = questionAccuracy(h, q.id);
            sum += acc;
            groups.computeIfAbsent(t.name, k -> new ArrayList<>()).add(row("tid", q.id, "seq", i + 1, "currentNum", i + 1,
                    "typeId", t.id, "typeKind", t.kind, "typeName", t.name, "accuracy", acc, "needCheckNum", need));
        }
        List<Object> dataList = new ArrayList<>();
        for (Map.Entry<String, List<Object>> e : groups.entrySet()) dataList.add(row("key", e.getKey(), "value", e.getValue()));
        return Reply.ok("", row("allNum", s.schoolClass(h.classId).students.size(), "submitNum", h.submissions.size(),
                "tidNum", h.questions.size(), "avgAccuracy", h.submissions.isEmpty() ? 0 : Math.round((float) sum / h.questions.size()),
                "deadline", h.deadline, "dataList", dataList));
    }

    static Reply ranking(Store s, Data d, Request r) {
        Homework h = own(d, r);
        if (h == null) return Reply.fail(1, "作业不存在");
        List<Store.Student> ranked = new ArrayList<>();
        for (Store.Student st : s.schoolClass(h.classId).students) if (studentStatus(h, st.id) == 3) ranked.add(st);
        ranked.sort((a, b) -> accuracy(h, b.id) - accuracy(h, a.id));
        List<Map<String, Object>> l = new ArrayList<>();
        int position = 0;
        for (int i = 0; i < ranked.size(); i++) {
            Store.Student st = ranked.get(i);
            int rank = i > 0 && accuracy(h, st.id) == accuracy(h, ranked.get(i - 1).id) ? (int) l.get(i - 1).get("rank") : i + 1;
            l.add(row("userId", st.id, "userName", st.trueName, "logo", st.logo, "accuracy", accuracy(h, st.id), "rank", rank));
            if (st.id == r.user().id) position = rank;
        }
        int students = s.schoolClass(h.classId).students.size();
        return Reply.ok("", row("position", position, "rankRatio", position == 0 ? 0 : (double) position / students, "rankingUser", l));
    }

    static Reply templates(Data d, Request r) {
        List<String> l = new ArrayList<>(d.templates.getOrDefault(r.intParam("subjectId", 0), List.of()));
        l.addAll(d.templates.get(0));
        return Reply.ok("", l);
    }

    /** -1,-1: the students who have not handed in; else those whose accuracy lies in the band. */
    static Reply studentsByAccuracy(Store s, Data d, Request r) {
        Homework h = own(d, r);
        if (h == null) return Reply.fail(1, "作业不存在");
        int start = r.intParam("startAccuracy", 0), end = r.intParam("endAccuracy", 100);
        List<Map<String, Object>> l = new ArrayList<>();
        for (Store.Student st : s.schoolClass(h.classId).students) {
            int acc = accuracy(h, st.id);
            boolean in = start < 0 ? acc < 0
                    : acc >= start && (acc < end || end == 100 || acc == end && end % 10 != 0);
            if (in) {
                l.add(row("userId", st.id, "userName", st.trueName, "isComment", h.comments.containsKey(st.id) ? 1 : 0, "isSelected", 1));
            }
        }
        return Reply.ok("", l);
    }

    static Reply comment(Store s, Data d, Request r) {
        Homework h = own(d, r);
        if (h == null) return Reply.fail(1, "作业不存在");
        if (!teacher(r)) return Reply.fail(1, "用户类型不正确");
        if (r.param("comment").isEmpty()) return Reply.fail(2, "评语不能为空");
        List<Integer> ids = new ArrayList<>();
        for (String id : r.param("userId").split(",")) {
            try {
                int sid = Integer.parseInt(id.trim());
                if (s.schoolClass(h.classId).student(sid) == null) return Reply.fail(3, "学生不在该班级");
                ids.add(sid);
            } catch (NumberFormatException e) {
                return Reply.fail(3, "请选择学生");
            }
        }
        for (int id : ids) h.comments.put(id, r.param("comment"));
        return Reply.ok("评语已提交", null);
    }

    static Reply studentState(Store s, Data d, Request r) {
        Homework h = own(d, r);
        if (h == null) return Reply.fail(1, "作业不存在");
        int stu = r.intParam("userId", 0);
        if (s.schoolClass(h.classId).student(stu) == null) return Reply.fail(3, "学生不在该班级");
        Map<Integer, Answer> a = h.submissions.get(stu);
        List<Map<String, Object>> l = new ArrayList<>();
        for (int i = 0; i < h.questions.size(); i++) {
            Answer x = a == null ? null : a.get(h.questions.get(i).qId);
            l.add(row("tid", h.questions.get(i).qId, "seq", i + 1, "currentNum", i + 1, "checkResult", x == null ? 4 : x.checkResult));
        }
        return Reply.ok("", row("comment", h.comments.getOrDefault(stu, ""), "accuracy", Math.max(0, accuracy(h, stu)),
                "totalNum", h.questions.size(), "dataList", l));
    }

    /** The position (0-based) of the question asked for: seq moved by pageSwitchType (-1, 0, 1). */
    private static int position(Homework h, Request r) {
        int i = r.intParam("seq", 1) - 1 + r.intParam("pageSwitchType", 0);
        return Math.max(0, Math.min(h.questions.size() - 1, i));
    }

    static Reply questionOfStudent(Store s, Data d, Request r) {
        Homework h = own(d, r);
        if (h == null) return Reply.fail(1, "作业不存在");
        int stu = r.intParam("userId", 0);
        if (s.schoolClass(h.classId).student(stu) == null) return Reply.fail(3, "学生不在该班级");
        int i = position(h, r);
        Question q = question(d, h.questions.get(i).qId);
        QType t = typeOf(d, q.typeId);
        Map<Integer, Answer> a = h.submissions.get(stu);
        Answer x = a == null ? null : a.get(q.id);
        return Reply.ok("", row("tid", q.id, "seq", i + 1, "currentNum", i + 1, "typeKind", t.kind, "typename", t.name,
                "questionHtml", q.html, "answer", q.answer, "tests", q.analysis,
                "userAnswertext", x == null ? "" : x.text, "userAnswertImgUrl", x == null ? List.of() : x.images,
                "isFirst", i == 0, "isLast", i == h.questions.size() - 1));
    }

    static Reply questionOfClass(Store s, Data d, Request r) {
        Homework h = own(d, r);
        if (h == null) return Reply.fail(1, "作业不存在");
        if (!teacher(r)) return Reply.fail(1, "用户类型不正确");
        int i = position(h, r);
        Question q = question(d, h.questions.get(i).qId);
        QType t = typeOf(d, q.typeId);
        List<Object> need = new ArrayList<>(), right = new ArrayList<>(), half = new ArrayList<>(), wrong = new ArrayList<>(), unsubmitted = new ArrayList<>();
        Map<String, List<Object>> byAnswer = new LinkedHashMap<>();
        for (Store.Student st : s.schoolClass(h.classId).students) {
            Map<String, Object> stu = row("userId", st.id, "userName", st.trueName);
            Map<Integer, Answer> a = h.submissions.get(st.id);
            Answer x = a == null ? null : a.get(q.id);
            if (x == null || x.checkResult == 4) {
                unsubmitted.add(stu);
                continue;
            }
            (x.checkResult == 0 ? need : x.checkResult == 1 ? right : x.checkResult == 2 ? half : wrong).add(stu);
            if (t.kind != 0) byAnswer.computeIfAbsent(x.text, k -> new ArrayList<>()).add(stu);
        }
        List<Object> answer2User = new ArrayList<>();
        for (Map.Entry<String, List<Object>> e : byAnswer.entrySet()) answer2User.add(row("key", e.getKey(), "value", e.getValue()));
        return Reply.ok("", row("tid", q.id, "seq", i + 1, "currentNum", i + 1, "typeKind", t.kind, "typeName", t.name,
                "questionHtml", q.html, "answer", q.answer, "answerAnalyze", q.analysis,
                "isFirst", i == 0, "isLast", i == h.questions.size() - 1,
                "needCheckUsers", need, "correctUsers", right, "halfRightUsers", half, "errorUsers", wrong,
                "unSubmitUsers", unsubmitted, "answer2User", answer2User));
    }

    /** One student's answer to one question, to be graded. */
    static Reply answerToGrade(Store s, Data d, Request r) {
        Homework h = own(d, r);
        if (h == null) return Reply.fail(1, "作业不存在");
        int stu = r.intParam("userId", 0);
        Question q = question(d, r.intParam("tid", 0));
        Map<Integer, Answer> a = h.submissions.get(stu);
        Answer x = a == null || q == null ? null : a.get(q.id);
        if (x == null) return Reply.fail(2, "该学生没有作答");
        QType t = typeOf(d, q.typeId);
        return Reply.ok("", row("homeworkId", h.id, "userId", stu, "userType", r.intParam("userType", 2), "tid", q.id,
                "typeid", t.id, "typename", t.name, "typeKind", t.kind, "checkResult", x.checkResult, "studentAnswerurl", x.images));
    }

    static Reply grade(Store s, Data d, Request r) {
        Homework h = own(d, r);
        if (h == null) return Reply.fail(1, "作业不存在");
        if (!teacher(r)) return Reply.fail(1, "用户类型不正确");
        int result = r.intParam("checkResult", 0);
        if (result < 1 || result > 3) return Reply.fail(2, "批改结果不正确");
        Map<Integer, Answer> a = h.submissions.get(r.intParam("userId", 0));
        Answer x = a == null ? null : a.get(r.intParam("tid", 0));
        if (x == null) return Reply.fail(2, "该学生没有作答");
        x.checkResult = result;
        x.graded = true;
        return Reply.ok("批改成功", null);
    }

    /**
     * What the students' app sends: studentId, homeworkId and answers, a JSON array of
     * {tid, text} or {tid, image: base64 PNG}. Objective answers are graded by the key at once.
     */
    static Reply submit(Store s, Data d, Request r) {
        Homework h = d.homework(r.intParam("homeworkId", 0));
        if (h == null) return Reply.fail(1, "作业不存在");
        int stu = r.intParam("studentId", 0);
        if (s.schoolClass(h.classId).student(stu) == null) return Reply.fail(3, "学生不在该班级");
        if (h.submissions.containsKey(stu)) return Reply.fail(4, "作业已提交");
        Map<Integer, JsonObject> sent = new LinkedHashMap<>();
        JsonArray arr = JsonParser.parseString(r.param("answers")).getAsJsonArray();
        for (JsonElement e : arr) sent.put(e.getAsJsonObject().get("tid").getAsInt(), e.getAsJsonObject());
        Map<Integer, Answer> answers = new LinkedHashMap<>();
        for (HwQuestion hq : h.questions) {
            Question q = question(d, hq.qId);
            JsonObject o = sent.get(q.id);
            Answer x = new Answer();
            if (o != null && o.has("text")) x.text = o.get("text").getAsString().trim();
            if (o != null && o.has("image")) {
                String path = "file/homework/" + h.id + "/" + stu + "_" + q.id + ".png";
                s.files.put(path, Base64.getDecoder().decode(o.get("image").getAsString()));
                x.images.add(path);
            }
            if (x.text.isEmpty() && x.images.isEmpty()) {
                x.checkResult = 4;
            } else if (typeOf(d, q.typeId).kind == 0) {
                x.checkResult = 0;
            } else {
                x.checkResult = x.text.equalsIgnoreCase(q.answer) ? 1 : 3;
            }
            answers.put(q.id, x);
        }
        h.submissions.put(stu, answers);
        return Reply.ok("提交成功", null);
    }

    static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
