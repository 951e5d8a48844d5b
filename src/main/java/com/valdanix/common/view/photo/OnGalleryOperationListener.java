/*
 * Gallery callback for deleting a photo, given its model, and for leaving.
 */
package com.valdanix.common.view.photo;

import com.valdanix.common.entity.PhotoModel;

public interface OnGalleryOperationListener {

    void onDelete(PhotoModel model);

    void onBack();
}
