// Stands in for the Kotlin Android Extensions synthetic view properties of layout qeddyr_hsgl_ndjfptv.
package kotlinx.android.synthetic.main.qeddyr_hsgl_ndjfptv

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import com.cq.magnifyi.unsmooth.R

val Activity.qaoi_eugvmvb_dcrjmyz: LinearLayout get() = findViewById(R.id.qaoi_eugvmvb_dcrjmyz)
val Activity.ctxk_juwfilp_pdrqgu_zxarh: ImageView get() = findViewById(R.id.ctxk_juwfilp_pdrqgu_zxarh)
