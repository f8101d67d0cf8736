/*
 * Holds the shared ORMLite column fields for base data records; they are stored through the
 * DataModule subclass's table. Annotated fields become columns, the list fields are stored as
 * serialized blobs, and selectStarCode is stored as a foreign reference. Fields without
 * annotations, such as level and the not-found flags, exist only in memory. Equality and hashing
 * use code alone.
 */
package com.bellalia.dcAppPlatform.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

public class BaseDataEntity implements Serializable {
    @DatabaseField(id = true)
    public String id;
    @DatabaseField(columnName = "code")
    public String code;
    @DatabaseField(columnName = "userId")
    public String userId;
    @DatabaseField(columnName = "companyId")
    public String companyId;
    @DatabaseField(columnName = "disabled")
    public String disabled;
    @DatabaseField(columnName = "weight")
    public int weight;
    @DatabaseField(columnName = "type")
    public String type;
    @DatabaseField(columnName = "parentId")
    public String parentId;
    @DatabaseField(columnName = "name")
    public String name;
    @DatabaseField(columnName = "value")
    public String value;
    @DatabaseField(columnName = "typeDesc")
    public String typeDesc;
    @DatabaseField(columnName = "parentCode")
    public String parentCode;
    @DatabaseField(columnName = "isCheck")
    public boolean isCheck;

    @DatabaseField(columnName = "isBuiltin")
    public String isBuiltin;
    @DatabaseField(columnName = "categoryCode")
    public String categoryCode;
    @DatabaseField(columnName = "parentCategoryCode")
    public String parentCategoryCode;

    @DatabaseField(columnName = "p")
    public int p;
    public int oldP;// 旧父

    public int level;//哪级 如根 1， 下级2

    public int havaStar;//是否有明星找不到 1:有
    public int havetTag;//是否有第一版本标签找不到 1:有
    public int notfindstar;//明星是否找不到 1:找不到

    /**
     * Only the referenced entity's id is written to basedataentity_id, so a loaded value carries
     * just that id unless it is refreshed.
     */
    @DatabaseField(columnName = "basedataentity_id", foreign = true)
    public BaseLevelEntity.DataModule selectStarCode;

    public BaseDataEntity() {

    }

    /**
     * The whole list is stored in one column, so it cannot be queried by element; it starts empty
     * rather than null.
     */
    @DatabaseField(columnName = "parentCodes", dataType = DataType.SERIALIZABLE)
    public ArrayList<String> parentCodes = new ArrayList<>();
    @DatabaseField(columnName = "disableParentCodes", dataType = DataType.SERIALIZABLE)
    public ArrayList<String> disableParentCodes = new ArrayList<>();


    /**
     * Unlike the two lists above, this one has no initializer and stays null until assigned.
     */
    @DatabaseField(columnName = "selecttag", dataType = DataType.SERIALIZABLE)
    public ArrayList<BaseLevelEntity.DataModule> selectTag;

    /**
     * Two entities with the same code are equal even if their ids differ, and so are two with null
     * codes, so a HashSet keeps one entry per code.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BaseDataEntity)) return false;
        BaseDataEntity that = (BaseDataEntity) o;
        return Objects.equals(code, that.code);
    }

    @Override
    public int hashCode() {
        return code != null ? code.hashCode() : 0;
    }
}
