/*
 * Maps a managed resource row of the Resource table: coordinate strings, unit, tender and
 * responsible-person fields, and a check score. searchKey and resouceScore have no @Column, so
 * xUtils neither stores nor loads them. getLnglattsDone reads the first "lng,lat" pair of
 * lnglatsDone, and getDistanceByUser measures from that point to the user's position with Baidu's
 * DistanceUtil. compareTo orders resources by name with the Chinese-locale collator, which lets
 * lists of resources be sorted by name.
 */
package com.valdanix.entity.task;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.valdanix.common.util.StringUtils;

import java.io.Serializable;
import java.text.Collator;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 资源
 *
 */
@Table(name = "Resource")
public class Resource implements Serializable, Comparable<Resource> {
    private static final long serialVersionUID = -5783736935773211436L;

    @Column(name = "id", isId = true)
    public String id;
    @Column(name = "address")
    public String address;// 区划
    @Column(name = "categoryId")
    public String categoryId;
    @Column(name = "categoryName")
    public String categoryName;
    @Column(name = "categoryPelType")
    public String categoryPelType;// 种类
    @Column(name = "jcssId")
    public String jcssId;// 监测设施id
    @Column(name = "lastSyncTime")
    public long lastSyncTime;// 数据同步到本地时间
    @Column(name = "lnglats")
    public String lnglats;// lnglats":"116.412086,39.912019;116.412386,39.912619
    @Column(name = "lnglatsDone")
    public String lnglatsDone;// 纠偏过的坐标点
    @Column(name = "manageUnitId")
    public String manageUnitId;
    @Column(name = "manageUnitName")
    public String manageUnitName;
    @Column(name = "memo")
    public String memo;
    @Column(name = "name")
    public String name;
    @Column(name = "photos")
    public String photos;
    @Column(name = "responsibleUserId")
    public String responsibleUserId;// 养护单位负责人
    @Column(name = "responsibleUserName")
    public String responsibleUserName;
    @Column(name = "taskMainId")
    public String taskMainId;
    @Column(name = "tenderId")
    public String tenderId;
    @Column(name = "tenderName")
    public String tenderName;
    @Column(name = "workUnitId")
    public String workUnitId;// 施工单位负责人
    @Column(name = "workUnitName")
    public String workUnitName;
    @Column(name = "xzqhId")
    public String xzqhId;
    @Column(name = "xzqhName")
    public String xzqhName;
    /**
     * Starts as an empty string rather than null; the two-argument constructor sets it together
     * with id.
     */
    @Column(name = "checkScore")
    public String checkScore = "";//资源状态

    @Column(name = "beenDeleted")
    public int beenDeleted;

    @Column(name = "beDistributedNumMonth")
    public String beDistributedNumMonth;

    public String searchKey;// 搜索关键字

    public double resouceScore;

    public Resource() {
        super();
    }

    public Resource(String id, String checkScore) {
        this.id = id;
        this.checkScore = checkScore;
    }

    /**
     * <p>
     * Title: getDistanceByUser
     * <p>
     * Description: 获取纠偏后资源与当前用户的距离，未纠偏或无用户位置时距离为-1
     *
     */
    public double getDistanceByUser(double latitude, double longitude) {
        // -1 is the result whenever no distance can be measured.
        double distance = -1;
        double[] lnglatitude = getLnglattsDone();
        // Intentionally empty branch: if the resource has no parsed corrected point (0,0 from
        // getLnglattsDone) or the user position is exactly 0,0, distance stays -1.
        if ((lnglatitude[0] == 0 && lnglatitude[1] == 0) || (latitude == 0 && longitude == 0)) {
        } else {
            // lnglatsDone stores longitude first, so index 1 is the latitude;
            // "116.412086,39.912019" becomes LatLng(39.912019, 116.412086).
            LatLng start = new LatLng(lnglatitude[1], lnglatitude[0]);
            LatLng end = new LatLng(latitude, longitude);
            distance = DistanceUtil
                    .getDistance(start, end);
        }
        return distance;
    }

    /**
     * Collates names with the Chinese-locale Collator; returns 0 when both collate as equal, -1
     * when this name sorts first, else 1.
     */
    @Override
    public int compareTo(Resource another) {
        /* 声明比较器对象，按中文名称排序 */
        Comparator comparator = Collator.getInstance(Locale.CHINA);
        // Names that collate as equal return 0 at once, without sorting.
        if (comparator.compare(this.name, another.name) == 0) {
            return 0;
        }
        // Sorting the two names with the same collator shows which comes first: if this name lands
        // at index 0 the result is -1, otherwise 1.
        String[] arrStrings = {this.name, another.name};
        Arrays.sort(arrStrings, comparator);
        return this.name.equals(arrStrings[0]) ? -1 : 1;

    }

    public double[] getLnglattsDone() {
        // An empty lnglatsDone yields the {0,0} placeholder, which getDistanceByUser reads as no
        // position.
        if (StringUtils.isEmpty(lnglatsDone)) {
            return new double[]{0, 0};
        }
        // Only the first semicolon-separated point is used;
        // "116.412086,39.912019;116.412386,39.912619" yields {116.412086, 39.912019}.
        String[] datas = lnglatsDone.split(";");
        double[] d;
        // A value made only of separators, such as ";", splits into an empty array, and this
        // branch turns it into {0,0}.
        if (datas.length > 0) {
            String[] data = datas[0].split(",");
            // A point without exactly two comma parts falls back to {0,0}; a part that is not a
            // number makes Double.valueOf throw NumberFormatException.
            if (data != null && data.length == 2) {
                d = new double[]{Double.valueOf(data[0]), Double.valueOf(data[1])};
            } else {
                d = new double[]{0, 0};
            }
        } else {
            d = new double[]{0, 0};
        }

        return d;
    }
}
