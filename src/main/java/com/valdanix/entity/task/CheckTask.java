/*
 * Inspection task as fetched, with code, category, date, area, end time and its resources, mapped
 * to the xUtils table CheckTask. The later fields without @Column are list UI state: an expanded
 * flag, an animation flag and the rotate animations.
 */
package com.valdanix.entity.task;

import android.view.animation.Animation;

import java.io.Serializable;
import java.util.ArrayList;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Describe: 已请求到的考核任务单类表
 */
@Table(name = "CheckTask")
public class CheckTask implements Serializable
{

    private static final long serialVersionUID = 2871859084112400482L;
    @Column(name = "id",isId = true)
    public String id;
    @Column(name = "code")
    public String code;
    @Column(name = "code")
    public String category;
    @Column(name = "code")
    public String categoryName;
    @Column(name = "code")
    public String date;
    @Column(name = "code")
    public String area;
    @Column(name = "code")
    public String endTime;

    @Column(name = "code")
    public ArrayList<CheckResource> taskDetails;

    //临时的UI界面
    public boolean isShow;
    public boolean isAnimation;
    //旋转开启动画
    public Animation rotate;
    //旋转结束动画
    public Animation rotate_reverse;

}
