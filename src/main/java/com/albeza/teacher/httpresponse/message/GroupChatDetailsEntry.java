/*
 * Holds one GroupChatDetails with a room name, the owner's id and a list of GroupMemberBean
 * members. Each member carries an id, type, name and logo, plus myType and isShowDel, which the
 * class note marks as local display markers set on the same beans.
 */
package com.albeza.teacher.httpresponse.message;

import com.albeza.teacher.httpresponse.BaseEntry;

import java.util.List;

/**
 * 群资料(getMucRoom.do): 房间名称, 群主 id 和成员.
 * 成员的 type: 1 老师, 2 学生; myType 只用在本地: 1 加人格子, 2 删人格子; isShowDel 1 显示删除标记.
 */
public class GroupChatDetailsEntry extends BaseEntry {

    private GroupChatDetails data;

    public GroupChatDetails getData() {
        return data;
    }

    public void setData(GroupChatDetails data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so an instance needs an enclosing GroupChatDetailsEntry;
     * GroupMemberBean, by contrast, is static and can be created on its own.
     */
    public class GroupChatDetails {
        private String roomName;
        /**
         * A plain int. Finding the owner means comparing it with each member's id, since no member
         * carries an owner flag.
         */
        private int ownerId;
        private List<GroupMemberBean> members;

        public String getRoomName() {
            return roomName;
        }

        public void setRoomName(String roomName) {
            this.roomName = roomName;
        }

        public int getOwnerId() {
            return ownerId;
        }

        public void setOwnerId(int ownerId) {
            this.ownerId = ownerId;
        }

        public List<GroupMemberBean> getMembers() {
            return members;
        }

        public void setMembers(List<GroupMemberBean> members) {
            this.members = members;
        }
    }

    public static class GroupMemberBean {
        private int id;
        private int type;
        /**
         * Defaults to 0, which is neither marker value, so a bean built from a member record stays
         * a normal member until a caller sets 1 or 2.
         */
        private int myType;
        private String trueName;
        private String logo;
        /**
         * Also an int defaulting to 0, so the delete mark stays off until a caller sets it to 1.
         */
        private int isShowDel;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getMyType() {
            return myType;
        }

        public void setMyType(int myType) {
            this.myType = myType;
        }

        public String getTrueName() {
            return trueName;
        }

        public void setTrueName(String trueName) {
            this.trueName = trueName;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public int getIsShowDel() {
            return isShowDel;
        }

        public void setIsShowDel(int isShowDel) {
            this.isShowDel = isShowDel;
        }
    }
}
