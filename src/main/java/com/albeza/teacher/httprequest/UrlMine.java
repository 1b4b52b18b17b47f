/*
 * Holds the URLs for the teacher's own profile, certification, password and phone number changes,
 * feedback, photo wall, orders and VIP purchase. Each URL is UrlBase.HTTP_SERVER_HOST plus a
 * relative path. The photo wall list, add and delete calls share app/a/picWall. VIP purchase has
 * two endpoints, one per payment channel, under app/pay/a/uservip.
 */
package com.albeza.teacher.httprequest;

/**
 * The two order lists use different paths: myDingdan points at listMyMicroCourseOrder and
 * myVipChongzhiJilu points at listMyUserVipOrder.
 */
public interface UrlMine {
    // 我的页面请求接口
    /**提交认证信息*/
    String commitRenZheng  = UrlBase.HTTP_SERVER_HOST + "app/a/certificatedInfo/edit.do";
    /**获取认证信息*/
    String getRenZheng = UrlBase.HTTP_SERVER_HOST + "app/a/certificatedInfo/list.do";
    /** 获取我的详细信息*/
    String getMyData = UrlBase.HTTP_SERVER_HOST + "app/a/teacher/getTeacherInfo.do";
    /**修改我的信息*/
    String updateMyData = UrlBase.HTTP_SERVER_HOST + "app/a/teacher/updateTeacherInfo.do";
    /**修改密码*/
    String updatePassword = UrlBase.HTTP_SERVER_HOST+"app/a/user/modifyPwd.do";
    /**修改手机号*/
    String updateMobile = UrlBase.HTTP_SERVER_HOST+"app/a/user/updateMobile.do";
    /**意见反馈*/
    String feedBack = UrlBase.HTTP_SERVER_HOST+"app/a/userAdvoice/add.do";
    /**删除照片墙*/
    String deletePhoto = UrlBase.HTTP_SERVER_HOST + "app/a/picWall/delete.do";
    /**获取图片墙*/
    String getMyPhotos = UrlBase.HTTP_SERVER_HOST+"app/a/picWall/list.do";
    /**添加图片墙*/
    String addMyPhotos = UrlBase.HTTP_SERVER_HOST+"app/a/picWall/add.do";

    /**我的VIP信息*/
    String myVipInfo=UrlBase.HTTP_SERVER_HOST+"app/user/a/getUserVipInfo.do";
    /**我的订单*/
    String myDingdan =UrlBase.HTTP_SERVER_HOST +"app/order/a/listMyMicroCourseOrder.do";
    /**VIP充值记录 */
    String myVipChongzhiJilu =UrlBase.HTTP_SERVER_HOST +"app/order/a/listMyUserVipOrder.do";
    /**获取用户VIP类列表*/
    String vipProducts=UrlBase.HTTP_SERVER_HOST+"app/product/a/listUserVip.do";
    /**使用支付宝支付购买VIP*/
    String buyVipbyZhifubao=UrlBase.HTTP_SERVER_HOST+"app/pay/a/uservip/zfb.do";
    /**使用微信支付购买VIP*/
    String buyVipbyWeixin=UrlBase.HTTP_SERVER_HOST+"app/pay/a/uservip/weixin.do";
}
