/*
 * Base for text location frames made of a header "APP*<deviceId>*", a four-hex-digit length and
 * the body from otherParams. Subclasses extend the body before framing it.
 */
package com.valdanix.entity.location;

import java.io.Serializable;

public abstract class BaseLocationPackage implements Uploader,Serializable
{
    protected String DEVICE_TYPE = "APP";
    protected String mPackageType;
    protected String mDeviceId;

    public BaseLocationPackage(String packageType)
    {
        setPackageType(packageType);
    }

    public void setPackageType(String packageType)
    {
        mPackageType = packageType;
    }

    protected String getHeadParams()
    {
        return DEVICE_TYPE + "*" + mDeviceId + "*";
    }

    public void setDeviceId(String deviceId)
    {
        mDeviceId = deviceId;
    }

    @Override
    public String otherParams()
    {
        return "*" + mPackageType ;
    }

    /**
     * Converts the body length minus one (the leading "*") to hex and left-pads it with zeros to
     * four digits. "*LK" has length 3, giving "0002". otherParams() is dispatched to any override,
     * so the whole body is counted. Values are never cut, so more than four hex digits pass
     * through.
     */
    public String getLength()
    {
        String length = Integer.toHexString(otherParams().length()-1);
        while (length.length() < 4)
        {
            length = "0" + length;
        }
        return length;
    }


    public abstract String resultStr();
}
