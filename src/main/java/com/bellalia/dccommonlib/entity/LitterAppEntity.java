/*
 * Describes one light application both as a table_litterapp row and as an in-memory model:
 * identity fields, display data, protocol and command settings, and several action lists.
 * List-valued columns are stored as serialized blobs. androidProtocol, httpProtocol and groupAppVO
 * have no column and are not persisted. Equality and hashing use only appId, so two entries with
 * the same appId count as one app even if their _id, id or userId differ.
 */
package com.bellalia.dccommonlib.entity;

import com.bellalia.common.media.entity.AppActions;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 轻应用应用信息对象
 */
@DatabaseTable(tableName = "table_litterapp")
public class LitterAppEntity implements Serializable {
    /**
     * The database generates this on insert; it is the row key, separate from the string id and
     * from appId.
     */
    @DatabaseField(generatedId = true)
    public int _id;
    @DatabaseField(columnName = "appType")
    public String appType;//应用类型
    @DatabaseField(columnName = "creator")
    public int creator;
    @DatabaseField(columnName = "creatorDate")
    public long creatorDate;
    @DatabaseField(columnName = "desc")
    public String desc;
    @DatabaseField(columnName = "eventUrl")
    public String eventUrl;
    /**
     * A plain column, not the table key; equals ignores it.
     */
    @DatabaseField(columnName = "id")
    public String id;
    @DatabaseField(columnName = "location")
    public String location;
    @DatabaseField(columnName = "lo")
    public String lo;//内部标识号
    @DatabaseField(columnName = "name")
    public String name;
    @DatabaseField(columnName = "pic")
    public String pic;
    @DatabaseField(columnName = "protocol")
    public String protocol;
    @DatabaseField(columnName = "redpoint")
    public int redpoint;
    @DatabaseField(columnName = "status")
    public int status;
    @DatabaseField(columnName = "type")
    public String type;
    @DatabaseField(columnName = "updator")
    public int updator;
    @DatabaseField(columnName = "updatorDate")
    public long updatorDate;
    @DatabaseField(columnName = "appActions",dataType = DataType.SERIALIZABLE)
    public ArrayList<AppActions> appActions;
    @DatabaseField(columnName = "group")
    public String group;
    @DatabaseField(columnName = "groupWeight")
    public long groupWeight;
    @DatabaseField(columnName = "pack")
    public String pack;
    @DatabaseField(columnName = "notifyUrl")
    public String notifyUrl;

    /**
     * Stored serialized, so ResourceListEntity must remain Serializable for rows to read back.
     */
    @DatabaseField(columnName = "resourceList",dataType = DataType.SERIALIZABLE)
    public ArrayList<ResourceListEntity> resourceList;

    @DatabaseField(columnName = "appCmd")
    public String appCmd;

    public String androidProtocol;

    public String httpProtocol;//请求方式:get/post

    @DatabaseField(columnName = "androidConstantParams",dataType = DataType.SERIALIZABLE)
    public ArrayList<HashMap<String,String>> androidConstantParams;//扩展参数

    /*新版免费开放平台*/

    @DatabaseField(columnName = "appId")
    public String appId;//安卓应用 APPID,唯一标示
    @DatabaseField(columnName = "appSecret")
    public String appSecret;//安卓应用
    @DatabaseField(columnName = "appKey")
    public String appKey;//安卓应用
    @DatabaseField(columnName = "appParam")
    public String appParam;//安卓应用
    @DatabaseField(columnName = "secret")//发送推送需要的secret
    public String secret;

    @DatabaseField(columnName = "eventList",dataType = DataType.SERIALIZABLE)
    public ArrayList<AppActions> eventList;//订阅的事件列表

    @DatabaseField(columnName = "payActions",dataType = DataType.SERIALIZABLE)
    public ArrayList<AppActions> payActions;//支付相关

    @DatabaseField(columnName = "appActionVOS",dataType = DataType.SERIALIZABLE)
    public ArrayList<AppActions> appActionVOS;//代办事项

    /**
     * Not persisted; it is only filled in memory.
     */
    public ArrayList<MyAppBeanGroup> groupAppVO;//分组下的数组列表

    @DatabaseField(columnName = "userHavePrivate")
    public int userHavePrivate;//是否有用户权限

    @DatabaseField(columnName = "drugCompanyId")
    public String drugCompanyId;//关联机构的关系

    //自用数据
    @DatabaseField(columnName = "userId")
    public String userId;

    /*应用权重的等级*/
    @DatabaseField(columnName = "weight")
    public int weight;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LitterAppEntity)) return false;

        LitterAppEntity entity = (LitterAppEntity) o;

        // Two null appIds count as equal, and two empty-string appIds are equal as well.
        return appId != null ? appId.equals(entity.appId) : entity.appId == null;

    }

    @Override
    public int hashCode() {
        // Mirrors equals: the same appId gives the same hash, and a null appId gives 0.
        return appId != null ? appId.hashCode() : 0;
    }
}
