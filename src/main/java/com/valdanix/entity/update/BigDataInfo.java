/*
 * Snapshot of big-data sync progress, built by UpdateDataManager: how many entries have answered,
 * how many succeeded, and whether all answered or all succeeded.
 */
package com.valdanix.entity.update;

/**
 * 功能:大数据信息
 */
public class BigDataInfo {

    public int successSize = 0;//更新成功的数量
    public int updateSize = 0;//已经更新完成的数量
    public boolean isUpdateAllBigDataSuccess;//是否全部更新成功
    public boolean isUpdateBigDataSuccess;//是否更新完成

    @Override
    public String toString() {
        return "大数据更新完成:" + isUpdateBigDataSuccess + "   大数据全部更新成功:" + isUpdateAllBigDataSuccess + " 更新成功的数量:" + successSize + " 已经更新完成的数量:" + updateSize;
    }

}
