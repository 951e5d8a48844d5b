/*
 * Photo row stored in the PhotoModel table. It holds the image path, whether the image is local,
 * the upload status and, for local images, a Base64 copy of the file.
 */
package com.valdanix.common.entity;

import com.valdanix.common.util.FileUtils;
import com.valdanix.common.util.UUIDGenerator;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "PhotoModel")
public class PhotoModel {
    @Column(name = "id", isId = true, autoGen = false)
    public String id;
    @Column(name = "type")
    public int type;
    @Column(name = "resourceId")
    public String resourceId;

    /**
     * 是否上传
     */
    @Column(name = "upload")
    public boolean upload;

    @Column(name = "imagePath")
    public String imagePath;


    /**
     * 照片是否为本地
     */
    @Column(name = "isLocalImage")
    public boolean isLocalImage =false;

    /**
     * base64
     */
    @Column(name = "imageBase64")
    public String imageBase64;




    public PhotoModel() {

    }

    public PhotoModel(String id, String imagePath) {
        this.id = id;
        this.imagePath = imagePath;
    }

    public PhotoModel(boolean isLocalImage, String imagePath) {
        this.id = UUIDGenerator.getUUID();
        this.isLocalImage = isLocalImage;
        this.imagePath = imagePath;
        if (isLocalImage) {
            // The image file is read into Base64 as soon as the model is built, not when it is
            // uploaded.
            imageBase64 = FileUtils.getImageBase64Str(imagePath);
        }
    }


    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PhotoModel))
            return false;
        PhotoModel model = (PhotoModel) o;
        // Two models are equal when their ids match, whatever their paths or flags.
        return this.id.equals(model.id);
    }


}
