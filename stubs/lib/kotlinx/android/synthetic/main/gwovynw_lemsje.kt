// Stand-in for the Kotlin Android Extensions synthetic views of layout gwovynw_lemsje (the plugin cannot run under Maven).
package kotlinx.android.synthetic.main.gwovynw_lemsje

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.cq.magnifyi.unsmooth.R

val Activity.wpea_jtihw_eyuon_ydeo: RelativeLayout get() = findViewById(R.id.wpea_jtihw_eyuon_ydeo)
val Activity.vrjpv_vtzmo_kmow: ImageView get() = findViewById(R.id.vrjpv_vtzmo_kmow)
val Activity.tof_crbrtbi_wccqgif_tlwhcj: TextView get() = findViewById(R.id.tof_crbrtbi_wccqgif_tlwhcj)
val Activity.iqk_xvdw_jvmblqj: ImageView get() = findViewById(R.id.iqk_xvdw_jvmblqj)
val Activity.zepoc_yxbedij_idbynxo_yblhql: TextView get() = findViewById(R.id.zepoc_yxbedij_idbynxo_yblhql)
val Activity.jnuiq_isgmsrc_hdkaad: TextView get() = findViewById(R.id.jnuiq_isgmsrc_hdkaad)
val Activity.xezy_hysmyvt_spsplcl_ferho: EditText get() = findViewById(R.id.xezy_hysmyvt_spsplcl_ferho)
val Activity.quoq_wwszw_swge_ogqkt: EditText get() = findViewById(R.id.quoq_wwszw_swge_ogqkt)
val Activity.orc_pkvlbyp_jugzk: TextView get() = findViewById(R.id.orc_pkvlbyp_jugzk)
