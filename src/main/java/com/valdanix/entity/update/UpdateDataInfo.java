/*
 * Holds the state of one sync request: its menu, status, last sync time and paging values, plus
 * the extra parameters the request sends. getOtherParams picks those parameters by menu and reads
 * lastUpdateTime, isSyncChild, pageSize and pageNumber at the moment it runs, so initParams must
 * be called again after any of them change.
 */
package com.valdanix.entity.update;

import com.valdanix.app.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能:基础数据更新信息
 */
public class UpdateDataInfo {


    /**
     * Every entry starts a run at common; a reply sets it to success or failed.
     */
    public final static int Update_Status_Common = 0;
    public final static int Update_Status_Failed = 1;
    public final static int Update_Status_Success = 2;

    public int mUpdateStatus = Update_Status_Common;
    public long lastUpdateTime;//这里用时间长别搞错，要么是ms，要么是s

    public boolean isSyncChild;
    public int pageSize = 500;
    /**
     * Zero on an entry that is not paged; page entries are numbered from 1 upward.
     */
    public int pageNumber = 0;//开始不可以变
    /**
     * Total reported by the big-data reply; UpdateDataManager divides it by pageSize to count
     * pages.
     */
    public int mAllAccount = 0;
    public Map<String, Object> otherParams;//其他衍生参数
    public BaseDataMenu menu;

    UpdateDataInfo() {

    }

    UpdateDataInfo(BaseDataMenu menu, boolean isSyncChild, long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
        this.isSyncChild = isSyncChild;
        // Built from the argument because the menu field is not set yet; pageNumber is still 0 at
        // this point.
        otherParams = getOtherParams(menu);
        this.menu = menu;
    }

    UpdateDataInfo(BaseDataMenu menu, long lastUpdateTime) {
        this(menu, false, lastUpdateTime);
    }


    public void initParams() {
        otherParams = getOtherParams(menu);
    }

    private Map<String, Object> getOtherParams(BaseDataMenu menu) {
        Map<String, Object> otherParams = new HashMap<>();
        if (menu.type == BaseDataMenu.ProblemSource.type || menu.type == BaseDataMenu.ProblemCategory.type) {
            otherParams.put("tenantCode", Constants.TENANT_CODE);
        } else if (menu.type == BaseDataMenu.GetStaff.type || menu.type == BaseDataMenu.GetDepartment.type || menu.type == BaseDataMenu.GetRoad.type) {
            otherParams.put("tenantId", Constants.TENANT_ID);
            otherParams.put("syncTime", lastUpdateTime);
            otherParams.put("pageSize", 10000);
            otherParams.put("pageNumber", pageNumber);
            otherParams.put("tenantId", Constants.TENANT_ID);
        } else if (menu.type == BaseDataMenu.ResourceObject.type) {
            // A big-data page entry adds paging values; the first big-data request sends only the
            // tenant and the time.
            if (isSyncChild) {
                otherParams.put("tenantId", Constants.TENANT_ID);
                otherParams.put("lastSyncTime", lastUpdateTime);
                otherParams.put("pageNo", pageNumber);
                otherParams.put("pageSize", pageSize);
            } else {
                otherParams.put("tenantId", Constants.TENANT_ID);
                otherParams.put("lastSyncTime", lastUpdateTime);
            }
        } else {
            if (menu.type == BaseDataMenu.GetDeviceType.type) {
                otherParams.put("tenantId", Constants.TENANT_ID);
                otherParams.put("syncTime", lastUpdateTime);
            } else {
                otherParams.put("tenantId", Constants.TENANT_ID);
            }
        }
        return otherParams;
    }
}
