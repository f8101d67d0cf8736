/*
 * Address book entry, typed as doctor, workmate or department by the constants below, that Android
 * can pass between components as a Parcelable. Its eight string fields go out in writeToParcel and
 * come back in the Parcel constructor, which CREATOR calls when a parcel is unpacked.
 */
package com.bellalia.dcenterpriseorg.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AddressBookModel implements Parcelable {

    public static final String TYPE_DOCTOR = "doctor";
    //公司同事
    public static final String TYPE_WORKMATE = "workmate";
    public static final String TYPE_DEPARTMENT = "department";

    public String type;
    public String openId;
    public String name;
    public String hospitalId;
    public String id;
    public String parentId;
    public String path;
    public String includeSubDepartments;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The write order is the wire format: the Parcel constructor reads the same eight strings
        // in exactly this sequence, so adding, removing or reordering a field means changing both
        // methods together, or values land in the wrong fields.
        dest.writeString(this.type);
        dest.writeString(this.openId);
        dest.writeString(this.name);
        dest.writeString(this.hospitalId);
        dest.writeString(this.id);
        dest.writeString(this.parentId);
        dest.writeString(this.path);
        dest.writeString(this.includeSubDepartments);
    }

    public AddressBookModel() {
    }

    protected AddressBookModel(Parcel in) {

        // Reads back in the same order writeToParcel wrote, one readString per field.
        this.type = in.readString();
        this.openId = in.readString();
        this.name = in.readString();
        this.hospitalId = in.readString();
        this.id = in.readString();
        this.parentId = in.readString();
        this.path = in.readString();
        this.includeSubDepartments = in.readString();
    }

    public static final Parcelable.Creator<AddressBookModel> CREATOR = new Parcelable.Creator<AddressBookModel>() {
        @Override
        public AddressBookModel createFromParcel(Parcel source) {
            return new AddressBookModel(source);
        }

        @Override
        public AddressBookModel[] newArray(int size) {
            return new AddressBookModel[size];
        }
    };

}
