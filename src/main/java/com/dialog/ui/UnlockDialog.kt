/*
 * Shows either a recommendation or an unlock offer, chosen by isRecommend. init loads a native ad
 * into a frame, then fills three text views and toggles two images by isRecommend, ttype and
 * isShowTry. The main container calls sure, the try text view calls tryIt, and the close image
 * only dismisses. Each of these clicks closes the dialog afterwards.
 */
package com.dialog.ui

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.cq.magnifyi.unsmooth.R
import com.torrorex.ads.loadGGNative
import com.ui.dialog.BaseDialog

import java.util.Random

import org.jetbrains.anko.imageResource

/*终级解锁*/
class UnlockDialog(context: Context, type: Int, recommend: Boolean, showTry: Boolean) : BaseDialog(context) {
    private var listener: OnSelectQuitListener? = null
    var ttype = type
    var isShowTry = showTry
    private val contentViewId: Int = R.layout.welb_lzvt
    var tcontext: Context? = context
    var isRecommend: Boolean = false

    init {
        this.isRecommend = recommend
    }

    /**
     * Both branches set the same drawable, so the image is the same for any type. The safe call
     * skips the assignment if the view is not found.
     */
    fun setImagebg(type: Int) {
        when (type) {
            3 -> {
                findViewById<ImageView>(R.id.ncwb_zzrr_attcbov)?.imageResource = com.cq.magnifyi.unsmooth.R.mipmap.njniv_mjzibt
            }
            else -> {
                findViewById<ImageView>(R.id.ncwb_zzrr_attcbov)?.imageResource = com.cq.magnifyi.unsmooth.R.mipmap.njniv_mjzibt
            }
        }
    }


    override fun init() {
        val adView = findViewById<FrameLayout>(R.id.pdtu_cvmroe_legml)
        (tcontext as Activity).loadGGNative(adView, 1)
        if (isRecommend) {
            // ttype picks one of five headlines for values 1 to 5; any other value gets the same
            // text as 2.
            findViewById<TextView>(R.id.uenj_qhsl_oigadl_taeah).text = when (ttype) {
                5 -> {
                    "想要变美 一键搞定"
                }
                1 -> {
                    "风格转换 任你挑选"
                }
                2 -> {
                    "网红打卡 爆款漫画"
                }
                3 -> {
                    "黑白上色 轻松一键"
                }
                4 -> {
                    "任意照片 大片处理"
                }
                else -> {
                    "网红打卡 爆款漫画"
                }
            }
            findViewById<TextView>(R.id.vyip_yomffj_bainwpl_jxienac).text = "试试看"
            // nextInt(21) returns 0 to 20, so res ranges from 80 to 100. For example, a draw of 7
            // shows 87 followed by the percent text.
            val res = Random().nextInt(21)+80
            findViewById<TextView>(R.id.tnhh_ahxiaf_lwpngso).text = "$res%的用户都在玩"
            // Recommend mode hides the first image and shows the second; unlock mode does the
            // reverse.
            findViewById<ImageView>(R.id.yfmyw_hldzqe_bwelz_nxoi).visibility = View.GONE
            findViewById<ImageView>(R.id.uszaq_tlkhrrb_qznz).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.uenj_qhsl_oigadl_taeah).text = "观看激励视频后解锁"
            findViewById<TextView>(R.id.vyip_yomffj_bainwpl_jxienac).text = "立即解锁"
            findViewById<TextView>(R.id.tnhh_ahxiaf_lwpngso).text = "先试试"
            findViewById<ImageView>(R.id.yfmyw_hldzqe_bwelz_nxoi).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.uszaq_tlkhrrb_qznz).visibility = View.GONE

            // isShowTry matters only in unlock mode. In recommend mode, this text view keeps
            // whatever visibility the layout gives it.
            if (isShowTry) {
                findViewById<TextView>(R.id.tnhh_ahxiaf_lwpngso).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.tnhh_ahxiaf_lwpngso).visibility = View.GONE
            }

        }

        // Runs after the branch above, so the image is set in both modes.
        setImagebg(ttype)
        // Calls sure and then dismisses; with no listener set, the tap only dismisses.
        findViewById<LinearLayout>(R.id.zhmw_brmrol_gkgahv).setOnClickListener {
            listener?.sure()
            dismiss()
        }
        // This view shows the percentage line in recommend mode and the try label in unlock mode.
        // In both modes, tapping it calls tryIt.
        findViewById<TextView>(R.id.tnhh_ahxiaf_lwpngso).setOnClickListener { view ->
            listener?.tryIt()
            dismiss()
        }
        findViewById<ImageView>(R.id.ewy_gqkudu_givj_otcqzx).setOnClickListener { view ->
            dismiss()
        }
    }


    override fun getContentViewId(): Int {
        return contentViewId
    }

    fun getListener(): OnSelectQuitListener? {
        return listener
    }

    /**
     * setListener and setOnSelectButtonListener write the same field, so the last call decides
     * which listener receives sure and tryIt.
     */
    fun setListener(listener: OnSelectQuitListener?) {
        this.listener = listener
    }

    fun setOnSelectButtonListener(listener: OnSelectQuitListener?) {
        this.listener = listener
    }

    /**
     * 按钮点击回调接口
     */
    interface OnSelectQuitListener {
        /**
         *   完成
         */
        fun sure()

        /**
         *   先试试
         *
         */
        fun tryIt()
    }

    override fun setEnterAnim() = null

    override fun setExitAnim() = null

    override fun setWidthScale() = 0.8f
}
