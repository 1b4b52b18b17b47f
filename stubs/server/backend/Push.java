/*
 * Stand-in for the backend's pushes to the app: a notice sent to classes, and "related to me"
 * items (someone else comments on or likes a user's post, or answers his question). A push is a
 * chat message from the backend's chat account (ChatAccounts) to the user, its body a MessageBean
 * JSON whose type the chat messages don't use and whose message is the item's JSON:
 *   40 a notice {data: {dTime, id, name, tName}, msg, time, type} (the app's NoticesData),
 *   41 a study-circle item, 42 a Q&A item (both the app's YuwoxiangguanBean, CircleApi.Related).
 * The chat server keeps a push while the user is offline. Each backend (store) has its own Push;
 * what it sent is kept per user for the tests.
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Push {

    /** The MessageBean types of the pushes (the chat uses 1, 7, 22, 26). */
    public static final int NOTICE = 40, RELATED_CIRCLE = 41, RELATED_DAYI = 42;

    private static final Map<Store, Push> BY_STORE = new java.util.WeakHashMap<>();

    private final ChatAccounts chat = new ChatAccounts("127.0.0.1", 5222);
    /** Sends one after another, off the request's thread (the first send logs the backend in). */
    private final ExecutorService sender = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "push");
        t.setDaemon(true);
        return t;
    });
    private final Map<Integer, List<String>> sent = new LinkedHashMap<>();

    private Push() {
    }

    private static synchronized Push of(Store s) {
        return BY_STORE.computeIfAbsent(s, k -> new Push());
    }

    /** The push bodies sent to a user, oldest first. */
    public static List<String> sentTo(Store s, int userId) {
        Push p = of(s);
        synchronized (p.sent) {
            return new ArrayList<>(p.sent.getOrDefault(userId, new ArrayList<>()));
        }
    }

    /**
     * A "related to me" item for the owner of a post: postType 1 (study circle) or 2 (question);
     * item is a CircleApi.Related.
     */
    public static void related(Store s, int ownerId, int postType, Object item) {
        of(s).send(ownerId, postType == 2 ? RELATED_DAYI : RELATED_CIRCLE, Backend.GSON.toJson(item));
    }

    /**
     * A notice the sender pushed to classes: each teacher of those classes but the sender gets it
     * once ({data: {dTime, id, name: the title, tName: the sender's name}, msg, time, type 1}).
     */
    public static void notice(Store s, int senderId, List<Integer> classIds, int noticeId, String title) {
        Store.User from = s.users.get(senderId);
        String tName = from == null ? "" : from.trueName.isEmpty() ? from.mobile : from.trueName;
        long now = System.currentTimeMillis();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("dTime", now);
        data.put("id", noticeId);
        data.put("name", title);
        data.put("tName", tName);
        Map<String, Object> notice = new LinkedHashMap<>();
        notice.put("data", data);
        notice.put("msg", tName + "发布了通知: " + title);
        notice.put("time", now);
        notice.put("type", 1);
        String json = Backend.GSON.toJson(notice);
        java.util.Set<Integer> to = new java.util.LinkedHashSet<>();
        for (int classId : classIds) {
            Store.SchoolClass c = s.schoolClass(classId);
            if (c == null) continue;
            for (Store.ClassTeacher t : c.teachers) if (t.userId != senderId) to.add(t.userId);
        }
        for (int userId : to) of(s).send(userId, NOTICE, json);
    }

    private void send(int userId, int type, String itemJson) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("messageid", java.util.UUID.randomUUID().toString());
        bean.put("from", "backend");
        bean.put("time", Store.now());
        bean.put("type", type);
        bean.put("message", itemJson);
        String body = Backend.GSON.toJson(bean);
        synchronized (sent) {
            sent.computeIfAbsent(userId, k -> new ArrayList<>()).add(body);
        }
        sender.execute(() -> {
            try {
                chat.sendMessage(String.valueOf(userId), body);
            } catch (Exception e) {
                System.err.println("push to " + userId + ": " + e);
            }
        });
    }
}
