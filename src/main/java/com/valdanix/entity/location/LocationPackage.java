/*
 * Builds an "AL" location frame from a LocationBean, using the bean's userId as the device id and
 * its time and coordinates as comma-separated body fields.
 */
package com.valdanix.entity.location;

import com.valdanix.common.util.DateUtils;

/**
 * Describe: 位置包
 */

public class LocationPackage extends BaseLocationPackage
{
    private LocationBean mLocationBean;

    public LocationPackage(LocationBean locationBean)
    {
        super("AL");
        this.mLocationBean = locationBean;
        // A null bean leaves the device id unset.
        if (mLocationBean != null)
        {
            setDeviceId(mLocationBean.userId);
        }
    }

    @Override
    public String uploadByte()
    {
        return "[" + getHeadParams() + getLength() + otherParams() + "]";
    }

    /**
     * Extends the base "*AL" with the date (ddMMyy), the time (HHmmss), the coordinates and their
     * hemisphere letters, then fixed fields sent unchanged. Only values above 0 pick N or E, so a
     * latitude of exactly 0 gets "S" and a longitude of 0 gets "W". getLength calls this override,
     * so the length covers this whole body.
     */
    @Override
    public String otherParams()
    {
        return super.otherParams()
                + "," + DateUtils.formatTimeByMillisecond(mLocationBean.time, "ddMMyy")
                + "," + DateUtils.formatTimeByMillisecond(mLocationBean.time, "HHmmss")
                + "," + "A"
                + "," + mLocationBean.latitude+""
                + "," + (mLocationBean.latitude > 0 ? "N" : "S")
                + "," + mLocationBean.longitude+""
                + "," + (mLocationBean.longitude > 0 ? "E" : "W")
                +",0,0,0,0,0,0,0,0"
                +","+"00000001,0,1,460,02,0";
    }

    @Override
    public String resultStr()
    {
        return mPackageType + "]";
    }
}
