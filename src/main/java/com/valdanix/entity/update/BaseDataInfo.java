/*
 * Snapshot of base-data sync progress, built by UpdateDataManager: how many entries have answered,
 * how many succeeded, and whether all answered or all succeeded.
 */
package com.valdanix.entity.update;

/**
 * 功能:底层的数据更新信息
 */
public class BaseDataInfo {
    public int successSize = 0;//更新成功的数量
    public int updateSize = 0;//已经更新完成的数量
    public boolean isUpdateAllBaseDataSuccess;//是否全部更新成功
    public boolean isUpdateBaseDataSuccess;//是否更新完成

    @Override
    public String toString() {
        return "基础数据更新完成:" + isUpdateBaseDataSuccess + "   基础数据全部更新成功:" + isUpdateAllBaseDataSuccess + " 更新成功的数量:" + successSize + " 已经更新完成的数量:" + updateSize;
    }
}
