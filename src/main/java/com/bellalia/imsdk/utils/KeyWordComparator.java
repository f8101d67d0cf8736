package com.bellalia.imsdk.utils;

import com.bellalia.imsdk.entity.GroupInfo2Bean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Orders search results: earlier matches of the key first, then shorter names; others keep their order. */
public class KeyWordComparator {
    private final KeySearchComparator searchComparator;

    public KeyWordComparator(KeySearchComparator searchComparator) {
        this.searchComparator = searchComparator;
    }

    /** A sorted copy of list from index start on. */
    public List<GroupInfo2Bean.Data.UserInfo> compare(List<GroupInfo2Bean.Data.UserInfo> list, final String key, int start) {
        List<GroupInfo2Bean.Data.UserInfo> out = new ArrayList<>(list.subList(Math.min(start, list.size()), list.size()));
        Collections.sort(out, (a, b) -> {
            int ia = searchComparator.matchIndex(a, key), ib = searchComparator.matchIndex(b, key);
            if (ia < 0 || ib < 0) return ia < 0 && ib < 0 ? 0 : (ia < 0 ? 1 : -1);
            if (ia != ib) return ia - ib;
            return (a.name == null ? 0 : a.name.length()) - (b.name == null ? 0 : b.name.length());
        });
        return out;
    }
}
