/*
 * Builds the String-to-String parameter maps that outgoing requests carry, with one static builder
 * per request. Each builder starts a fresh HashMap, stores its arguments under fixed keys (ints
 * turned into decimal text, Strings mostly as given) and then passes the map through
 * getCommonParams. That final step adds the session token from UserManangerr only when a non-empty
 * one exists at that moment, so a map built before a token is set never gains one later. No state
 * is kept between calls, and every builder returns its own map to the caller. Several builders
 * expand a comma-separated id path into three fixed-position keys padded with "0", and getParams
 * offers a generic alternating key/value form.
 */
package com.albeza.teacher.httprequest;

import android.text.TextUtils;
import android.util.Log;

import com.albeza.teacher.httpresponse.school.ziyuan.ZyUserDataEntry;
import com.albeza.teacher.manager.UserManangerr;

import java.util.HashMap;
import java.util.Map;

/**
 * Has no fields, only static builders. The only outside state read is the token, and in
 * getExitClassParams the current user's id, both taken from UserManangerr; the only other side
 * effect is logging in getMoreCourseLiveListParams.
 */
public class ParamsSchool {

    /**
     * Adds the token under "token" to the given map and returns that same map object, so a caller
     * holding the map sees the new entry too. A null map is replaced by a fresh HashMap, so
     * getCommonParams(null, true) yields a map holding only the token. When addToken is false or
     * no token is available, the map comes back unchanged, and any "token" entry the caller
     * already put there stays as it was.
     */
    public static Map<String, String> getCommonParams(Map<String, String> params, boolean addToken) {
        if (params == null) {
            params = new HashMap<>();
        }
        String token = UserManangerr.getToken();
        // TextUtils.isEmpty treats both null and "" as empty, so a missing token leaves the key
        // out rather than sending token="".
        if (addToken && !TextUtils.isEmpty(token)) {
            // put overwrites any "token" value the caller already placed in the map when a real
            // token is present.
            params.put("token", token);
        }
        return params;
    }


    /**
     * 根据学段获取年级和科目
     *
     * @param periodId
     * @return
     */
    public static Map<String, String> getSubjectsForCreateClassParams(int periodId) {
        Map<String, String> params = new HashMap<>();
        // periodId is sent as its decimal text, e.g. 3 becomes "3"; the result holds periodId plus
        // the token when one exists.
        params.put("periodId", String.valueOf(periodId));
        return getCommonParams(params, true);
    }

    /**
     * 根据班级id获取已加入该班级的老师列表
     *
     * @param classId
     * @return
     */
    public static Map<String, String> getOtherTeachersParams(String classId) {
        Map<String, String> params = new HashMap<>();
        // classId is a String here and is stored as given, so a null id stays a null value in the
        // HashMap instead of being turned into text.
        params.put("classId", classId);
        return getCommonParams(params, true);
    }

    /**
     * 获取我的班级列表
     *
     * @return
     */
    public static Map<String, String> getMyClassListParams() {
        // Differs from getMyClassListInMySchoolParams only in the value of the isInSchool flag;
        // both maps carry that one key plus the token.
        Map<String, String> params = new HashMap<>();
        params.put("isInSchool", "0");//0：获取加入的班级，1：获取本校所有班级
        return getCommonParams(params, true);
    }

    /**
     * 获取本校的班级列表
     *
     * @return
     */
    public static Map<String, String> getMyClassListInMySchoolParams() {
        Map<String, String> params = new HashMap<>();
        params.put("isInSchool", "1");//0：获取加入的班级，1：获取本校所有班级
        return getCommonParams(params, true);
    }

    /**
     * 已推送资源分页列表
     *
     * @param classId
     * @param pageIndex
     * @return
     */
    public static Map<String, String> getYituisongZiyuanParams(int classId, int pageIndex) {
        Map<String, String> params = new HashMap<>();
        params.put("classId", String.valueOf(classId));
        params.put("pageIndex", String.valueOf(pageIndex));
        // Page size is fixed at "10" here, so callers choose only pageIndex; the int classId and
        // pageIndex are converted with String.valueOf.
        params.put("pageSize", "10");
        return getCommonParams(params, true);
    }

    /**
     * 推送资源到班级
     *
     * @param toClassId
     * @param periodId
     * @param subjectId
     * @param resourceId
     * @param labelId
     * @return
     */
    public static Map<String, String> getTuiSongZyToClassParams(String toClassId, int periodId, int subjectId, int resourceId, int labelId) {
        // Mixes a String target class id, stored as given, with four int ids converted to text,
        // giving five request keys plus the token.
        Map<String, String> params = new HashMap<>();
        params.put("toClassId", toClassId);
        params.put("periodId", String.valueOf(periodId));
        params.put("subjectId", String.valueOf(subjectId));
        params.put("resourceId", String.valueOf(resourceId));
        params.put("labelId", String.valueOf(labelId));
        return getCommonParams(params, true);
    }

    /**
     * 修改班级名字
     *
     * @param classId
     * @param className
     * @return
     */
    public static Map<String, String> getUpdateClassNameParams(int classId, String className) {
        Map<String, String> params = new HashMap<>();
        // className is stored unchanged, so null or empty names pass through without any check.
        params.put("classId", String.valueOf(classId));
        params.put("className", className);
        return getCommonParams(params, true);
    }

    /**
     * 获取我的班级（按照年级分组）
     *
     * @return
     */
    public static Map<String, String> getMyClassByGradeParams(int subjectId) {
        Map<String, String> params = new HashMap<>();
        // subjectId is the only filter key this map sends.
        params.put("subjectId", String.valueOf(subjectId));
        return getCommonParams(params, true);
    }

    /**
     * 获取我的学科
     *
     * @return
     */
    public static Map<String, String> getMySubjectParams() {
        // Puts no request keys of its own, so the result holds at most the token entry.
        Map<String, String> params = new HashMap<>();
        return getCommonParams(params, true);
    }

    /**
     * 根据班级Id查询班级
     *
     * @param classId
     * @return
     */
    public static Map<String, String> getUpdateClassParams(int classId) {
        Map<String, String> params = new HashMap<>();
        // Builds the same map as getClassInfoByIdParams: classId as text plus the token.
        params.put("classId", String.valueOf(classId));
        return getCommonParams(params, true);
    }

    /**
     * 获取班级信息（用于修改班级）
     *
     * @param classId
     * @return
     */
    public static Map<String, String> getClassInfoByIdParams(int classId) {
        Map<String, String> params = new HashMap<>();
        params.put("classId", String.valueOf(classId));
        return getCommonParams(params, true);
    }

    /**
     * 退出班级
     *
     * @param classId
     * @return
     */
    public static Map<String, String> getExitClassParams(String classId) {
        Map<String, String> params = new HashMap<>();
        // The class id goes under the key "id", not "classId", unlike most class builders here.
        params.put("id", classId);
        // The user id comes from UserManangerr's current user message rather than from the
        // arguments, and appending "" turns it into text.
        params.put("userId", UserManangerr.getUserMessage().getId()+"");
        return getCommonParams(params, true);
    }

    /**
     * 添加教材学科
     *
     * @param classId
     * @param subjectId
     * @param versionId
     * @param textbookId
     * @return
     */
    public static Map<String, String> getAddRenjiaoXuekeParams(int classId, int subjectId, int versionId, int textbookId) {
        Map<String, String> params = new HashMap<>();
        // All four ids are ints converted to decimal text, so a 0 argument is sent as "0" rather
        // than being left out.
        params.put("classId", String.valueOf(classId));
        params.put("subjectId", String.valueOf(subjectId));
        params.put("versionId", String.valueOf(versionId));
        params.put("textbookId", String.valueOf(textbookId));
        return getCommonParams(params, true);
    }

    /**
     * 学科教材
     *
     * @param classId
     * @param subjectId
     * @return
     */
    public static Map<String, String> getXuekeJiaocaiParams(int classId, int subjectId) {
        Map<String, String> params = new HashMap<>();
        // Sends the same classId and subjectId pair that getAddRenjiaoXuekeParams starts with,
        // without the version and textbook ids.
        params.put("classId", String.valueOf(classId));
        params.put("subjectId", String.valueOf(subjectId));
        return getCommonParams(params, true);
    }

    /**
     * 删除人教版学科
     *
     * @param classId
     * @param teachSubjectIds
     * @return
     */
    public static Map<String, String> getDeleteRenjiaoXuekeParams(int classId, String teachSubjectIds) {
        Map<String, String> params = new HashMap<>();
        params.put("classId", String.valueOf(classId));
        // teachSubjectIds is one String passed through as is, so whatever list format it holds is
        // set by the caller.
        params.put("teachSubjectIds", teachSubjectIds);
        return getCommonParams(params, true);
    }

