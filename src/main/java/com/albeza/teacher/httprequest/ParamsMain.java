package com.albeza.teacher.httprequest;

import android.text.TextUtils;

import com.albeza.teacher.manager.UserManangerr;

import java.util.HashMap;
import java.util.Map;

/**
 * Request parameters of the start, sign-in and shared paths (UrlMain, UrlBase.FILE_UPLOAD). Paths
 * under "a/" need the token; the others go without it.
 */
public class ParamsMain {

    public static Map<String, String> getCommonParams(Map<String, String> map, boolean isToken) {
        if (map == null) {
            map = new HashMap<>();
        }
        String token = UserManangerr.getToken();
        if (isToken && !TextUtils.isEmpty(token)) {
            map.put("token", token);
        }
        return map;
    }

    /**登录*/
    public static Map<String, String> getLoginParams(String mobile, String password) {
        Map<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("password", password);
        return getCommonParams(map, false);
    }

    /**登录后告诉服务器本机类型 (消息推送)*/
    public static Map<String, String> getToPingguoParams() {
        Map<String, String> map = new HashMap<>();
        return getCommonParams(map, true);
    }

    /**程序更新版本*/
    public static Map<String, String> getUpdateInfoParam() {
        Map<String, String> map = new HashMap<>();
        return getCommonParams(map, false);
    }

    /**
     * 获取学校
     * @param code   code of the province, city or area above the level asked ("" for provinces)
     * @param type   1 provinces, 2 cities, 3 areas, 4 schools
     * @param period 学段
     */
    public static Map<String, String> getSchoolParams(String code, int type, int period) {
        Map<String, String> map = new HashMap<>();
        map.put("code", code);
        map.put("type", String.valueOf(type));
        map.put("period", String.valueOf(period));
        return getCommonParams(map, false);
    }

    /**图片验证码*/
    public static Map<String, String> getImageYanZhengMaParams(String mobile) {
        Map<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        return getCommonParams(map, false);
    }

    /**短信验证码 (needs the picture code)*/
    public static Map<String, String> getYanZhengMaParams(String mobile, String verifycode) {
        Map<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("verifycode", verifycode);
        return getCommonParams(map, false);
    }

    /**重置密码*/
    public static Map<String, String> getResetPasswordParams(String mobile, String password, String validateCode) {
        Map<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("password", password);
        map.put("validateCode", validateCode);
        return getCommonParams(map, false);
    }

    /**文件上传: type is the kind of file*/
    public static Map<String, String> getUpLoadFileParams(String type) {
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        return getCommonParams(map, true);
    }

    /**扫描电视二维码登录*/
    public static Map<String, String> getSaomaLoginTvParams(String uuid, String skey, String loginUserType) {
        Map<String, String> map = new HashMap<>();
        map.put("uuid", uuid);
        map.put("skey", skey);
        map.put("loginUserType", loginUserType);
        return getCommonParams(map, true);
    }

    /**根据班级邀请码获取班级信息*/
    public static Map<String, String> getClassInfoByIdParams(String code) {
        Map<String, String> map = new HashMap<>();
        map.put("code", code);
        return getCommonParams(map, true);
    }

    /**通过邀请码加入班级: isMaster 1 as the class teacher, 2 not*/
    public static Map<String, String> getAddClassParamsNew(String code, String teachSubjects, int isMaster) {
        Map<String, String> map = new HashMap<>();
        map.put("code", code);
        map.put("teachSubjects", teachSubjects);
        map.put("isMaster", String.valueOf(isMaster));
        return getCommonParams(map, true);
    }
}
