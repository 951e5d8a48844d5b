/*
 * Photo upload record. The path constructor assigns a new photoId and derives the file name, and
 * createBase64ImageStr fills photoBase64, which Gson then sends along with the other fields.
 */
package com.valdanix.entity.task;

import com.valdanix.common.util.FileUtils;
import com.valdanix.common.util.UUIDGenerator;

import org.xutils.db.annotation.Column;

/**
 * Describe: 带有照片的上传数据基类
 */

public class BasePhotoUpload extends ABaseRequestBean
{
    @Column(name = "photoId", isId = true)
    public String photoId;
    @Column(name = "localPath")
    public String localPath;
    @Column(name = "photoName")
    public String photoName;
    @Column(name = "photoBase64")
    public String photoBase64;

    /**
     * Leaves every field null.
     */
    public BasePhotoUpload()
    {
    }

    public BasePhotoUpload(String localPath)
    {
        this.photoId = UUIDGenerator.getUUID();
        this.localPath = localPath;

        photoName = FileUtils.getFileNameByPath(localPath);
    }

    /**
     * 生成图片的BASE64
     */
    public void createBase64ImageStr()
    {
        // Any exception is printed and swallowed, leaving photoBase64 at its previous value, which
        // is null unless it was set before.
        try
        {
            photoBase64 = FileUtils.getImageBase64Str(localPath);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
