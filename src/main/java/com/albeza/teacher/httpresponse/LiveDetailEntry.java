/*
 * Holds the answer for one live's details: the status and message from BaseEntry, plus a DataBean
 * with the live's fields. DataBean implements Android's Parcelable, so it can be written to a
 * Parcel and rebuilt from one, for example to pass it through an Intent or Bundle. Writing and
 * reading rely on a strict field order: writeToParcel writes the 24 fields in one sequence, and
 * the Parcel constructor reads them back in exactly that sequence. The static CREATOR is the entry
 * point Android uses to call that constructor.
 */
package com.albeza.teacher.httpresponse;

import android.os.Parcel;
import android.os.Parcelable;
import com.albeza.teacher.httpresponse.BaseEntry;

/**
 * Only the data field is added to what BaseEntry provides.
 */
public class LiveDetailEntry extends BaseEntry {

    /**
     * This holds null until it is set, so callers must check it before reading any detail.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static, so the platform can create it through CREATOR without an outer LiveDetailEntry
     * instance. Its ints hold 0 and its strings hold null until they are set or read from a
     * Parcel.
     */
    public static class DataBean implements Parcelable {

        private int id;
        private String liveName;
        private int createuser;
        private int status;
        private int isOrder;
        private String userTrueName;
        private int period;
        private int subject;
        private String subjectName;
        private int flag;
        private String createtime;
        private String liveDate;
        private String starttime;
        private String endtime;
        private String liveIntroduce;
        private String headPath;
        private int kid;
        private String kids;
        private String pushAddr;
        private String liveReAddr;
        private String sessionId;
        private int courseType;
        private int type;
        private String tid;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getLiveName() {
            return liveName;
        }

        public void setLiveName(String liveName) {
            this.liveName = liveName;
        }

        public int getCreateuser() {
            return createuser;
        }

        public void setCreateuser(int createuser) {
            this.createuser = createuser;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getIsOrder() {
            return isOrder;
        }

        public void setIsOrder(int isOrder) {
            this.isOrder = isOrder;
        }

        public String getUserTrueName() {
            return userTrueName;
        }

        public void setUserTrueName(String userTrueName) {
            this.userTrueName = userTrueName;
        }

        public int getPeriod() {
            return period;
        }

        public void setPeriod(int period) {
            this.period = period;
        }

        public int getSubject() {
            return subject;
        }

        public void setSubject(int subject) {
            this.subject = subject;
        }

        public String getSubjectName() {
            return subjectName;
        }

        public void setSubjectName(String subjectName) {
            this.subjectName = subjectName;
        }

        public int getFlag() {
            return flag;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public String getLiveDate() {
            return liveDate;
        }

        public void setLiveDate(String liveDate) {
            this.liveDate = liveDate;
        }

        public String getStarttime() {
            return starttime;
        }

        public void setStarttime(String starttime) {
            this.starttime = starttime;
        }

        public String getEndtime() {
            return endtime;
        }

        public void setEndtime(String endtime) {
            this.endtime = endtime;
        }

        public String getLiveIntroduce() {
            return liveIntroduce;
        }

        public void setLiveIntroduce(String liveIntroduce) {
            this.liveIntroduce = liveIntroduce;
        }

        public String getHeadPath() {
            return headPath;
        }

        public void setHeadPath(String headPath) {
            this.headPath = headPath;
        }

        public int getKid() {
            return kid;
        }

        public void setKid(int kid) {
            this.kid = kid;
        }

        public String getKids() {
            return kids;
        }

        public void setKids(String kids) {
            this.kids = kids;
        }

        public String getPushAddr() {
            return pushAddr;
        }

        public void setPushAddr(String pushAddr) {
            this.pushAddr = pushAddr;
        }

        public String getLiveReAddr() {
            return liveReAddr;
        }

        public void setLiveReAddr(String liveReAddr) {
            this.liveReAddr = liveReAddr;
        }

        public String getSessionId() {
            return sessionId;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }

        public int getCourseType() {
            return courseType;
        }

        public void setCourseType(int courseType) {
            this.courseType = courseType;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTid() {
            return tid;
        }

        public void setTid(String tid) {
            this.tid = tid;
        }

        /**
         * Declaring the Parcel constructor removes Java's implicit no-argument constructor, so
         * this empty one is needed for new DataBean() to compile; it leaves every field at its
         * default value.
         */
        public DataBean() {
        }

        /**
         * The reads must match writeToParcel one for one, in type and in order, because a Parcel
         * stores values with no names. If liveName and createuser were swapped here, createuser
         * would take bytes written for a string, and every later field would be misread.
         */
        protected DataBean(Parcel in) {
            id = in.readInt();
            liveName = in.readString();
            createuser = in.readInt();
            status = in.readInt();
            isOrder = in.readInt();
            userTrueName = in.readString();
            period = in.readInt();
            subject = in.readInt();
            subjectName = in.readString();
            flag = in.readInt();
            createtime = in.readString();
            liveDate = in.readString();
            starttime = in.readString();
            endtime = in.readString();
            liveIntroduce = in.readString();
            headPath = in.readString();
            kid = in.readInt();
            kids = in.readString();
            pushAddr = in.readString();
            liveReAddr = in.readString();
            sessionId = in.readString();
            courseType = in.readInt();
            type = in.readInt();
            tid = in.readString();
        }

        @Override
        public int describeContents() {
            // Returns 0 because none of the fields is a file descriptor, the only case where this
            // method is expected to return a non-zero flag.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The flags argument is not used; every field is written the same way. writeString
            // accepts null, and readString gives it back as null, so null strings survive the
            // round trip. When a field is added, it must be written and read at the same position
            // in both places.
            dest.writeInt(id);
            dest.writeString(liveName);
            dest.writeInt(createuser);
            dest.writeInt(status);
            dest.writeInt(isOrder);
            dest.writeString(userTrueName);
            dest.writeInt(period);
            dest.writeInt(subject);
            dest.writeString(subjectName);
            dest.writeInt(flag);
            dest.writeString(createtime);
            dest.writeString(liveDate);
            dest.writeString(starttime);
            dest.writeString(endtime);
            dest.writeString(liveIntroduce);
            dest.writeString(headPath);
            dest.writeInt(kid);
            dest.writeString(kids);
            dest.writeString(pushAddr);
            dest.writeString(liveReAddr);
            dest.writeString(sessionId);
            dest.writeInt(courseType);
            dest.writeInt(type);
            dest.writeString(tid);
        }

        /**
         * Parcelable requires a public static field of exactly this name; it hands the Parcel to
         * the protected constructor above.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                // Returns an array of the given size with every slot null; the platform fills it
                // in itself.
                return new DataBean[size];
            }
        };
    }
}
