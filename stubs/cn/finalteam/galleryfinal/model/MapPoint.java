/*
 * Stand-in for GalleryFinal's MapPoint (cn.finalteam.galleryfinal, not served by any registry): the
 * position and time that the app broadcasts for stamping on a photo ("Action_Send_Map_Position").
 */
package cn.finalteam.galleryfinal.model;

import java.io.Serializable;

public class MapPoint implements Serializable {

    private double latitude;
    private double longitude;
    private long tokePhotoTime;
    private String mapAddress;

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setTokePhotoTime(long tokePhotoTime) {
        this.tokePhotoTime = tokePhotoTime;
    }

    public void setMapAddress(String mapAddress) {
        this.mapAddress = mapAddress;
    }
}
