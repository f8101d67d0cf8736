package com.bellalia.dcenterpriseorg.activity;

import com.bellalia.dccommonlib.app.BaseActivity;

/**
 * 组织架构页的基类：userId 为所操作的同事，getContent() 区分页面内容。
 */
public abstract class OrgActivity extends BaseActivity {
    protected String userId;

    public abstract int getContent();
}
