package com.velmeren.networkshcool.baselibrary.base

import android.content.Intent
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import java.io.File

/**
 * Hands a picked file (request 2004, ACTION_GET_CONTENT) to selectFilePath as a local copy's path,
 * and a picture-selector result to takeSuccess.
 */
abstract class BaseTakePhotoActivity2<P> : BaseMvpActivity<P>() {

    abstract fun selectFilePath(path: String)

    abstract fun takeSuccess(result: List<LocalMedia>)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK || data == null) {
            return
        }
        if (requestCode == 2004) {
            val uri = data.data ?: return
            val file = File(cacheDir, uri.lastPathSegment?.substringAfterLast('/') ?: "file")
            contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } } ?: return
            selectFilePath(file.path)
        } else if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            takeSuccess(PictureSelector.obtainMultipleResult(data))
        }
    }
}
