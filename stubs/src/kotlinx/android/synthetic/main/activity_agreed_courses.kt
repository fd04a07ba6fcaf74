// Stands in for the kotlinx.android.synthetic views of layout activity_agreed_courses: each property looks its view up by id.
package kotlinx.android.synthetic.main.activity_agreed_courses

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.velmeren.networkshcool.baselibrary.R
import net.csdn.roundview.RoundRelativeLayout
import net.csdn.roundview.RoundTextView

/**
 * Unlike kotlinx.android.synthetic, which caches each view it finds in the Activity and gives null
 * for an id the layout lacks, each getter here calls findViewById again and the !! throws
 * NullPointerException when the id is missing.
 */
val Activity.VBg: View get() = findViewById<View>(R.id.VBg)!!
val Activity.ivBack: ImageView get() = findViewById<ImageView>(R.id.ivBack)!!
val Activity.ivLastMonth: ImageView get() = findViewById<ImageView>(R.id.ivLastMonth)!!
val Activity.ivNextMonth: ImageView get() = findViewById<ImageView>(R.id.ivNextMonth)!!
val Activity.ll_hint: LinearLayout get() = findViewById<LinearLayout>(R.id.ll_hint)!!
val Activity.refreshLayout: SmartRefreshLayout get() = findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!
val Activity.rrlSelectTime: RoundRelativeLayout get() = findViewById<RoundRelativeLayout>(R.id.rrlSelectTime)!!
val Activity.rrlTea: RoundRelativeLayout get() = findViewById<RoundRelativeLayout>(R.id.rrlTea)!!
val Activity.rrlTime: RoundRelativeLayout get() = findViewById<RoundRelativeLayout>(R.id.rrlTime)!!
val Activity.rtvAppointCourse: RoundTextView get() = findViewById<RoundTextView>(R.id.rtvAppointCourse)!!
val Activity.rvCalendar: RecyclerView get() = findViewById<RecyclerView>(R.id.rvCalendar)!!
val Activity.rvTea: RecyclerView get() = findViewById<RecyclerView>(R.id.rvTea)!!
val Activity.rvTime: RecyclerView get() = findViewById<RecyclerView>(R.id.rvTime)!!
val Activity.rv_time_by_float: RecyclerView get() = findViewById<RecyclerView>(R.id.rv_time_by_float)!!
val Activity.tlAppoint: TabLayout get() = findViewById<TabLayout>(R.id.tlAppoint)!!
val Activity.tvNotTea: TextView get() = findViewById<TextView>(R.id.tvNotTea)!!
val Activity.tvNotTimeSlot: TextView get() = findViewById<TextView>(R.id.tvNotTimeSlot)!!
val Activity.tvSeeMoreTea: TextView get() = findViewById<TextView>(R.id.tvSeeMoreTea)!!
val Activity.tvTimeTitle: TextView get() = findViewById<TextView>(R.id.tvTimeTitle)!!
val Activity.tv_select_time: TextView get() = findViewById<TextView>(R.id.tv_select_time)!!
val Activity.tv_select_time_hint: TextView get() = findViewById<TextView>(R.id.tv_select_time_hint)!!
