/*
 * Link packet of type "LK" whose body holds only the type; for device id "7", uploadByte gives
 * "[APP*7*0002*LK]".
 */
package com.valdanix.entity.location;

public class LKPackage extends BaseLocationPackage
{
    public LKPackage(String deviceId)
    {
        super("LK");
        setDeviceId(deviceId);
    }

    @Override
    public String resultStr()
    {
        return mPackageType + "]";
    }

    @Override
    public String uploadByte()
    {
        return "[" + getHeadParams() + getLength() + otherParams() + "]";
    }
}
