/*
 * Looks up dictionary entries by code or by value through one shared BaseDataDao created on first
 * use, taking the first match. The string helpers return an empty string instead of null when
 * nothing matches.
 */
package com.bellalia.dcAppPlatform.utils;

import com.bellalia.dcAppPlatform.dao.BaseDataDao;
import com.bellalia.dcAppPlatform.entity.BaseLevelEntity;

/**
 * 字典表
 */
public class BaseDataUtils {

    /**
     * Public and static, so it can also be assigned from outside; getBaseDataDao fills it only
     * while it is null.
     */
    public static BaseDataDao baseDataDao;

    public static String queryValueByCode(String code) {
        BaseLevelEntity.DataModule dataModule = getCommonQueryByCode(code);
        if (dataModule != null) {
            return dataModule.value;
        } else {
            return "";
        }
    }

    public static String queryCodeByValue(String value) {
        BaseLevelEntity.DataModule dataModule = getCommonQueryByValue(value);
        if (dataModule != null) {
            return dataModule.code;
        } else {
            return "";
        }
    }

    public static BaseDataDao getBaseDataDao() {
        if (baseDataDao == null) {
            baseDataDao = new BaseDataDao();
        }
        return baseDataDao;
    }


    public static BaseLevelEntity.DataModule getCommonQueryByValue(String value) {
        return getBaseDataDao().queryByValueFirst(value);
    }


    /**
     * The parameter is a code despite its name and is passed to queryByCodeFirst.
     */
    public static BaseLevelEntity.DataModule getCommonQueryByCode(String value) {
        return getBaseDataDao().queryByCodeFirst(value);
    }
}
