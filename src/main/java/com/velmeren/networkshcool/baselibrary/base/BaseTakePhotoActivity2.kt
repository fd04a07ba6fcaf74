package com.velmeren.networkshcool.baselibrary.base

import android.content.Intent
import android.provider.OpenableColumns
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
            // the provider's name for it (a document's address need hold none), else the address's last part
            val name = contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { if (it.moveToFirst()) it.getString(0) else null }
            val file = File(cacheDir, (name ?: uri.lastPathSegment)?.substringAfterLast('/')?.takeUnless { it.isEmpty() || it == "." || it == ".." } ?: "file")
            contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } } ?: return
            selectFilePath(file.path)
        } else if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            takeSuccess(PictureSelector.obtainMultipleResult(data))
        }
    }
}
