/*
 * Lists the full URLs for feed posts and circles, each made by appending a relative path to
 * UrlBase.HTTP_SERVER_HOST. Two families of post endpoints sit side by side: an older one under
 * app/a/dynamic and a newer one under app/dynamic/a. Each family covers listing, posting, praise,
 * comments and deletion. Circle creation, joining, search, renaming and leaving all share
 * app/a/circleInfo.
 */
package com.albeza.teacher.httprequest;

/**
 * Interface fields are implicitly public static final. They depend on a runtime host value, so
 * they are not compile-time constants and are computed when the interface is first initialized.
 */
public interface UrlCircle {
    // 动态与圈子信息请求接口
    /**获取动态--老版本接口*/
    String getDongTaiList = UrlBase.HTTP_SERVER_HOST+"app/a/dynamic/list.do";
    /**创建动态--老版本接口*/
    String creatDongTai = UrlBase.HTTP_SERVER_HOST+"app/a/dynamic/add.do";
    /**删除动态--老版本接口*/
    String deleteDongTai = UrlBase.HTTP_SERVER_HOST+"app/a/dynamic/delete.do";
    /**点赞动态--老版本接口*/
    String praiseDongTai = UrlBase.HTTP_SERVER_HOST+"app/a/dynamic/updatePraise.do";
    /**动态评论--老版本接口*/
    String commentDongTai = UrlBase.HTTP_SERVER_HOST+"app/a/dynamic/addComment.do";
    /**删除动态评论--老版本接口*/
    String deleteDongTaiComment = UrlBase.HTTP_SERVER_HOST+"app/a/dynamic/deletedComment.do";
    /**新创建圈子*/
    String creatCircle = UrlBase.HTTP_SERVER_HOST+"app/a/circleInfo/add.do";
    /**加入某圈子*/
    String joinCircle = UrlBase.HTTP_SERVER_HOST+"app/a/circleInfo/addCircleUser.do";
    /**搜索圈子*/
    String seacrchCircle = UrlBase.HTTP_SERVER_HOST+"app/a/circleInfo/list.do";
    /**修改圈子名称*/
    String updateCircleName = UrlBase.HTTP_SERVER_HOST+"app/a/circleInfo/edit.do";
    /**获取我的圈子和系统推荐*/
    String myCirclesAndSystemRecommend = UrlBase.HTTP_SERVER_HOST+"app/a/circleInfo/listMyAndRecommendCircle.do";
    /**退出圈子*/
    String exitCircle = UrlBase.HTTP_SERVER_HOST+"app/a/circleInfo/deleteCircleUser.do";

    /**获取动态--新版本接口*/
    String getDongTaiListNew = UrlBase.HTTP_SERVER_HOST+"app/dynamic/a/teacher/list.do";
    /**创建动态--新版本接口*/
    String createDongTaiNew = UrlBase.HTTP_SERVER_HOST+"app/dynamic/a/teacher/createPost.do";
    /**新评论*/
    String pushComment = UrlBase.HTTP_SERVER_HOST+"app/dynamic/a/createComment.do";
    /**点赞*/
    String praiseDongtaiNew = UrlBase.HTTP_SERVER_HOST+"app/dynamic/a/praise.do";
    /**删除动态*/
    String deleteDongTaiNew = UrlBase.HTTP_SERVER_HOST+"app/dynamic/a/deleteDynamic.do";
    /**删除评论*/
    String deleteComment = UrlBase.HTTP_SERVER_HOST+"app/dynamic/a/deleteComment.do";
    /**获取自己所在的学校*/
    String getMySchool = UrlBase.HTTP_SERVER_HOST+"app/a/user/listSchoolWhereUserIn.do";
    /**获取动态详情*/
    String getAnDongtaiXiangqing = UrlBase.HTTP_SERVER_HOST+"app/dynamic/a/getDynamic.do";
    /**采纳*/
    String cainaAnswer = UrlBase.HTTP_SERVER_HOST+"app/dynamic/a/acceptAnswer.do";
    /**获取用户个人的动态列表*/
    String personalDongtaiList = UrlBase.HTTP_SERVER_HOST+"app/dynamic/a/listPersonal.do";
    /**增加查看数*/
    String showAdd = UrlBase.HTTP_SERVER_HOST+"app/dynamic/a/incrScanNum.do";
}
