// Stands in for the Kotlin Android Extensions synthetic view properties of layout wnwwlt_gcjag.
package kotlinx.android.synthetic.main.wnwwlt_gcjag

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.cq.magnifyi.unsmooth.R

val Activity.ymjs_urgfvqb_evcp_vatwo: RelativeLayout get() = findViewById(R.id.ymjs_urgfvqb_evcp_vatwo)
val Activity.vzwc_wroezj_tzttpv: FrameLayout get() = findViewById(R.id.vzwc_wroezj_tzttpv)
val Activity.hzhx_mzujtql_sitloec_pxah: TextView get() = findViewById(R.id.hzhx_mzujtql_sitloec_pxah)
val Activity.bmudk_mghvcjt_kbajeo: TextView get() = findViewById(R.id.bmudk_mghvcjt_kbajeo)
val Activity.iicdd_cdtobt_zsxmsht: TextView get() = findViewById(R.id.iicdd_cdtobt_zsxmsht)
val Activity.myg_ukpenm_thwnxj: ImageView get() = findViewById(R.id.myg_ukpenm_thwnxj)
