// Stands in for the kotlinx.android.synthetic views of layout dialog_timeselect: each property looks its view up by id.
package kotlinx.android.synthetic.main.dialog_timeselect

import android.app.Dialog
import android.widget.TextView
import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.weiget.WheelView

val Dialog.mCompleteBtn: TextView get() = findViewById<TextView>(R.id.mCompleteBtn)!!
val Dialog.wheelHour: WheelView get() = findViewById<WheelView>(R.id.wheelHour)!!
val Dialog.wheelMinite: WheelView get() = findViewById<WheelView>(R.id.wheelMinite)!!
