// Stands in for UMeng's share SDK (com.umeng.socialize, not served): no share or sign-in service runs here.
package com.umeng.socialize.media;

import java.io.File;

public class UMImage {
    private final File file;

    public UMImage(File file) {
        this.file = file;
    }

    public File asFileImage() {
        return file;
    }
}
