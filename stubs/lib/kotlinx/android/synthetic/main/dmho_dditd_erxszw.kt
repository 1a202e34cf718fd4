// Stands in for the Kotlin Android Extensions synthetic view properties of layout dmho_dditd_erxszw.
package kotlinx.android.synthetic.main.dmho_dditd_erxszw

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.cq.magnifyi.unsmooth.R

val Activity.vqif_wtgfw_ztud: RelativeLayout get() = findViewById(R.id.vqif_wtgfw_ztud)
val Activity.vrjpv_vtzmo_kmow: ImageView get() = findViewById(R.id.vrjpv_vtzmo_kmow)
val Activity.uwqr_kflfmup_pwun: TextView get() = findViewById(R.id.uwqr_kflfmup_pwun)
val Activity.hylc_dlqkgra_fherrfs_ivtvhy: LottieAnimationView get() = findViewById(R.id.hylc_dlqkgra_fherrfs_ivtvhy)
val Activity.vzwc_wroezj_tzttpv: FrameLayout get() = findViewById(R.id.vzwc_wroezj_tzttpv)
val Activity.vmwu_gfdf_jjdch: ImageView get() = findViewById(R.id.vmwu_gfdf_jjdch)
val Activity.rre_srswhbz_jpolef: ImageView get() = findViewById(R.id.rre_srswhbz_jpolef)
val Activity.vbwu_vicewq_ktonuj_zlimwex: ImageView get() = findViewById(R.id.vbwu_vicewq_ktonuj_zlimwex)
val Activity.wduac_tgpzlko_umshr_vbbpy: ImageView get() = findViewById(R.id.wduac_tgpzlko_umshr_vbbpy)
val Activity.tqjz_obxwml_ejzioyg: ImageView get() = findViewById(R.id.tqjz_obxwml_ejzioyg)
val Activity.peja_btgrng_qbxre: ImageView get() = findViewById(R.id.peja_btgrng_qbxre)
val Activity.rhxpl_cwve_byvk_vvrtq: ProgressBar get() = findViewById(R.id.rhxpl_cwve_byvk_vvrtq)
val Activity.gguf_esobt_zozxmj_mplyw: ProgressBar get() = findViewById(R.id.gguf_esobt_zozxmj_mplyw)
val Activity.hrddh_oewlixe_jybgn: ProgressBar get() = findViewById(R.id.hrddh_oewlixe_jybgn)
val Activity.ydsy_tsmvqzi_gaph: ProgressBar get() = findViewById(R.id.ydsy_tsmvqzi_gaph)
val Activity.edc_chlb_tybdwx: ProgressBar get() = findViewById(R.id.edc_chlb_tybdwx)
val Activity.ujjn_lztb_nvppqc: ProgressBar get() = findViewById(R.id.ujjn_lztb_nvppqc)
