/*
 * Contract for location packets: uploadByte returns the framed text and otherParams returns its
 * body.
 */
package com.valdanix.entity.location;

public interface Uploader
{
    public String uploadByte();

    public String otherParams();
}
