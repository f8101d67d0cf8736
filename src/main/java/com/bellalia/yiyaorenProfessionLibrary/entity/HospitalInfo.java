/*
 * Carries id, name and the other names of one hospital from the hospital list answer.
 */
package com.bellalia.yiyaorenProfessionLibrary.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One hospital of /health/base/getHospitals.
 */
public class HospitalInfo extends BaseSearch implements Serializable {
    public String id;
    public String name;
    public ArrayList<String> alias;
}
