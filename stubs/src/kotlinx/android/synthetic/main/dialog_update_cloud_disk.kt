// Stands in for the kotlinx.android.synthetic views of layout dialog_update_cloud_disk: each property looks its view up by id.
package kotlinx.android.synthetic.main.dialog_update_cloud_disk

import android.app.Dialog
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.velmeren.networkshcool.baselibrary.R

val Dialog.ivCloudDiskDismiss: ImageView get() = findViewById<ImageView>(R.id.ivCloudDiskDismiss)!!
val Dialog.ivCloudDiskNewFiles: ImageView get() = findViewById<ImageView>(R.id.ivCloudDiskNewFiles)!!
val Dialog.ivCloudDiskUpload: ImageView get() = findViewById<ImageView>(R.id.ivCloudDiskUpload)!!
val Dialog.llContent: LinearLayout get() = findViewById<LinearLayout>(R.id.llContent)!!
val Dialog.llTemp: View get() = findViewById<View>(R.id.llTemp)!!
