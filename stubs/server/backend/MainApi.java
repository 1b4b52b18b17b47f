/*
 * Stand-in for the app's backend: the sign-in and start paths (UrlMain): login, register, image
 * and SMS codes, password reset, profile completion, schools by province/city/area, update check,
 * the push-type notice after login and the TV QR login.
 */
package backend;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MainApi {
    private MainApi() {
    }

    public static void register(Backend b) {
        Store s = b.store();
        b.route("app/user/login.do", false, r -> login(s, r));
        b.route("app/user/register.do", false, r -> register(s, r));
        b.route("app/image/createRandImage.do", false, r -> captcha(s, r));
        b.route("app/validateCode/send.do", false, r -> sendSms(s, r));
        b.route("app/user/resetPwd.do", false, r -> resetPassword(s, r));
        b.route("app/a/teacher/completeInfo.do", true, r -> completeInfo(s, r));
        b.route("app/school/list.do", false, r -> schools(s, r));
        b.route("app/common/android/t/data.do", false, r -> updateInfo(s, r));
        b.route("app/a/muc/iphoneSendType.do", true, r -> pushType(s, r));
        b.route("app/user/a/qrLogin.do", true, r -> tvLogin(s, r));
    }

    /** data {token, user}: what the app keeps after a login (LoginEntry). */
    static Map<String, Object> loginData(Store s, Store.User u) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("token", s.newToken(u));
        d.put("user", u);
        return d;
    }

    static Reply login(Store s, Request r) {
        Store.User u = s.userByMobile(r.param("mobile"));
        if (u == null) return Reply.fail(2, "用户不存在");
        if (!u.password.equalsIgnoreCase(r.param("password"))) return Reply.fail(1, "密码错误");
        return Reply.ok("登录成功", loginData(s, u));
    }

    /** Checks and uses up the SMS code sent to the mobile. */
    static boolean useSmsCode(Store s, String mobile, String code) {
        String sent = s.smsCodes.get(mobile);
        if (sent == null || !sent.equals(code)) return false;
        s.smsCodes.remove(mobile);
        return true;
    }

    static Reply register(Store s, Request r) {
        String mobile = r.param("mobile");
        if (mobile.length() != 11 || !mobile.startsWith("1")) return Reply.fail(3, "手机号码不合法");
        if (s.userByMobile(mobile) != null) return Reply.fail(101, "该号码已被注册");
        if (r.param("password").isEmpty()) return Reply.fail(5, "密码不能为空");
        if (!useSmsCode(s, mobile, r.param("validateCode"))) return Reply.fail(4, "验证码不正确");
        Store.User u = new Store.User();
        u.id = s.newId();
        u.mobile = mobile;
        u.password = r.param("password");
        s.users.put(u.id, u);
        return Reply.ok("注册成功", loginData(s, u));
    }

    /** Issues a 4-digit image code for the mobile; data is its picture as base64 PNG. */
    static Reply captcha(Store s, Request r) {
        String code = s.newDigits(4);
        s.captchaCodes.put(r.param("mobile"), code);
        return Reply.ok("", Base64.getEncoder().encodeToString(Png.ofDigits(code)));
    }

    /** Sends (keeps) a 4-digit SMS code once the image code matches; -1 when it doesn't. */
    static Reply sendSms(Store s, Request r) {
        String mobile = r.param("mobile");
        String issued = s.captchaCodes.get(mobile);
        if (issued == null || !issued.equalsIgnoreCase(r.param("verifycode"))) return Reply.fail(-1, "图形验证码错误");
        s.captchaCodes.remove(mobile);
        s.smsCodes.put(mobile, s.newDigits(4));
        return Reply.ok("验证码已发送", null);
    }

    static Reply resetPassword(Store s, Request r) {
        String mobile = r.param("mobile");
        Store.User u = s.userByMobile(mobile);
        if (u == null) return Reply.fail(2, "用户不存在");
        if (!useSmsCode(s, mobile, r.param("validateCode"))) return Reply.fail(1, "验证码错误");
        if (r.param("password").isEmpty()) return Reply.fail(5, "密码不能为空");
        u.password = r.param("password");
        return Reply.ok("密码重置成功", null);
    }

    /** Sets the name, sex and school of a new account; answers the new login data. */
    static Reply completeInfo(Store s, Request r) {
        Store.User u = r.user();
        String name = r.param("trueName");
        if (name.isEmpty()) return Reply.fail(1, "请填写真实姓名");
        Store.School school = null;
        for (Store.School sc : s.schools) if (sc.id == r.intParam("schoolId", -1)) school = sc;
        if (school == null) return Reply.fail(2, "请选择学校");
        u.trueName = name;
        u.sex = r.intParam("sex", u.sex);
        u.schoolId = school.id;
        u.schoolName = school.schoolName;
        u.teacherInfo.school = school.schoolName;
        return Reply.ok("资料已完善", loginData(s, u));
    }

    /** type 1 provinces; 2 cities of province code; 3 areas of city (or province) code; 4 schools of area code. */
    static Reply schools(Store s, Request r) {
        int type = r.intParam("type", 1);
        String code = r.param("code");
        int period = r.intParam("period", 0);
        Map<String, Map<String, Object>> rows = new LinkedHashMap<>();
        for (Store.School sc : s.schools) {
            Map<String, Object> row = new LinkedHashMap<>();
            String key;
            switch (type) {
                case 1:
                    key = sc.provinceCode;
                    break;
                case 2:
                    if (!sc.provinceCode.equals(code)) continue;
                    key = sc.cityCode;
                    break;
                case 3:
                    if (!sc.cityCode.equals(code) && !sc.provinceCode.equals(code)) continue;
                    key = sc.areaCode;
                    break;
                case 4:
                    if (!sc.areaCode.equals(code) || (period > 0 && sc.period != period)) continue;
                    key = String.valueOf(sc.id);
                    break;
                default:
                    return Reply.fail(1, "type 不正确");
            }
            row.put("provinceName", sc.provinceName);
            row.put("provinceCode", sc.provinceCode);
            if (type >= 2) {
                row.put("cityName", sc.cityName);
                row.put("cityCode", sc.cityCode);
            }
            if (type >= 3) {
                row.put("areaName", sc.areaName);
                row.put("areaCode", sc.areaCode);
            }
            if (type == 4) {
                row.put("id", sc.id);
                row.put("schoolName", sc.schoolName);
                row.put("period", sc.period);
            }
            rows.putIfAbsent(key, row);
        }
        return Reply.ok("", new ArrayList<>(rows.values()));
    }

    /** need_update 1 when a release newer than the caller's versionCode (if sent) is stored. */
    static Reply updateInfo(Store s, Request r) {
        Map<String, Object> d = new LinkedHashMap<>();
        Store.Release rel = s.release;
        int have = r.intParam("versionCode", -1);
        boolean newer = rel != null && rel.version_id > have;
        d.put("need_update", newer ? 1 : 0);
        d.put("version_id", rel == null ? 0 : rel.version_id);
        if (rel != null) {
            d.put("version_name", rel.version_name);
            d.put("url", rel.url);
            d.put("description", rel.description);
        }
        return Reply.ok("", d);
    }

    static Reply pushType(Store s, Request r) {
        s.pushTypeNotices.add(r.user().id);
        return Reply.ok("", null);
    }

    /** Confirms the TV's QR login for this user when uuid and skey match an offered session. */
    static Reply tvLogin(Store s, Request r) {
        Store.TvSession t = s.tvSessions.get(r.param("uuid"));
        if (t == null || !t.skey.equals(r.param("skey"))) return Reply.fail(2, "二维码已失效");
        if (t.userId != null) return Reply.fail(3, "二维码已使用");
        if (!r.param("loginUserType").isEmpty()) t.loginUserType = r.param("loginUserType");
        t.userId = r.user().id;
        t.confirmTime = Store.now();
        return Reply.ok("登录成功", null);
    }

    static List<Object> page(List<?> all, Request r) {
        int index = Math.max(r.intParam("pageIndex", 1), 1);
        int size = Math.max(r.intParam("pageSize", 20), 1);
        List<Object> out = new ArrayList<>();
        for (int i = (index - 1) * size; i < Math.min(all.size(), index * size); i++) out.add(all.get(i));
        return out;
    }
}
