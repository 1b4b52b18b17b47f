/*
 * Stand-in for the app's backend: the class-management paths of UrlSchool: schools, classes, members, joining by code.
 * Classes, their teachers, students and parents live in the Store (the shared class model); this
 * class computes every answer from the request and that model.
 *
 * Stage numbers: the Store keeps 1 primary, 2 junior high, 3 senior high (as the seeded schools);
 * the app's class screens send and read the reverse ("periodId"/"xueduan" 3 primary ... 1 senior),
 * so every period crossing this API is turned with appPeriod().
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ClassApi {
    private ClassApi() {
    }

    public static void register(Backend b) {
        Store s = b.store();
        b.route("app/a/classInfo/teacher/listClassForClassManage.do", true, r -> classList(s, r));
        b.route("app/a/classInfo/getClassUser.do", true, r -> members(s, r));
        b.route("app/a/classInfo/teacher/createClass.do", true, r -> createClass(s, r));
        b.route("app/a/classInfo/getClassInfoByCode.do", true, r -> classByCode(s, r));
        b.route("app/a/classInfo/teacher/joinClassByCode.do", true, r -> join(s, r));
        b.route("app/a/classInfo/getSubjectList.do", true, r -> subjects(s, r));
        b.route("app/homework/a/getTiEditionAndTextBookList.do", true, r -> editions(s, r));
        b.route("app/school/listSchool4CreateClass.do", false, r -> schoolsAt(s, r));
        b.route("app/school/a/searchSchool.do", true, r -> searchSchool(s, r));
        b.route("app/school/a/addSchool.do", true, r -> addSchool(s, r));
        b.route("app/location/listProvince.do", false, r -> provinces(s));
        b.route("app/location/listCity.do", false, r -> cities(s, r));
        b.route("app/location/listArea.do", false, r -> areas(s, r));
        // a class's settings
        b.route("app/a/classInfo/getClassInfoById.do", true, r -> settings(s, r));
        b.route("app/a/classInfo/teacher/getTeachSubjectList.do", true, r -> mySubjects(s, r));
        b.route("app/a/classInfo/teacher/addTeachSubject.do", true, r -> addSubject(s, r));
        b.route("app/a/classInfo/teacher/deleteTeachSubject.do", true, r -> deleteSubjects(s, r));
        b.route("app/a/classInfo/upgradeClass.do", true, r -> upgrade(s, r));
        b.route("app/a/classInfo/updateClassName.do", true, r -> rename(s, r));
        b.route("app/a/classInfo/updateOpen.do", true, r -> setOpen(s, r));
        b.route("app/a/classInfo/getClassTeacher.do", true, r -> otherTeachers(s, r));
        b.route("app/a/classInfo/transferClass.do", true, r -> transfer(s, r));
        b.route("app/a/classInfo/teacher/delete.do", true, r -> dissolve(s, r));
        b.route("app/a/userClass/exit.do", true, r -> leave(s, r));
    }

    /** The app's stage number for a Store stage (and back: the mapping is its own inverse). */
    static int appPeriod(int period) {
        return period >= 1 && period <= 3 ? 4 - period : 0;
    }

    // ---- classes ----

    /** One class as the app's ClassInfoBean. */
    static Map<String, Object> classInfo(Store s, Store.SchoolClass c) {
        Store.School school = s.school(c.schoolId);
        Store.User admin = s.user(c.adminId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("classId", c.id);
        m.put("className", c.name);
        m.put("gradeId", c.gradeId);
        m.put("gradeName", Store.gradeName(c.gradeId));
        m.put("period", appPeriod(Store.periodOfGrade(c.gradeId)));
        m.put("code", c.code);
        m.put("adminId", c.adminId);
        m.put("adminName", admin == null ? "" : admin.trueName);
        m.put("schoolName", school == null ? "" : school.schoolName);
        m.put("schoolType", school == null ? 1 : school.type);
        m.put("isAuth", 0);
        m.put("isOpen", c.isOpen);
        m.put("studentNum", c.students.size());
        m.put("userNum", c.students.size() + c.teachers.size());
        return m;
    }

    /** isInSchool 0: the classes the user teaches in; 1: every class of the user's school. */
    static Reply classList(Store s, Request r) {
        Store.User u = r.user();
        List<Map<String, Object>> out = new ArrayList<>();
        boolean inSchool = r.intParam("isInSchool", 0) == 1;
        for (Store.SchoolClass c : s.classes()) {
            if (inSchool ? (u.schoolId != 0 && c.schoolId == u.schoolId) : c.teacher(u.id) != null) {
                out.add(classInfo(s, c));
            }
        }
        return Reply.ok("", out);
    }

    static Map<String, Object> person(int id, String name, String logo, String mobile, String subject, int master) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("trueName", name);
        m.put("logo", logo == null ? "" : logo);
        m.put("mobile", mobile == null ? "" : mobile);
        m.put("subject", subject);
        m.put("isMaster", master);
        return m;
    }

    /** Students, teachers (with the subjects they teach there) and the students' parents. */
    static Reply members(Store s, Request r) {
        Store.SchoolClass c = s.schoolClass(r.intParam("classId", -1));
        if (c == null) return Reply.fail(2, "班级不存在");
        List<Object> students = new ArrayList<>(), teachers = new ArrayList<>(), parents = new ArrayList<>();
        for (Store.Student st : c.students) {
            students.add(person(st.id, st.trueName, st.logo, "", "", 0));
            for (int pid : st.parentIds) {
                Store.Parent p = s.parent(pid);
                if (p != null) {
                    parents.add(person(p.id, p.trueName + "(" + st.trueName + p.relation + ")", p.logo, p.mobile, "", 0));
                }
            }
        }
        for (Store.ClassTeacher t : c.teachers) {
            Store.User u = s.user(t.userId);
            if (u == null) continue;
            StringBuilder subjects = new StringBuilder();
            for (Store.TeachSubject ts : t.subjects) {
                if (subjects.length() > 0) subjects.append(",");
                subjects.append(ts.subjectName);
            }
            teachers.add(person(u.id, u.trueName, u.logo, u.mobile, subjects.toString(), t.master ? 1 : 0));
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("students", students);
        d.put("teachers", teachers);
        d.put("parents", parents);
        return Reply.ok("", d);
    }

    /**
     * The subjects a teacher picked (the app's teachSubjects JSON: [{subjectId, subjectName,
     * versionId, versionName, textbookId, textbookName}]); null when it isn't such a list.
     */
    static List<Store.TeachSubject> teachSubjects(Store s, String json) {
        List<Store.TeachSubject> out = new ArrayList<>();
        JsonArray a;
        try {
            JsonElement e = JsonParser.parseString(json);
            if (!e.isJsonArray()) return null;
            a = e.getAsJsonArray();
        } catch (RuntimeException e) {
            return null;
        }
        for (JsonElement e : a) {
            JsonObject o = e.getAsJsonObject();
            Store.TeachSubject t = Backend.GSON.fromJson(o, Store.TeachSubject.class);
            if (s.subject(t.subjectId) == null) return null;
            t.id = s.newId();
            out.add(t);
        }
        return out;
    }

    /** Another school (type 1) the user teaches in, when joining/creating in `schoolId`; else null. */
    static Store.School otherSchool(Store s, Store.User u, int schoolId) {
        Store.School target = s.school(schoolId);
        if (target == null || target.type != 1) return null;
        for (Store.SchoolClass c : s.classesOf(u.id)) {
            Store.School sc = s.school(c.schoolId);
            if (sc != null && sc.type == 1 && sc.id != schoolId) return sc;
        }
        return null;
    }

    /** The user joins (or founds) a class: the first class becomes the user's current one. */
    static void enter(Store s, Store.User u, Store.SchoolClass c, boolean master, List<Store.TeachSubject> subjects) {
        Store.ClassTeacher t = new Store.ClassTeacher();
        t.userId = u.id;
        t.master = master;
        t.subjects.addAll(subjects);
        c.teachers.add(t);
        if (u.classId == 0 || s.schoolClass(u.classId) == null) u.classId = c.id;
        Store.School school = s.school(c.schoolId);
        if (school != null && school.type == 1) {
            u.schoolId = school.id;
            u.schoolName = school.schoolName;
        }
    }

    /** data: the login data (token, user) and the new class (LoginEntry plus "class"). */
    static Reply createClass(Store s, Request r) {
        Store.User u = r.user();
        String name = r.param("className");
        int gradeId = r.intParam("gradeId", 0);
        Store.School school = s.school(r.intParam("schoolId", -1));
        if (school == null) return Reply.fail(1, "请选择学校");
        if (gradeId < 1 || gradeId > 12) return Reply.fail(1, "请选择年级");
        if (name.isEmpty()) return Reply.fail(1, "请填写班级名称");
        List<Store.TeachSubject> subjects = teachSubjects(s, r.param("teachSubjects"));
        if (subjects == null || subjects.isEmpty()) return Reply.fail(1, "请选择所授学科");
        if (otherSchool(s, u, school.id) != null) return Reply.fail(204, "您已在其他学校");
        Store.SchoolClass c = s.newClass();
        c.name = name;
        c.gradeId = gradeId;
        c.schoolId = school.id;
        c.adminId = u.id;
        enter(s, u, c, true, subjects);
        Map<String, Object> d = MainApi.loginData(s, u);
        d.put("class", classInfo(s, c));
        return Reply.ok("创建成功", d);
    }

    static Reply classByCode(Store s, Request r) {
        Store.SchoolClass c = s.classByCode(r.param("code"));
        if (c == null) return Reply.fail(200, "班级不存在");
        return Reply.ok("", classInfo(s, c));
    }

    /** 200 no such class, 202 already in it, 203 closed, 204 in another school; 201 joined without the master role. */
    static Reply join(Store s, Request r) {
        Store.User u = r.user();
        Store.SchoolClass c = s.classByCode(r.param("code"));
        if (c == null) return Reply.fail(200, "班级不存在");
        if (c.teacher(u.id) != null) return Reply.fail(202, "您已加入了这个班级");
        if (c.isOpen != 1) return Reply.fail(203, "该班不允许加入");
        if (otherSchool(s, u, c.schoolId) != null) return Reply.fail(204, "只能加入一个学校");
        List<Store.TeachSubject> subjects = teachSubjects(s, r.param("teachSubjects"));
        if (subjects == null || subjects.isEmpty()) return Reply.fail(1, "请选择所授学科");
        boolean wantsMaster = r.intParam("isMaster", 2) == 1;
        boolean hasMaster = false;
        for (Store.ClassTeacher t : c.teachers) hasMaster |= t.master;
        enter(s, u, c, wantsMaster && !hasMaster, subjects);
        int status = wantsMaster && hasMaster ? 201 : 0;
        return Reply.json(status, "加入成功", MainApi.loginData(s, u));
    }

    // ---- subjects and textbooks ----

    static Reply subjects(Store s, Request r) {
        int period = appPeriod(r.intParam("periodId", 0));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Subject sb : s.subjects()) {
            if (!sb.periods.contains(period)) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", sb.id);
            m.put("name", sb.name);
            m.put("isSelcect", 0);
            out.add(m);
        }
        return Reply.ok("", out);
    }

    static Reply editions(Store s, Request r) {
        int period = appPeriod(r.intParam("periodId", 0));
        int subjectId = r.intParam("subjectId", 0);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Edition e : s.editions()) {
            if (e.period != period || e.subjectId != subjectId) continue;
            List<Map<String, Object>> books = new ArrayList<>();
            for (Store.Textbook t : e.textBooks) {
                Map<String, Object> bm = new LinkedHashMap<>();
                bm.put("id", t.id);
                bm.put("name", t.name);
                bm.put("selected", false);
                books.add(bm);
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", e.id);
            m.put("name", e.name);
            m.put("selected", false);
            m.put("textBooks", books);
            out.add(m);
        }
        if (out.isEmpty()) return Reply.fail(2, "教材版本数据为空");
        return Reply.ok("", out);
    }

    // ---- a class's settings ----

    /** The class the request names (classId), when the user teaches in it; else null. */
    static Store.SchoolClass mine(Store s, Request r, String key) {
        Store.SchoolClass c = s.schoolClass(r.intParam(key, -1));
        return c != null && c.teacher(r.user().id) != null ? c : null;
    }

    /** The app's AnClassInfoEntry: {period, gradeName, className, isOpen, code, gradeId}. */
    static Reply settings(Store s, Request r) {
        Store.SchoolClass c = mine(s, r, "classId");
        if (c == null) return Reply.fail(2, "班级不存在");
        return Reply.ok("", classInfo(s, c));
    }

    /** The subjects the user teaches in the class (XuekesVersionsEntry). */
    static Reply mySubjects(Store s, Request r) {
        Store.SchoolClass c = mine(s, r, "classId");
        if (c == null) return Reply.fail(2, "班级不存在");
        return Reply.ok("", c.teacher(r.user().id).subjects);
    }

    static Reply addSubject(Store s, Request r) {
        Store.SchoolClass c = mine(s, r, "classId");
        if (c == null) return Reply.fail(2, "班级不存在");
        Store.Subject sb = s.subject(r.intParam("subjectId", -1));
        if (sb == null) return Reply.fail(1, "请选择学科");
        Store.ClassTeacher t = c.teacher(r.user().id);
        for (Store.TeachSubject ts : t.subjects) if (ts.subjectId == sb.id) return Reply.fail(3, "已添加过该学科");
        Store.TeachSubject ts = new Store.TeachSubject();
        ts.id = s.newId();
        ts.subjectId = sb.id;
        ts.subjectName = sb.name;
        for (Store.Edition e : s.editions()) {
            if (e.id != r.intParam("versionId", -1)) continue;
            ts.versionId = e.id;
            ts.versionName = e.name;
            for (Store.Textbook b : e.textBooks) {
                if (b.id == r.intParam("textbookId", -1)) {
                    ts.textbookId = b.id;
                    ts.textbookName = b.name;
                }
            }
        }
        if (ts.textbookId == 0) return Reply.fail(1, "请选择教材版本");
        t.subjects.add(ts);
        return Reply.ok("添加成功", null);
    }

    /** Deletes the listed teach-subject ids (comma separated); the last subject stays. */
    static Reply deleteSubjects(Store s, Request r) {
        Store.SchoolClass c = mine(s, r, "classId");
        if (c == null) return Reply.fail(2, "班级不存在");
        List<String> ids = java.util.Arrays.asList(r.param("teachSubjectIds").split(","));
        Store.ClassTeacher t = c.teacher(r.user().id);
        List<Store.TeachSubject> keep = new ArrayList<>();
        for (Store.TeachSubject ts : t.subjects) if (!ids.contains(String.valueOf(ts.id))) keep.add(ts);
        if (keep.isEmpty()) return Reply.fail(1, "至少要有一个任教学科");
        if (keep.size() == t.subjects.size()) return Reply.fail(3, "没有这个学科");
        t.subjects.retainAll(keep);
        return Reply.ok("删除成功", null);
    }

    /** One grade up, within the stage (212 at its last grade); the admin only. */
    static Reply upgrade(Store s, Request r) {
        Store.SchoolClass c = mine(s, r, "classId");
        if (c == null) return Reply.fail(2, "班级不存在");
        if (c.adminId != r.user().id) return Reply.fail(207, "不是班级管理者");
        if (c.gradeId == 6 || c.gradeId == 9 || c.gradeId >= 12) return Reply.fail(212, "当前学段下,无法继续升级");
        c.gradeId++;
        return Reply.ok("升级成功", null);
    }

    static Reply rename(Store s, Request r) {
        Store.SchoolClass c = mine(s, r, "classId");
        if (c == null) return Reply.fail(2, "班级不存在");
        if (c.adminId != r.user().id) return Reply.fail(207, "不是班级管理者");
        if (r.param("className").isEmpty()) return Reply.fail(1, "请填写班级名称");
        c.name = r.param("className");
        return Reply.ok("修改成功", null);
    }

    /** isOpen 1 lets teachers join by code; the app sends 2 to close it. */
    static Reply setOpen(Store s, Request r) {
        Store.SchoolClass c = mine(s, r, "classId");
        if (c == null) return Reply.fail(2, "班级不存在");
        if (c.adminId != r.user().id) return Reply.fail(207, "不是班级管理者");
        int open = r.intParam("isOpen", -1);
        if (open != 1 && open != 2) return Reply.fail(1, "isOpen 不正确");
        c.isOpen = open;
        return Reply.ok("设置成功", null);
    }

    /** The class's other teachers, to hand the class to (TeacherListEntry: [{id, trueName, logo}]); 2 when none. */
    static Reply otherTeachers(Store s, Request r) {
        Store.SchoolClass c = mine(s, r, "classId");
        if (c == null) return Reply.fail(2, "班级不存在");
        List<Object> out = new ArrayList<>();
        for (Store.ClassTeacher t : c.teachers) {
            Store.User u = s.user(t.userId);
            if (u == null || u.id == r.user().id) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", u.id);
            m.put("trueName", u.trueName);
            m.put("logo", u.logo);
            out.add(m);
        }
        if (out.isEmpty()) return Reply.fail(2, "没有其他老师");
        return Reply.ok("", out);
    }

    /** The admin hands the class (and the head-teacher role) to another of its teachers. */
    static Reply transfer(Store s, Request r) {
        Store.SchoolClass c = mine(s, r, "classId");
        if (c == null) return Reply.fail(2, "班级不存在");
        if (c.adminId != r.user().id) return Reply.fail(207, "不是班级管理者");
        Store.ClassTeacher to = c.teacher(r.intParam("toUserId", -1));
        if (to == null || to.userId == r.user().id) return Reply.fail(3, "请选择本班的其他老师");
        for (Store.ClassTeacher t : c.teachers) t.master = t == to;
        c.adminId = to.userId;
        return Reply.ok("转让成功", MainApi.loginData(s, r.user()));
    }

    /** The user's current class after leaving one: another class of theirs, or none. */
    static void forget(Store s, Store.User u, int classId) {
        if (u != null && u.classId == classId) {
            List<Store.SchoolClass> left = s.classesOf(u.id);
            u.classId = left.isEmpty() ? 0 : left.get(0).id;
        }
    }

    /** The admin dissolves the class (207 for anyone else); answers the login data. */
    static Reply dissolve(Store s, Request r) {
        Store.SchoolClass c = mine(s, r, "classId");
        if (c == null) return Reply.fail(2, "班级不存在");
        if (c.adminId != r.user().id) return Reply.fail(207, "不是班级管理者");
        s.classes.remove(c.id);
        for (Store.ClassTeacher t : c.teachers) forget(s, s.user(t.userId), c.id);
        return Reply.ok("解散成功", MainApi.loginData(s, r.user()));
    }

    /** The user (userId, when sent, must be the user) leaves class `id`; its admin can't (-1). */
    static Reply leave(Store s, Request r) {
        Store.User u = r.user();
        Store.SchoolClass c = mine(s, r, "id");
        if (c == null) return Reply.fail(2, "班级不存在");
        int who = r.intParam("userId", u.id);
        if (who != u.id) {
            // the class admin removes another member: a student, or a teacher who then leaves the class
            if (c.adminId != u.id) return Reply.fail(3, "只有班主任能移除成员");
            if (c.students.remove(c.student(who))) return Reply.ok("删除成功", null);
            if (!c.teachers.remove(c.teacher(who))) return Reply.fail(2, "不是本班成员");
            forget(s, s.user(who), c.id);
            return Reply.ok("删除成功", null);
        }
        if (c.adminId == u.id) return Reply.fail(-1, "班主任不能退出班级");
        c.teachers.remove(c.teacher(u.id));
        forget(s, u, c.id);
        return Reply.ok("退出成功", MainApi.loginData(s, u));
    }

    // ---- schools and places ----

    static Map<String, Object> schoolRow(Store.School sc) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("schoolId", sc.id);
        m.put("schoolName", sc.schoolName);
        m.put("periodId", appPeriod(sc.period));
        m.put("type", sc.type);
        return m;
    }

    /** A place name without its trailing 省/市/区/县, so "北京" matches "北京市". */
    static String bare(String name) {
        String n = name == null ? "" : name.trim();
        return n.length() > 1 && "省市区县".indexOf(n.charAt(n.length() - 1)) >= 0 ? n.substring(0, n.length() - 1) : n;
    }

    /** The schools of the located province, city and area (each matched when sent). */
    static Reply schoolsAt(Store s, Request r) {
        String province = bare(r.param("province")), city = bare(r.param("city")), area = bare(r.param("area"));
        List<Object> all = new ArrayList<>();
        for (Store.School sc : s.schools()) {
            if (!province.isEmpty() && !bare(sc.provinceName).equals(province)) continue;
            if (!city.isEmpty() && !bare(sc.cityName).equals(city)) continue;
            if (!area.isEmpty() && !bare(sc.areaName).equals(area)) continue;
            all.add(schoolRow(sc));
        }
        return Reply.ok("", MainApi.page(all, r));
    }

    static Reply searchSchool(Store s, Request r) {
        String text = r.param("text");
        List<Object> all = new ArrayList<>();
        if (!text.isEmpty()) {
            for (Store.School sc : s.schools()) if (sc.schoolName.contains(text)) all.add(schoolRow(sc));
        }
        return Reply.ok("", MainApi.page(all, r));
    }

    /** A place row of the app's DiQuListEntry. */
    static Map<String, Object> place(Store.School sc, int level) {
        boolean city = level >= 2, area = level >= 3;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("provincename", bare(sc.provinceName));
        m.put("provinceid", Integer.parseInt(sc.provinceCode));
        m.put("cityname", city ? sc.cityName : "");
        m.put("cityid", city ? Integer.parseInt(sc.cityCode) : 0);
        m.put("areaname", area ? sc.areaName : "");
        m.put("areaid", area ? Integer.parseInt(sc.areaCode) : 0);
        return m;
    }

    /** Provinces 1-4 are the municipalities: their districts are listed in place of cities. */
    static boolean municipality(int provinceId) {
        return provinceId >= 1 && provinceId <= 4;
    }

    static Reply provinces(Store s) {
        Map<String, Object> rows = new LinkedHashMap<>();
        for (Store.School sc : s.schools()) rows.putIfAbsent(sc.provinceCode, place(sc, 1));
        return Reply.ok("", new ArrayList<>(rows.values()));
    }

    static Reply cities(Store s, Request r) {
        int provinceId = r.intParam("provinceId", -1);
        Map<String, Object> rows = new LinkedHashMap<>();
        for (Store.School sc : s.schools()) {
            if (Integer.parseInt(sc.provinceCode) != provinceId) continue;
            if (municipality(provinceId)) {
                Map<String, Object> m = place(sc, 1);
                m.put("cityname", sc.areaName);
                m.put("cityid", Integer.parseInt(sc.areaCode));
                rows.putIfAbsent(sc.areaCode, m);
            } else {
                rows.putIfAbsent(sc.cityCode, place(sc, 2));
            }
        }
        return Reply.ok("", new ArrayList<>(rows.values()));
    }

    static Reply areas(Store s, Request r) {
        int cityId = r.intParam("cityId", -1);
        Map<String, Object> rows = new LinkedHashMap<>();
        for (Store.School sc : s.schools()) {
            if (Integer.parseInt(sc.cityCode) == cityId) rows.putIfAbsent(sc.areaCode, place(sc, 3));
        }
        return Reply.ok("", new ArrayList<>(rows.values()));
    }

    /** A school at a known area (for a municipality the app sends the district as cityId). */
    static Reply addSchool(Store s, Request r) {
        String name = r.param("schoolName");
        if (name.isEmpty()) return Reply.fail(1, "请填写学校名称");
        int provinceId = r.intParam("provinceId", 0), cityId = r.intParam("cityId", 0), areaId = r.intParam("areaId", 0);
        Store.School at = null;
        for (Store.School sc : s.schools()) {
            if (Integer.parseInt(sc.provinceCode) != provinceId) continue;
            int area = Integer.parseInt(sc.areaCode);
            if (municipality(provinceId) ? area == cityId : (Integer.parseInt(sc.cityCode) == cityId && area == areaId)) {
                at = sc;
                break;
            }
        }
        if (at == null) return Reply.fail(2, "请选择所在地区");
        for (Store.School sc : s.schools()) {
            if (sc.schoolName.equals(name) && sc.areaCode.equals(at.areaCode)) return Reply.fail(3, "该学校已存在");
        }
        Store.School n = new Store.School();
        n.id = s.newId();
        n.schoolName = name;
        n.provinceName = at.provinceName;
        n.provinceCode = at.provinceCode;
        n.cityName = at.cityName;
        n.cityCode = at.cityCode;
        n.areaName = at.areaName;
        n.areaCode = at.areaCode;
        n.type = r.intParam("schoolType", 1) == 2 ? 2 : 1;
        n.period = appPeriod(r.intParam("period", 0));
        n.address = r.param("address");
        s.schools.add(n);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("schoolId", n.id);
        d.put("schoolName", n.schoolName);
        return Reply.ok("添加成功", d);
    }
}
