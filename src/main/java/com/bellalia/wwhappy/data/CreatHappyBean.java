/*
 * Holds nine fields describing one activity and implements Parcelable, so it can travel in an
 * Intent or Bundle. writeToParcel and the Parcel constructor move the fields in one fixed order,
 * and CREATOR lets Android rebuild the object from that stream. The getters, setters and toString
 * only expose the stored values.
 */
package com.bellalia.wwhappy.data;

import android.os.Parcel;
import android.os.Parcelable;

public class CreatHappyBean implements Parcelable {
    /**
     * answerAsTime : 1605341545816
     * answerAtTime : 1605341540727
     * answerId : string_6400_5
     * application : 2
     * companyId : 公司
     * groupId : 群1
     * id : 1
     * name : 活动2
     */

    /**
     * answername 显示名字
     * answerAsTime 开始时间
     * answerAtTime 结束时间
     * answerId tableId 知识库id
     */
    private long answerAsTime;
    private long answerAtTime;
    private String answerId;
    private int application;
    private String companyId;
    private String groupId;
    private String id;
    private String name;
    /**
     * Comes last in both the write order and the read order.
     */
    private String answername;

    public String getAnswername() {
        return answername;
    }

    public void setAnswername(String answername) {
        this.answername = answername;
    }

    public long getAnswerAsTime() {
        return answerAsTime;
    }

    public void setAnswerAsTime(long answerAsTime) {
        this.answerAsTime = answerAsTime;
    }

    public long getAnswerAtTime() {
        return answerAtTime;
    }

    public void setAnswerAtTime(long answerAtTime) {
        this.answerAtTime = answerAtTime;
    }

    public String getAnswerId() {
        return answerId;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    public int getApplication() {
        return application;
    }

    public void setApplication(int application) {
        this.application = application;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Android looks up this static CREATOR field to rebuild single instances and arrays when
     * unparceling.
     */
    public static final Creator<CreatHappyBean> CREATOR = new Creator<CreatHappyBean>() {
        @Override
        public CreatHappyBean createFromParcel(Parcel in) {
            return new CreatHappyBean(in);
        }

        @Override
        public CreatHappyBean[] newArray(int size) {
            return new CreatHappyBean[size];
        }
    };

    /**
     * No-argument constructor; fields stay 0 or null until the setters fill them.
     */
    public CreatHappyBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is fixed: two longs, answerId, the int application, then five strings ending
        // with answername. The Parcel constructor must read the same types in the same order, so a
        // new field has to be appended to both.
        dest.writeLong(answerAsTime);
        dest.writeLong(answerAtTime);
        dest.writeString(answerId);
        dest.writeInt(application);
        dest.writeString(companyId);
        dest.writeString(groupId);
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(answername);
    }

    protected CreatHappyBean(Parcel in) {
        // Reads in exactly the write order; if one read falls out of step, every later field
        // receives the wrong data.
        answerAsTime = in.readLong();
        answerAtTime = in.readLong();
        answerId = in.readString();
        application = in.readInt();
        companyId = in.readString();
        groupId = in.readString();
        id = in.readString();
        name = in.readString();
        answername=in.readString();
    }

    /**
     * Lists every field and puts string values in single quotes, so a null string prints as
     * 'null'.
     */
    @Override
    public String toString() {
        return "CreatHappyBean{" +
                "answerAsTime=" + answerAsTime +
                ", answerAtTime=" + answerAtTime +
                ", answerId='" + answerId + '\'' +
                ", application=" + application +
                ", companyId='" + companyId + '\'' +
                ", groupId='" + groupId + '\'' +
                ", id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", answername='" + answername + '\'' +
                '}';
    }


    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
