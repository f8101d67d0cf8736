package com.bellalia.yiyaorenProfessionLibrary.db.entity;

import com.bellalia.yiyaorenProfessionLibrary.entity.BaseSearch;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A hospital (or department) row of the hospital search list: its name and other names.
 */
public class HospitalDes extends BaseSearch implements Serializable {
    public String id;
    public String name;
    public ArrayList<String> alias;
}
