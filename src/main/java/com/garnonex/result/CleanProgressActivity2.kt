/*
 * Shows a waiting screen for two seconds, then opens CleanResultActivity2 with from_statu 2 and
 * the cleanSize string it received, unless the user has stopped first. initData queues message 1
 * on the handler, and handleMessage checks isStop before starting the result screen and finishing.
 * Back press and the view bound in initView both open a confirm dialog. Its cancel button sets
 * isStop and finishes, so a message still pending then does nothing.
 */
package com.garnonex.result

import android.os.Bundle
import android.os.Handler
import android.os.Message
import com.cq.magnifyi.unsmooth.R
import com.common.utils.ClickUtils
import com.common.utils.StatusBarUtils
import com.brivara.app.base.BaseActivity2
import com.ui.dialog.CommonTipDialog
import kotlinx.android.synthetic.main.qeddyr_hsgl_ndjfptv.*
import org.jetbrains.anko.startActivity

class CleanProgressActivity2 : BaseActivity2() {

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtils.setPaddingSmart(this, qaoi_eugvmvb_dcrjmyz)
        StatusBarUtils.darkMode(this, false)
        // JunkCleanActivity puts this already-formatted size string here; it stays null if the
        // extra is absent and is passed on unchanged.
        cleanSize = intent.getStringExtra("cleanSize")
        ClickUtils.doubleClick(ctxk_juwfilp_pdrqgu_zxarh, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                showPhoneCleanDialog()
            }
        })
    }

    override fun initData() {
        handler.sendEmptyMessageDelayed(1,2000)
    }

    var cleanSize: String? = null
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1 -> {
                    // Without this check, a delayed message arriving after the user stopped would
                    // still open the result screen.
                    if (!isStop) {
                        startActivity<CleanResultActivity2>("from_statu" to 2, "cleanSize" to cleanSize)
                        finish()
                    }
                }
            }
        }
    }
    private var isStop: Boolean = false


    override fun setLayoutId(): Int {
        return R.layout.qeddyr_hsgl_ndjfptv
    }

    override fun onBackPressed() {
        showPhoneCleanDialog()
    }

    private fun showPhoneCleanDialog() {
        var dialog =
            CommonTipDialog(this@CleanProgressActivity2, "温馨提示", "你确定要停止优化吗？", true, "继续", "停止")
        dialog.setCancleListen(object : CommonTipDialog.OnCancleClickListen {
            override fun onClickCancle() {
                isStop = true
                finish()
            }

        })
        dialog.show()
    }
}
