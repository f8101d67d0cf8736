/*
 * Maps one row of the tb_agentnotify table through ORMLite annotations. Each row carries a
 * notification record with its visibility scope, actions, time window and display counters. List
 * fields are stored as serialized blobs. The three action fields at the end have no column
 * annotation and live only in memory. Equality is decided solely by the string primary key id, so
 * two records with the same non-empty id compare equal whatever their other fields hold.
 */
package com.bellalia.dccommonlib.db;

import android.text.TextUtils;

import com.bellalia.common.media.entity.AppActions;
import com.bellalia.common.media.entity.URLParams;
import com.bellalia.dccommonlib.entity.BusinessAction;
import com.bellalia.dccommonlib.entity.VirtualAction;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;

@DatabaseTable(tableName = "tb_agentnotify")
public class AgentEntityDataBase implements Serializable {
    /**
     * id = true makes this string the table's primary key, so the caller must set it before a
     * create; ORMLite does not generate it.
     */
    @DatabaseField(columnName = "_id",id = true)
    public String id;           //id
    @DatabaseField(columnName = "sequence")
    public long sequence;       //序号
    @DatabaseField(columnName = "status")
    public int status;          //状态
    @DatabaseField(columnName = "title")
    public String title;        //标题
    @DatabaseField(columnName = "content")
    public String content;      //内容
    /**
     * DataType.SERIALIZABLE stores the whole list as one serialized byte column, so its element
     * type must stay Serializable and the list cannot be queried by element.
     */
    @DatabaseField(columnName = "scope",dataType = DataType.SERIALIZABLE)
    public ArrayList<String> scope;         //可见性范围
    @DatabaseField(columnName = "actionCode")
    public String actionCode;   //所执行的动作
    @DatabaseField(columnName = "virtualEvents",dataType = DataType.SERIALIZABLE)
    public ArrayList<AppActions> virtualEvents;    //动作扩展对象
    /**
     * The Java field is grade but the column is named level, so queries built by column name must
     * use "level".
     */
    @DatabaseField(columnName = "level")
    public String grade;          //事件等级
    @DatabaseField(columnName = "createTime")
    public long createTime;     //创建时间
    @DatabaseField(columnName = "remove")
    public boolean remove;      //是否被删除
    @DatabaseField(columnName = "displayCount")
    public int displayCount;    //显示的次数
    @DatabaseField(columnName = "actionCount")
    public int actionCount;     //执行动作的次数
    @DatabaseField(columnName = "describe")
    public String describe;     //描述信息
    @DatabaseField(columnName = "deleted")
    public boolean deleted;     //删除标记
    @DatabaseField(columnName = "updateTime")
    public long updateTime;     //更新时间
    @DatabaseField(columnName = "startTime")
    public long startTime;      //影响生效开始时间
    @DatabaseField(columnName = "endTime")
    public long endTime;        //影响生效结束时间
    @DatabaseField(columnName = "agentType")
    public String agentType;    //事件类型
    @DatabaseField(columnName = "closeEnable")
    public boolean closeEnable;    //关闭
    @DatabaseField(columnName = "schedule")
    public String schedule;    //日程
    @DatabaseField(columnName = "businessId")
    public String businessId;    //外部业务id
    @DatabaseField(columnName = "appId")
    public String appId;    //应用id
    @DatabaseField(columnName = "companyId")
    public String companyId;    //公司id
    @DatabaseField(columnName = "userId")
    public String userId;    //用户id
    @DatabaseField(columnName = "userloginid")
    public String userloginid;    //用户登录id
    @DatabaseField(columnName = "pushAnimation")
    public boolean pushAnimation;    //是否需要显示推送动画
    @DatabaseField(columnName = "haveNotice")
    public int haveNotice;    //是否在通知栏显示
    @DatabaseField(columnName = "localStatus")
    public int localStatus;    //本地状态
    @DatabaseField(columnName = "creator")
    public String creator;    //创建者
    @DatabaseField(columnName = "fromId")
    public String fromId;    //消息来源的msgId
    @DatabaseField(columnName = "immediatelyNotice")
    public boolean immediatelyNotice;//是否立即通知
    @DatabaseField(columnName = "openId")
    public String openId;//当前应用id
    @DatabaseField(columnName = "virtualEvents_goalApplication")
    public String virtualEvents_goalApplication;
    public BusinessAction businessAction;    //自定义动作
    public VirtualAction virtualAction; //多点动作
    public URLParams.getState getState;      //状态信息参数

    @Override
    public boolean equals(Object object) {
        boolean sameFlag = false;
        // A null argument or an object of another type falls through with sameFlag still false.
        if (object!=null && object instanceof AgentEntityDataBase) {
            AgentEntityDataBase item = (AgentEntityDataBase) object;
            // An empty or null id on either side gives false, so a record without an id does not
            // even equal itself.
            if (TextUtils.isEmpty(item.id) || TextUtils.isEmpty(id))
                return false;
            else {
                if (TextUtils.equals(item.id, id)) sameFlag = true;
            }
        }
        return sameFlag;
    }
}
