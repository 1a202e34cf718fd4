// Stands in for the Kotlin Android Extensions synthetic view properties of layout vrgvv_qhyt.
package kotlinx.android.synthetic.main.vrgvv_qhyt

import android.app.Activity
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.VideoView
import com.cq.magnifyi.unsmooth.R

val Activity.vkxcx_jtxg_nnxywb: RelativeLayout get() = findViewById(R.id.vkxcx_jtxg_nnxywb)
val Activity.vrpwo_dxtmxjj_wxuyy_tfqywd: ImageView get() = findViewById(R.id.vrpwo_dxtmxjj_wxuyy_tfqywd)
val Activity.cmln_rmen_keislm_bpsgd: TextView get() = findViewById(R.id.cmln_rmen_keislm_bpsgd)
val Activity.atw_cuxz_bdiiuh_apqkkup: ImageView get() = findViewById(R.id.atw_cuxz_bdiiuh_apqkkup)
val Activity.mvb_xdit_oevst: VideoView get() = findViewById(R.id.mvb_xdit_oevst)
