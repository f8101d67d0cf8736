package com.bellalia.imsdk.utils;

import com.bellalia.imsdk.entity.GroupInfo2Bean;

import java.util.Comparator;

/** Orders members by their index letter ("@" first, "#" last), then by name. */
public class PinyinComparator implements Comparator<GroupInfo2Bean.Data.UserInfo> {
    @Override
    public int compare(GroupInfo2Bean.Data.UserInfo o1, GroupInfo2Bean.Data.UserInfo o2) {
        String l1 = o1.sortLetters == null ? "#" : o1.sortLetters;
        String l2 = o2.sortLetters == null ? "#" : o2.sortLetters;
        if (!l1.equals(l2)) {
            if (l1.equals("@") || l2.equals("#")) return -1;
            if (l1.equals("#") || l2.equals("@")) return 1;
            return l1.compareTo(l2);
        }
        String n1 = o1.name == null ? "" : o1.name;
        String n2 = o2.name == null ? "" : o2.name;
        return n1.compareTo(n2);
    }
}
