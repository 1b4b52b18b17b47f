/*
 * Builds the string-to-string parameter maps sent with friend, group-chat and contact requests.
 * Each builder puts its arguments under fixed keys in a new HashMap and passes that map to
 * getCommonParams, which adds the stored login token from UserManangerr when asked to and one
 * exists. getParams does the same from an alternating list of names and values, and it lets the
 * caller choose whether the token is added. Every other builder here asks for the token. HashMap
 * keeps null arguments as null values and does not drop them.
 */
package com.albeza.teacher.httprequest;

import android.text.TextUtils;

import com.albeza.teacher.manager.UserManangerr;

import java.util.HashMap;
import java.util.Map;

// 消息页面请求接口参数封装
public class ParamsMessage {
    /**
     * Returns the caller's own map after adding to it, or a new map when null is passed. The token
     * goes in only when isToken is true and the stored token is neither null nor empty, so a
     * request made without a login simply lacks the key. A "token" entry already in the map is
     * overwritten.
     */
    public static Map<String, String> getCommonParams(Map<String, String> map, boolean isToken) {
        if (map == null) {
            map = new HashMap<>();
        }
        // Read on every call, so each map carries whatever token is stored at that moment.
        String token = UserManangerr.getToken();
        if (isToken && !TextUtils.isEmpty(token)) {
            map.put("token", token);
        }
        return map;
    }
    /**修改群名*/
    public static Map<String ,String> getChangeGroupChatRoomNameParams(String roomId,String mucRoomName){
        Map<String ,String> map =new HashMap<>();
        map.put("roomId",roomId);
        map.put("mucRoomName",mucRoomName);
        return getCommonParams(map,true);
    }
    /** * 查找加好友 */
    public static Map<String, String> getSearchPersonalToAddParams(String mobileOrStuNo) {
        Map<String, String> map = new HashMap<>();
        map.put("mobileOrStuNo", mobileOrStuNo);
        return getCommonParams(map, true);
    }
    /**请求加好友*/
    public static Map<String ,String> getRequestAddFriendParams(String toUserId,String memo){
        Map<String ,String> map =new HashMap<>();
        map.put("toUserId",toUserId);
        map.put("memo",memo);
        return getCommonParams(map,true);
    }

    /** * 获取全部好友*/
    public static Map<String, String> getAllFriendsParams() {
        Map<String, String> map = new HashMap<>();
        return getCommonParams(map, true);
    }

    /** * 获取好友*/
    public static Map<String, String> getClasssAndFriendsParams() {
        Map<String, String> map = new HashMap<>();
        return getCommonParams(map, true);
    }

    /**获取班级通讯录*/
    public static Map<String ,String> getClassMemberParams(String classId){
        Map<String ,String> map =new HashMap<>();
        map.put("classId", classId);
        return getCommonParams(map,true);
    }
    /**获取新的朋友*/
    public static Map<String ,String> getNewFriendsParams(){
        Map<String ,String> map =new HashMap<>();
        return getCommonParams(map,true);
    }
    /**获取群聊列表*/
    public static Map<String ,String> getMyGroupChatListParams(){
        Map<String ,String> map =new HashMap<>();
        return getCommonParams(map,true);
    }
    /**退出群聊列表*/
    public static Map<String ,String> getExitGroupChatParams(String roomId){
        Map<String ,String> map =new HashMap<>();
        map.put("roomId",roomId);
        return getCommonParams(map,true);
    }
    /**操作好友申请*/
    public static Map<String ,String> getHandlerFriendRequestParams(String fromUserId){
        Map<String ,String> map =new HashMap<>();
        // The status value is fixed at "1"; this builder has no way to send another.
        map.put("status",String.valueOf(1));
        map.put("fromUserId",fromUserId);
        return getCommonParams(map,true);
    }
    /**创建群聊房间*/
    public static Map<String ,String> getCreateGroupChatRoomParams(String roomName,String members){
        Map<String ,String> map =new HashMap<>();
        map.put("roomName",roomName);
        // members is a single string and is sent as given, so any joining of several ids is up to
        // the caller.
        map.put("members",members);
        return getCommonParams(map,true);
    }
    /**添加人到群聊房间*/
    public static Map<String ,String> getAddRoomMemberParams(String roomId,String members){
        Map<String ,String> map =new HashMap<>();
        map.put("roomId",roomId);
        map.put("members",members);
        return getCommonParams(map,true);
    }
    /**删除群聊房间成员*/
    public static Map<String ,String> getDeleteGroupMemberParams(String roomId,String userId){
        Map<String ,String> map =new HashMap<>();
        map.put("roomId",roomId);
        map.put("userId",userId);
        return getCommonParams(map,true);
    }
    /**发送群聊消息*/
    public static Map<String ,String> getSendGroupMsgParams(String roomId,String message,String type){
        Map<String ,String> map =new HashMap<>();
        map.put("roomId",roomId);
        map.put("message",message);
        map.put("type",type);

        return getCommonParams(map,true);
    }
    /**个人空间*/
    public static Map<String ,String> getPersonalPagerDataParams(String userId,String type){
        Map<String ,String> map =new HashMap<>();
        map.put("userId",userId);
        map.put("type",type);
        return getCommonParams(map,true);
    }
    /**群资料*/
    public static Map<String ,String> getGroupChatDetailsParams(String roomId){
        Map<String ,String> map =new HashMap<>();
        map.put("roomId",roomId);
        return getCommonParams(map,true);
    }
    /**根据classId获取专用roomId*/
    public static Map<String ,String> getRoomIdByClassIdParams(String classId,String yingyongId){
        Map<String ,String> map =new HashMap<>();
        map.put("classId",classId);
        // The yingyongId argument is sent under the key "type", not under its own name.
        map.put("type",yingyongId);
        return getCommonParams(map,true);
    }
    /**验证手机通信录*/
    public static Map<String ,String> verifyPhoneNumParams(String phoneNumList){
        Map<String ,String> map =new HashMap<>();
        map.put("phoneNumList",phoneNumList);
        return getCommonParams(map,true);
    }

    /**
     * 发送消息到苹果手机接口
     * @param userId 用户ID
     * @param msg    消息内容
     * @param type   消息类型
     */
    public static Map<String ,String> toIphoneParams(String userId,String msg,int type){
        Map<String ,String> map =new HashMap<>();
        map.put("userId",userId);
        map.put("msg",msg);
        // The int becomes decimal text, so for example 3 becomes "3".
        map.put("type",String.valueOf(type));
        return getCommonParams(map,true);
    }


    /** 参数按 名称,值,名称,值... 成对传入 */
    public static Map<String, String> getParams(Boolean isToken, String... tags) {
        // Even indexes are names and odd ones are values, so (true, "a", "1", "b", "2") gives
        // {a=1, b=2} plus the token. With an odd count the last name has no value and is dropped,
        // and a repeated name keeps its last value. isToken is unboxed when it is passed on, so a
        // null Boolean throws NullPointerException.
        String tag = null;
        Map<String, String> params = new HashMap<String, String>();
        for (int i = 0; i < tags.length; i++) {
            if (i % 2 == 0) {
                tag = tags[i];
            } else {
                params.put(tag, tags[i]);
                tag = null;
            }
        }
        return getCommonParams(params, isToken);
    }
}
