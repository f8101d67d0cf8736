/*
 * Identifies a questionnaire by id and name, with four string lists of white- and black-listed
 * entries and tags; any list may be null.
 */
package com.bellalia.dcAppPlatform.js.jsbean;

import java.util.ArrayList;

public class QuestionnaireEntity {
    public String id;
    public String name;
    public ArrayList<String> whiteList;
    public ArrayList<String> blackList;
    public ArrayList<String> tagBlackList;
    public ArrayList<String> tagWhiteList;
}
