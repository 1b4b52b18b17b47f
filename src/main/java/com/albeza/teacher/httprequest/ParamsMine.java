/*
 * Builds the parameter maps for requests about the profile, password, phone number, photo wall,
 * feedback, certification, order list, VIP purchase, registration and profile completion. Each
 * builder fills a new HashMap under fixed keys and passes it to this class's own getCommonParams,
 * which works like the one in ParamsMessage. Registration is the only builder that passes false,
 * so its request never carries a token; every other builder passes true. Int arguments are
 * converted to decimal strings before they are stored.
 */
package com.albeza.teacher.httprequest;

import android.text.TextUtils;

import com.albeza.teacher.manager.UserManangerr;

import java.util.HashMap;
import java.util.Map;

public class ParamsMine {
    /**
     * Mutates and returns the given map, or a new one for null. The token is added only if isToken
     * is true and the stored token is non-empty, and it overwrites any existing "token" entry.
     */
    public static Map<String,String> getCommonParams(Map<String, String> map, boolean isToken) {
        if (map == null) {
            map = new HashMap<>();
        }
        String token =  UserManangerr.getToken();
        if (isToken&&!TextUtils.isEmpty(token)) {
            map.put("token", token);
        }
        return map;
    }


    /**照片上传*/
    public static Map<String,String> getPhotoUploadParams(String path){
        Map<String,String> map = new HashMap<>();
        // All three size keys receive the same path string.
        map.put("maxPicPath",path);
        map.put("midPicPath",path);
        map.put("minPicPath",path);
        return getCommonParams(map,true);
    }
    /**删除照片*/
    public static Map<String ,String> getPhotoDeleteParams(int id){
        Map<String ,String> map =new HashMap<>();
        map.put("id",String.valueOf(id));
        return getCommonParams(map,true);
    }
    /**意见反馈*/
    public static Map<String,String> getCommitFeedBackParams(String title,String content,String contactWay){
        Map<String ,String> map =new HashMap<>();
        map.put("title",title);
        map.put("content",content);
        map.put("contactWay",contactWay);
        return getCommonParams(map,true);
    }

    /**修改个人信息*/
    public static Map<String ,String> getUpdatePersonalInfoParams(String logo,String nickname,String sex,String birthday,String motto,String education,String school,String professional,String teachAge,String introduce){
        Map<String ,String> map =new HashMap<>();
        map.put("logo",logo);
        map.put("nickname",nickname);
        // sex is already a String, and String.valueOf turns a null into the text "null", while the
        // other fields keep a null value.
        map.put("sex",String.valueOf(sex));
        map.put("birthday",birthday);
        map.put("motto",motto);
        map.put("education",education);
        map.put("school",school);
        map.put("professional",professional);
        map.put("teachAge",teachAge);
        map.put("introduce",introduce);
        return getCommonParams(map,true);
    }

    /**获取个人详细*/
    public static Map<String ,String> getPersonalInfoParams(){
        Map<String ,String> map =new HashMap<>();
        return getCommonParams(map,true);
    }
    /**修改密码*/
    public static Map<String ,String> getUpdatePasswordParams(String oldPwd,String newPwd){
        Map<String ,String> map =new HashMap<>();
        map.put("oldPwd",oldPwd);
        map.put("newPwd",newPwd);
        return getCommonParams(map,true);
    }
    /**修改手机号*/
    public static Map<String ,String> getUpdateMobileParams(String mobile,String validateCode){
        Map<String ,String> map =new HashMap<>();
        map.put("mobile",mobile);
        map.put("validateCode",validateCode);
        return getCommonParams(map,true);
    }

    /**获取认证信息*/
    public static Map<String ,String> getRenZhengInfoParams(){
        Map<String ,String> map =new HashMap<>();
        return getCommonParams(map,true);
    }
    /**提交认证信息*/
    public static Map<String ,String> getCommitRenZhengInfoParams(String picture,String type,String identityType,String identityName,String identityNumber){
        Map<String ,String> map =new HashMap<>();
        map.put("picture",picture);
        map.put("type",type);
        map.put("identityType",identityType);
        map.put("identityName",identityName);
        map.put("identityNumber",identityNumber);
        return getCommonParams(map,true);
    }

    //我的订单
    public static Map<String ,String> getMyDingdanParams(int pageIndex,int pageSize){
        Map<String ,String> map =new HashMap<>();
        // Concatenating with "" gives decimal text, so page 2 with size 20 sends "2" and "20"; no
        // range check is made.
        map.put("pageIndex",pageIndex+"");
        map.put("pageSize",pageSize+"");
        return getCommonParams(map,true);
    }

    /**购买VIP**/
    public static Map<String ,String> getBuyVipParams(int productId){
        Map<String ,String> map =new HashMap<>();
        // productId is sent as decimal text and its value is not checked.
        map.put("productId",""+productId);
        return getCommonParams(map,true);
    }

    /**注册*/
    public static Map<String ,String> getRegisterParams(String mobile,String password,String validateCode){
        Map<String ,String> map =new HashMap<>();
        map.put("mobile",mobile);
        map.put("password",password);
        map.put("validateCode",validateCode);
        // Passes false, so the request carries no token even when one is stored.
        return getCommonParams(map,false);
    }

    /**完善资料*/
    public static Map<String ,String> getPerfectDataParams(String trueName,int sex,int schoolId){
        Map<String ,String> map =new HashMap<>();
        map.put("trueName",trueName);
        // Both ints become decimal text, so sex 1 and schoolId 42 give "1" and "42".
        map.put("sex",String.valueOf(sex));
        map.put("schoolId",String.valueOf(schoolId));
        return getCommonParams(map,true);
    }
}
