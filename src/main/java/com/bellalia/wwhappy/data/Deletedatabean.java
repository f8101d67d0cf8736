/*
 * Parcelable wrapper around a single id string, built from an id directly or rebuilt from a parcel
 * through CREATOR.
 */
package com.bellalia.wwhappy.data;

import android.os.Parcel;
import android.os.Parcelable;

public class Deletedatabean implements Parcelable {


    /**
     * Stores the id as given; a null id is allowed and parcels as null.
     */
    public Deletedatabean(String id) {
        this.id = id;
    }

    /**
     * id : 1
     */

    private String id;

    public static final Creator<Deletedatabean> CREATOR = new Creator<Deletedatabean>() {
        @Override
        public Deletedatabean createFromParcel(Parcel in) {
            return new Deletedatabean(in);
        }

        @Override
        public Deletedatabean[] newArray(int size) {
            return new Deletedatabean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "Deletedatabean{" +
                "id='" + id + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
    }

    /**
     * Reads the single string that writeToParcel writes, so the two must stay paired if fields are
     * added.
     */
    protected Deletedatabean(Parcel in) {
        id = in.readString();
    }
}