    /**
     * 创建班级
     *
     * @param className
     * @param gradeId
     * @param schoolId
     * @param teachSubjects
     * @return
     */
    public static Map<String, String> getCreateClassParams(String className, int gradeId, int schoolId, String teachSubjects, int isMaster) {
        Map<String, String> params = new HashMap<>();
        params.put("className", className);
        params.put("gradeId", String.valueOf(gradeId));
        params.put("schoolId", String.valueOf(schoolId));
        // String.valueOf leaves a non-null String unchanged but turns a null teachSubjects into
        // the text "null".
        params.put("teachSubjects", String.valueOf(teachSubjects));
        // isMaster is an int flag converted to text; no range check is made on it.
        params.put("isMaster", String.valueOf(isMaster));
        return getCommonParams(params, true);
    }

    /**
     * 获取班级教材学科
     *
     * @param classId
     * @return
     */
    public static Map<String, String> getRenjiaoXuekeParams(int classId) {
        Map<String, String> params = new HashMap<>();
        // Only the class id plus token; the same layout is built by getDeleteClassParams below.
        params.put("classId", String.valueOf(classId));
        return getCommonParams(params, true);
    }

    /**
     * 删除班级
     *
     * @param classId
     * @return
     */
    public static Map<String, String> getDeleteClassParams(int classId) {
        Map<String, String> params = new HashMap<>();
        params.put("classId", String.valueOf(classId));
        return getCommonParams(params, true);
    }

    /**
     * 更新班级公开状态
     *
     * @param classId
     * @return
     */
    public static Map<String, String> getUpdateOpenClassParams(int classId,int isOpen) {
        Map<String, String> params = new HashMap<>();
        params.put("classId", String.valueOf(classId));
        // isOpen is sent as the decimal text of whatever int is passed; no range is enforced.
        params.put("isOpen", String.valueOf(isOpen));
        return getCommonParams(params, true);
    }

    /**
     * 退出班级
     *
     * @param classId
     * @return
     */
    public static Map<String, String> getTuichuClassParams(int classId) {
        Map<String, String> params = new HashMap<>();
        // Uses the same "id"/"userId" keys as getExitClassParams, but with an int class id and an
        // empty userId instead of the current user's id.
        params.put("id", String.valueOf(classId));
        params.put("userId", "");
        return getCommonParams(params, true);
    }

    /**
     * 踢出班级（只有班主任有此权限）
     *
     * @param classId
     * @param userId
     * @return
     */
    public static Map<String, String> getDelMemberParams(int classId, String userId) {
        Map<String, String> params = new HashMap<>();
        // Same key layout as getTuichuClassParams, with the caller's userId in place of the empty
        // one.
        params.put("id", String.valueOf(classId));
        params.put("userId", userId);
        return getCommonParams(params, true);
    }

