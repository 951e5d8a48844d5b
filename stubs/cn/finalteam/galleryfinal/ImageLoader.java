/*
 * Stand-in for GalleryFinal's ImageLoader (cn.finalteam.galleryfinal, not served by any registry):
 * the app's hook for showing a picture in an ImageView.
 */
package cn.finalteam.galleryfinal;

import android.widget.ImageView;

public interface ImageLoader {

    void displayImage(ImageView imageView, String path);
}
