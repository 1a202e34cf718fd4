/*
 * Shows a target-format picker. The radio button for the current format is hidden. Clicking any
 * other button stores its trimmed label in action and clears a radio group. Confirm passes that
 * label to onClickListen and then dismisses. Only action holds the choice; the groups' checked
 * state is never read. init casts mcontext to Activity to call loadGGNative, so the dialog must be
 * built with an Activity context.
 */
package com.ui.dialog

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.cq.magnifyi.unsmooth.R
import com.common.utils.ToastUtils
import com.torrorex.ads.loadGGNative
import android.app.Activity

class ConvertFormatDialog(context: Context, var format: String?) :
    FormatDialogBase(context) {

    /**
     * Holds the label of the last clicked option. It stays empty until a button is clicked, and
     * the confirm handler refuses that empty state.
     */
    private var action: String = ""
    private val contentViewId = R.layout.bdqb_poqb
    var onClickListen: OnClickListen? = null

    override fun getContentViewId(): Int {
        return contentViewId
    }

    /**
     * The Nothing? return type admits only null, so no exit animation can be supplied here;
     * setEnterAnim below is the same.
     */
    override fun setExitAnim(): Nothing? {
        return null
    }

    override fun setEnterAnim(): Nothing? {
        return null
    }

    override fun setWidthScale(): Float {
        return 0.8F
    }

    override fun init() {
        findViewById<TextView>(R.id.tof_crbrtbi_wccqgif_tlwhcj).setText("目标格式")


        findViewById<TextView>(R.id.mrlyd_uwxxhkv_zyvs_zorisp).setOnClickListener {
            dismiss()

        }
        // hide the option for the current format
        when (format) {
            "jpg" -> {
                // Only these six exact lowercase strings hide a button. A null format or any other
                // value, such as "JPG", leaves every option visible, and qexu_tyby_dtten has no
                // case, so it is never hidden.
                findViewById<RadioButton>(R.id.ogwoh_kmzf_gdyhyz).visibility = View.GONE
            }

            "png" -> {
                findViewById<RadioButton>(R.id.dczvl_xtyc_vwdoxa).visibility = View.GONE
            }

            "bmp" -> {
                findViewById<RadioButton>(R.id.bno_cktx_vljztmg_dmna).visibility = View.GONE
            }

            "webp" -> {
                findViewById<RadioButton>(R.id.mcv_sfrvtr_mlodg_ufeqn).visibility = View.GONE
            }

            "heic" -> {
                findViewById<RadioButton>(R.id.wky_jjpeubh_wzvuazk_eprbrl).visibility = View.GONE
            }

            "gif" -> {
                findViewById<RadioButton>(R.id.wto_liyjphj_snox).visibility = View.GONE

            }

        }
        // Each handler stores the button text, not the format key, so the listener receives the
        // displayed label. These four clear ibyrf_ckddcd_jjqlst and the three below clear
        // syj_ixosx_ydrdml_gunvf. Since action is set by hand, clearing a group never resets it.
        findViewById<RadioButton>(R.id.ogwoh_kmzf_gdyhyz).setOnClickListener {
            action = findViewById<RadioButton>(R.id.ogwoh_kmzf_gdyhyz).text.toString().trim()

            findViewById<RadioGroup>(R.id.ibyrf_ckddcd_jjqlst).clearCheck()
        }
        findViewById<RadioButton>(R.id.dczvl_xtyc_vwdoxa).setOnClickListener {
            action = findViewById<RadioButton>(R.id.dczvl_xtyc_vwdoxa).text.toString().trim()

            findViewById<RadioGroup>(R.id.ibyrf_ckddcd_jjqlst).clearCheck()
        }
        findViewById<RadioButton>(R.id.bno_cktx_vljztmg_dmna).setOnClickListener {
            action = findViewById<RadioButton>(R.id.bno_cktx_vljztmg_dmna).text.toString().trim()

            findViewById<RadioGroup>(R.id.ibyrf_ckddcd_jjqlst).clearCheck()
        }
        findViewById<RadioButton>(R.id.mcv_sfrvtr_mlodg_ufeqn).setOnClickListener {
            action = findViewById<RadioButton>(R.id.mcv_sfrvtr_mlodg_ufeqn).text.toString().trim()

            findViewById<RadioGroup>(R.id.ibyrf_ckddcd_jjqlst).clearCheck()
        }
        findViewById<RadioButton>(R.id.wky_jjpeubh_wzvuazk_eprbrl).setOnClickListener {
            action =
                findViewById<RadioButton>(R.id.wky_jjpeubh_wzvuazk_eprbrl).text.toString().trim()

            findViewById<RadioGroup>(R.id.syj_ixosx_ydrdml_gunvf).clearCheck()
        }
        findViewById<RadioButton>(R.id.wto_liyjphj_snox).setOnClickListener {
            action = findViewById<RadioButton>(R.id.wto_liyjphj_snox).text.toString().trim()

            findViewById<RadioGroup>(R.id.syj_ixosx_ydrdml_gunvf).clearCheck()
        }
        findViewById<RadioButton>(R.id.qexu_tyby_dtten).setOnClickListener {
            action = findViewById<RadioButton>(R.id.qexu_tyby_dtten).text.toString().trim()

            findViewById<RadioGroup>(R.id.syj_ixosx_ydrdml_gunvf).clearCheck()
        }
        findViewById<TextView>(R.id.msxrj_ubhvxtw_iaey_zixf).setOnClickListener {
            // With no listener, the run block is skipped, so confirm neither warns nor dismisses.
            // With a listener set, an empty action only shows a toast and keeps the dialog open.
            onClickListen?.run {
                if (action.isEmpty()) {
                    ToastUtils.showShort("请选择转换格式")
                } else {
                    this.onClickConfrim(action)
                    dismiss()

                }
            }

        }
        // The cast throws ClassCastException if the dialog was created with a non-Activity
        // context.
        val activity = mcontext as Activity
        val frameLayout: FrameLayout = findViewById(R.id.pdtu_cvmroe_legml)
        activity.loadGGNative(frameLayout,1)


    }

    interface OnClickListen {
        fun onClickConfrim(content: String)
    }

    /**
     * Replaces any earlier listener, so only one receives the confirmed label.
     */
    fun setConfirmListen(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }


}
