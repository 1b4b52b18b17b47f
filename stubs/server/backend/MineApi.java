/*
 * Stand-in for the app's backend: the Mine tab's paths (UrlMine): teacher info, profile update,
 * photo wall, certificates, mobile and password change, feedback, VIP products, info, orders and
 * payment (handed to the Billing stand-in, which leaves every order unpaid), course orders.
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MineApi {
    private MineApi() {
    }

    public static void register(Backend b) {
        Store s = b.store();
        b.route("app/a/teacher/getTeacherInfo.do", true, r -> teacherInfo(s, r));
        b.route("app/a/teacher/updateTeacherInfo.do", true, r -> updateTeacherInfo(s, r));
        b.route("app/a/user/modifyPwd.do", true, r -> modifyPassword(s, r));
        b.route("app/a/user/updateMobile.do", true, r -> updateMobile(s, r));
        b.route("app/a/userAdvoice/add.do", true, r -> feedback(s, r));
        b.route("app/a/picWall/list.do", true, r -> Reply.ok("", s.photosOf(r.user().id)));
        b.route("app/a/picWall/add.do", true, r -> addPhoto(s, r));
        b.route("app/a/picWall/delete.do", true, r -> deletePhoto(s, r));
        b.route("app/a/certificatedInfo/list.do", true, r -> Reply.ok("", s.certificateList(r.user().id)));
        b.route("app/a/certificatedInfo/edit.do", true, r -> editCertificate(s, r));
        b.route("app/user/a/getUserVipInfo.do", true, r -> vipInfo(s, r));
        b.route("app/product/a/listUserVip.do", true, r -> Reply.ok("", s.vipProducts));
        b.route("app/order/a/listMyUserVipOrder.do", true, r -> Reply.ok("", MainApi.page(newestFirst(s.vipOrdersOf(r.user().id)), r)));
        b.route("app/pay/a/uservip/zfb.do", true, r -> buyVip(s, r, "zfb"));
        b.route("app/pay/a/uservip/weixin.do", true, r -> buyVip(s, r, "weixin"));
        b.route("app/order/a/listMyMicroCourseOrder.do", true, r -> courseOrders(s, r));
    }

    static Reply teacherInfo(Store s, Request r) {
        Store.User u = r.user();
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("teacherInfo", u.teacherInfo);
        return Reply.ok("", d);
    }

    static Reply updateTeacherInfo(Store s, Request r) {
        Store.User u = r.user();
        String teachAge = r.param("teachAge");
        int age;
        try {
            age = teachAge.isEmpty() ? u.teacherInfo.teachAge : Integer.parseInt(teachAge);
        } catch (NumberFormatException e) {
            return Reply.fail(1, "教龄不正确");
        }
        if (age < 0 || age > 99) return Reply.fail(1, "教龄只能是0~99");
        if (r.params.containsKey("logo")) u.logo = r.param("logo");
        if (r.params.containsKey("nickname")) u.nickname = r.param("nickname");
        if (r.params.containsKey("sex")) u.sex = r.intParam("sex", u.sex);
        if (r.params.containsKey("birthday")) u.birthdate = r.param("birthday");
        if (r.params.containsKey("motto")) u.motto = r.param("motto");
        Store.TeacherInfo t = u.teacherInfo;
        t.teachAge = age;
        if (r.params.containsKey("education")) t.education = r.param("education");
        if (r.params.containsKey("school")) t.school = r.param("school");
        if (r.params.containsKey("professional")) t.professional = r.param("professional");
        if (r.params.containsKey("introduce")) t.introduce = r.param("introduce");
        return Reply.ok("修改成功", MainApi.loginData(s, u));
    }

    static Reply modifyPassword(Store s, Request r) {
        Store.User u = r.user();
        if (!u.password.equalsIgnoreCase(r.param("oldPwd"))) return Reply.fail(4, "旧密码不正确");
        if (r.param("newPwd").isEmpty()) return Reply.fail(5, "新密码不能为空");
        if (r.param("newPwd").equalsIgnoreCase(r.param("oldPwd"))) return Reply.fail(104, "新密码不能和旧密码一样");
        u.password = r.param("newPwd");
        return Reply.ok("密码修改成功", null);
    }

    static Reply updateMobile(Store s, Request r) {
        Store.User u = r.user();
        String mobile = r.param("mobile");
        Store.User other = s.userByMobile(mobile);
        if (other != null) return Reply.fail(101, "该号码已被注册");
        if (!MainApi.useSmsCode(s, mobile, r.param("validateCode"))) return Reply.fail(4, "验证码不正确");
        u.mobile = mobile;
        return Reply.ok("手机号修改成功", MainApi.loginData(s, u));
    }

    static Reply feedback(Store s, Request r) {
        if (r.param("content").isEmpty()) return Reply.fail(1, "请填写内容");
        Store.Feedback f = new Store.Feedback();
        f.userId = r.user().id;
        f.title = r.param("title");
        f.content = r.param("content");
        f.contactWay = r.param("contactWay");
        f.createTime = Store.now();
        s.feedbacks.add(f);
        return Reply.ok("反馈成功", null);
    }

    static Reply addPhoto(Store s, Request r) {
        String max = r.param("maxPicPath");
        if (max.isEmpty() || s.file(max) == null) return Reply.fail(1, "图片不存在");
        Store.Photo p = new Store.Photo();
        p.id = s.newId();
        p.userId = r.user().id;
        p.maxPicPath = max;
        p.midPicPath = r.param("midPicPath").isEmpty() ? max : r.param("midPicPath");
        p.minPicPath = r.param("minPicPath").isEmpty() ? max : r.param("minPicPath");
        p.createTime = Store.now();
        s.photos.add(p);
        return Reply.ok("添加成功", p);
    }

    static Reply deletePhoto(Store s, Request r) {
        int id = r.intParam("id", -1);
        for (Store.Photo p : s.photos) {
            if (p.id == id && p.userId == r.user().id) {
                s.photos.remove(p);
                return Reply.ok("删除成功", null);
            }
        }
        return Reply.fail(2, "照片不存在");
    }

    static Reply editCertificate(Store s, Request r) {
        int type = r.intParam("type", 0);
        if (type < 1 || type > 4) return Reply.fail(1, "认证类型不正确");
        if (r.param("picture").isEmpty()) return Reply.fail(2, "请上传证件!");
        Store.Certificate c = s.certificatesOf(r.user().id).get(type);
        if (c.status == 2) return Reply.fail(3, "认证资料审核中");
        if (type == 1 && (r.param("identityName").isEmpty() || r.param("identityNumber").isEmpty())) {
            return Reply.fail(5, "请填写姓名和证件号码");
        }
        c.picture = r.param("picture");
        c.identityType = r.intParam("identityType", 0);
        c.identityName = r.param("identityName");
        c.identityNumber = r.param("identityNumber");
        c.status = 2;
        return Reply.ok("已提交认证信息,等待审核", null);
    }

    static Reply vipInfo(Store s, Request r) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("type", s.vipType(r.user().id));
        return Reply.ok("", d);
    }

    /** Makes an order for the product and asks the billing service; it stays unpaid. */
    static Reply buyVip(Store s, Request r, String payType) {
        Store.VipProduct product = null;
        for (Store.VipProduct p : s.vipProducts) if (p.id == r.intParam("productId", -1)) product = p;
        if (product == null) return Reply.fail(1, "VIP产品不存在");
        Store.VipOrder o = new Store.VipOrder();
        o.id = s.newId();
        o.userId = r.user().id;
        o.orderNo = s.newOrderNo();
        o.productId = product.id;
        o.productName = product.name;
        o.price = product.price;
        o.days = product.days;
        o.payType = payType;
        o.createTime = Store.now();
        o.status = Billing.pay(o) ? 1 : 0;
        s.vipOrders.add(o);
        return Reply.ok(o.status == 1 ? "支付成功" : "订单未支付", o);
    }

    static Reply courseOrders(Store s, Request r) {
        List<Store.CourseOrder> mine = new ArrayList<>();
        for (Store.CourseOrder o : s.courseOrders) if (o.userId == r.user().id) mine.add(o);
        return Reply.ok("", MainApi.page(newestFirst(mine), r));
    }

    private static <T> List<T> newestFirst(List<T> l) {
        List<T> out = new ArrayList<>(l);
        java.util.Collections.reverse(out);
        return out;
    }
}
