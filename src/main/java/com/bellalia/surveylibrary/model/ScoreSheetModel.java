/*
 * Score sheet definition with descriptive metadata, version and status, an edit flag, and its
 * questions as ScoreSheetQuestionModel entries.
 */
package com.bellalia.surveylibrary.model;

import com.bellalia.common.http.BaseModel;

import java.util.List;

public class ScoreSheetModel extends BaseModel{

    public String id;
    public String title;
    public String desc;
    public String range;
    public int version;
    public int status;
    public boolean canEdit;
    public long createTime;
    public long updateTime;
    public String unionId;
    public String appName;
    public List<ScoreSheetQuestionModel> questions;
}
