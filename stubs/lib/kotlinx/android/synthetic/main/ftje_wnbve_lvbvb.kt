// Stands in for the Kotlin Android Extensions synthetic view properties of layout ftje_wnbve_lvbvb.
package kotlinx.android.synthetic.main.ftje_wnbve_lvbvb

import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.cq.magnifyi.unsmooth.R

val Fragment.kgei_kezmnz_nsaofi: TextView get() = requireView().findViewById(R.id.kgei_kezmnz_nsaofi)
val Fragment.mgwpg_gnbe_oiner_ougszru: TextView get() = requireView().findViewById(R.id.mgwpg_gnbe_oiner_ougszru)
val Fragment.fmy_rtmj_nkglu_tsugw: TextView get() = requireView().findViewById(R.id.fmy_rtmj_nkglu_tsugw)
val Fragment.nzlz_bebx_hdxyfta: TextView get() = requireView().findViewById(R.id.nzlz_bebx_hdxyfta)
val Fragment.home_torch: TextView get() = requireView().findViewById(R.id.home_torch)
val Fragment.home_wx_clean: TextView get() = requireView().findViewById(R.id.home_wx_clean)
val Fragment.home_junk_clean: TextView get() = requireView().findViewById(R.id.home_junk_clean)
val Fragment.home_speed_up: TextView get() = requireView().findViewById(R.id.home_speed_up)
val Fragment.home_junk_scan: TextView get() = requireView().findViewById(R.id.home_junk_scan)
val Fragment.home_effects: GridLayout get() = requireView().findViewById(R.id.home_effects)
val Fragment.home_recognitions: GridLayout get() = requireView().findViewById(R.id.home_recognitions)
val Fragment.bbg_qpek_ljhodl: TextView get() = requireView().findViewById(R.id.bbg_qpek_ljhodl)
val Fragment.tpe_cmzar_nmnhjt: LinearLayout get() = requireView().findViewById(R.id.tpe_cmzar_nmnhjt)
val Fragment.pdtu_cvmroe_legml: FrameLayout get() = requireView().findViewById(R.id.pdtu_cvmroe_legml)
