package com.valdanix.entity.task;

import java.io.Serializable;
import java.text.Collator;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Describe:  需要考核的资源实体类
 */
@Table(name = "CheckResource")
public class CheckResource implements Serializable, Comparable<CheckResource>
{

	private static final long serialVersionUID = -384776939188089129L;
	@Column(name = "id",isId = true)
	public String id;
	//资源id
	@Column(name = "resourceId")
	public String resourceId;
	//任务单id
	@Column(name = "taskMainId")
	public String taskMainId;
    //对应的 视图--> 资源名 longname
    @Column(name = "resourceName")
	public String resourceName;


	//对应的 视图--> 资源地址
	@Column(name = "resourceAddress")
	public String resourceAddress;
    @Column(name = "lnglats")
	public String lnglats; //经纬度
    @Column(name = "lnglatsDone")
	public String lnglatsDone;
	@Column(name = "latitude")
    public String latitude;//纬度
	@Column(name = "longitude")
    public String longitude;//经度
    @Column(name = "latitudeDone")
    public String latitudeDone;//加密纬度
    @Column(name = "longitudeDone")
    public String longitudeDone;//加密经度
    //图片
    @Column(name = "photos")
    public List<String> photos;

    @Column(name = "count")
    public int count;

    /**
     * A count of zero or less reads as not yet checked. Otherwise the count is shown, e.g. 3 gives
     * 已考核3次.
     */
    public String getcountString()
    {
        if(count  <= 0)
            return  "未考核";
        else
            return "已考核"+count+"次";

    }



    /**
     * Sorts the two names with a Chinese-locale Collator and returns -1 if this name comes first,
     * else 1. Names that the Collator ranks equal give 0.
     */
    @Override
    public int compareTo(CheckResource another)
    {
        // 用Collator 来排序的好处是，可以按中文。日语。 韩语等顺序排序，而且不区分全角半角。
        Comparator comparator = Collator.getInstance(Locale.CHINA);
        if (comparator.compare(this.resourceName, another.resourceName) == 0)
            return 0;

        String[] arrStrings = new String[] { this.resourceName, another.resourceName };

        Arrays.sort(arrStrings, comparator);

        //因为是从小到大排序的，可以看一下排序后的最小值是谁，如果是this，就返回-1；否则返回1
        return resourceName.equals(arrStrings[0]) ? -1 : 1;
    }

}
