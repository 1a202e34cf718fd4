// Stands in for the Kotlin Android Extensions synthetic views of layout lpyey_zuxxdru_yyowm (PhotoScanActivity).
package kotlinx.android.synthetic.main.lpyey_zuxxdru_yyowm

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.baidu.ocr.ui.crop.CropView
import com.cq.magnifyi.unsmooth.R

val Activity.azqi_lsdfi_ptih: TextView get() = findViewById(R.id.azqi_lsdfi_ptih)
val Activity.bkon_dzfcbtj_nllwraq_esxcyh: TextView get() = findViewById(R.id.bkon_dzfcbtj_nllwraq_esxcyh)
val Activity.caz_rczdxd_foxo_ptwqvch: TextView get() = findViewById(R.id.caz_rczdxd_foxo_ptwqvch)
val Activity.cnjh_lgjdw_riocfx_qxcdppy: ViewPager2 get() = findViewById(R.id.cnjh_lgjdw_riocfx_qxcdppy)
val Activity.crgwx_qydu_jstszah_bpkvofa: TextView get() = findViewById(R.id.crgwx_qydu_jstszah_bpkvofa)
val Activity.detmi_fwvxpq_vygci_vaztf: TextView get() = findViewById(R.id.detmi_fwvxpq_vygci_vaztf)
val Activity.dvn_nisihgy_zfkvlc: TextView get() = findViewById(R.id.dvn_nisihgy_zfkvlc)
val Activity.gvus_neuuc_psutscm: TextView get() = findViewById(R.id.gvus_neuuc_psutscm)
val Activity.hkksr_zexm_diwwwju_hmie: LinearLayout get() = findViewById(R.id.hkksr_zexm_diwwwju_hmie)
val Activity.hqv_fkrwm_mkfilnt: TextView get() = findViewById(R.id.hqv_fkrwm_mkfilnt)
val Activity.hzff_bvhl_fieekhs: LinearLayout get() = findViewById(R.id.hzff_bvhl_fieekhs)
val Activity.iikb_nwshvtf_ciqrfg: TextView get() = findViewById(R.id.iikb_nwshvtf_ciqrfg)
val Activity.inzqv_xjkei_nqtg_femfxl: TextView get() = findViewById(R.id.inzqv_xjkei_nqtg_femfxl)
val Activity.jfwm_xkwhey_uxint: TextView get() = findViewById(R.id.jfwm_xkwhey_uxint)
val Activity.jlvrh_nnvgmdw_hyxzdqb_tagz: LinearLayout get() = findViewById(R.id.jlvrh_nnvgmdw_hyxzdqb_tagz)
val Activity.jsssz_iysjmki_dzzsm_gbhehbh: TextView get() = findViewById(R.id.jsssz_iysjmki_dzzsm_gbhehbh)
val Activity.lndf_uhucotn_lbbjgzi_kwyo: LinearLayout get() = findViewById(R.id.lndf_uhucotn_lbbjgzi_kwyo)
val Activity.lxlqk_dcnn_yxahmg: LinearLayout get() = findViewById(R.id.lxlqk_dcnn_yxahmg)
val Activity.oytrk_tqosg_amrpd_xcqwku: ImageView get() = findViewById(R.id.oytrk_tqosg_amrpd_xcqwku)
val Activity.psedy_jrbfgls_vlpyglo: LinearLayout get() = findViewById(R.id.psedy_jrbfgls_vlpyglo)
val Activity.qatae_czezhnb_lyknza: TextView get() = findViewById(R.id.qatae_czezhnb_lyknza)
val Activity.qwvg_abycbbl_qpcpgcv: ImageView get() = findViewById(R.id.qwvg_abycbbl_qpcpgcv)
val Activity.rcuft_zrfojtc_sggaf_fjyn: TextView get() = findViewById(R.id.rcuft_zrfojtc_sggaf_fjyn)
val Activity.rib_lwso_tfjde_hino: FrameLayout get() = findViewById(R.id.rib_lwso_tfjde_hino)
val Activity.tof_crbrtbi_wccqgif_tlwhcj: TextView get() = findViewById(R.id.tof_crbrtbi_wccqgif_tlwhcj)
val Activity.tou_wcroay_csvmj: FrameLayout get() = findViewById(R.id.tou_wcroay_csvmj)
val Activity.vrjpv_vtzmo_kmow: ImageView get() = findViewById(R.id.vrjpv_vtzmo_kmow)
val Activity.wmyz_fmbpjmz_uihrg_pvtz: ImageView get() = findViewById(R.id.wmyz_fmbpjmz_uihrg_pvtz)
val Activity.ykaj_nytuqjf_tmmiim_ahgt: LinearLayout get() = findViewById(R.id.ykaj_nytuqjf_tmmiim_ahgt)
val Activity.ynn_fjlhh_xnota: TextView get() = findViewById(R.id.ynn_fjlhh_xnota)
val Activity.yvwl_puwszh_xcua_jguhhth: TextView get() = findViewById(R.id.yvwl_puwszh_xcua_jguhhth)
val Activity.yyfp_tzxws_pbwcvwg: ImageView get() = findViewById(R.id.yyfp_tzxws_pbwcvwg)
val Activity.zcj_tgckkdl_quwtj_xpwbjv: CropView get() = findViewById(R.id.zcj_tgckkdl_quwtj_xpwbjv)
val Activity.zgpfp_qpaqzn_lmsptgg_ewcphom: TextView get() = findViewById(R.id.zgpfp_qpaqzn_lmsptgg_ewcphom)
