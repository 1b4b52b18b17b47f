/*
 * Builds the parameter maps for the circle and feed requests, one static builder per request. Each
 * builder fills a new HashMap with its own fields, turning int arguments into decimal strings with
 * String.valueOf, and passes it to getCommonParams with isToken set to true. That call adds the
 * current token from UserManangerr when there is one and returns the same map. The class keeps no
 * state between calls; only the token read inside getCommonParams depends on the user's session at
 * the moment of the call.
 */
package com.albeza.teacher.httprequest;

import android.text.TextUtils;

import com.albeza.teacher.manager.UserManangerr;

import java.util.HashMap;
import java.util.Map;

/**
 * Request parameters of the circle and feed paths (UrlCircle). All of them need the token.
 */
public class ParamsCircle {

    /** 每页条数 of the new feed */
    private static final int PAGE_SIZE = 10;

    /**
     * Fills in the token and returns the map it was given, so a map passed in is changed in place
     * and is not copied; a null map is swapped for a new one. The token is added only when isToken
     * is true and the stored token is non-empty, so a signed-out build has no "token" key at all
     * rather than an empty one. Because this put comes last, any "token" entry the caller already
     * set is overwritten.
     */
    public static Map<String, String> getCommonParams(Map<String, String> map, boolean isToken) {
        if (map == null) {
            map = new HashMap<>();
        }
        // The token is read on every call and is not cached, so a sign-in or sign-out between two
        // builds changes what the second one sends.
        String token = UserManangerr.getToken();
        if (isToken && !TextUtils.isEmpty(token)) {
            map.put("token", token);
        }
        return map;
    }

    /**获取动态--老版本接口: belongType says whose posts (a class, a circle, a person)*/
    public static Map<String, String> getDongTaiListParams(String belongType, String pageIndex, String circleId, String classId, String personalId, int pageSize) {
        // Only pageSize is converted here; the other five values are stored as given. Null ids
        // stay in the map as null values, because HashMap accepts them. For example, pageSize 20
        // gives "20".
        Map<String, String> map = new HashMap<>();
        map.put("belongType", belongType);
        map.put("pageIndex", pageIndex);
        map.put("circleId", circleId);
        map.put("classId", classId);
        map.put("personalId", personalId);
        map.put("pageSize", String.valueOf(pageSize));
        return getCommonParams(map, true);
    }

    /**创建动态--老版本接口*/
    public static Map<String, String> getCreateDongTaiParams(String maxPicPath, String midPicPath, String minPicPath, String videoPath, String content,
                                                            String type, String sendTo, String circleId, String classId, String tag) {
        // All ten values are stored exactly as passed, nulls included; unused picture or video
        // paths keep their keys.
        Map<String, String> map = new HashMap<>();
        map.put("maxPicPath", maxPicPath);
        map.put("midPicPath", midPicPath);
        map.put("minPicPath", minPicPath);
        map.put("videoPath", videoPath);
        map.put("content", content);
        map.put("type", type);
        map.put("sendTo", sendTo);
        map.put("circleId", circleId);
        map.put("classId", classId);
        map.put("tag", tag);
        return getCommonParams(map, true);
    }

    /**新创建圈子*/
    public static Map<String, String> getCreateCircleParams(String name, String description, String logo) {
        Map<String, String> map = new HashMap<>();
        map.put("name", name);
        map.put("description", description);
        map.put("logo", logo);
        return getCommonParams(map, true);
    }

    /**加入或退出圈子*/
    public static Map<String, String> getExitOrJoinCircleParams(String circleId) {
        Map<String, String> map = new HashMap<>();
        map.put("circleId", circleId);
        return getCommonParams(map, true);
    }

    /**获取我的圈子和系统推荐*/
    public static Map<String, String> getMyCirclesAndSystemRecommendParams() {
        // A new empty map is used, so the result holds at most the token, and it is empty when no
        // token is stored.
        return getCommonParams(new HashMap<String, String>(), true);
    }

    /**
     * 获取动态--新版本接口
     * @param type 1 学习圈, 2 答疑 (0 both)
     */
    public static Map<String, String> getDongTaiListParamsNew(int pageIndex, int type) {
        // The page size always comes from PAGE_SIZE, unlike the old list builder, where the caller
        // passes it. Page 3 of type 1 gives pageIndex "3", pageSize "10" and type "1".
        Map<String, String> map = new HashMap<>();
        map.put("pageIndex", String.valueOf(pageIndex));
        map.put("pageSize", String.valueOf(PAGE_SIZE));
        map.put("type", String.valueOf(type));
        return getCommonParams(map, true);
    }

    /**
     * 创建动态--新版本接口
     * @param msgType 1 text, 2 pictures, 3 video
     */
    public static Map<String, String> getPushDongtaiParams(int msgType, int schoolId, String text, String imgSize, String imgUrlMin, String imgUrlMid,
                                                          String imgUrlMax, String videoUrl, String videoImgUrl, String location, String lon, String lat) {
        Map<String, String> map = new HashMap<>();
        // The two ints become strings, so msgType 2 with schoolId 0 gives "2" and "0". The text,
        // image, video, location, lon and lat strings are stored as passed, nulls included.
        map.put("msgType", String.valueOf(msgType));
        map.put("schoolId", String.valueOf(schoolId));
        map.put("text", text);
        map.put("imgSize", imgSize);
        map.put("imgUrlMin", imgUrlMin);
        map.put("imgUrlMid", imgUrlMid);
        map.put("imgUrlMax", imgUrlMax);
        map.put("videoUrl", videoUrl);
        map.put("videoImgUrl", videoImgUrl);
        map.put("location", location);
        map.put("lon", lon);
        map.put("lat", lat);
        return getCommonParams(map, true);
    }

    /**获取自己所在的学校*/
    public static Map<String, String> getMySchoolParams() {
        return getCommonParams(new HashMap<String, String>(), true);
    }

    /**
     * 点赞
     * @param flag 1 like, 0 take the like back
     */
    public static Map<String, String> getPraiseDongTaiNewParams(int dynamicId, int flag) {
        // Both ints become strings: dynamicId 57 with flag 1 gives "57" and "1".
        Map<String, String> map = new HashMap<>();
        map.put("dynamicId", String.valueOf(dynamicId));
        map.put("flag", String.valueOf(flag));
        return getCommonParams(map, true);
    }

    /**增加查看数*/
    public static Map<String, String> getshowAddParams(int dynamicId) {
        // This gives the same single dynamicId entry as the details builder; only the request it
        // is sent with differs.
        Map<String, String> map = new HashMap<>();
        map.put("dynamicId", String.valueOf(dynamicId));
        return getCommonParams(map, true);
    }

    /**获取动态详情*/
    public static Map<String, String> getAnDongtaiXiangqingParams(int dynamicId) {
        Map<String, String> map = new HashMap<>();
        map.put("dynamicId", String.valueOf(dynamicId));
        return getCommonParams(map, true);
    }
}
