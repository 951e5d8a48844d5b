/*
 * Stand-in for GalleryFinal's PhotoInfo (cn.finalteam.galleryfinal, not served by any registry):
 * one picture handed back by the photo picker. Written from the callers, which read the path.
 */
package cn.finalteam.galleryfinal.model;

import java.io.Serializable;

public class PhotoInfo implements Serializable {

    private String photoPath;

    public PhotoInfo(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getPhotoPath() {
        return photoPath;
    }
}
