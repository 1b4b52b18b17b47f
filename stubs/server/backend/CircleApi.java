/*
 * Stand-in for the app's backend: the Find tab's study-circle paths (UrlCircle): posts, likes, comments, answers.
 * Posts of the study circle (type 1) and questions (type 2) with their likes, views and comments
 * (answers, one of which the asker may accept). The store's users are teachers (userType 1);
 * students (userType 2) are the outside party that asks and answers questions, kept here with
 * the few posts and pictures seeded as reference data. Each answer is computed from the request
 * and these data; relatedTo(userId) gives what the backend pushes to a user as "related to me"
 * (others' comments, answers and likes on the user's posts).
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CircleApi {
    private CircleApi() {
    }

    /** An author that is not a user of the store: a student (userType 2). */
    public static class Student {
        public int id;
        public String name, logo;
        public int sex, gradeId, subject;
    }

    public static class Post {
        public int id;
        /** 1 study-circle post, 2 question. */
        public int type;
        /** 1 text, 2 pictures, 3 video. */
        public int msgType;
        public int userId;
        public String content = "", imgUrlMin = "", imgUrlMid = "", imgUrlMax = "", imgSize = "";
        public String videoUrl = "", videoImgUrl = "";
        public int schoolId;
        public String schoolName = "", location = "", lon = "", lat = "";
        public long createTime;
        public int scanNum;
        public final Set<Integer> praises = new LinkedHashSet<>();
        public final List<Comment> comments = new ArrayList<>();
    }

    public static class Comment {
        public int id, userId, toUserId;
        public String content;
        public long createTime;
        public int isAccept;
    }

    /** A "related to me" item as the backend pushes it (the app keeps it Base64 JSON). */
    public static class Related {
        public int dynamicId, contentType;
        public String userName, userLogo, msg, content, imgUrl, videoImgUrl;
        public long createTime;
    }

    /** This area's data of one backend. */
    public static class Data {
        final Map<Integer, Student> students = new LinkedHashMap<>();
        final Map<Integer, Post> posts = new LinkedHashMap<>();
        final Map<Integer, List<Related>> relatedByUser = new LinkedHashMap<>();
        private final Store s;

        Data(Store s) {
            this.s = s;
        }

        public Post post(int id) {
            synchronized (s) {
                return posts.get(id);
            }
        }

        /** Ids of the posts (of both types), newest first. */
        public List<Integer> postIds() {
            synchronized (s) {
                List<Integer> l = new ArrayList<>(posts.keySet());
                java.util.Collections.reverse(l);
                return l;
            }
        }

        /** A question (type 2) asked by a student or, from elsewhere, by a user of the store. */
        public Post ask(int userId, String text) {
            synchronized (s) {
                Post p = newPost(s, this, userId, 2, 1);
                p.content = text;
                return p;
            }
        }

        /** A study-circle post of a student from the students' app: text and pictures (paths of the image host). */
        public Post post(int userId, String text, String... pictures) {
            synchronized (s) {
                Post p = newPost(s, this, userId, 1, pictures.length == 0 ? 1 : 2);
                p.content = text;
                p.imgUrlMin = p.imgUrlMid = p.imgUrlMax = String.join(",", pictures);
                p.imgSize = String.valueOf(pictures.length);
                return p;
            }
        }

        /** A comment or answer by a student (or a user) on a post, as the other app sends it. */
        public Comment comment(int userId, int dynamicId, String text) {
            synchronized (s) {
                return addComment(s, this, posts.get(dynamicId), userId, text);
            }
        }

        /** Its author deletes a post or question elsewhere (the students' app, the web). */
        public void delete(int dynamicId) {
            synchronized (s) {
                posts.remove(dynamicId);
            }
        }

        /** What the backend has pushed to the user as "related to me", newest first. */
        public List<Related> relatedTo(int userId) {
            synchronized (s) {
                List<Related> l = new ArrayList<>(relatedByUser.getOrDefault(userId, new ArrayList<>()));
                java.util.Collections.reverse(l);
                return l;
            }
        }
    }

    private static final Map<Store, Data> DATA = new java.util.WeakHashMap<>();

    /** This area's data of a backend (for tests: posts, students, related-to-me items). */
    public static synchronized Data data(Backend b) {
        return DATA.get(b.store());
    }

    public static void register(Backend b) {
        Store s = b.store();
        Data d = new Data(s);
        synchronized (CircleApi.class) {
            DATA.put(s, d);
        }
        seed(s, d);
        b.route("app/dynamic/a/teacher/list.do", true, r -> list(s, d, r));
        b.route("app/dynamic/a/listPersonal.do", true, r -> personal(s, d, r));
        b.route("app/dynamic/a/getDynamic.do", true, r -> detail(s, d, r));
        b.route("app/dynamic/a/incrScanNum.do", true, r -> scan(d, r));
        b.route("app/dynamic/a/praise.do", true, r -> praise(s, d, r));
        b.route("app/dynamic/a/createComment.do", true, r -> createComment(s, d, r));
        b.route("app/dynamic/a/deleteComment.do", true, r -> deleteComment(d, r));
        b.route("app/dynamic/a/deleteDynamic.do", true, r -> deletePost(d, r));
        b.route("app/dynamic/a/acceptAnswer.do", true, r -> accept(s, d, r));
        b.route("app/a/user/listSchoolWhereUserIn.do", true, r -> mySchools(s, r));
        b.route("app/dynamic/a/teacher/createPost.do", true, r -> createPost(s, d, r));
    }

    /** Two students, a picture post of one and a question of the other (with its picture). */
    private static void seed(Store s, Data d) {
        d.students.put(90001, student(90001, "李明", 1, 4, 1));
        d.students.put(90002, student(90002, "张小红", 2, 5, 2));
        s.files.put("file/circle/seed/campus.png", Png.solid(64, 64, 0xFF4CAF50));
        s.files.put("file/circle/seed/question.png", Png.solid(64, 64, 0xFF2196F3));
        Post p = newPost(s, d, 90001, 1, 2);
        p.content = "今天的春游拍到了学校的花园";
        p.imgUrlMin = p.imgUrlMid = p.imgUrlMax = "file/circle/seed/campus.png";
        p.imgSize = "1";
        Post q = newPost(s, d, 90002, 2, 2);
        q.content = "这道分数应用题怎么做?";
        q.imgUrlMin = q.imgUrlMid = q.imgUrlMax = "file/circle/seed/question.png";
    }

    private static Student student(int id, String name, int sex, int gradeId, int subject) {
        Student st = new Student();
        st.id = id;
        st.name = name;
        st.logo = "";
        st.sex = sex;
        st.gradeId = gradeId;
        st.subject = subject;
        return st;
    }

    private static Post newPost(Store s, Data d, int userId, int type, int msgType) {
        Post p = new Post();
        p.id = s.newId();
        p.type = type;
        p.msgType = msgType;
        p.userId = userId;
        p.createTime = System.currentTimeMillis();
        Store.User u = s.users.get(userId);
        if (u != null) {
            p.schoolId = u.schoolId;
            p.schoolName = u.schoolName;
        }
        d.posts.put(p.id, p);
        return p;
    }

    // ---- authors ----

    private static String name(Store s, Data d, int userId) {
        Store.User u = s.users.get(userId);
        if (u != null) return u.trueName.isEmpty() ? u.mobile : u.trueName;
        Student st = d.students.get(userId);
        return st == null ? "" : st.name;
    }

    private static String logo(Store s, Data d, int userId) {
        Store.User u = s.users.get(userId);
        if (u != null) return u.logo;
        Student st = d.students.get(userId);
        return st == null ? "" : st.logo;
    }

    // ---- answers ----

    private static Map<String, Object> row(Store s, Data d, Post p, int viewer) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", p.id);
        m.put("type", p.type);
        m.put("msgType", p.msgType);
        m.put("content", p.content);
        m.put("imgUrlMax", p.imgUrlMax);
        m.put("imgUrlMid", p.imgUrlMid);
        m.put("imgUrlMin", p.imgUrlMin);
        m.put("videoUrl", p.videoUrl);
        m.put("videoImgUrl", p.videoImgUrl);
        m.put("userId", p.userId);
        m.put("userName", name(s, d, p.userId));
        m.put("userLogo", logo(s, d, p.userId));
        Student st = d.students.get(p.userId);
        m.put("userType", st == null ? 1 : 2);
        Store.User u = s.users.get(p.userId);
        m.put("userSex", st != null ? st.sex : u != null ? u.sex : 0);
        m.put("schoolName", p.schoolName);
        m.put("gradeId", st == null ? 0 : st.gradeId);
        m.put("subject", st == null ? 0 : st.subject);
        m.put("createTime", p.createTime);
        m.put("location", p.location);
        m.put("isAccept", accepted(p) != null ? 1 : 0);
        m.put("isOwner", p.userId == viewer ? 1 : 0);
        m.put("isPraise", p.praises.contains(viewer) ? 1 : 0);
        m.put("praiseNum", p.praises.size());
        m.put("commentNum", p.comments.size());
        m.put("scanNum", p.scanNum);
        return m;
    }

    private static Comment accepted(Post p) {
        for (Comment c : p.comments) if (c.isAccept == 1) return c;
        return null;
    }

    private static Reply page(Store s, Data d, Request r, List<Post> all, String pageKey) {
        int page = Math.max(1, r.intParam(pageKey, 1));
        int size = Math.max(1, r.intParam("pageSize", 10));
        List<Map<String, Object>> l = new ArrayList<>();
        for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) {
            l.add(row(s, d, all.get(i), r.user().id));
        }
        return Reply.ok("成功", l);
    }

    private static List<Post> newestFirst(Data d, int type, int userId) {
        List<Post> l = new ArrayList<>();
        for (Post p : d.posts.values()) {
            if ((type == 0 || p.type == type) && (userId == 0 || p.userId == userId)) l.add(0, p);
        }
        return l;
    }

    /** pageIndex, pageSize, type (1 posts, 2 questions, 0 both). */
    static Reply list(Store s, Data d, Request r) {
        return page(s, d, r, newestFirst(d, r.intParam("type", 0), 0), "pageIndex");
    }

    /** personalId, type, page, pageSize: one person's posts or questions. */
    static Reply personal(Store s, Data d, Request r) {
        int person = r.intParam("personalId", 0);
        if (person == 0) return Reply.fail(1, "缺少用户");
        return page(s, d, r, newestFirst(d, r.intParam("type", 1), person), "page");
    }

    /** dynamicId: the post with its comments; 500 once it is deleted. */
    static Reply detail(Store s, Data d, Request r) {
        Post p = d.posts.get(r.intParam("dynamicId", 0));
        if (p == null) return Reply.fail(500, "该内容已经删除");
        Map<String, Object> m = row(s, d, p, r.user().id);
        List<Map<String, Object>> cs = new ArrayList<>();
        for (Comment c : p.comments) {
            Map<String, Object> cm = new LinkedHashMap<>();
            cm.put("id", c.id);
            cm.put("userId", c.userId);
            cm.put("userName", name(s, d, c.userId));
            cm.put("userLogo", logo(s, d, c.userId));
            cm.put("toUserId", c.toUserId);
            cm.put("toUserName", c.toUserId == 0 ? "" : name(s, d, c.toUserId));
            cm.put("content", c.content);
            cm.put("createTime", c.createTime);
            cm.put("isAccept", c.isAccept);
            cs.add(cm);
        }
        m.put("comments", cs);
        return Reply.ok("成功", m);
    }

    static Reply scan(Data d, Request r) {
        Post p = d.posts.get(r.intParam("dynamicId", 0));
        if (p == null) return Reply.fail(500, "该内容已经删除");
        p.scanNum++;
        return Reply.ok("成功", null);
    }

    /** dynamicId, flag 1 like, 0 take the like back; only study-circle posts are liked. */
    static Reply praise(Store s, Data d, Request r) {
        Post p = d.posts.get(r.intParam("dynamicId", 0));
        if (p == null) return Reply.fail(500, "该内容已经删除");
        if (p.type != 1) return Reply.fail(1, "问题不能点赞");
        int me = r.user().id;
        int flag = r.intParam("flag", -1);
        if (flag == 1) {
            if (!p.praises.add(me)) return Reply.fail(1, "已经赞过了");
            relate(s, d, p, me, "赞了你的动态");
        } else if (flag == 0) {
            if (!p.praises.remove(me)) return Reply.fail(1, "还没有赞过");
        } else {
            return Reply.fail(1, "参数错误");
        }
        return Reply.ok("成功", null);
    }

    static Comment addComment(Store s, Data d, Post p, int userId, String text) {
        Comment c = new Comment();
        c.id = s.newId();
        c.userId = userId;
        c.content = text;
        c.createTime = System.currentTimeMillis();
        p.comments.add(c);
        relate(s, d, p, userId, text);
        return c;
    }

    /** Pushes a "related to me" item to the post's owner when someone else acts on the post. */
    private static void relate(Store s, Data d, Post p, int actor, String msg) {
        if (actor == p.userId || !s.users.containsKey(p.userId)) return;
        Related x = new Related();
        x.dynamicId = p.id;
        x.userName = name(s, d, actor);
        x.userLogo = logo(s, d, actor);
        x.msg = msg;
        x.contentType = p.msgType;
        x.content = p.content;
        x.imgUrl = p.imgUrlMax.isEmpty() ? "" : p.imgUrlMax.split(",")[0];
        x.videoImgUrl = p.videoImgUrl;
        x.createTime = System.currentTimeMillis();
        d.relatedByUser.computeIfAbsent(p.userId, k -> new ArrayList<>()).add(x);
        Push.related(s, p.userId, p.type, x);
    }

    /** dynamicId, content (as the app sends it, URL-encoded). */
    static Reply createComment(Store s, Data d, Request r) {
        Post p = d.posts.get(r.intParam("dynamicId", 0));
        if (p == null) return Reply.fail(500, "该内容已经删除");
        String text = r.param("content");
        if (text.isEmpty()) return Reply.fail(1, "内容不能为空");
        return Reply.ok("评论成功", addComment(s, d, p, r.user().id, text).id);
    }

    /** commentId: by its writer or by the post's owner. */
    static Reply deleteComment(Data d, Request r) {
        int id = r.intParam("commentId", 0);
        int me = r.user().id;
        for (Post p : d.posts.values()) {
            for (Comment c : p.comments) {
                if (c.id == id) {
                    if (c.userId != me && p.userId != me) return Reply.fail(1, "只能删除自己的评论");
                    p.comments.remove(c);
                    return Reply.ok("删除成功", null);
                }
            }
        }
        return Reply.fail(1, "评论不存在");
    }

    /** dynamicId: the owner's own post. */
    static Reply deletePost(Data d, Request r) {
        Post p = d.posts.get(r.intParam("dynamicId", 0));
        if (p == null) return Reply.fail(500, "该内容已经删除");
        if (p.userId != r.user().id) return Reply.fail(1, "只能删除自己的动态");
        d.posts.remove(p.id);
        return Reply.ok("删除成功", null);
    }

    /** dynamicId, commentId: the asker accepts one answer of someone else, once. */
    static Reply accept(Store s, Data d, Request r) {
        Post p = d.posts.get(r.intParam("dynamicId", 0));
        if (p == null) return Reply.fail(500, "该内容已经删除");
        int me = r.user().id;
        if (p.type != 2 || p.userId != me) return Reply.fail(1, "只有提问者可以采纳");
        if (accepted(p) != null) return Reply.fail(1, "已经采纳过了");
        int id = r.intParam("commentId", 0);
        for (Comment c : p.comments) {
            if (c.id == id) {
                if (c.userId == me) return Reply.fail(1, "不能采纳自己的回答");
                c.isAccept = 1;
                return Reply.ok("采纳成功", null);
            }
        }
        return Reply.fail(1, "回答不存在");
    }

    /** The schools the user is in: the user's school (none before the user picks one). */
    static Reply mySchools(Store s, Request r) {
        Store.User u = r.user();
        List<Map<String, Object>> l = new ArrayList<>();
        if (u.schoolId != 0) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("schoolId", u.schoolId);
            m.put("schoolName", u.schoolName);
            l.add(m);
        }
        return Reply.ok("成功", l);
    }

    /**
     * msgType 1 text, 2 up to 9 uploaded pictures (imgUrlMin/Mid/Max, comma-joined), 3 an uploaded
     * video with its cover; schoolId 0 or one of the user's schools; location, lon, lat optional.
     */
    static Reply createPost(Store s, Data d, Request r) {
        Store.User u = r.user();
        int msgType = r.intParam("msgType", 0);
        String text = r.param("text");
        String max = r.param("imgUrlMax");
        String video = r.param("videoUrl");
        String cover = r.param("videoImgUrl");
        if (msgType == 1) {
            if (text.isEmpty()) return Reply.fail(1, "内容不能为空");
        } else if (msgType == 2) {
            String[] pics = max.isEmpty() ? new String[0] : max.split(",");
            if (pics.length == 0 || pics.length > 9) return Reply.fail(1, "图片为1到9张");
            for (String pic : pics) if (!s.files.containsKey(pic)) return Reply.fail(1, "图片未上传: " + pic);
        } else if (msgType == 3) {
            if (!s.files.containsKey(video) || !s.files.containsKey(cover)) return Reply.fail(1, "视频未上传");
        } else {
            return Reply.fail(1, "类型错误");
        }
        int schoolId = r.intParam("schoolId", 0);
        if (schoolId != 0 && schoolId != u.schoolId) return Reply.fail(1, "不在该学校");
        Post p = newPost(s, d, u.id, 1, msgType);
        p.content = text;
        if (msgType == 2) {
            p.imgUrlMax = max;
            p.imgUrlMid = r.param("imgUrlMid");
            p.imgUrlMin = r.param("imgUrlMin");
            p.imgSize = r.param("imgSize");
        } else if (msgType == 3) {
            p.videoUrl = video;
            p.videoImgUrl = cover;
        }
        p.location = r.param("location");
        p.lon = r.param("lon");
        p.lat = r.param("lat");
        return Reply.ok("发布成功", p.id);
    }
}
