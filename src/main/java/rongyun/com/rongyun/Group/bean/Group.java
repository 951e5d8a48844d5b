/*
 * Chat group row stored through xUtils, holding the group id, name, type code, leader and member
 * ids. It also gives ownership and type checks. Sorting puts the most recently saved group first.
 */
package rongyun.com.rongyun.Group.bean;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.valdanix.common.util.SharePreferUtil;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * myId is the database key, while id is the group's own identifier.
 */
@Table(name = "Group")
public class Group implements Cloneable, Serializable, Comparable<Group> {
    //  databaseid
    @Column(name = "myId", isId = true)
    public long myId;
    // 群聊id
    @Column(name = "id")
    public String id;
    // 群聊名称
    @Column(name = "name")
    public String name;
    // 群聊类型
    @Column(name = "typeCode")
    public String typeCode;
    // 组长id
    @Column(name = "leaderId")
    public String leaderId;
    // 组员ids
    @Column(name = "memberIds")
    public String memberIds;
    @Column(name = "saveTime")
    public long saveTime;

    /**
     * Unannotated, so these two fields are kept only in memory.
     */
    public int type;
    public boolean hasUnread;

    /**
     * True when the stored staff id equals leaderId. TextUtils.equals also counts both-null as
     * equal.
     */
    public boolean isCreater(Context context) {
        return TextUtils.equals(leaderId, SharePreferUtil.getStaffId(context));
    }

    public boolean isCommon() {
        /*普通组*/
        return TextUtils.equals(typeCode, GroupTypeEnum.COMMON.getKey());
    }

    @Override
    public int compareTo(@NonNull Group other) {
        if (saveTime < other.saveTime) {
            return 1;
        } else if (saveTime > other.saveTime) {
            return -1;
        } else {
            return 0;
        }
    }
}
