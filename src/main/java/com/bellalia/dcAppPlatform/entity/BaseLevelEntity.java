/*
 * Response whose data list holds DataModule rows; DataModule is the ORMLite entity stored in
 * table_basedatas.
 */
package com.bellalia.dcAppPlatform.entity;

import com.bellalia.common.media.entity.Result;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BaseLevelEntity extends Result implements Serializable{
    public ArrayList<DataModule> data;

    @DatabaseTable(tableName = "table_basedatas")
    public static class DataModule extends BaseDataEntity implements Serializable{

        public DataModule() {};

        public DataModule(String code) {
            this.code = code;
        }

        /**
         * Not annotated, so this nested list is kept in memory and never persisted.
         */
        public List<DataModule> companyEntryList;
    }



}
