package com.zalnotra.interfaces;

/** Choices of the upload-photo popup. */
public interface UploadPhotoPopupWindowClick {
    void cameraClickListener();

    void photoClickListener(int mSelectImageType);

    void photosClickListener(int mSelectImageType);
}
