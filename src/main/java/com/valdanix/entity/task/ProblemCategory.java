/*
 * Maps one problem-category row of the ProblemCategory table through xUtils column annotations and
 * offers it to popup pickers as a PopupBaseInfo. initBaseData copies id into popupId and parmName
 * into popupContent, so both fields must be set before it runs.
 */
package com.valdanix.entity.task;

import com.valdanix.common.view.popup.PopupBaseInfo;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 问题类别
 *
 */
@Table(name = "ProblemCategory")
public class ProblemCategory extends PopupBaseInfo implements Serializable {
    private static final long serialVersionUID = 8689520896336080499L;
    @Column(name = "id", isId = true)
    public String id;
    @Column(name = "beenDeleted")
    public int beenDeleted;
    @Column(name = "createTime")
    public long createTime;
    @Column(name = "deletedTime")
    public long deletedTime;
    @Column(name = "lastChangeTime")
    public long lastChangeTime;
    @Column(name = "parmCode")
    public String parmCode;
    @Column(name = "parmName")
    public String parmName;
    @Column(name = "status")
    public int status;
    @Column(name = "tenantId")
    public String tenantId;
    @Column(name = "typeId")
    public String typeId;

    public ProblemCategory() {
        super();
    }

    /**
     * Sets only the two values that initBaseData copies into the popup; every other column keeps
     * its default of 0 or null.
     */
    public ProblemCategory(String id, String name) {
        this.id = id;
        this.parmName = name;
    }

    /**
     * Runs the base setup first, then points the popup id and text at this row; after the
     * no-argument constructor both stay null until the fields are filled.
     */
    @Override
    public void initBaseData() {
        super.initBaseData();
        popupId = id;
        popupContent = parmName;
    }
}
