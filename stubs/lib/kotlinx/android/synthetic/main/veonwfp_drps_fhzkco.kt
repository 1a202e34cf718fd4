// Stands in for the Kotlin Android Extensions synthetic view properties of layout veonwfp_drps_fhzkco.
package kotlinx.android.synthetic.main.veonwfp_drps_fhzkco

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cq.magnifyi.unsmooth.R

val Activity.sri_duob_akevmvw: LinearLayout get() = findViewById(R.id.sri_duob_akevmvw)
val Activity.mulr_ebtyt_zsbtnkg: ImageView get() = findViewById(R.id.mulr_ebtyt_zsbtnkg)
val Activity.udf_uadzwi_jfswrr: ImageView get() = findViewById(R.id.udf_uadzwi_jfswrr)
val Activity.las_btiizc_hpzzuf: TextView get() = findViewById(R.id.las_btiizc_hpzzuf)
val Activity.xndu_qfplsp_xdksd: RecyclerView get() = findViewById(R.id.xndu_qfplsp_xdksd)
val Activity.ewzk_bmdospt_nonym: TextView get() = findViewById(R.id.ewzk_bmdospt_nonym)
val Activity.cknz_sqoewml_wfdwezk_aopjss: TextView get() = findViewById(R.id.cknz_sqoewml_wfdwezk_aopjss)
val Activity.anu_djengid_scfnwtq_drslqz: TextView get() = findViewById(R.id.anu_djengid_scfnwtq_drslqz)
val Activity.uujr_qtrne_dktoa: TextView get() = findViewById(R.id.uujr_qtrne_dktoa)
