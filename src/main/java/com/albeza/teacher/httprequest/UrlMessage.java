/*
 * Holds the URLs for friend search, friend requests and their handling, friend and class contact
 * lists, group-chat rooms and their members, group messages, personal pages and phone-contact
 * checks. Each URL is UrlBase.HTTP_SERVER_HOST plus a relative path. Group-chat calls mostly share
 * app/a/muc, and friend calls share app/a/userFriend. Many field names begin with get even when
 * the path creates, leaves or deletes something, so read the path rather than the prefix.
 */
package com.albeza.teacher.httprequest;

/**
 * Some related lists use different services, for example getAllFriends lives under app/a/muc while
 * getClasssAndFriends lives under app/a/userFriend.
 */
public interface UrlMessage {
    // 消息相关信息请求接口


    /**修改群名*/
    String changeGroupChatRoomName = UrlBase.HTTP_SERVER_HOST+"app/a/muc/modifyMucRoomName.do";
    /**查找加为好友*/
    String searchToAddFriend = UrlBase.HTTP_SERVER_HOST + "app/a/userFriend/searchMobileOrStuNo.do";
    /**请求加为好友*/
    String requestToAddFriend = UrlBase.HTTP_SERVER_HOST +"app/a/userFriend/add.do";
    /**获取全部好友（班级好友）*/
    String getAllFriends = UrlBase.HTTP_SERVER_HOST +"app/a/muc/getFriendsAndClassmates.do";
    /**获取我的好友*/
    String getClasssAndFriends = UrlBase.HTTP_SERVER_HOST + "app/a/userFriend/getFriendsAndClassInfo.do";
    /**获取新的朋友*/
    String newFriends = UrlBase.HTTP_SERVER_HOST + "app/a/userFriend/list.do";
    /**发送群聊消息*/
    String sendGroupMsg = UrlBase.HTTP_SERVER_HOST+"app/a/muc/sendMucMsg.do";
    /**操作好友申请*/
    String handleFriendRequest = UrlBase.HTTP_SERVER_HOST+"app/a/userFriend/dealInvite.do";
    /**获取群聊列表*/
    String getMyGroupChatList = UrlBase.HTTP_SERVER_HOST+"app/a/muc/getMyGroupChatList.do";
    /**创建群聊房间*/
    String getCreateGroupChatRoom = UrlBase.HTTP_SERVER_HOST+"app/a/muc/createGroupChatRoom.do";
    /**退出群聊房间*/
    String getExitGroupChatRoom = UrlBase.HTTP_SERVER_HOST+"app/a/muc/exitMucRoom.do";
    /**添加人到群聊房间*/
    String getAddRoomMember = UrlBase.HTTP_SERVER_HOST+"app/a/muc/addRoomMember.do";
    /**删除群聊房间成员*/
    String getDeleteGroupMember = UrlBase.HTTP_SERVER_HOST+"app/a/muc/deleteGroupMember.do";
    /**获取班级通讯录*/
    String classMember = UrlBase.HTTP_SERVER_HOST + "app/a/classInfo/getClassUser.do";
    /**个人空间*/
    String personalPager = UrlBase.HTTP_SERVER_HOST + "app/a/user/home.do";
    /**群资料*/
    String getGroupChatDetails = UrlBase.HTTP_SERVER_HOST + "app/a/muc/getMucRoom.do";
    /**根据classId获取专用RoomId*/
    String getRoomIdByClassId = UrlBase.HTTP_SERVER_HOST + "app/a/muc/getRoomInfo.do";
    /**验证通讯录*/
    String verifyPhoneNum = UrlBase.HTTP_SERVER_HOST + "app/a/user/verifyPhoneNum.do";

    /**发送消息到苹果手机接口*/
    String toIphone=UrlBase.HTTP_SERVER_HOST + "app/a/muc/iphoneChatmsg.do";

}
