package com.velmeren.networkshcool.baselibrary.utils.takephoto

import com.luck.picture.lib.entity.LocalMedia

/**
 * A picked file with where it came from; source "2" marks a file from the cloud disk.
 */
class TKLocalMedia : LocalMedia() {
    var source: String = ""
}
