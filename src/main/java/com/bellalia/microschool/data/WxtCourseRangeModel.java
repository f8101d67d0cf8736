/*
 * Holds one circle entry linked to a course and passes it between Android components as a
 * Parcelable. It can be created empty or from a circle id and name. The Parcel constructor and
 * writeToParcel handle the same seven fields in the same order, so a field added to one must be
 * added to the other at the same position.
 */
package com.bellalia.microschool.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.bellalia.common.http.BaseModel;

public class WxtCourseRangeModel extends BaseModel implements Parcelable {

    public long createTime;
    public String circleId;
    public String circleName;
    public String classId;
    public String courseId;
    public String ownerId;
    public String circleAuditing;

    public WxtCourseRangeModel() {

    }

    /**
     * Sets only the circle id and name, so createTime stays 0 and the other five strings stay
     * null.
     */
    public WxtCourseRangeModel(String circleId, String circleName) {
        this.circleId = circleId;
        this.circleName = circleName;
    }


    /**
     * Reads in the order writeToParcel writes: one long, then six strings.
     */
    protected WxtCourseRangeModel(Parcel in) {
        createTime = in.readLong();
        circleId = in.readString();
        circleName = in.readString();
        classId = in.readString();
        courseId = in.readString();
        ownerId = in.readString();
        circleAuditing = in.readString();
    }

    public static final Creator<WxtCourseRangeModel> CREATOR = new Creator<WxtCourseRangeModel>() {
        @Override
        public WxtCourseRangeModel createFromParcel(Parcel in) {
            return new WxtCourseRangeModel(in);
        }

        @Override
        public WxtCourseRangeModel[] newArray(int size) {
            return new WxtCourseRangeModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(createTime);
        dest.writeString(circleId);
        dest.writeString(circleName);
        dest.writeString(classId);
        dest.writeString(courseId);
        dest.writeString(ownerId);
        dest.writeString(circleAuditing);
    }
}
