/*
 * Asks the user to confirm deleting a number of checked items and puts size into the message. It
 * loads loadGGNative content into a frame layout through the Activity cast from mContext. Confirm
 * calls onClickAgree on the listener, if one is set, then dismisses; cancel only dismisses.
 */
package com.ui.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import com.cq.magnifyi.unsmooth.R
import com.torrorex.ads.click
import com.torrorex.ads.loadGGNative

class DeleteConfirmDialog(private val mContext: Context, var size: Int = 0) :
    BaseAnimDialog(mContext) {
    var onClickListen: OnClickListen? = null
    override fun getContentViewId(): Int {
        return R.layout.hpct_wmvvewt_pjazr
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    override fun init() {
        val frameLayout: FrameLayout = findViewById(R.id.vzwc_wroezj_tzttpv)

        (mContext as Activity).loadGGNative(frameLayout,1)


        findViewById<TextView>(R.id.xafjm_uvfkgip_wbfxf).click {

            onClickListen?.onClickAgree()
            dismiss()
        }
        findViewById<TextView>(R.id.ujv_gnsbpi_uhglqrd_ddlj).click {

            dismiss()
        }
        // size is read when init runs, so with the default of 0 the message shows 0, and later
        // assignments to size do not change text already set.
        findViewById<TextView>(R.id.xfe_bcin_ytcuyco_kybcj).text =
            "您勾选了$size" + "个安装包，是否确认删除？"


    }

    interface OnClickListen {
        fun onClickAgree()

    }

    fun setOnClickAgree(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }


}
