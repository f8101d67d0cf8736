/*
 * Result wrapper around one org tree node, Data, which nests its children in the child list and
 * can be written to a Parcel or serialized. Data identity rests on id alone, so lists and hash
 * sets treat nodes with the same id as one node whatever their check state.
 */
package com.bellalia.dcenterpriseorg.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.bellalia.common.media.entity.Result;
import com.bellalia.dccommonlib.entity.BaseSearch;

import java.io.Serializable;
import java.util.ArrayList;

public class OrgEntity extends Result {

    public String detailMsg;
    public Data data;

    public static class Data extends BaseSearch implements Parcelable, Serializable {

        public String description;
        public String orgId;
        public String id;
        public String name;
		public String treePath;

        public String parentId;

        //该属性为多选时临时增加 是否选中 判断此item是选中状态
        public boolean isCheck;
        /**
         * Child nodes of the same type, so a parcel carries the whole subtree recursively through
         * writeList.
         */
        public ArrayList<Data> child;

        //如果为true 初始化进来就默认选中
        public boolean defaultCheck;


        /**
         * Builds a node with its checked state given up front; treePath and defaultCheck keep
         * their defaults, null and false.
         */
        public Data(String description, String orgId, String id, String name, String parentId, ArrayList<Data> child,boolean isCheck) {
            this.description = description;
            this.orgId = orgId;
            this.id = id;
            this.name = name;
            this.parentId = parentId;
            this.child = child;
            this.isCheck=isCheck;
        }


        public Data(String id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Example: two nodes with id "7" are equal even if one has isCheck true and the other
         * false; two nodes with null ids are also equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Data)) return false;

            Data data = (Data) o;

            return id != null ? id.equals(data.id) : data.id == null;

        }

        @Override
        public int hashCode() {
            return id != null ? id.hashCode() : 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.description);
            dest.writeString(this.orgId);
            dest.writeString(this.id);
            dest.writeString(this.name);
            dest.writeString(this.parentId);
            dest.writeList(this.child);
            // Booleans go out as the strings "true" or "false" and come back through
            // Boolean.valueOf, which turns any other string, null included, into false.
            dest.writeString(String.valueOf(this.isCheck));
            dest.writeString(this.treePath);
            dest.writeString(String.valueOf(this.defaultCheck));
        }



        /**
         * Reads fields in exactly the order writeToParcel writes them; swapping two reads would
         * shift values into the wrong fields.
         */
        private Data(Parcel in) {
            this.description = in.readString();
            this.orgId = in.readString();
            this.id = in.readString();
            this.name = in.readString();
            this.parentId = in.readString();
            this.child = new ArrayList<>();
            in.readList(this.child, Data.class.getClassLoader());
            this.isCheck = Boolean.valueOf(in.readString());
            this.treePath = in.readString();
            this.defaultCheck = Boolean.valueOf(in.readString());
        }

        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel source) {
                return new Data(source);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };
    }
}
