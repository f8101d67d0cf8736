/*
 * Holds a lazily created, process-wide list of selected BaseSearch contacts kept in static state.
 */
package com.bellalia.dcenterpriseorg.utils;

import com.bellalia.dccommonlib.entity.BaseSearch;

import java.util.ArrayList;
import java.util.List;

public class CommonUitls {
    public static List<BaseSearch> listsHorizon;


    public static List<BaseSearch> getListsHorizon() {
        if (listsHorizon == null) {
            listsHorizon = new ArrayList<>();
        }
        return listsHorizon;
    }

    /**
     * 多选联系人的时候 用缓存
     *
     * @param contactListEntity 来自缓存的对象
     */
    public static void addCompanyContactListEntity(BaseSearch contactListEntity) {
        // Entries already present by BaseSearch.equals are skipped, so adding the same contact
        // twice leaves one entry.
        if (!getListsHorizon().contains(contactListEntity)) {
            getListsHorizon().add(contactListEntity);
        }
    }
}
