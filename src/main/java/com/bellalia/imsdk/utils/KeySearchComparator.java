package com.bellalia.imsdk.utils;

import com.bellalia.imsdk.entity.GroupInfo2Bean;

import java.util.Locale;

/** How well a member matches a search key: the position of the key in the name (-1: no match). */
public class KeySearchComparator {
    public int matchIndex(GroupInfo2Bean.Data.UserInfo user, String key) {
        if (user == null || user.name == null || key == null) {
            return -1;
        }
        return user.name.toLowerCase(Locale.CHINESE).indexOf(key.toLowerCase(Locale.CHINESE));
    }
}
