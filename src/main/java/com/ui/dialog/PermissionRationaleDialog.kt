/*
 * Explains why a storage or camera permission is needed, choosing the message by type, and loads a
 * native ad into the dialog; the agree button reports to an optional listener, and both buttons
 * close it.
 */
package com.ui.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.widget.TextView
import com.cq.magnifyi.unsmooth.R
import com.torrorex.ads.click
import com.torrorex.ads.loadGGNative

//  权限说明 弹窗
class PermissionRationaleDialog(private val mContext: Context, var type:Int = 0) : BaseDialog(mContext) {
    override fun setEnterAnim(): AnimatorSet? = null
    override fun setExitAnim(): AnimatorSet? = null
    override fun setWidthScale(): Float = 0.8f
    var onClickListen: OnClickListen? = null

    override fun init() {
        // The listener is called before dismiss, so it runs while the dialog is still showing.
        findViewById<TextView>(R.id.xafjm_uvfkgip_wbfxf).click {
            onClickListen?.onClickAgree()
            dismiss()
        }
        findViewById<TextView>(R.id.ujv_gnsbpi_uhglqrd_ddlj).click {
            dismiss() }
        // Types 0 and 1 describe storage access and 2 describes camera access; any other value
        // keeps the layout's default text.
        when (type) {
            0 -> {
                findViewById<TextView>(R.id.xfe_bcin_ytcuyco_kybcj).text = "需要访问您的“存储权限”，用于读取和写入相册内容，请开启权限"
            }
            1 -> {
                findViewById<TextView>(R.id.xfe_bcin_ytcuyco_kybcj).text = "需要访问您的“存储权限”，提供全面的管理文件服务，请开启权限"
            }
            2 -> {
                findViewById<TextView>(R.id.xfe_bcin_ytcuyco_kybcj).text = "需要访问您的“相机权限”，才能拍摄图片和视频，请开启权限，方便您继续使用功能"
            }
        }
        (mContext as Activity).loadGGNative(findViewById(R.id.vzwc_wroezj_tzttpv),1)

    }

    fun setOnClickAgree(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }
    override fun getContentViewId(): Int {
        return R.layout.rpfup_xvdz
    }
    interface OnClickListen {
        fun onClickAgree()
    }
}
