/*
 * Wraps a list of YyrDepInfo entries, each compared by its id.
 */
package com.bellalia.yiyaorenProfessionLibrary.response;

import com.bellalia.yiyaorenProfessionLibrary.entity.YyrDepInfo;

import java.util.ArrayList;

public class YyrTeamInfo {
    public ArrayList<YyrDepInfo> data;
}
