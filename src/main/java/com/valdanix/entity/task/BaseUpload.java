/*
 * Adds who-saved-it fields to upload requests. createBaseData fills them from SharePreferUtil and
 * Constants. Until it is called, the strings stay "" and saveTime stays 0 in the serialized JSON.
 */
package com.valdanix.entity.task;

import android.content.Context;

import com.valdanix.app.Constants;
import com.valdanix.common.util.StringUtils;
import com.valdanix.util.SharePreferUtil;

import org.xutils.db.annotation.Column;

/**
 * Describe: 数据基类
 */

public class BaseUpload extends ABaseRequestBean
{
    @Column(name = "saveTime")
    public long saveTime;
    @Column(name = "saveUserId")
    public String saveUserId = "";
    @Column(name = "saveUserName")
    public String saveUserName = "";
    @Column(name = "saveDeptId")
    public String saveDeptId = "";
    @Column(name = "saveDeptName")
    public String saveDeptName = "";
    @Column(name = "saveTenantId")
    public String saveTenantId = "";

    public void createBaseData(Context context)
    {
        saveUserId = SharePreferUtil.getUserId(context);
        saveUserName = SharePreferUtil.getUserName(context);
        String deptId = SharePreferUtil.getUserOrgId(context);
        String deptName = SharePreferUtil.getUserOrgName(context);
        // The organisation id and name are used when the organisation id is non-empty; otherwise
        // both come from the department values. The id and the name always come from the same
        // source.
        if(!StringUtils.isEmptyWithNull(deptId))
        {
            saveDeptId = deptId;
            saveDeptName = deptName;
        }
        else
        {
            saveDeptId = SharePreferUtil.getUserDeptId(context);
            saveDeptName = SharePreferUtil.getUserDeptName(context);
        }
        saveTenantId = Constants.TENANT_ID;
        // Stamped last, as epoch milliseconds at the moment of the call.
        saveTime = System.currentTimeMillis();
    }
}
