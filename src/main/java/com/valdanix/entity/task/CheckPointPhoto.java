/*
 * Photo record in the xUtils table CheckPointPhoto, tied to an inspection point by checkPointId;
 * both constructors delegate to BasePhotoUpload.
 */
package com.valdanix.entity.task;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "CheckPointPhoto")
public class CheckPointPhoto extends BasePhotoUpload
{
    @Column(name = "checkPointId")
    public String checkPointId;

    public CheckPointPhoto()
    {
        super();
    }

    /**
     * Gets a new photoId and a file name from the path; checkPointId still has to be set
     * afterwards.
     */
    public CheckPointPhoto(String localPth)
    {
        super(localPth);
    }

}
