/*
 * Stand-in for the app's backend: the messages and contacts paths (UrlMessage): friends, friend requests, group rooms, personal pages.
 * Friendships, friend requests and group rooms live in this class's Data (one per backend). The
 * chat server's side (accounts, rooms, members) goes through ChatAccounts: every user of the store
 * gets a chat account as soon as the chat server answers (the seeded ones at start, registered
 * ones within a moment of registering), each room is made there with its members.
 * In the contacts, searches, pages and room members a user's type is the app's: 1 teacher,
 * 2 student (the store's users are teachers; students come from the class model when it has them).
 */
package backend;

import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MessageApi {
    private MessageApi() {
    }

    /** A friend request; status 0 waiting, 1 accepted. */
    public static class FriendRequest {
        public int fromUserId, toUserId, status;
        public String memo, createTime;
    }

    /** A group room; classId > 0 for a class's room. */
    public static class Room {
        public int roomId;
        public String roomName, mucPicPath;
        public int ownerId, classId;
        public final Set<Integer> members = new LinkedHashSet<>();
    }

    /** This area's part of the store. */
    public static class Data {
        final Map<Integer, Set<Integer>> friends = new LinkedHashMap<>();
        final List<FriendRequest> requests = new ArrayList<>();
        final Map<Integer, Room> rooms = new LinkedHashMap<>();
        final Set<Integer> chatAccounts = new LinkedHashSet<>();
        /** Room ids start from the start time, so rooms kept by a chat server that outlives the backend are not reused. */
        int nextRoomId = (int) (System.currentTimeMillis() / 1000 % 1000000) * 1000;
        ChatAccounts chat = new ChatAccounts("127.0.0.1", 5222);

        public synchronized boolean areFriends(int a, int b) {
            return friends.getOrDefault(a, Set.of()).contains(b);
        }

        public synchronized Set<Integer> friendsOf(int userId) {
            return new LinkedHashSet<>(friends.getOrDefault(userId, Set.of()));
        }

        public synchronized List<FriendRequest> requestsTo(int userId) {
            List<FriendRequest> l = new ArrayList<>();
            for (FriendRequest r : requests) if (r.toUserId == userId) l.add(r);
            return l;
        }

        public synchronized Room room(int roomId) {
            return rooms.get(roomId);
        }

        public synchronized List<Room> roomsOf(int userId) {
            List<Room> l = new ArrayList<>();
            for (Room r : rooms.values()) if (r.members.contains(userId)) l.add(r);
            return l;
        }

        /** True once the chat server has the user's account. */
        public synchronized boolean hasChatAccount(int userId) {
            return chatAccounts.contains(userId);
        }

        void befriend(int a, int b) {
            friends.computeIfAbsent(a, k -> new LinkedHashSet<>()).add(b);
            friends.computeIfAbsent(b, k -> new LinkedHashSet<>()).add(a);
        }
    }

    private static final Map<Store, Data> DATA = new java.util.WeakHashMap<>();

    /** This area's data of a backend (for tests: friendships, requests, rooms, chat accounts). */
    public static synchronized Data data(Backend b) {
        return DATA.get(b.store());
    }

    public static void register(Backend b) {
        Store s = b.store();
        // the app's chat host (UrlBase.XMPP_SERVER_HOST) is this machine's chat server unless set otherwise
        System.getProperties().putIfAbsent("albeza.xmpp.host", "127.0.0.1");
        Data d = new Data();
        synchronized (MessageApi.class) {
            DATA.put(s, d);
        }
        b.route("app/a/userFriend/getFriendsAndClassInfo.do", true, r -> contacts(s, d, r));
        b.route("app/a/muc/getFriendsAndClassmates.do", true, r -> friendsAndClassmates(s, d, r));
        b.route("app/a/userFriend/searchMobileOrStuNo.do", true, r -> search(s, d, r));
        b.route("app/a/userFriend/add.do", true, r -> requestFriend(s, d, r));
        b.route("app/a/userFriend/list.do", true, r -> newFriends(s, d, r));
        b.route("app/a/userFriend/dealInvite.do", true, r -> dealInvite(s, d, r));
        b.route("app/a/user/home.do", true, r -> personalPage(s, d, r));
        b.route("app/a/user/verifyPhoneNum.do", true, r -> verifyPhoneNum(s, d, r));
        b.route("app/a/muc/getMyGroupChatList.do", true, r -> myRooms(s, d, r));
        b.route("app/a/muc/createGroupChatRoom.do", true, r -> createRoom(s, d, r));
        b.route("app/a/muc/addRoomMember.do", true, r -> addMembers(s, d, r));
        b.route("app/a/muc/getMucRoom.do", true, r -> roomDetails(s, d, r));
        b.route("app/a/muc/deleteGroupMember.do", true, r -> deleteMember(s, d, r));
        b.route("app/a/muc/modifyMucRoomName.do", true, r -> renameRoom(s, d, r));
        b.route("app/a/muc/exitMucRoom.do", true, r -> exitRoom(s, d, r));
        b.route("app/a/muc/getRoomInfo.do", true, r -> classRoom(s, d, r));
        startChatAccounts(s, d);
    }

    // ---- chat accounts ----

    /**
     * Makes the chat account of every user of the store once the chat server answers on
     * 127.0.0.1:5222: at start for the seeded users, then for each user added later (registered).
     */
    private static void startChatAccounts(Store s, Data d) {
        Thread t = new Thread(() -> {
            while (true) {
                try {
                    if (chatServerUp()) {
                        List<Integer> ids;
                        synchronized (s) {
                            ids = new ArrayList<>(s.users.keySet());
                        }
                        for (int id : ids) {
                            if (d.hasChatAccount(id)) continue;
                            d.chat.createNewUser(String.valueOf(id));
                            synchronized (d) {
                                d.chatAccounts.add(id);
                            }
                        }
                    }
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                } catch (Exception e) {
                    System.err.println("chat accounts: " + e);
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException ie) {
                        return;
                    }
                }
            }
        }, "chat-accounts");
        t.setDaemon(true);
        t.start();
    }

    private static boolean chatServerUp() {
        try (Socket ignored = new Socket("127.0.0.1", 5222)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // ---- people ----

    /** A user as the contacts and searches list him: {id, type, trueName, logo}. */
    static Map<String, Object> person(Store.User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", u.id);
        m.put("type", 1);
        m.put("trueName", u.trueName == null || u.trueName.isEmpty() ? u.mobile : u.trueName);
        m.put("logo", u.logo == null ? "" : u.logo);
        return m;
    }

    private static List<Map<String, Object>> friendsOf(Store s, Data d, int userId) {
        List<Map<String, Object>> l = new ArrayList<>();
        synchronized (d) {
            for (int id : d.friends.getOrDefault(userId, Set.of())) {
                Store.User f = s.users.get(id);
                if (f != null) l.add(person(f));
            }
        }
        return l;
    }

    /** A student of a class as the contacts list him (type 2). */
    static Map<String, Object> person(Store.Student st) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", st.id);
        m.put("type", 2);
        m.put("trueName", st.trueName);
        m.put("logo", st.logo == null ? "" : st.logo);
        return m;
    }

    /** My friends, then the other teachers of my classes (users all), each once. */
    private static List<Map<String, Object>> friendsAndClassTeachers(Store s, Data d, int userId) {
        List<Map<String, Object>> l = friendsOf(s, d, userId);
        Set<Integer> seen = new LinkedHashSet<>(d.friendsOf(userId));
        seen.add(userId);
        for (Store.SchoolClass c : s.classesOf(userId)) {
            for (Store.ClassTeacher t : c.teachers) {
                Store.User u = s.users.get(t.userId);
                if (u != null && seen.add(u.id)) l.add(person(u));
            }
        }
        return l;
    }

    /** data {classInfos, frindes}: my friends and classmates (the teachers and students of my classes) for the contacts. */
    static Reply contacts(Store s, Data d, Request r) {
        int me = r.user().id;
        List<Map<String, Object>> people = friendsAndClassTeachers(s, d, me);
        List<Map<String, Object>> classes = new ArrayList<>();
        for (Store.SchoolClass c : s.classesOf(me)) {
            Map<String, Object> ci = new LinkedHashMap<>();
            ci.put("classId", c.id);
            ci.put("className", Store.gradeName(c.gradeId) + c.name);
            classes.add(ci);
            for (Store.Student st : c.students) people.add(person(st));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("classInfos", classes);
        data.put("frindes", people);
        return Reply.ok("", data);
    }

    /** data: the people a group can be made of (my friends and the teachers of my classes). */
    static Reply friendsAndClassmates(Store s, Data d, Request r) {
        return Reply.ok("", friendsAndClassTeachers(s, d, r.user().id));
    }

    /** Finds a user by mobile (or student number); 100 when there is none. */
    static Reply search(Store s, Data d, Request r) {
        String key = r.param("mobileOrStuNo");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Store.User u : s.users.values()) {
            if (!key.isEmpty() && key.equals(u.mobile)) found.add(person(u));
        }
        for (Store.SchoolClass c : s.classes()) {
            for (Store.Student st : c.students) if (key.equals(st.stuNo)) found.add(person(st));
        }
        if (found.isEmpty()) return Reply.fail(100, "没有该用户");
        return Reply.ok("", found);
    }

    /** Asks toUserId to be my friend: 6 already friends, 5 asked already, 3 no such user. */
    static Reply requestFriend(Store s, Data d, Request r) {
        Store.User me = r.user();
        Store.User to = s.users.get(r.intParam("toUserId", -1));
        if (to == null) return Reply.fail(3, "用户不存在");
        if (to.id == me.id) return Reply.fail(7, "不能添加自己");
        synchronized (d) {
            if (d.areFriends(me.id, to.id)) return Reply.fail(6, "你们已经是好友");
            for (FriendRequest q : d.requests) {
                if (q.fromUserId == me.id && q.toUserId == to.id && q.status == 0) return Reply.fail(5, "已经发送过加好友请求了");
            }
            FriendRequest q = new FriendRequest();
            q.fromUserId = me.id;
            q.toUserId = to.id;
            q.memo = r.param("memo");
            q.createTime = Store.now();
            d.requests.add(q);
        }
        return Reply.ok("请求已发送", null);
    }

    /** data [{fromUserId, fromUsername, headPath, toMemo}]: requests to me not yet accepted. */
    static Reply newFriends(Store s, Data d, Request r) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (FriendRequest q : d.requestsTo(r.user().id)) {
            if (q.status != 0) continue;
            Store.User from = s.users.get(q.fromUserId);
            if (from == null) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("fromUserId", from.id);
            m.put("fromUsername", person(from).get("trueName"));
            m.put("headPath", from.logo == null ? "" : from.logo);
            m.put("toMemo", q.memo);
            l.add(m);
        }
        return Reply.ok("", l);
    }

    /** Accepts (status 1) the request of fromUserId: both become friends. */
    static Reply dealInvite(Store s, Data d, Request r) {
        int me = r.user().id;
        int from = r.intParam("fromUserId", -1);
        synchronized (d) {
            for (FriendRequest q : d.requests) {
                if (q.fromUserId == from && q.toUserId == me && q.status == 0) {
                    if (r.intParam("status", 0) == 1) {
                        q.status = 1;
                        d.befriend(me, from);
                    }
                    return Reply.ok("", null);
                }
            }
        }
        return Reply.fail(1, "没有该好友请求");
    }

    /**
     * A person's page. type 1 a teacher: data {user, relation (2 friend, 1 myself, 0 other),
     * picWalls, dynamicPics, teacherInfo}; type 2 a student of a class: data {userInfo, region,
     * relation, picWalls, dynamicPics}.
     */
    static Reply personalPage(Store s, Data d, Request r) {
        Store.User me = r.user();
        int id = r.intParam("userId", -1);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("dynamicPics", "");
        if (r.intParam("type", 1) == 2) {
            Store.SchoolClass c = s.classOfStudent(id);
            if (c == null) return Reply.fail(1, "用户不存在");
            Store.Student st = c.student(id);
            Map<String, Object> info = new LinkedHashMap<>(person(st));
            info.put("stuNo", st.stuNo);
            info.put("sex", st.sex);
            info.put("motto", "");
            info.put("classId", c.id);
            Store.School school = s.school(c.schoolId);
            data.put("userInfo", info);
            data.put("region", school == null ? "" : school.provinceName + school.cityName + school.areaName);
            data.put("relation", 0);
            data.put("picWalls", "");
            return Reply.ok("", data);
        }
        Store.User u = s.users.get(id);
        if (u == null) return Reply.fail(1, "用户不存在");
        List<String> pics = new ArrayList<>();
        for (Store.Photo p : s.photos) if (p.userId == u.id) pics.add(p.maxPicPath);
        data.put("user", u);
        data.put("relation", u.id == me.id ? 1 : d.areFriends(me.id, u.id) ? 2 : 0);
        data.put("picWalls", String.join(",", pics));
        data.put("teacherInfo", u.teacherInfo);
        return Reply.ok("", data);
    }

    /** data [{mobile, friendstatus}] for the given mobiles that are users: 2 friend (or myself), 0 not yet. */
    static Reply verifyPhoneNum(Store s, Data d, Request r) {
        Store.User me = r.user();
        List<Map<String, Object>> l = new ArrayList<>();
        for (String mobile : r.param("phoneNumList").split(",")) {
            Store.User u = s.userByMobile(mobile.trim());
            if (u == null) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("mobile", u.mobile);
            m.put("friendstatus", u.id == me.id || d.areFriends(me.id, u.id) ? "2" : "0");
            l.add(m);
        }
        return Reply.ok("", l);
    }

    // ---- group rooms ----

    private static Map<String, Object> roomInfo(Room room) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("roomId", room.roomId);
        m.put("roomName", room.roomName);
        m.put("mucPicPath", room.mucPicPath);
        return m;
    }

    private static List<Integer> ids(String csv) {
        List<Integer> l = new ArrayList<>();
        for (String p : csv.split(",")) {
            try {
                l.add(Integer.parseInt(p.trim()));
            } catch (NumberFormatException ignored) {
            }
        }
        return l;
    }

    private static List<String> strings(Iterable<Integer> ids) {
        List<String> l = new ArrayList<>();
        for (int i : ids) l.add(String.valueOf(i));
        return l;
    }

    static Reply myRooms(Store s, Data d, Request r) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Room room : d.roomsOf(r.user().id)) l.add(roomInfo(room));
        return Reply.ok("", l);
    }

    /** Makes a room of me and the members (ids, at least two others); 4 when the same people have one already. */
    static Reply createRoom(Store s, Data d, Request r) throws Exception {
        Store.User me = r.user();
        Set<Integer> members = new LinkedHashSet<>();
        members.add(me.id);
        for (int id : ids(r.param("members"))) if (s.users.containsKey(id)) members.add(id);
        if (members.size() < 3) return Reply.fail(2, "至少要选择两个好友才能群聊");
        String name = r.param("roomName");
        if (name.isEmpty()) return Reply.fail(3, "群名不能为空");
        Room room;
        synchronized (d) {
            for (Room o : d.rooms.values()) {
                if (o.classId == 0 && o.members.equals(members)) return Reply.fail(4, "该群聊已经存在");
            }
            room = new Room();
            room.roomId = d.nextRoomId++;
            room.roomName = name;
            room.ownerId = me.id;
            room.members.addAll(members);
            room.mucPicPath = "file/muc/" + room.roomId + ".png";
            s.files.put(room.mucPicPath, Png.solid(64, 64, 0x3C8CE7 + (room.roomId % 7) * 0x101010));
            d.rooms.put(room.roomId, room);
        }
        d.chat.createRoom(String.valueOf(room.roomId), name, strings(members));
        return Reply.ok("创建成功", roomInfo(room));
    }

    private static Room memberRoom(Data d, Request r) {
        Room room = d.room(r.intParam("roomId", -1));
        return room != null && room.members.contains(r.user().id) ? room : null;
    }

    /** Adds users (ids) to a room I am in: data {roomName, mucPicPath, roomId}. */
    static Reply addMembers(Store s, Data d, Request r) throws Exception {
        Room room = memberRoom(d, r);
        if (room == null) return Reply.fail(1, "群聊不存在");
        List<Integer> added = new ArrayList<>();
        synchronized (d) {
            for (int id : ids(r.param("members"))) {
                if (s.users.containsKey(id) && room.members.add(id)) added.add(id);
            }
        }
        if (added.isEmpty()) return Reply.fail(2, "没有可添加的成员");
        d.chat.addMembers(String.valueOf(room.roomId), strings(added));
        return Reply.ok("添加成功", roomInfo(room));
    }

    /** data {roomName, ownerId, members [{id, type, trueName, logo}]}. */
    static Reply roomDetails(Store s, Data d, Request r) {
        Room room = memberRoom(d, r);
        if (room == null) return Reply.fail(1, "群聊不存在");
        List<Map<String, Object>> members = new ArrayList<>();
        for (int id : room.members) {
            Store.User u = s.users.get(id);
            if (u != null) members.add(person(u));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("roomId", room.roomId);
        data.put("roomName", room.roomName);
        data.put("ownerId", room.ownerId);
        data.put("members", members);
        return Reply.ok("", data);
    }

    /** The owner removes a member (userId). */
    static Reply deleteMember(Store s, Data d, Request r) throws Exception {
        Room room = memberRoom(d, r);
        if (room == null) return Reply.fail(1, "群聊不存在");
        if (room.ownerId != r.user().id) return Reply.fail(2, "只有群主可以删除成员");
        int id = r.intParam("userId", -1);
        if (id == room.ownerId || !room.members.remove(id)) return Reply.fail(3, "不能删除该成员");
        d.chat.removeMember(String.valueOf(room.roomId), String.valueOf(id));
        return Reply.ok("删除成功", null);
    }

    static Reply renameRoom(Store s, Data d, Request r) {
        Room room = memberRoom(d, r);
        if (room == null) return Reply.fail(1, "群聊不存在");
        // the app sends the new name URL-encoded once more
        String name = java.net.URLDecoder.decode(r.param("mucRoomName"), java.nio.charset.StandardCharsets.UTF_8);
        if (name.isEmpty()) return Reply.fail(2, "群名不能为空");
        room.roomName = name;
        return Reply.ok("修改成功", roomInfo(room));
    }

    /** I leave a room (not a class's room); the owner's leaving hands the room on to the next member. */
    static Reply exitRoom(Store s, Data d, Request r) throws Exception {
        Room room = memberRoom(d, r);
        if (room == null) return Reply.fail(1, "群聊不存在");
        if (room.classId > 0) return Reply.fail(2, "班级群不能退出");
        int me = r.user().id;
        room.members.remove(me);
        if (room.ownerId == me && !room.members.isEmpty()) room.ownerId = room.members.iterator().next();
        d.chat.removeMember(String.valueOf(room.roomId), String.valueOf(me));
        return Reply.ok("已退出", null);
    }

    /**
     * The group room of a class I teach in (made on first use, its members the class's teachers):
     * data {id, roomName, headImage}.
     */
    static Reply classRoom(Store s, Data d, Request r) throws Exception {
        Store.SchoolClass c = s.schoolClass(r.intParam("classId", -1));
        if (c == null || c.teacher(r.user().id) == null) return Reply.fail(1, "班级不存在");
        Room room = null;
        List<String> newMembers = new ArrayList<>();
        synchronized (d) {
            for (Room o : d.rooms.values()) if (o.classId == c.id) room = o;
            if (room == null) {
                room = new Room();
                room.roomId = d.nextRoomId++;
                room.classId = c.id;
                room.ownerId = c.adminId;
                room.roomName = Store.gradeName(c.gradeId) + c.name;
                room.mucPicPath = "file/muc/" + room.roomId + ".png";
                s.files.put(room.mucPicPath, Png.solid(64, 64, 0xFF8C42));
                d.rooms.put(room.roomId, room);
            }
            for (Store.ClassTeacher t : c.teachers) {
                if (s.users.containsKey(t.userId) && room.members.add(t.userId)) newMembers.add(String.valueOf(t.userId));
            }
        }
        if (!newMembers.isEmpty()) d.chat.createRoom(String.valueOf(room.roomId), room.roomName, newMembers);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", room.roomId);
        data.put("roomName", room.roomName);
        data.put("headImage", room.mucPicPath);
        return Reply.ok("", data);
    }
}
