/*
 * Holds the URLs for sign-in, registration, verification codes, password reset, profile
 * completion, class creation and joining, school lookup, update checks, token refresh and a
 * message push. Each URL is UrlBase.HTTP_SERVER_HOST plus a relative path.
 */
package com.albeza.teacher.httprequest;

/**
 * As with the other Url interfaces, these strings are fixed when the interface is initialized and
 * follow any host override that was set before then.
 */
public interface UrlMain {
    // 首页相关信息请求接口
    /**
     * 扫描电视二维码
     */
    String SaomaLoginTv = UrlBase.HTTP_SERVER_HOST + "app/user/a/qrLogin.do";
    /**
     * 用户注册
     */
    String register = UrlBase.HTTP_SERVER_HOST + "app/user/register.do";
    /**
     * 用户登陆
     */
    String login = UrlBase.HTTP_SERVER_HOST + "app/user/login.do";
    /**
     * 发送验证码
     */
    String yanzhengma = UrlBase.HTTP_SERVER_HOST + "app/validateCode/send.do";
    /**
     * 完善资料
     */
    String wanshanziliao = UrlBase.HTTP_SERVER_HOST + "app/a/teacher/completeInfo.do";
    /**
     * Differs from wanshanziliao only by the _0 suffix in its path; the two are separate
     * endpoints.
     */
    String wanshanziliaoa = UrlBase.HTTP_SERVER_HOST + "app/a/teacher/completeInfo_0.do";
    /**
     * 创建班级
     */
    String create_class = UrlBase.HTTP_SERVER_HOST + "app/a/classInfo/add.do";
    /**
     * 重置密码
     */
    String reset_password = UrlBase.HTTP_SERVER_HOST + "app/user/resetPwd.do";
    /**
     * 加入班级
     */
    String add_class = UrlBase.HTTP_SERVER_HOST + "app/a/classInfo/teacher/joinClassByCode.do";
    /**
     * 获取学校
     */
    String get_school = UrlBase.HTTP_SERVER_HOST + "app/school/list.do";

    /**
     * 根据班级邀请码获取班级信息
     */
    String getClassInfoByCode = UrlBase.HTTP_SERVER_HOST + "app/a/classInfo/getClassInfoByCode.do";

    /**
     * 获取验证码图片
     */
    String getImageYanZhengMa = UrlBase.HTTP_SERVER_HOST + "app/image/createRandImage.do";

    /**获取程序更新版本*/
    String getUpdateInfo = UrlBase.HTTP_SERVER_HOST+"app/common/android/t/data.do";

    /**
     *刷新用户登录凭证
     */
    String resetToken=UrlBase.HTTP_SERVER_HOST+"app/a/user/regetToken.do";

    /**
     * 发送消息到苹果手机接口
     */
    String getToPingguo=UrlBase.HTTP_SERVER_HOST+"app/a/muc/iphoneSendType.do";

}
