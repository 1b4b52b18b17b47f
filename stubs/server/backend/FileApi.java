/*
 * Stand-in for the app's backend: the common upload (UrlBase.FILE_UPLOAD). Uploaded files are kept
 * in the store and served back by the server under the image host path it answers with.
 */
package backend;

import java.util.LinkedHashMap;
import java.util.Map;

public final class FileApi {
    private FileApi() {
    }

    public static void register(Backend b) {
        Store s = b.store();
        b.route("app/a/commonUpload.do", true, r -> upload(s, r));
    }

    /** Keeps the first uploaded file; data gives its path relative to the image host. */
    static Reply upload(Store s, Request r) {
        if (r.files.isEmpty()) return Reply.fail(1, "没有上传文件");
        Request.Upload f = r.files.containsKey("file") ? r.files.get("file") : r.files.values().iterator().next();
        if (f.bytes.length == 0) return Reply.fail(1, "文件为空");
        String name = f.fileName == null ? "" : f.fileName;
        int dot = name.lastIndexOf('.');
        String ext = dot >= 0 ? name.substring(dot).toLowerCase() : "";
        String path = "upload/" + r.user().id + "/" + s.newId() + ext;
        s.files.put(path, f.bytes);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("maxPicPath", path);
        d.put("midPicPath", path);
        d.put("minPicPath", path);
        d.put("path", path);
        d.put("fileName", name);
        d.put("size", f.bytes.length);
        return Reply.ok("上传成功", d);
    }
}
