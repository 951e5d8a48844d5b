/*
 * Problem-type row in the xUtils table Category that also serves as a popup item: initBaseData
 * copies its id and name into popupId and popupContent.
 */
package com.valdanix.entity.task;

import com.valdanix.common.view.popup.PopupBaseInfo;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Describe:  问题类型实体类
 */
@Table(name = "Category")
public class Category extends PopupBaseInfo implements Serializable
{
    private static final long serialVersionUID = 3100229004741193079L;
    @Column(name = "id", isId = true)
    public String id;
    @Column(name = "code")
    public String code;
    @Column(name = "name")
    public String name;
    public int beenDeleted;
    @Column(name = "defaultIcon")
    public String defaultIcon;
    @Column(name = "wayIcon")
    public String wayIcon;
    @Column(name = "focusedIcon")
    public String focusedIcon;
    public boolean isEnabled;
    public String pelType;
    public String pelTypeName;
    @Column(name = "checked")
    public boolean checked;

    @Override
    public void initBaseData()
    {
        // Runs the base setup first, so the two assignments below happen after it and keep their
        // values.
        super.initBaseData();

        this.popupId = id;//id
        this.popupContent = name;//名称
    }

    public Category()
    {
        super();
    }
}
