/*
 * Department node from the org tree, cached locally in table_departmententity through ORMLite
 * annotations. Each node points to its parent through parentId and records its full path in
 * treePath and treePathName. The child field holds the nested subdepartments parsed from JSON.
 */
package com.bellalia.dcenterpriseorg.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

/**
 {
 "orgId":"",
 "id":"",//部门id
 "name":"",//部门名称
 "parentId":"",//父部门id
 "count":8,//直属人数
 "treePath":"parent_p_xzb/p_xzb_001",
 "treePathName":"网销部/线上部",
 "userLoginId":"",
 "child":[]
 }
 */

@DatabaseTable(tableName = "table_departmententity")
public class DepartMentEntity implements Serializable {

    /**
     * treePathName : 公司/人事部
     * treePath : /co_iPeGqIbsQAqbBocqfB9pown5/p_cLzqqRmcaA8k4JPzCoTI4YM7
     * name : 人事部
     * id : p_cLzqqRmcaA8k4JPzCoTI4YM7
     * parentId : co_iPeGqIbsQAqbBocqfB9pown5
     * orgId : co_iPeGqIbsQAqbBocqfB9pown5
     * count : 2
     *     "child":[]
     */

    @DatabaseField(columnName = "treePathName")
    public String treePathName;
    @DatabaseField(columnName = "treePath")
    public String treePath;
    @DatabaseField(columnName = "name")
    public String name;
    /**
     * The department id is the table's primary key, stored in column indexId, so there is one row
     * per department id.
     */
    @DatabaseField(columnName = "indexId", id = true)
    public String id;
    @DatabaseField(columnName = "parentId")
    public String parentId;
    @DatabaseField(columnName = "orgId")
    public String orgId;
    @DatabaseField(columnName = "count")
    public int count;
    /**
     * A local marker, not a server value: 0 caches the department under a manufacturer and 1 under
     * a company.
     */
    @DatabaseField(columnName = "type")
    public int type;//本地缓存区分厂家和公司，0:厂家，1：公司
    @DatabaseField(columnName = "userloginid")
    public String userloginid;
    /**
     * This field has no DatabaseField annotation, so ORMLite never stores it, and a row read back
     * from the table has child left null.
     */
    public List<DepartMentEntity> child;

}
