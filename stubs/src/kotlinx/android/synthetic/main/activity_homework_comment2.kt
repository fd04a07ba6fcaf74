// Stands in for the kotlinx.android.synthetic views of layout activity_homework_comment2: each property looks its view up by id.
package kotlinx.android.synthetic.main.activity_homework_comment2

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velmeren.networkshcool.baselibrary.R

/**
 * Unlike kotlinx.android.synthetic, nothing is cached per Activity, and !! throws for a missing id
 * where the plugin gives null.
 */
val Activity.mCommentCloseIv: ImageView get() = findViewById<ImageView>(R.id.mCommentCloseIv)!!
val Activity.mCommentProgress: ProgressBar get() = findViewById<ProgressBar>(R.id.mCommentProgress)!!
val Activity.mCommentShortcutIv: ImageView get() = findViewById<ImageView>(R.id.mCommentShortcutIv)!!
val Activity.mCommentShortcutLl: LinearLayout get() = findViewById<LinearLayout>(R.id.mCommentShortcutLl)!!
val Activity.mCommentShortcutRv: RecyclerView get() = findViewById<RecyclerView>(R.id.mCommentShortcutRv)!!
val Activity.mCommentTitleTv: TextView get() = findViewById<TextView>(R.id.mCommentTitleTv)!!
val Activity.mRecordContainerLl: LinearLayout get() = findViewById<LinearLayout>(R.id.mRecordContainerLl)!!
val Activity.mStudentRv: RecyclerView get() = findViewById<RecyclerView>(R.id.mStudentRv)!!
val Activity.mCommentEditView: com.velmeren.networkshcool.baselibrary.weiget.TKJobEditCommentView get() = findViewById<com.velmeren.networkshcool.baselibrary.weiget.TKJobEditCommentView>(R.id.mCommentEditView)!!
