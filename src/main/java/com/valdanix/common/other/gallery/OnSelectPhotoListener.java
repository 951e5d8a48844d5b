/*
 * Receives one chosen or cropped photo, or a failure message, tagged with the request code.
 */
package com.valdanix.common.other.gallery;

import cn.finalteam.galleryfinal.model.PhotoInfo;

public interface OnSelectPhotoListener {

    void onSelectSuccess(int requestCode, PhotoInfo info);
    void onSelectFailed(int requestCode, String message);
}