    /**
     * 学校列表
     *
     * @param text
     * @param pageIndex
     * @param pageSize
     * @return
     */
    public static Map<String, String> getSearchSchoolParams(String text, int pageIndex, int pageSize) {
        Map<String, String> params = new HashMap<>();
        // Search text is stored as given and both paging values come from the caller, unlike the
        // builders that fix pageSize.
        params.put("text", text);
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(pageSize));
        return getCommonParams(params, true);
    }

    /**
     * 查询省
     *
     * @return
     */
    public static Map<String, String> getProvinceParams() {
        // Token-only map; getCityParams and getAreaParams below each add a single parent id.
        Map<String, String> params = new HashMap<>();
        return getCommonParams(params, true);
    }

    /**
     * 根据省查询市
     *
     * @param provinceId
     * @return
     */
    public static Map<String, String> getCityParams(int provinceId) {
        Map<String, String> params = new HashMap<>();
        // Carries only the province id; getAreaParams takes a city id the same way under "cityId".
        params.put("provinceId", String.valueOf(provinceId));
        return getCommonParams(params, true);
    }

    /**
     * 根据市查询区
     *
     * @param cityId
     * @return
     */
    public static Map<String, String> getAreaParams(int cityId) {
        Map<String, String> params = new HashMap<>();
        params.put("cityId", String.valueOf(cityId));
        return getCommonParams(params, true);
    }

    /**
     * 根据地区查询学校列表
     *
     * @param period
     * @param schoolType
     * @param province
     * @param city
     * @param area
     * @param pageIndex
     * @param pageSize
     * @return
     */
    public static Map<String, String> getLocationedSchoolParams(String period, String schoolType, String province, String city, String area, int pageIndex, int pageSize) {
        // All location filters are Strings stored as given under province, city and area, unlike
        // getAddSchoolParams, which takes ints under provinceId, cityId and areaId.
        Map<String, String> params = new HashMap<>();
        params.put("period", period);
        params.put("schoolType", schoolType);
        params.put("province", province);
        params.put("city", city);
        params.put("area", area);
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(pageSize));
        return getCommonParams(params, true);
    }

    /**
     * 手动添加学校
     *
     * @param schoolType
     * @param period
     * @param provinceId
     * @param cityId
     * @param areaId
     * @param schoolName
     * @param address
     * @return
     */
    public static Map<String, String> getAddSchoolParams(int schoolType, int period, int provinceId, int cityId, int areaId, String schoolName, String address) {
        Map<String, String> params = new HashMap<>();
        // Five ints become text and the two Strings are stored unchanged, so a null schoolName or
        // address stays a null value.
        params.put("schoolType", String.valueOf(schoolType));
        params.put("period", String.valueOf(period));
        params.put("provinceId", String.valueOf(provinceId));
        params.put("cityId", String.valueOf(cityId));
        params.put("areaId", String.valueOf(areaId));
        params.put("schoolName", schoolName);
        params.put("address", address);
        return getCommonParams(params, true);
    }


    /**
     * 转让班级班主任
     *
     * @param classId
     * @param toUserId
     * @return
     */
    public static Map<String, String> getZhuanRangClassParams(String classId, String toUserId) {
        Map<String, String> params = new HashMap<>();
        // Both ids are Strings stored without conversion or checks.
        params.put("classId", classId);
        params.put("toUserId", toUserId);
        return getCommonParams(params, true);
    }

    /**
     * 添加老师
     *
     * @param classId
     * @param userIds
     * @param type
     * @return
     */
    public static Map<String, String> getAddTeacherParams(String classId, String userIds, String type) {
        Map<String, String> params = new HashMap<>();
        // userIds is one String, so any list format it carries is decided by the caller; type is
        // also stored as a String.
        params.put("classId", classId);
        params.put("userIds", userIds);
        params.put("type", type);
        return getCommonParams(params, true);
    }

    /**
     * 查询班级成员
     *
     * @param classId
     * @return
     */
    public static Map<String, String> getClassMemberParams(String classId) {
        Map<String, String> params = new HashMap<>();
        // Only the class id, stored as given, plus the token.
        params.put("classId", classId);
        return getCommonParams(params, true);
    }

    /**
     * 云课堂列表
     *
     * @return
     */
    public static Map<String, String> getYunClassRoomList(String currentPage, String pageSize, String status) {
        Map<String, String> params = new HashMap<>();
        // Paging values arrive as Strings and are stored without conversion or checks, so an empty
        // or non-numeric currentPage reaches the request unchanged.
        params.put("currentPage", currentPage);
        params.put("pageSize", pageSize);
        params.put("status", status);
        return getCommonParams(params, true);
    }

    /**
     * 进入云课堂
     *
     * @return
     */
    public static Map<String, String> getEnterYunClassRoom(String roomId, int schoolId) {
        Map<String, String> params = new HashMap<>();
        // roomId is stored as given while schoolId is converted from int to text.
        params.put("roomId", roomId);
        params.put("schoolId", String.valueOf(schoolId));
        return getCommonParams(params, true);
    }

    /**
     * 进入云课程
     *
     * @param classId
     * @param isDemo
     * @return
     */
    public static Map<String, String> getCloudClassRoomInfoParams(String classId, String isDemo) {
        Map<String, String> params = new HashMap<>();
        // isDemo is a String, stored unchanged; getClassScheduleParams and
        // getClassLiveScheduleParams pass the same flag through String.valueOf.
        params.put("classId", classId);
        params.put("isDemo", isDemo);
        return getCommonParams(params, true);
    }

    /**
     * 云课堂通知
     *
     * @param currentPage
     * @return
     */
    public static Map<String, String> getNotifiListParams(String currentPage) {
        Map<String, String> params = new HashMap<>();
        // Only the page number, as a String, plus the token; no page size key is sent.
        params.put("currentPage", currentPage);
        return getCommonParams(params, true);
    }

    /**
     * 课堂通知详情
     *
     * @param id
     * @param classid
     * @return
     */
    public static Map<String, String> getNotifiDetailsParams(String id, String classid) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        // The lowercase "classid" key differs from the "classId" used by most builders here, so
        // changing its spelling changes the key the request carries.
        params.put("classid", classid);
        return getCommonParams(params, true);
    }

    /**
     * 发布通知课堂通知
     *
     * @param title            标题
     * @param contents         内容
     * @param classids         接受班级
     * @param is_open          是否公开
     * @param is_call          是否点到
     * @param is_sure          是否需要回执
     * @param max_pic_path     大图路径
     * @param mid_pic_path     中图路径
     * @param min_pic_path     小图路径
     * @param audio_record_path audio_record_path
     * @param video_path       video_path
     * @param end_time         end_time
     * @param voice_times      voice_times
     * @return
     */
    public static Map<String, String> getPushNotifiParams(String title, String contents, String classids, String is_open, String is_call, String is_sure,
                                                          String max_pic_path, String mid_pic_path, String min_pic_path, String audio_record_path, String video_path,
                                                          String end_time, String voice_times) {
        Map<String, String> params = new HashMap<>();
        // Copies all thirteen String arguments unchanged, so null media paths stay null entries;
        // createAppraiseParams instead replaces null or empty values with "".
        params.put("title", title);
        params.put("contents", contents);
        params.put("classids", classids);
        params.put("is_open", is_open);
        params.put("is_call", is_call);
        params.put("is_sure", is_sure);
        params.put("max_pic_path", max_pic_path);
        params.put("mid_pic_path", mid_pic_path);
        params.put("min_pic_path", min_pic_path);
        params.put("audio_record_path", audio_record_path);
        params.put("video_path", video_path);
        params.put("end_time", end_time);
        params.put("voice_times", voice_times);
        return getCommonParams(params, true);
    }

    /**
     * 获取教材版本和教材目录
     *
     * @param gradeId
     * @param subjects
     * @return
     */
    public static Map<String, String> getJiaoCaiVersionParams(int gradeId, int subjects) {
        Map<String, String> params = new HashMap<>();
        params.put("periodId", String.valueOf(gradeId));
        params.put("subjectId", String.valueOf(subjects));
        return getCommonParams(params, true);
    }

    /**
     * 获取知识点
     *
     * @param gradeId
     * @param subjects
     * @return
     */
    public static Map<String, String> getZhiShiDianListParams(int gradeId, int subjects) {
        Map<String, String> params = new HashMap<>();
        // Uses the keys gradeId and subjects, while getZhishidianListParams sends two ints under
        // periodId and subjectId.
        params.put("gradeId", String.valueOf(gradeId));
        params.put("subjects", String.valueOf(subjects));
        return getCommonParams(params, true);
    }

    /**
     * 题目类型
     *
     * @param periodId
     * @param subjectId
     * @return
     */
    public static Map<String, String> getTiMuTypeListParams(int periodId, int subjectId) {
        Map<String, String> params = new HashMap<>();
        params.put("periodId", String.valueOf(periodId));
        params.put("subjectId", String.valueOf(subjectId));
        return getCommonParams(params, true);
    }

    /**
     * 获取知识点
     *
     * @param periodId
     * @param subjectId
     * @return
     */
    public static Map<String, String> getZhishidianListParams(int periodId, int subjectId) {
        Map<String, String> params = new HashMap<>();
        // Produces the same keys and values as getTiMuTypeListParams for the same arguments.
        params.put("periodId", String.valueOf(periodId));
        params.put("subjectId", String.valueOf(subjectId));
        return getCommonParams(params, true);
    }

    /**
     * 获取章节数据
     *
     * @param periodId
     * @param subjectId
     * @param editionId
     * @param textbookId
     * @return
     */
    public static Map<String, String> getZhangJieListParams(int periodId, int subjectId, int editionId, int textbookId) {
        Map<String, String> params = new HashMap<>();
        // Four ints converted to text; ziYuanGetBookNodeListParams builds the identical map.
        params.put("periodId", String.valueOf(periodId));
        params.put("subjectId", String.valueOf(subjectId));
        params.put("editionId", String.valueOf(editionId));
        params.put("textbookId", String.valueOf(textbookId));
        return getCommonParams(params, true);
    }

    /**
     * 获取题目
     *
     * @param periodId
     * @param subjectId
     * @return
     */
    public static Map<String, String> getTiMuListParams(int periodId, int subjectId, int versionId, int textbookId
            , String kidList, int typeId, int difficult, int pageIndex, int pageSize) {
        Map<String, String> params = new HashMap<>();
        params.put("periodId", String.valueOf(periodId));
        params.put("subjectId", String.valueOf(subjectId));
        params.put("versionId", String.valueOf(versionId));
        params.put("textbookId", String.valueOf(textbookId));

        // kidList must not be null, since split is called on it directly and null throws
        // NullPointerException. The comma-separated path fills bookNodeId1..3 in order and pads
        // missing levels with "0"; for example "12,34" gives bookNodeId1=12, bookNodeId2=34,
        // bookNodeId3=0.
        String[] split = kidList.split(",");
        // An empty kidList splits into one empty element, giving bookNodeId1="" and the other two
        // "0". String.split drops trailing empty parts, so "12,34," counts as two parts. Four or
        // more parts match no case, and then no bookNodeId key is added at all.
        switch (split.length) {
            case 1:
                params.put("bookNodeId1", split[0]);
                params.put("bookNodeId2", "0");
                params.put("bookNodeId3", "0");
                break;
            case 2:
                params.put("bookNodeId1", split[0]);
                params.put("bookNodeId2", split[1]);
                params.put("bookNodeId3", "0");
                break;
            case 3:
                params.put("bookNodeId1", split[0]);
                params.put("bookNodeId2", split[1]);
                params.put("bookNodeId3", split[2]);
                break;
        }
        // typeId, difficult and the paging values are sent as decimal text with no range checks.
        params.put("typeId", String.valueOf(typeId));
        params.put("difficult", String.valueOf(difficult));
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(pageSize));
        return getCommonParams(params, true);
    }

    /**
     * 根据知识点获取题目
     *
     * @param periodId
     * @param subjectId
     * @return
     */
    public static Map<String, String> getTiMuListByZhishidianParams(int periodId, int subjectId, String kidList
            , int typeId, int difficult, int pageIndex, int pageSize) {
        Map<String, String> params = new HashMap<>();
        params.put("periodId", String.valueOf(periodId));
        params.put("subjectId", String.valueOf(subjectId));

        // Same expansion as getTiMuListParams, but into knowledgePointId1..3 and without version
        // or textbook keys; for example "7" gives knowledgePointId1=7 and the other two 0. A null
        // kidList throws on split.
        String[] split = kidList.split(",");
        // More than three comma-separated parts match no case, so none of the three
        // knowledgePointId keys is added.
        switch (split.length) {
            case 1:
                params.put("knowledgePointId1", split[0]);
                params.put("knowledgePointId2", "0");
                params.put("knowledgePointId3", "0");
                break;
            case 2:
                params.put("knowledgePointId1", split[0]);
                params.put("knowledgePointId2", split[1]);
                params.put("knowledgePointId3", "0");
                break;
            case 3:
                params.put("knowledgePointId1", split[0]);
                params.put("knowledgePointId2", split[1]);
                params.put("knowledgePointId3", split[2]);
                break;
        }
        params.put("typeId", String.valueOf(typeId));
        params.put("difficult", String.valueOf(difficult));
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(pageSize));
        return getCommonParams(params, true);
    }

    /**
     * Carries only the homework id plus the token; getAnHomeWorkXiangQingByTiMuOrStuParams builds
     * an identical map.
     */
    public static Map<String, String> getAnHomeWorkPaiHangBangParams(int homeworkId) {
        Map<String, String> params = new HashMap<>();
        params.put("homeworkId", String.valueOf(homeworkId));
        return getCommonParams(params, true);
    }

    /**
     * Mixes int ids converted with String.valueOf and a String classId stored as given. Paging is
     * by pageIndex only, with no page size key.
     */
    public static Map<String, String> getTaskListParams(int userId, int userType, String classId, int pageIndex, int homeworkStatus) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(userId));
        params.put("userType", String.valueOf(userType));
        params.put("classId", classId);
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("homeworkStatus", String.valueOf(homeworkStatus));
        return getCommonParams(params, true);
    }

    /**
     * Copies twelve arguments into twelve keys. Only userType, periodId and subjects are ints and
     * get converted; the date, type, version, textbook and questions Strings pass through
     * untouched, so their formats are set by the caller.
     */
    public static Map<String, String> getCommitLayoutTaskParams(String userId, int userType, String classId,
                                                                String homeworkName, int periodId, int subjects,
                                                                String assignTime, String deadline, String type,
                                                                String versionId,
                                                                String textbookId, String questions) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("userType", String.valueOf(userType));
        params.put("classId", classId);
        params.put("homeworkName", homeworkName);
        params.put("periodId", String.valueOf(periodId));
        params.put("subjects", String.valueOf(subjects));
        params.put("assignTime", assignTime);
        params.put("deadline", deadline);
        params.put("type", type);
        params.put("versionId", versionId);
        params.put("textbookId", textbookId);
        params.put("questions", questions);
        return getCommonParams(params, true);
    }

    /**
     * The studentIds argument is stored under the key "userId", and homeworkId and userType are
     * converted to text; comment is stored as given.
     */
    public static Map<String, String> getCommitHomeWorkPingYuParams(String studentIds, int userType,
                                                                    int homeworkId, String comment) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", studentIds);
        params.put("userType", String.valueOf(userType));
        params.put("homeworkId", String.valueOf(homeworkId));
        params.put("comment", comment);
        return getCommonParams(params, true);
    }

    /**
     * 根据区间段查找学生
     *
     * @param homeworkId home work id
     * @param startAccuracy
     * @param endAccuracy
     * @return
     */
    public static Map<String, String> getStudentByQuJianParams(int homeworkId,int startAccuracy, int endAccuracy) {
        // startAccuracy and endAccuracy are sent as given, with no ordering check, so a reversed
        // range reaches the request unchanged.
        Map<String, String> params = new HashMap<>();
        params.put("homeworkId", String.valueOf(homeworkId));
        params.put("startAccuracy", String.valueOf(startAccuracy));
        params.put("endAccuracy", String.valueOf(endAccuracy));
        return getCommonParams(params, true);
    }

    /**
     * 获取评语模板
     *
     * @param subjectId
     * @return
     */
    public static Map<String, String> getPingyuMobanParams(int subjectId) {
        Map<String, String> params = new HashMap<>();
        // Only the subject id plus the token.
        params.put("subjectId", String.valueOf(subjectId));
        return getCommonParams(params, true);
    }

    /**
     * 作业详情
     *
     * @param homeworkId
     * @return
     */
    public static Map<String, String> getAnHomeWorkXiangQingByTiMuOrStuParams(int homeworkId) {
        Map<String, String> params = new HashMap<>();
        params.put("homeworkId", String.valueOf(homeworkId));
        return getCommonParams(params, true);
    }

    /**
     * 根据课题或者学生统计安题打题信息
     *
     * @param userId
     * @param userType
     * @param homeworkId
     * @param tid
     * @return
     */
    public static Map<String, String> getAnTiDaTiInfoParams(String userId, int userType, int homeworkId, int tid) {
        Map<String, String> params = new HashMap<>();
        // userId stays a String while homeworkId and tid are ints; getPiGaiAnTiParams takes tid as
        // a long, and String.valueOf renders either one in full.
        params.put("userId", userId);
        params.put("userType", String.valueOf(userType));
        params.put("homeworkId", String.valueOf(homeworkId));
        params.put("tid", String.valueOf(tid));
        return getCommonParams(params, true);
    }

    /**
     * 批改作业
     *
     * @param userId
     * @param userType
     * @param homeworkId
     * @param tid
     * @param checkResult 批改结果
     * @return
     */
    public static Map<String, String> getPiGaiAnTiParams(String userId, int userType, int homeworkId, long tid, int checkResult) {
        // checkResult is an int converted to text; any value is accepted.
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("userType", String.valueOf(userType));
        params.put("homeworkId", String.valueOf(homeworkId));
        params.put("tid", String.valueOf(tid));
        params.put("checkResult", String.valueOf(checkResult));
        return getCommonParams(params, true);
    }

    /**
     * 批改：上一题下一题
     *
     * @param homeworkId
     * @param userId
     * @param userType
     * @param seq
     * @param currentNum
     * @param pageSwitchType
     * @return
     */
    public static Map<String, String> getAnTiInfoParams(int homeworkId, String userId, int userType, int seq, int currentNum, int pageSwitchType) {
        // Five of the six values are ints converted to text; seq, currentNum and pageSwitchType
        // have no range checks here.
        Map<String, String> params = new HashMap<>();
        params.put("homeworkId", String.valueOf(homeworkId));
        params.put("userId", userId);
        params.put("userType", String.valueOf(userType));
        params.put("seq", String.valueOf(seq));
        params.put("currentNum", String.valueOf(currentNum));
        params.put("pageSwitchType", String.valueOf(pageSwitchType));
        return getCommonParams(params, true);
    }

    /**
     * 获取作业提交状态
     *
     * @param homeworkId
     * @return
     */
    public static Map<String, String> getAnHomeWorkStateParams(int homeworkId, int userId) {
        Map<String, String> params = new HashMap<>();
        params.put("homeworkId", String.valueOf(homeworkId));
        // userType is fixed at "2" here rather than taken from the caller, and userId is an int,
        // unlike the String userId most homework builders take.
        params.put("userType", String.valueOf(2));
        params.put("userId", String.valueOf(userId));
        return getCommonParams(params, true);
    }

    /**
     * 老师创建直播
     *
     * @return
     */
    public static Map<String, String> getCreatLiveParams(String liveName
            , int flag, int type, int isfree, int courseType, String subject
            , String schoolid, String classids, String userids
            , String period, String subjectid, String knowledgePointId, String tid, String livedate, String startTime, String endTime, String liveIntroduce, String subjectName) {
        Map<String, String> params = new HashMap<>();
        // String.valueOf keeps a non-null name unchanged but turns a null liveName into the text
        // "null"; subjectName on the next line is stored as given.
        params.put("liveName", String.valueOf(liveName));//liveName	String	直播名称
        params.put("subjectName", subjectName);
        // A null or empty introduction becomes "", so the liveIntroduce key always carries a
        // non-null value.
        params.put("liveIntroduce", TextUtils.isEmpty(liveIntroduce) ? "" : liveIntroduce);

        params.put("liveDate", livedate);//liveDate	String	直播日期
        // ":00" is appended to both times, so "14:30" becomes "14:30:00"; a null time would become
        // "null:00".
        params.put("starttime", startTime + ":00");//starttime	String	开始时间
        params.put("endtime", endTime + ":00");//endtime	String	结束时间

        // livetimes and backPicturePath are always sent as empty strings, whatever the arguments.
        params.put("livetimes", "");//livetimes	直播列表时间段

        params.put("backPicturePath", "");//	backPicturePath	String	直播背景图

        // kid 取知识点列表中的最后一级
        String[] split = knowledgePointId.split(",");
        // k1..k3 start at "0", so kids always has exactly three positions even when fewer levels
        // are given. knowledgePointId must not be null, since split is called on it directly.
        String k1 = "0";
        String k2 = "0";
        String k3 = "0";
        // kid takes the deepest given level: "5" gives kid=5 and kids=5,0,0; "5,8" gives kid=8 and
        // kids=5,8,0; "5,8,9" gives kid=9 and kids=5,8,9. With four or more parts no case matches,
        // so kid is not added and kids stays 0,0,0.
        switch (split.length) {
            case 1:
                k1 = split[0];
                params.put("kid", split[0]);
                break;
            case 2:
                k1 = split[0];
                k2 = split[1];
                params.put("kid", split[1]);
                break;
            case 3:
                k1 = split[0];
                k2 = split[1];
                k3 = split[2];
                params.put("kid", split[2]);
                break;
        }
        params.put("kids", k1 + "," + k2 + "," + k3);  //不带知识点时为"0,0,0"
        params.put("tid", tid);
        // workid and fee are always "0", whatever the arguments.
        params.put("workid", "0");
        params.put("fee", "0");//费用
        params.put("classids", classids);//classids	String	直播班级IDs
        params.put("userids", "");

        params.put("subjectid", subjectid);//subjectid	String	学科ID
        params.put("period", period);//period	String	学段ID
        // An empty or null school id is sent as "0".
        params.put("schoolid", TextUtils.isEmpty(schoolid) ? "0" : schoolid);//	schoolid	String	学校ID
        params.put("courseType", "0");
        params.put("userids", userids);//userids String	直播目标学生ID
        // flag, type and isfree are ints converted with String.valueOf; subject on the following
        // line is stored as given.
        params.put("flag", String.valueOf(flag));
        params.put("type", String.valueOf(type));
        params.put("isfree", String.valueOf(isfree));
        params.put("courseType", String.valueOf(courseType));
        params.put("subject", subject);

        return getCommonParams(params, true);
    }

    /**
     * @return
     * @Description 学校列表
     */
    public static Map<String, String> getSchoolsParams() {
        // Like getClassesParams, getPeriodParams and the other builders that add no keys, this
        // yields at most the token entry.
        Map<String, String> params = new HashMap<>();

        return getCommonParams(params, true);
    }

    /**
     * @return
     * @Description 班级列表
     */
    public static Map<String, String> getClassesParams() {
        Map<String, String> params = new HashMap<>();

        return getCommonParams(params, true);
    }

    /**
     * @return
     * @Description 学段列表
     */
    public static Map<String, String> getPeriodParams() {
        Map<String, String> params = new HashMap<>();

        return getCommonParams(params, true);
    }


    /**
     * @param jsonAttrs 依次为键、值、键、值……
     * @param addToken
     * @return
     * @Description 通用参数拼接
     */
    public static Map<String, String> getParams(Boolean addToken, String... jsonAttrs) {
        // Reads jsonAttrs as alternating key, value pairs: even indexes are keys, odd indexes
        // values. For example (true, "a", "1", "b", "2") gives a=1 and b=2 plus the token.
        Map<String, String> params = new HashMap<>();
        String key = null;
        for (int i = 0; i < jsonAttrs.length; i++) {
            // With an odd-length array the last key has no value after it and is never stored. A
            // key repeated in the array keeps the last value put.
            if (i % 2 == 0) {
                key = jsonAttrs[i];
            } else {
                String value = jsonAttrs[i];
                params.put(key, value);
                key = null;
            }
        }

        // Unlike the other builders, the token step follows the caller's flag. addToken is a boxed
        // Boolean, so passing null throws NullPointerException when it is unboxed for
        // getCommonParams.
        return getCommonParams(params, addToken);
    }

    /**
     * 获取知识点
     *
     * @param edu
     * @param subjects
     * @return
     */
    public static Map<String, String> getZhishidianParams(String edu, String subjects) {
        Map<String, String> params = new HashMap<>();
        // edu and subjects are Strings placed under periodId and subjectId unchanged.
        params.put("periodId", edu);
        params.put("subjectId", subjects);
        return getCommonParams(params, true);
    }

    /**
     * 获取创建直播题
     *
     * @param edu
     * @param subjects
     * @return
     */
    public static Map<String, String> getTiMuForCreateLiveParams(String edu, String subjects, String pageIndex, String knowledgePointId) {
        Map<String, String> params = new HashMap<>();
        params.put("periodId", edu);
        params.put("subjectId", subjects);
        params.put("pageIndex", pageIndex);
        // Same three-level knowledgePointId expansion as getTiMuListByZhishidianParams, but with a
        // String page index and no type, difficulty or page size keys. A null knowledgePointId
        // throws on split, and four or more parts add none of the three keys.
        String[] split = knowledgePointId.split(",");
        switch (split.length) {
            case 1:
                params.put("knowledgePointId1", split[0]);
                params.put("knowledgePointId2", "0");
                params.put("knowledgePointId3", "0");
                break;
            case 2:
                params.put("knowledgePointId1", split[0]);
                params.put("knowledgePointId2", split[1]);
                params.put("knowledgePointId3", "0");
                break;
            case 3:
                params.put("knowledgePointId1", split[0]);
                params.put("knowledgePointId2", split[1]);
                params.put("knowledgePointId3", split[2]);
                break;
        }
        return getCommonParams(params, true);
    }

    /**
     * 课程直播
     *
     * @return
     */
    public static Map<String, String> getMoreCourseLiveListParams(int currentPage, String courseType, String subject, String status) {
        Map<String, String> params = new HashMap<>();

        params.put("currentPage", String.valueOf(currentPage));
        // liveName is always sent empty here; getLiveListForSearchParams is the builder that fills
        // it.
        params.put("liveName", "");
        params.put("courseType", courseType);
        params.put("status", status);
        params.put("subject", subject);

        // These four calls only write the values to logcat at error level under the tag "zf"; they
        // do not change the map.
        Log.e("zf", "currentPage = " + String.valueOf(currentPage));
        Log.e("zf", "courseType = " + courseType);
        Log.e("zf", "status = " + status);
        Log.e("zf", "subject = " + subject);
        return getCommonParams(params, true);
    }

    /**
     * 直播列表
     *
     * @return
     */
    public static Map<String, String> getLiveListParams() {
        Map<String, String> params = new HashMap<>();

        // Token-only map, the same result justTokenParams gives.
        return getCommonParams(params, true);
    }

    /**
     * 直播列表(搜索)
     *
     * @return
     */
    public static Map<String, String> getLiveListForSearchParams(String liveName, int currentPage) {
        Map<String, String> params = new HashMap<>();
        params.put("liveName", liveName);
        // currentPage becomes text by string concatenation, and courseType, status and subject are
        // all fixed at "0" for this search.
        params.put("currentPage", "" + currentPage);
        params.put("courseType", "" + 0);
        params.put("status", "" + 0);
        params.put("subject", "" + 0);
        return getCommonParams(params, true);
    }

    public static Map<String, String> getLiveDetailParams(String id) {
        Map<String, String> params = new HashMap<>();
        // Only the live id, stored as given, plus the token.
        params.put("id", id);
        return getCommonParams(params, true);
    }

    public static Map<String, String> getChangeLiveStateParams(String liveid, String status) {
        Map<String, String> params = new HashMap<>();
        // A null or empty live id is sent as "", while status is stored as given, so only the id
        // key is sure to carry a non-null value.
        params.put("id", TextUtils.isEmpty(liveid) ? "" : liveid);
        params.put("status", status);
        return getCommonParams(params, true);
    }

    public static Map<String, String> orderOrUpdateLivePepoleNumParams(int liveid, int type) {
        Map<String, String> params = new HashMap<>();
        // Both ints become text by concatenation with ""; the live id goes under the key "id".
        params.put("id", "" + liveid);
        params.put("type", "" + type);
        return getCommonParams(params, true);
    }

    /**
     * 删除直播
     *
     * @param id
     * @return
     */
    public static Map<String, String> deleteLiveParams(int id) {
        Map<String, String> params = new HashMap<>();
        // Same single "id" key that getLiveDetailParams uses, but built from an int.
        params.put("id", "" + id);
        return getCommonParams(params, true);
    }

    /**
     * 更新直播内容
     *
     * @param id
     * @param kidList
     * @param kid
     * @return
     */
    public static Map<String, String> updateLiveInfoParams(int id, String kidList, String kid, String introduce) {
        Map<String, String> params = new HashMap<>();
        params.put("id", "" + id); //直播ID
        // kid is stored as given and is not derived from kidList, so the caller decides which
        // level it matches.
        params.put("kid", kid); //知识点ID
        // kidList is split and padded the way getCreatLiveParams does it, but here the split only
        // feeds kids: "3,4" gives kids=3,4,0, and four or more parts leave kids at 0,0,0. A null
        // kidList throws on split.
        String[] split = kidList.split(",");
        String k1 = "0";
        String k2 = "0";
        String k3 = "0";
        switch (split.length) {
            case 1:
                k1 = split[0];
                break;
            case 2:
                k1 = split[0];
                k2 = split[1];
                break;
            case 3:
                k1 = split[0];
                k2 = split[1];
                k3 = split[2];
                break;
        }
        params.put("kids", k1 + "," + k2 + "," + k3); //知识点列表
        // workid is always "0"; an empty or null introduction becomes "" on the next line.
        params.put("workid", "" + 0); //题目workid
        params.put("liveIntroduce", TextUtils.isEmpty(introduce) ? "" : introduce);

        return getCommonParams(params, true);
    }

    public static Map<String, String> updateLiveXiti(int liveId, String tid, int period, int subjectid) {
        Map<String, String> params = new HashMap<>();
        // period and subjectid go under periodId and subjectId, and an empty or null tid becomes
        // "".
        params.put("liveId", "" + liveId); //直播ID
        params.put("periodId", "" + period); //学段ID
        params.put("subjectId", "" + subjectid); //学科ID
        params.put("tid", TextUtils.isEmpty(tid) ? "" : tid); //题目paperid
        return getCommonParams(params, true);
    }

    public static Map<String, String> livePlayBackParams(String sessionId) {
        Map<String, String> params = new HashMap<>();
        // A null or empty session id is sent as "", so the key is always present.
        params.put("sessionId", TextUtils.isEmpty(sessionId) ? "" : sessionId);
        return getCommonParams(params, true);
    }

    /**
     * 老师获取练习题
     *
     * @param liveId
     * @return
     */
    public static Map<String, String> getLiveXiti(String liveId) {
        Map<String, String> params = new HashMap<>();

        // Builds the same single-key map as getLiveXitiTongjiParams and studentGetXitiParams.
        params.put("liveId", TextUtils.isEmpty(liveId) ? "" : liveId);

        return getCommonParams(params, true);
    }

    /**
     * 直播习题统计
     *
     * @param liveId
     * @return
     */
    public static Map<String, String> getLiveXitiTongjiParams(String liveId) {
        Map<String, String> params = new HashMap<>();

        params.put("liveId", TextUtils.isEmpty(liveId) ? "" : liveId);

        return getCommonParams(params, true);
    }

    public static Map<String, String> getCommetnListParams(String liveId, String status, String currentPage) {
        Map<String, String> params = new HashMap<>();
        // Each String argument is normalized so null becomes "", and pageSize is fixed at "40".
        params.put("liveId", TextUtils.isEmpty(liveId) ? "" : liveId);
        params.put("status", TextUtils.isEmpty(status) ? "" : status);
        params.put("currentPage", TextUtils.isEmpty(currentPage) ? "" : currentPage);
        params.put("pageSize", "40");
        return getCommonParams(params, true);
    }

    public static Map<String, String> liveSendCommetnParams(String liveId, String comments) {
        Map<String, String> params = new HashMap<>();
        // Both values are normalized to "" when null or empty, so the two keys always carry
        // non-null values.
        params.put("liveId", TextUtils.isEmpty(liveId) ? "" : liveId);
        params.put("comments", TextUtils.isEmpty(comments) ? "" : comments);
        return getCommonParams(params, true);
    }

    public static Map<String, String> studentGetXitiParams(String liveId) {
        Map<String, String> params = new HashMap<>();
        params.put("liveId", TextUtils.isEmpty(liveId) ? "" : liveId);
        return getCommonParams(params, true);
    }

    public static Map<String, String> updateStudentLiveAnswerParams(String liveId, String tid, String checkResult, String answerText) {
        Map<String, String> params = new HashMap<>();
        // All four values are normalized the same way, so every key is present with a non-null
        // value even when arguments are missing.
        params.put("liveId", TextUtils.isEmpty(liveId) ? "" : liveId);
        params.put("tid", TextUtils.isEmpty(tid) ? "" : tid);
        params.put("checkResult", TextUtils.isEmpty(checkResult) ? "" : checkResult);
        params.put("answerText", TextUtils.isEmpty(answerText) ? "" : answerText);
        return getCommonParams(params, true);
    }

    public static Map<String, String> outWatchLiveParams(String id) {
        Map<String, String> params = new HashMap<>();
        // A null or empty id is sent as "".
        params.put("id", TextUtils.isEmpty(id) ? "" : id);
        return getCommonParams(params, true);
    }

    public static Map<String, String> liveSendMsgParams(String message, String roomId, int type) {
        Map<String, String> params = new HashMap<>();
        params.put("message", TextUtils.isEmpty(message) ? "" : message);
        // roomId is the only value here not normalized, so a null roomId stays a null map value;
        // type is turned into text by concatenation.
        params.put("roomId", roomId);
        params.put("type", "" + type);
        return getCommonParams(params, true);
    }


    /**
     * 创建评价
     */
    public static Map<String, String> createAppraiseParams(String title, String contents, int types, int is_open
            , int user_id, String grade_name, String class_name, String data, String max_pic_path
            , String mid_pic_path, String min_pic_path, String audio_record_path, String video_path, String end_time, String voice_times) {
        Map<String, String> params = new HashMap<>();
        // The int fields become text by concatenation, and every String is replaced by "" when
        // null or empty, so all fifteen keys always carry non-null values.
        params.put("title", TextUtils.isEmpty(title) ? "" : title);//标题
        params.put("contents", TextUtils.isEmpty(contents) ? "" : contents);//内容
        params.put("types", "" + types);//类型
        params.put("is_open", "" + is_open);//是否公开
        params.put("user_id", "" + user_id);//学生ID
        params.put("grade_name", TextUtils.isEmpty(grade_name) ? "" : grade_name);//年级
        params.put("class_name", TextUtils.isEmpty(class_name) ? "" : class_name);//班级

        params.put("data", TextUtils.isEmpty(data) ? "" : data);
        params.put("max_pic_path", TextUtils.isEmpty(max_pic_path) ? "" : max_pic_path);

        params.put("mid_pic_path", TextUtils.isEmpty(mid_pic_path) ? "" : mid_pic_path);
        params.put("min_pic_path", TextUtils.isEmpty(min_pic_path) ? "" : min_pic_path);
        params.put("audio_record_path", TextUtils.isEmpty(audio_record_path) ? "" : audio_record_path);
        params.put("video_path", TextUtils.isEmpty(video_path) ? "" : video_path);
        params.put("end_time", TextUtils.isEmpty(end_time) ? "" : end_time);//	结束时间
        params.put("voice_times", TextUtils.isEmpty(voice_times) ? "" : voice_times);


        return getCommonParams(params, true);
    }


    /**
     * Token-only map.
     */
    public static Map<String, String> getAssessCountParams() {
        Map<String, String> params = new HashMap<>();

        return getCommonParams(params, true);
    }

    public static Map<String, String> getAssessList(String types, int currentPage, int pageSize) {
        Map<String, String> params = new HashMap<>();
        // types is stored as given; the two page values are ints converted by concatenation.
        params.put("types", types);
        params.put("currentPage", "" + currentPage);
        params.put("pageSize", "" + pageSize);
        return getCommonParams(params, true);
    }

    public static Map<String, String> getAssessDetail(String id) {
        Map<String, String> params = new HashMap<>();
        // Only the assessment id, stored as given, plus the token.
        params.put("id", id);
        return getCommonParams(params, true);
    }

    /**
     * 获取资源中心列表
     *
     * @param gradeId
     * @param subjectId
     * @param topicId
     * @param pageIndex
     * @param pageSize
     * @return
     */
    public static Map<String, String> getResourceListParams(String gradeId, String subjectId, String topicId, String pageIndex, String pageSize) {
        Map<String, String> params = new HashMap<>();
        // This String overload stores every value unchanged, including pageSize. The int overload
        // of getResourceListParams instead sends version, period and theme ids too and has no
        // pageSize key.
        params.put("gradeId", gradeId);
        params.put("subjectId", subjectId);
        params.put("topicId", topicId);
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);

        return getCommonParams(params, true);
    }

    /**
     * 获取年级列表
     *
     * @return
     */
    public static Map<String, String> getGradListParams() {
        // Token-only map.
        Map<String, String> params = new HashMap<>();

        return getCommonParams(params, true);
    }

    public static Map<String, String> getOrderLiveListParams(String currentPage) {
        Map<String, String> params = new HashMap<>();
        // Only the page number as a String, with no page size key.
        params.put("currentPage", currentPage);

        return getCommonParams(params, true);
    }

    /**
     * 根据年级获取课题
     *
     * @return
     */
    public static Map<String, String> getSubjectListParams(int gradeId) {
        Map<String, String> params = new HashMap<>();
        // setSubjectListParams builds an identical map; the two differ only by name.
        params.put("gradeId", gradeId + "");
        return getCommonParams(params, true);
    }
    /**
     * 设置课题
     *
     * @return
     */
    public static Map<String, String> setSubjectListParams(int gradeId) {
        Map<String, String> params = new HashMap<>();
        params.put("gradeId", gradeId + "");
        return getCommonParams(params, true);
    }

    /**
     * 获取资源中心列表
     *
     * @param versionId
     * @param periodId
     * @param subjectId
     * @param themeId
     * @param page
     * @return
     */
    public static Map<String, String> getResourceListParams(int versionId, int periodId, int gradeId, int subjectId
            , int topicId, int themeId, int page) {
        Map<String, String> params = new HashMap<>();
        // Every int becomes text by concatenation; page goes under the key pageIndex, and no
        // pageSize key is sent.
        params.put("versionId", "" + versionId);
        params.put("periodId", "" + periodId);
        params.put("gradeId", "" + gradeId);
        params.put("subjectId", "" + subjectId);
        params.put("topicId", "" + topicId);
        params.put("themeId", "" + themeId);
        params.put("pageIndex", "" + page);
        return getCommonParams(params, true);
    }

    /**
     * 获取专题列表
     *
     * @param versionId
     * @param periodId
     * @param subjectId
     * @param themeId
     * @param page
     * @return
     */
    public static Map<String, String> getZhuantiWeikeListParams(int versionId, int periodId, int subjectId, int themeId, int page) {
        Map<String, String> params = new HashMap<>();
        // Fills the same keys as the int getResourceListParams, with gradeId and topicId fixed at
        // "0", plus pageSize fixed at "10".
        params.put("versionId", "" + versionId);
        params.put("periodId", "" + periodId);
        params.put("gradeId", "" + 0);
        params.put("subjectId", "" + subjectId);
        params.put("topicId", "" + 0);
        params.put("themeId", "" + themeId);
        params.put("pageIndex", "" + page);
        params.put("pageSize", "" + 10);
        return getCommonParams(params, true);
    }

    /**
     * 获取版本
     *
     * @param gradeId
     * @param subjectId
     * @return
     */
    public static Map<String, String> getVersionByGradeAndSubjectParams(int gradeId, int subjectId) {
        Map<String, String> params = new HashMap<>();
        // Two ints converted to text; getSetSubjectAndVersionParams sends the same pair plus
        // versionId.
        params.put("gradeId", "" + gradeId);
        params.put("subjectId", "" + subjectId);

        return getCommonParams(params, true);
    }

    /**
     * 设置学科和版本
     *
     * @param gradeId
     * @param subjectId
     * @param versionId
     * @return
     */
    public static Map<String, String> getSetSubjectAndVersionParams(int gradeId, int subjectId, int versionId) {
        Map<String, String> params = new HashMap<>();
        params.put("gradeId", "" + gradeId);
        params.put("subjectId", "" + subjectId);
        params.put("versionId", "" + versionId);

        return getCommonParams(params, true);
    }

    /**
     * 获取专题微课
     *
     * @param periodId
     * @param gradeId
     * @return
     */
    public static Map<String, String> getZhuantiWeikeParams(int periodId, int gradeId) {
        Map<String, String> params = new HashMap<>();

        // periodId and gradeId are converted by concatenation; getZhuantiTopicListParams adds a
        // third id to the same pair.
        params.put("periodId", "" + periodId);
        params.put("gradeId", "" + gradeId);

        return getCommonParams(params, true);
    }

    /**
     * 获取专题目录
     *
     * @param periodId
     * @param gradeId
     * @param cloumnId
     * @return
     */
    public static Map<String, String> getZhuantiTopicListParams(int periodId, int gradeId, int cloumnId) {
        Map<String, String> params = new HashMap<>();

        params.put("periodId", "" + periodId);
        params.put("gradeId", "" + gradeId);
        // "cloumnId" is the key spelling this map sends, so changing it changes the request key.
        params.put("cloumnId", "" + cloumnId);

        return getCommonParams(params, true);
    }

    /**
     * 搜索资源
     *
     * @param text
     * @return
     */
    public static Map<String, String> searchResourceParams(String text) {
        Map<String, String> params = new HashMap<>();

        // pageSize is fixed at "100" and no pageIndex is sent, so only one page of results is
        // asked for.
        params.put("text", text);
        params.put("pageSize", "" + 100);

        return getCommonParams(params, true);
    }

    /**
     * 获取考点列表
     *
     * @param gradeId
     * @param subjectId
     * @return
     */
    public static Map<String, String> getTopiceListParams(int gradeId, int subjectId) {
        Map<String, String> params = new HashMap<>();

        // Same key names as getVersionByGradeAndSubjectParams, with values converted the same way.
        params.put("gradeId", "" + gradeId);
        params.put("subjectId", "" + subjectId);

        return getCommonParams(params, true);
    }

    /**
     * 获取资源详情
     *
     * @param resourceId
     * @return
     */
    public static Map<String, String> getResourceDetailParams(int resourceId) {
        Map<String, String> params = new HashMap<>();

        // Only the resource id plus the token; acquireVideoParams builds the identical map.
        params.put("resourceId", "" + resourceId);

        return getCommonParams(params, true);
    }

    public static Map<String, String> justTokenParams() {
        // Same result as getCommonParams(null, true): an empty map plus the token when one exists.
        Map<String, String> params = new HashMap<>();

        return getCommonParams(params, true);
    }

    public static Map<String, String> acquireVideoParams(int resourceId) {
        Map<String, String> params = new HashMap<>();
        params.put("resourceId", "" + resourceId);

        return getCommonParams(params, true);
    }

    public static Map<String, String> zYGetMYDocumentListParams(int documentKind, int pageIndex, int pageSize) {
        Map<String, String> params = new HashMap<>();
        // All three ints become text by concatenation; no book or subject filter is sent.
        params.put("documentKind", "" + documentKind);
        params.put("pageIndex", "" + pageIndex);
        params.put("pageSize", "" + pageSize);

        return getCommonParams(params, true);
    }

    public static Map<String, String> zYGetDocumentListParams(ZyUserDataEntry.DataBean dataBean, int documentKind, int pageIndex, int pageSize) {
        Map<String, String> params = new HashMap<>();
        // period, subject, version, textbook and the three book node ids are read from dataBean,
        // so dataBean must not be null; only documentKind and the paging values come from the
        // other arguments.
        params.put("periodId", "" + dataBean.getPeriodId());
        params.put("subjectId", "" + dataBean.getSubjectId());
        params.put("versionId", "" + dataBean.getVersionId());
        params.put("documentKind", "" + documentKind);
        params.put("textbookId", "" + dataBean.getTextBookId());

        params.put("bookNodeId1", "" + dataBean.getBookNodeId1());
        params.put("bookNodeId2", "" + dataBean.getBookNodeId2());
        params.put("bookNodeId3", "" + dataBean.getBookNodeId3());

        params.put("pageIndex", "" + pageIndex);
        params.put("pageSize", "" + pageSize);

        return getCommonParams(params, true);
    }

    public static Map<String, String> zYGetQuYuOrXiaobenResourseListParams(int resourceKindId, ZyUserDataEntry.DataBean dataBean, int resourceTypeId, int pageIndex, int pageSize) {
        Map<String, String> params = new HashMap<>();
        // resourceKindId selects which id set the request carries. When it is 1, versionId,
        // textbookId and bid1..3 come from dataBean and kid1..3 are "0"; for any other value the
        // roles swap, with versionId and textbookId "0" and the book node ids sent as kid1..3. For
        // example, kind 2 with nodes 5,6,7 gives bid1..3=0 and kid1..3=5,6,7.
        params.put("resourceKindId", "" + resourceKindId);
        params.put("resourceTypeId", "" + resourceTypeId);
        params.put("periodId", "" + dataBean.getPeriodId());
        params.put("subjectId", "" + dataBean.getSubjectId());
        params.put("versionId", resourceKindId == 1 ? "" + dataBean.getVersionId() : "0");  //当资源类型为区域资源 的时候才传，否则传0
        params.put("textbookId", resourceKindId == 1 ? "" + dataBean.getTextBookId() : "0");

        params.put("pageIndex", "" + pageIndex);
        params.put("pageSize", "" + pageSize);

        //当资源为区域资源 的时候传如下字段
        params.put("bid1", resourceKindId == 1 ? "" + dataBean.getBookNodeId1() : "0");
        params.put("bid2", resourceKindId == 1 ? "" + dataBean.getBookNodeId2() : "0");
        params.put("bid3", resourceKindId == 1 ? "" + dataBean.getBookNodeId3() : "0");

        //当资源为校本 的时候传如下字段
        params.put("kid1", resourceKindId == 1 ? "0" : "" + dataBean.getBookNodeId1());
        params.put("kid2", resourceKindId == 1 ? "0" : "" + dataBean.getBookNodeId2());
        params.put("kid3", resourceKindId == 1 ? "0" : "" + dataBean.getBookNodeId3());

        return getCommonParams(params, true);
    }

    public static Map<String, String> zYGetSyncClassResourseListParams(int resourceType, int pageIndex, int pageSize) {
        Map<String, String> params = new HashMap<>();
        // Three ints converted to text, with no dataBean fields involved.
        params.put("resourceType", "" + resourceType);
        params.put("pageIndex", "" + pageIndex);
        params.put("pageSize", "" + pageSize);

        return getCommonParams(params, true);
    }

    public static Map<String, String> getZyXiaobenParams(int resourceKindId, ZyUserDataEntry.DataBean dataBean, int resourceTypeId, int pageIndex, int pageSize) {
        Map<String, String> params = new HashMap<>();
        // Unlike zYGetQuYuOrXiaobenResourseListParams, this always sends versionId and textbookId
        // from dataBean whatever resourceKindId is, and sends no book node keys; dataBean must not
        // be null.
        params.put("resourceKindId", "" + resourceKindId);
        params.put("resourceTypeId", "" + resourceTypeId);

        params.put("periodId", "" + dataBean.getPeriodId());
        params.put("subjectId", "" + dataBean.getSubjectId());
        params.put("versionId", "" + dataBean.getVersionId());

        params.put("textbookId", "" + dataBean.getTextBookId());
        params.put("pageIndex", "" + pageIndex);
        params.put("pageSize", "" + pageSize);

        return getCommonParams(params, true);
    }

    /**
     * 是否是我的文档
     */
    public static Map<String, String> zYIsMyDocumentParams(int documentId) {
        Map<String, String> params = new HashMap<>();
        // Only the document id as text plus the token.
        params.put("documentId", "" + documentId);
        return getCommonParams(params, true);
    }

    /**
     * 获取(请求)文档详情
     */
    public static Map<String, String> zYAcquireDocumentParams(int labelId, int documentId) {
        Map<String, String> params = new HashMap<>();
        // labelId comes first in the arguments but is put second; a HashMap keeps no insertion
        // order, so the order of these puts has no effect.
        params.put("documentId", "" + documentId);
        params.put("labelId", "" + labelId);
        return getCommonParams(params, true);
    }

    public static Map<String, String> getXiaobenZiyuanXiangqing(int resourceId) {
        Map<String, String> params = new HashMap<>();
        // Only the resource id, converted with String.valueOf, plus the token.
        params.put("resourceId", String.valueOf(resourceId));
        return getCommonParams(params, true);
    }

    /**
     * 添加教材
     */
    public static Map<String, String> ziYuanUpdateUserDataParams(int periodId, int subjectId, int versionId, int textbookId, int bookNodeId1, int bookNodeId2, int bookNodeId3) {
        Map<String, String> params = new HashMap<>();
        // Seven ints become text; here the three book node levels are given directly rather than
        // as a comma-separated path.
        params.put("periodId", "" + periodId);
        params.put("subjectId", "" + subjectId);
        params.put("versionId", "" + versionId);
        params.put("textbookId", "" + textbookId);
        params.put("bookNodeId1", "" + bookNodeId1);
        params.put("bookNodeId2", "" + bookNodeId2);
        params.put("bookNodeId3", "" + bookNodeId3);
        return getCommonParams(params, true);
    }

    //  获取资源类型
    public static Map<String, String> getZyTypeParams(int type) {
        Map<String, String> params = new HashMap<>();
        // Only the type flag as text plus the token.
        params.put("type", "" + type);
        return getCommonParams(params, true);
    }

    /**
     * 获取教材目录
     */
    public static Map<String, String> ziYuanGetBookNodeListParams(int periodId, int subjectId, int editionId, int textbookId) {
        Map<String, String> params = new HashMap<>();
        // Same four ids as getBookNodeTreeParams, but the version id is sent under editionId
        // instead of versionId.
        params.put("periodId", "" + periodId);
        params.put("subjectId", "" + subjectId);
        params.put("editionId", "" + editionId);
        params.put("textbookId", "" + textbookId);
        return getCommonParams(params, true);
    }

    public static Map<String, String> getBookNodeTreeParams(int periodId, int subjectId, int versionId, int textbookId) {
        Map<String, String> params = new HashMap<>();
        params.put("periodId", "" + periodId);
        params.put("subjectId", "" + subjectId);
        params.put("versionId", "" + versionId);
        params.put("textbookId", "" + textbookId);
        return getCommonParams(params, true);
    }

    public static Map<String, String> getKnowledgePointTreeParams(int periodId, int subjectId) {
        Map<String, String> params = new HashMap<>();
        // Same two keys as ziYuanGetVersionListParams and listBookVersionLocalParams, which build
        // identical maps.
        params.put("periodId", "" + periodId);
        params.put("subjectId", "" + subjectId);
        return getCommonParams(params, true);
    }

    /**
     * 获取版本列表
     */
    public static Map<String, String> ziYuanGetVersionListParams(int periodId, int subjectId) {
        Map<String, String> params = new HashMap<>();
        params.put("periodId", "" + periodId);
        params.put("subjectId", "" + subjectId);
        return getCommonParams(params, true);
    }

    /**
     * 获取版本列表
     */
    public static Map<String, String> listBookVersionLocalParams(int periodId, int subjectId) {
        Map<String, String> params = new HashMap<>();
        params.put("periodId", "" + periodId);
        params.put("subjectId", "" + subjectId);
        return getCommonParams(params, true);
    }

    /**
     * 获取教材列表
     */
    public static Map<String, String> ziYuanGetTextbookListParams(int periodId, int subjectId, int editionId) {
        Map<String, String> params = new HashMap<>();
        // The version id goes under editionId, while listTextbookLocalParams sends it as
        // versionId.
        params.put("periodId", "" + periodId);
        params.put("subjectId", "" + subjectId);
        params.put("editionId", "" + editionId);
        return getCommonParams(params, true);
    }
    public static Map<String, String> listTextbookLocalParams(int periodId, int subjectId,int versionId) {
        Map<String, String> params = new HashMap<>();
        params.put("periodId", "" + periodId);
        params.put("subjectId", "" + subjectId);
        params.put("versionId", "" + versionId);
        return getCommonParams(params, true);
    }

    /**
     * 购买一个微课
     * @param microCourseId
     * @return
     */
    public static Map<String, String> getBuyAnVideoByWeixinOrZhifubaoParams(int microCourseId) {
        Map<String, String> params = new HashMap<>();
        // Only the course id, converted with String.valueOf, plus the token.
        params.put("microCourseId", String.valueOf(microCourseId));
        return getCommonParams(params, true);
    }

    /**
     * 点播课程表
     * @param classId
     * @param time
     * @return
     */
    public static Map<String, String> getClassScheduleParams(String classId, String time,String isDemo) {
        Map<String, String> params = new HashMap<>();
        // All three Strings go through String.valueOf, which keeps non-null values unchanged and
        // turns null into the text "null".
        params.put("classId", String.valueOf(classId));
        params.put("time", String.valueOf(time));
        params.put("isDemo", String.valueOf(isDemo));
        return getCommonParams(params, true);
    }
    /**
     * 直播课程表
     * @param classId
     * @return
     */
    public static Map<String, String> getClassLiveScheduleParams(String classId,String isDemo) {
        Map<String, String> params = new HashMap<>();
        // Same String.valueOf handling as getClassScheduleParams, but without the time key.
        params.put("classId", String.valueOf(classId));
        params.put("isDemo", String.valueOf(isDemo));
        return getCommonParams(params, true);
    }

    /**
     * 退出试用
     * @param demoId
     * @return
     */
    public static Map<String, String> goOutDemoCloudRoom(String demoId) {
        Map<String, String> params = new HashMap<>();
        // demoId is stored as given, so a null id stays a null map value.
        params.put("demoId", demoId);
        return getCommonParams(params, true);
    }

    /**
     * 修改学校
     * @param schoolId
     * @return
     */
    public static Map<String, String> updateAnyvUserSchoolParams(int schoolId) {
        Map<String, String> params = new HashMap<>();
        // Only the school id as text plus the token.
        params.put("schoolId", String.valueOf(schoolId));
        return getCommonParams(params, true);
    }

    /**
     * 获取我的回答
     * @param pageIndex
     * @param pageSize
     * @return
     */
    public static Map<String, String> getListMyAnswerParam(int pageIndex, int pageSize) {
        Map<String, String> params = new HashMap<>();
        // Both paging values come from the caller; neither is fixed here.
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(pageSize));
        return getCommonParams(params, true);
    }

    /**
     * 根据学段获取学科
     * @param periodId
     * @return
     */
    public static Map<String, String> getListPeriod2Subject(int periodId) {
        Map<String, String> params = new HashMap<>();
        // Only the period id as text plus the token, the same key getSubjectsForCreateClassParams
        // sends.
        params.put("periodId", String.valueOf(periodId));
        return getCommonParams(params, true);
    }
}
