/*
 * Stand-in for the app's backend: the resource-library paths of UrlSchool.
 *
 * A small library of documents (subject resources, labelId 1; regional, 2; school resources, 3), each
 * filed under a stage, subject, textbook edition, textbook and chapter (the Store's subjects and
 * editions; the chapter trees below), with its file built here: a zip (java.util.zip), a rar
 * (RAR 4 archive with stored entries, written below) or a single .doc/.ppt. Pushes of a document to
 * classes of the shared class model, each user's resource settings, and the download link
 * (acquireDocument) whose file the stand-in then serves. General subject resources need VIP
 * (Store.vipType 3; the payment stand-in never pays); a document pushed to one of the user's classes
 * is free to the class's teachers, a school resource to its school's teachers, a regional one to the
 * teachers of schools of its area (Store.School.areaCode); listSchoolResource / listRegionResource
 * list those of the user's school / area.
 *
 * Stage numbers here are the resource screens' (1 senior, 2 junior, 3 primary): the reverse of the
 * Store's, turned with ClassApi.appPeriod.
 */
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ZiyuanApi {
    private ZiyuanApi() {
    }

    /** A chapter (level 1) or section (level 2) of a textbook. */
    public static class BookNode {
        public int id;
        public int textbookId;
        public int parentId;
        public String name;
    }

    /** A document of the library; files names the entries of its archive (one for a single file). */
    public static class Doc {
        public int id;
        public int labelId;
        public String name;
        public int kind;
        public String suffix;
        public int storePeriod;
        public int subjectId;
        public int versionId;
        public int textbookId;
        public int node1, node2;
        public String author;
        public long updateTime;
        public int schoolId;
        /** Of a regional resource (labelId 2): the area (Store.School.areaCode) it is shared in. */
        public String areaCode = "";
        public String[] files;
    }

    /** A document pushed to a class by a teacher. */
    public static class Push {
        public int classId;
        public int labelId;
        public int resourceId;
        public int userId;
        public long time;
    }

    /** A user's subject-resource settings (the app's ZyUserDataEntry.DataBean, stage in app numbers). */
    public static class Setting {
        public int periodId, subjectId, versionId, textbookId, bookNodeId1, bookNodeId2, bookNodeId3;
    }

    public static class Data {
        public final List<BookNode> nodes = new ArrayList<>();
        public final List<Doc> docs = new ArrayList<>();
        public final List<Push> pushes = new ArrayList<>();
        public final Map<Integer, Setting> settings = new LinkedHashMap<>();
        private int nextTime = 1;

        public Doc doc(int labelId, int id) {
            for (Doc d : docs) if (d.labelId == labelId && d.id == id) return d;
            return null;
        }

        BookNode node(int id) {
            for (BookNode n : nodes) if (n.id == id) return n;
            return null;
        }

        /** Pushes the document to the class (again: it moves to the top). */
        public Push push(int classId, Doc doc, int userId) {
            pushes.removeIf(p -> p.classId == classId && p.labelId == doc.labelId && p.resourceId == doc.id);
            Push p = new Push();
            p.classId = classId;
            p.labelId = doc.labelId;
            p.resourceId = doc.id;
            p.userId = userId;
            p.time = System.currentTimeMillis() * 1000 + nextTime++;
            pushes.add(p);
            return p;
        }
    }

    private static final Map<Store, Data> DATA = Collections.synchronizedMap(new WeakHashMap<>());

    public static Data data(Store s) {
        return DATA.get(s);
    }

    public static void register(Backend b) {
        Store s = b.store();
        Data d = seed();
        DATA.put(s, d);
        String p = "app/resource/a/";
        b.route(p + "listResourcePush.do", true, r -> pushed(s, d, r));
        b.route(p + "pushResource2Class.do", true, r -> push(s, d, r));
        b.route(p + "acquireDocument.do", true, r -> acquire(b, s, d, r));
        b.route(p + "getUserData.do", true, r -> userData(s, d, r));
        b.route(p + "updateUserData.do", true, r -> updateUserData(s, d, r));
        b.route(p + "getVersionList.do", true, r -> versions(s, r));
        b.route(p + "getTextbookList.do", true, r -> textbooks(s, r));
        b.route(p + "getBookNodeList.do", true, r -> bookNodes(d, r));
        b.route(p + "getDocumentList.do", true, r -> documents(d, r));
        b.route(p + "listSchoolResource.do", true, r -> local(s, d, r, 3));
        b.route(p + "listRegionResource.do", true, r -> local(s, d, r, 2));
    }

    private static Data seed() {
        Data d = new Data();
        Object[][] nodes = {
                {101, 1101, 0, "第一单元"}, {1011, 1101, 101, "1 大青树下的小学"}, {1012, 1101, 101, "2 花的学校"},
                {102, 1101, 0, "第二单元"}, {1021, 1101, 102, "5 铺满金色巴掌的水泥道"},
                {201, 2101, 0, "时、分、秒"}, {2011, 2101, 201, "秒的认识"},
        };
        for (Object[] n : nodes) {
            BookNode x = new BookNode();
            x.id = (Integer) n[0];
            x.textbookId = (Integer) n[1];
            x.parentId = (Integer) n[2];
            x.name = (String) n[3];
            d.nodes.add(x);
        }
        // id, label, name, kind, suffix, subject, version, textbook, node1, node2, files
        Object[][] docs = {
                {1, 1, "《大青树下的小学》课件", 1, "zip", 1, 11, 1101, 101, 1011, new String[]{"课件/第一课时.ppt", "课件/生字卡片.doc"}},
                {2, 1, "《大青树下的小学》教案", 2, "doc", 1, 11, 1101, 101, 1011, new String[]{"教案.doc"}},
                {3, 1, "第一单元测试卷", 3, "rar", 1, 11, 1101, 101, 0, new String[]{"test/paper.doc", "test/answer.doc"}},
                {4, 1, "《花的学校》学案", 4, "doc", 1, 11, 1101, 101, 1012, new String[]{"学案.doc"}},
                {5, 1, "《铺满金色巴掌的水泥道》课件", 1, "ppt", 1, 11, 1101, 102, 1021, new String[]{"课件.ppt"}},
                {6, 1, "秒的认识 课件", 1, "zip", 2, 21, 2101, 201, 2011, new String[]{"秒的认识.ppt", "练习.doc"}},
                {1, 3, "实验小学 三年级语文校本练习", 3, "zip", 1, 11, 1101, 0, 0, new String[]{"练习一.doc", "练习二.doc"}},
                {2, 3, "实验小学 古诗诵读教案", 2, "doc", 1, 12, 1201, 0, 0, new String[]{"古诗诵读.doc"}},
                {1, 2, "海淀区 三年级语文第一单元复习", 3, "doc", 1, 11, 1101, 101, 0, new String[]{"复习.doc"}},
                {2, 2, "朝阳区 三年级语文期中卷", 3, "doc", 1, 11, 1101, 0, 0, new String[]{"期中卷.doc"}},
        };
        long t = 1788000000000L;
        for (Object[] x : docs) {
            Doc doc = new Doc();
            doc.id = (Integer) x[0];
            doc.labelId = (Integer) x[1];
            doc.name = (String) x[2];
            doc.kind = (Integer) x[3];
            doc.suffix = (String) x[4];
            doc.storePeriod = 1;
            doc.subjectId = (Integer) x[5];
            doc.versionId = (Integer) x[6];
            doc.textbookId = (Integer) x[7];
            doc.node1 = (Integer) x[8];
            doc.node2 = (Integer) x[9];
            doc.files = (String[]) x[10];
            doc.author = doc.labelId == 3 ? "王丽" : "人教资源中心";
            doc.schoolId = doc.labelId == 3 ? 101 : 0;
            if (doc.labelId == 2) doc.areaCode = doc.name.startsWith("海淀区") ? "110108" : "110105";
            doc.updateTime = t += 86400000L;
            d.docs.add(doc);
        }
        // what the teacher of class 11 pushed to it before: the lesson's courseware, plan and unit test
        for (int id : new int[]{3, 2, 1}) d.push(11, d.doc(1, id), 1);
        return d;
    }

    // ---- documents as the app reads them ----

    private static String subjectName(Store s, int id) {
        Store.Subject sub = s.subject(id);
        return sub == null ? "" : sub.name;
    }

    private static final String[] APP_STAGE = {"", "高中", "初中", "小学"};

    /** The file's size in KB (rounded up), the unit the app's screens divide by 1000 to show "M". */
    static long sizeKb(Doc doc) {
        return (file(doc).length + 1023) / 1024;
    }

    static Map<String, Object> pushBean(Store s, Doc doc) {
        int period = ClassApi.appPeriod(doc.storePeriod);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("resourceId", doc.id);
        m.put("resourceName", doc.name);
        m.put("resourceLabelId", doc.labelId);
        m.put("periodId", period);
        m.put("periodName", APP_STAGE[period]);
        m.put("subjectId", doc.subjectId);
        m.put("subjectName", subjectName(s, doc.subjectId));
        m.put("fileSuffix", doc.suffix);
        m.put("fileSize", sizeKb(doc));
        return m;
    }

    static Map<String, Object> documentBean(Doc doc) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("documentId", doc.id);
        m.put("documentName", doc.name);
        m.put("documentType", doc.suffix);
        m.put("documentSize", sizeKb(doc));
        m.put("documentKind", doc.kind);
        m.put("author", doc.author);
        m.put("updateTime", doc.updateTime);
        m.put("copyrightTime", "2026");
        m.put("areaId", 0);
        m.put("areaName", "");
        m.put("isOwn", 0);
        m.put("periodId", ClassApi.appPeriod(doc.storePeriod));
        m.put("subjectId", doc.subjectId);
        return m;
    }

    // ---- pushes ----

    /** The documents pushed to a class the user teaches in, newest first, a page at a time. */
    static Reply pushed(Store s, Data d, Request r) {
        Store.SchoolClass c = s.schoolClass(r.intParam("classId", -1));
        if (c == null) return Reply.fail(2, "班级不存在");
        if (c.teacher(r.user().id) == null) return Reply.fail(3, "您不是该班级的老师");
        List<Push> list = new ArrayList<>();
        for (Push p : d.pushes) if (p.classId == c.id) list.add(p);
        list.sort((a, b) -> Long.compare(b.time, a.time));
        List<Map<String, Object>> all = new ArrayList<>();
        for (Push p : list) {
            Doc doc = d.doc(p.labelId, p.resourceId);
            if (doc != null) all.add(pushBean(s, doc));
        }
        return Reply.ok("", CloudApi.page(all, r));
    }

    /** May the user push to / receive from this class: a teacher of it; for school resources, any class of his school. */
    private static boolean mayUse(Store.User u, Store.SchoolClass c, Doc doc) {
        return c.teacher(u.id) != null || (doc.labelId == 3 && u.schoolId != 0 && c.schoolId == u.schoolId);
    }

    static Reply push(Store s, Data d, Request r) {
        Store.User u = r.user();
        Doc doc = d.doc(r.intParam("labelId", -1), r.intParam("resourceId", -1));
        if (doc == null) return Reply.fail(1, "资源不存在");
        if (!mayGet(s, d, u, doc)) return Reply.fail(105, "您暂时不是会员");
        String ids = r.param("toClassId");
        if (ids.isEmpty()) return Reply.fail(1, "请选择班级");
        List<Store.SchoolClass> targets = new ArrayList<>();
        for (String id : ids.split(",")) {
            Store.SchoolClass c;
            try {
                c = s.schoolClass(Integer.parseInt(id.trim()));
            } catch (NumberFormatException e) {
                c = null;
            }
            if (c == null) return Reply.fail(2, "班级不存在");
            if (!mayUse(u, c, doc)) return Reply.fail(3, "不能推送到" + Store.gradeName(c.gradeId) + c.name);
            targets.add(c);
        }
        for (Store.SchoolClass c : targets) d.push(c.id, doc, u.id);
        return Reply.ok("推送成功", null);
    }

    /** Pushed to a class of the user, a school resource of his school, or the user is VIP. */
    private static boolean mayGet(Store s, Data d, Store.User u, Doc doc) {
        for (Push p : d.pushes) {
            if (p.labelId == doc.labelId && p.resourceId == doc.id) {
                Store.SchoolClass c = s.schoolClass(p.classId);
                if (c != null && c.teacher(u.id) != null) return true;
            }
        }
        if (doc.labelId == 3 && u.schoolId != 0 && doc.schoolId == u.schoolId) return true;
        if (doc.labelId == 2 && doc.areaCode.equals(areaOf(s, u))) return true;
        return s.vipType(u.id) == 3;
    }

    /** The download link of a document; its file is served by this stand-in from then on. */
    static Reply acquire(Backend b, Store s, Data d, Request r) {
        Doc doc = d.doc(r.intParam("labelId", -1), r.intParam("documentId", -1));
        if (doc == null) return Reply.fail(1, "资源不存在");
        if (!mayGet(s, d, r.user(), doc)) return Reply.fail(105, "您暂时不是会员");
        String path = "file/ziyuan/" + doc.labelId + "_" + doc.id + "." + doc.suffix;
        s.files.put(path, file(doc));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("url", b.baseUrl() + path);
        m.put("documentName", doc.name);
        return Reply.ok("", m);
    }

    // ---- settings ----

    /** The saved settings; else those of the first subject the user teaches (class model); else 800. */
    static Reply userData(Store s, Data d, Request r) {
        Store.User u = r.user();
        Setting st = d.settings.get(u.id);
        if (st == null) {
            for (Store.SchoolClass c : s.classesOf(u.id)) {
                Store.ClassTeacher t = c.teacher(u.id);
                if (st != null || t == null) continue;
                for (Store.TeachSubject ts : t.subjects) {
                    if (st == null && ts.textbookId != 0) {
                        st = new Setting();
                        st.periodId = ClassApi.appPeriod(Store.periodOfGrade(c.gradeId));
                        st.subjectId = ts.subjectId;
                        st.versionId = ts.versionId;
                        st.textbookId = ts.textbookId;
                    }
                }
            }
        }
        if (st == null) return Reply.fail(800, "还没有设置学段学科");
        return Reply.ok("", settingBean(s, d, u, st));
    }

    private static Map<String, Object> settingBean(Store s, Data d, Store.User u, Setting st) {
        Store.Edition e = edition(s, st.versionId);
        Store.Textbook tb = textbook(e, st.textbookId);
        Map<String, Object> m = new LinkedHashMap<>();
        int[] nodeIds = {st.bookNodeId1, st.bookNodeId2, st.bookNodeId3};
        String selected = "";
        for (int i = 0; i < 3; i++) {
            BookNode n = d.node(nodeIds[i]);
            m.put("bookNodeId" + (i + 1), nodeIds[i]);
            m.put("bookNodeName" + (i + 1), n == null ? "" : n.name);
            if (n != null) selected = n.name;
        }
        m.put("id", u.id);
        m.put("userId", u.id);
        m.put("periodId", st.periodId);
        m.put("subjectId", st.subjectId);
        m.put("subjectName", subjectName(s, st.subjectId));
        m.put("versionId", st.versionId);
        m.put("versionName", e == null ? "" : e.name);
        m.put("textbookId", st.textbookId);
        m.put("textbookName", tb == null ? "" : tb.name);
        m.put("selectedBookNodeName", selected);
        m.put("totalFreeNum", 0);
        m.put("remainFreeNum", 0);
        return m;
    }

    private static Store.Edition edition(Store s, int id) {
        for (Store.Edition e : s.editions()) if (e.id == id) return e;
        return null;
    }

    private static Store.Textbook textbook(Store.Edition e, int id) {
        if (e != null) for (Store.Textbook t : e.textBooks) if (t.id == id) return t;
        return null;
    }

    static Reply updateUserData(Store s, Data d, Request r) {
        Setting st = new Setting();
        st.periodId = r.intParam("periodId", 0);
        st.subjectId = r.intParam("subjectId", 0);
        st.versionId = r.intParam("versionId", 0);
        st.textbookId = r.intParam("textbookId", 0);
        st.bookNodeId1 = r.intParam("bookNodeId1", 0);
        st.bookNodeId2 = r.intParam("bookNodeId2", 0);
        st.bookNodeId3 = r.intParam("bookNodeId3", 0);
        Store.Edition e = edition(s, st.versionId);
        if (s.subject(st.subjectId) == null) return Reply.fail(1, "学科不存在");
        if (e == null || e.subjectId != st.subjectId || ClassApi.appPeriod(e.period) != st.periodId) {
            return Reply.fail(1, "教材与学段学科不符");
        }
        if (textbook(e, st.textbookId) == null) return Reply.fail(1, "册别不属于该教材");
        int parent = 0;
        for (int id : new int[]{st.bookNodeId1, st.bookNodeId2, st.bookNodeId3}) {
            if (id == 0) break;
            BookNode n = d.node(id);
            if (n == null || n.textbookId != st.textbookId || n.parentId != parent) return Reply.fail(1, "章节不属于该册别");
            parent = id;
        }
        d.settings.put(r.user().id, st);
        return Reply.ok("", settingBean(s, d, r.user(), st));
    }

    static Reply versions(Store s, Request r) {
        int period = ClassApi.appPeriod(r.intParam("periodId", 0)), subject = r.intParam("subjectId", 0);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Edition e : s.editions()) {
            if (e.period == period && e.subjectId == subject) out.add(idName(e.id, e.name));
        }
        return Reply.ok("", out);
    }

    static Reply textbooks(Store s, Request r) {
        Store.Edition e = edition(s, r.intParam("editionId", 0));
        if (e == null || e.subjectId != r.intParam("subjectId", 0)) return Reply.fail(1, "教材不存在");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Textbook t : e.textBooks) out.add(idName(t.id, t.name));
        return Reply.ok("", out);
    }

    private static Map<String, Object> idName(int id, String name) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("name", name);
        return m;
    }

    /** The textbook's chapter tree: {id, name, parentIds, childrens}. */
    static Reply bookNodes(Data d, Request r) {
        return Reply.ok("", children(d, r.intParam("textbookId", 0), 0, new ArrayList<>()));
    }

    private static List<Map<String, Object>> children(Data d, int textbookId, int parent, List<Integer> parents) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (BookNode n : d.nodes) {
            if (n.textbookId != textbookId || n.parentId != parent) continue;
            List<Integer> mine = new ArrayList<>(parents);
            mine.add(n.id);
            Map<String, Object> m = idName(n.id, n.name);
            m.put("parentIds", new ArrayList<>(parents));
            m.put("childrens", children(d, textbookId, n.id, mine));
            out.add(m);
        }
        return out;
    }

    /** Subject resources by stage, subject, edition, textbook, chapter (0: any) and kind (0: all). */
    static Reply documents(Data d, Request r) {
        int period = ClassApi.appPeriod(r.intParam("periodId", 0));
        int subject = r.intParam("subjectId", 0), version = r.intParam("versionId", 0);
        int textbook = r.intParam("textbookId", 0), kind = r.intParam("documentKind", 0);
        int node1 = r.intParam("bookNodeId1", 0), node2 = r.intParam("bookNodeId2", 0);
        List<Map<String, Object>> all = new ArrayList<>();
        for (Doc doc : d.docs) {
            if (doc.labelId != 1 || doc.storePeriod != period || doc.subjectId != subject) continue;
            if ((version != 0 && doc.versionId != version) || (textbook != 0 && doc.textbookId != textbook)) continue;
            if ((kind != 0 && doc.kind != kind) || (node1 != 0 && doc.node1 != node1) || (node2 != 0 && doc.node2 != node2)) continue;
            all.add(documentBean(doc));
        }
        return Reply.ok("", CloudApi.page(all, r));
    }

    private static String areaOf(Store s, Store.User u) {
        Store.School school = u.schoolId == 0 ? null : s.school(u.schoolId);
        return school == null || school.areaCode == null ? "-" : school.areaCode;
    }

    private static final String[] KIND_NAME = {"全部", "课件", "教案", "试卷", "学案", "素材", "视频", "综合"};

    /**
     * School (labelId 3: the user's school) or regional resources (2: the area of the user's school)
     * by stage, subject and kind (resourceTypeId, 0: all); resourceKindId 1 (by textbook) also by
     * edition, textbook and chapter (bid1-3), 2 (by knowledge point) by the nodes kid1-3; 0: any.
     */
    static Reply local(Store s, Data d, Request r, int labelId) {
        Store.User u = r.user();
        if (u.schoolId == 0) return Reply.fail(4, "您还没有加入学校");
        int period = r.intParam("periodId", 0), subject = r.intParam("subjectId", 0);
        int kind = r.intParam("resourceTypeId", 0);
        boolean byBook = r.intParam("resourceKindId", 1) == 1;
        int version = byBook ? r.intParam("versionId", 0) : 0, textbook = byBook ? r.intParam("textbookId", 0) : 0;
        String n = byBook ? "bid" : "kid";
        int node1 = r.intParam(n + "1", 0), node2 = r.intParam(n + "2", 0);
        List<Map<String, Object>> all = new ArrayList<>();
        for (int i = d.docs.size() - 1; i >= 0; i--) { // newest first
            Doc doc = d.docs.get(i);
            if (doc.labelId != labelId) continue;
            if (labelId == 3 ? doc.schoolId != u.schoolId : !doc.areaCode.equals(areaOf(s, u))) continue;
            int appPeriod = ClassApi.appPeriod(doc.storePeriod);
            if ((period != 0 && appPeriod != period) || (subject != 0 && doc.subjectId != subject)) continue;
            if ((version != 0 && doc.versionId != version) || (textbook != 0 && doc.textbookId != textbook)) continue;
            if ((kind != 0 && doc.kind != kind) || (node1 != 0 && doc.node1 != node1) || (node2 != 0 && doc.node2 != node2)) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("resourceLocalId", doc.id);
            m.put("recourceLocalName", doc.name);
            m.put("resourceType", doc.kind);
            m.put("resourceTypeName", KIND_NAME[doc.kind]);
            m.put("fileSuffix", doc.suffix);
            m.put("fileSize", sizeKb(doc));
            m.put("createTime", doc.updateTime);
            m.put("periodId", appPeriod);
            m.put("periodName", APP_STAGE[appPeriod]);
            m.put("subjectId", doc.subjectId);
            m.put("subjectName", subjectName(s, doc.subjectId));
            all.add(m);
        }
        return Reply.ok("", CloudApi.page(all, r));
    }

    // ---- the documents' files ----

    private static final Map<Doc, byte[]> FILES = Collections.synchronizedMap(new WeakHashMap<>());

    static byte[] file(Doc doc) {
        return FILES.computeIfAbsent(doc, ZiyuanApi::build);
    }

    private static byte[] content(Doc doc, String entry) {
        return (doc.name + " / " + entry + "\n").getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] build(Doc doc) {
        try {
            if ("zip".equals(doc.suffix)) {
                ByteArrayOutputStream bo = new ByteArrayOutputStream();
                try (ZipOutputStream z = new ZipOutputStream(bo, StandardCharsets.UTF_8)) {
                    for (String f : doc.files) {
                        z.putNextEntry(new ZipEntry(f));
                        z.write(content(doc, f));
                        z.closeEntry();
                    }
                }
                return bo.toByteArray();
            }
            if ("rar".equals(doc.suffix)) {
                Map<String, byte[]> entries = new LinkedHashMap<>();
                for (String f : doc.files) entries.put(f, content(doc, f));
                return rar(entries);
            }
            return content(doc, doc.files[0]);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A RAR 4 archive whose entries are stored (method 0x30), names in ASCII with "\" as separator:
     * marker block, main header, one file header + data per entry, end-of-archive block.
     */
    static byte[] rar(Map<String, byte[]> entries) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{0x52, 0x61, 0x72, 0x21, 0x1A, 0x07, 0x00});
        block(out, 0x73, 0x0000, new byte[6]);
        for (Map.Entry<String, byte[]> e : entries.entrySet()) {
            byte[] name = e.getKey().replace('/', '\\').getBytes(StandardCharsets.US_ASCII);
            byte[] data = e.getValue();
            CRC32 crc = new CRC32();
            crc.update(data);
            ByteArrayOutputStream h = new ByteArrayOutputStream();
            le(h, data.length, 4);            // PACK_SIZE
            le(h, data.length, 4);            // UNP_SIZE
            h.write(2);                       // HOST_OS: Windows
            le(h, crc.getValue(), 4);         // FILE_CRC
            le(h, 0x5C210000L, 4);            // FTIME (DOS): 2026-01-01 00:00
            h.write(20);                      // UNP_VER 2.0
            h.write(0x30);                    // METHOD: store
            le(h, name.length, 2);
            le(h, 0x20, 4);                   // ATTR: archive
            h.writeBytes(name);
            block(out, 0x74, 0x8000, h.toByteArray());
            out.writeBytes(data);
        }
        block(out, 0x7B, 0x4000, new byte[0]);
        return out.toByteArray();
    }

    /** HEAD_CRC, HEAD_TYPE, HEAD_FLAGS, HEAD_SIZE, then the rest; the CRC covers type..end. */
    private static void block(ByteArrayOutputStream out, int type, int flags, byte[] rest) {
        ByteArrayOutputStream h = new ByteArrayOutputStream();
        h.write(type);
        le(h, flags, 2);
        le(h, 7 + rest.length, 2);
        h.writeBytes(rest);
        byte[] body = h.toByteArray();
        CRC32 crc = new CRC32();
        crc.update(body);
        le(out, crc.getValue() & 0xFFFF, 2);
        out.writeBytes(body);
    }

    private static void le(ByteArrayOutputStream out, long v, int n) {
        for (int i = 0; i < n; i++) out.write((int) (v >>> (8 * i)) & 0xFF);
    }
}
