// Stands in for the kotlinx.android.synthetic views of layout dialog_unregister: each property looks its view up by id.
package kotlinx.android.synthetic.main.dialog_unregister

import android.app.Dialog
import android.widget.TextView
import com.velmeren.networkshcool.baselibrary.R

val Dialog.mCancelBtn: TextView get() = findViewById<TextView>(R.id.mCancelBtn)!!
val Dialog.mCancelBtn2: TextView get() = findViewById<TextView>(R.id.mCancelBtn2)!!
val Dialog.mConfirmBtn: TextView get() = findViewById<TextView>(R.id.mConfirmBtn)!!
val Dialog.mUnregisterPhoneTv: TextView get() = findViewById<TextView>(R.id.mUnregisterPhoneTv)!!
