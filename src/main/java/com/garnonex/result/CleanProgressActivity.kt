/*
 * Runs a timed, staged cleanup screen: a background Flowable emits step numbers about one second
 * apart, and main-thread handlers tick off five status rows, then switch the action button to
 * "立即清理". The state field links that stream to the button: while it is "停止" a tap opens the stop
 * dialog, and after completion a tap loads a full-screen ad and then calls toFinish. toFinish
 * stores wx_time, which initView checks, so a visit within five minutes of the last finish goes
 * straight to CleanResultActivity2.
 */
package com.garnonex.result

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.cq.magnifyi.unsmooth.R
import com.common.utils.ClickUtils
import com.common.utils.PrefsHelper
import com.toolkit.utils.PrefsManager
import com.common.utils.StatusBarUtils
import com.brivara.app.base.BaseActivity2
import com.countup.widget.CountUpTextView
import com.torrorex.ads.loadFull
import com.ui.dialog.CommonTipDialog
import com.devicekit.temperature.TemperatureManager

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.Date

import kotlin.random.Random

class CleanProgressActivity : BaseActivity2() {

    /**
     * Holds the step stream's subscription so the stop dialog and onDestroy can dispose it; it
     * stays null when initView redirects early.
     */
    private var mdDisposable: Disposable? = null
    /**
     * Action-button mode, read on each tap; it changes only in the stream's completion handler,
     * and any value other than the two handled would make taps do nothing.
     */
    private var state: String = "停止"

    @SuppressLint("SetTextI18n")
    override fun initView(savedInstanceState: Bundle?) {
        // Written before the five-minute check, so the flag is set even on the early-redirect
        // path.
        PrefsHelper.set("isFirst1", true)
        StatusBarUtils.setPaddingSmart(this, findViewById(R.id.vqif_wtgfw_ztud))
        StatusBarUtils.darkMode(this, false)
        // The top-bar view gets the same handler as the back action, so it asks through the stop
        // dialog instead of leaving at once.
        ClickUtils.doubleClick(findViewById(R.id.vqif_wtgfw_ztud), object : ClickUtils.OnEvent{
            override fun onEventClick() {
                onBackPressed()
            }

        })
        ClickUtils.doubleClick(findViewById(R.id.wzh_zvxvd_sszci), object : ClickUtils.OnEvent{
            override fun onEventClick() {

            when (state) {
                "停止" -> onBackPressed()
                "立即清理" -> {
                    // toFinish runs only from loadFull's callback, so wx_time is saved and the
                    // result screen opened only after that call reports back.
                    this@CleanProgressActivity.loadFull{
                        toFinish()
                    }
                }
                else -> {

                }
            }

            }

        })

        // 五分钟内已清理过，直接显示结果
        val time = Date().time - PrefsManager.getInstance().getLong("wx_time")
        // 5 * 60 * 1000 = 300000 ms; a finish 120000 ms ago redirects, while one 400000 ms ago
        // falls through to a fresh run.
        if (time < 5 * 60 * 1000) {
            val mIntent = Intent(this, CleanResultActivity2::class.java).apply {
                // from_statu 5 matches the extra CleanResultActivity sends when its count-up ends.
                putExtra("from_statu", 5)
            }
            startActivity(mIntent)
            finish()
            return
        }
        // The upper bound is exclusive, so the value is 60 to 149; it is kept in the shared
        // TemperatureManager so CleanResultActivity can count up to it.
        val nextInt = Random.nextInt(60, 150)
        TemperatureManager.getInstance().wxSize = nextInt
        findViewById<CountUpTextView>(R.id.fmz_fghttwg_fbjulz_opbeq).setNumberString(nextInt.toString() + "")
        startTest()
    }

    private fun startTest() {
        // Emits 0 through 5 on an IO thread, sleeping one second after each of 0 to 4 and 50 ms
        // after 5, so the last row ticks about five seconds in; observeOn puts the UI handlers on
        // the main thread.
        mdDisposable = Flowable.create<Int>({ emitter ->
            emitter.onNext(0)
            try {
                Thread.sleep(1000)
            } catch (e: Exception) {

            }

            emitter.onNext(1)
            try {
                Thread.sleep(1000)
            } catch (e: Exception) {

            }

            emitter.onNext(2)
            try {
                Thread.sleep(1000)
            } catch (e: Exception) {

            }

            emitter.onNext(3)
            try {
                Thread.sleep(1000)
            } catch (e: Exception) {

            }

            emitter.onNext(4)
            try {
                Thread.sleep(1000)
            } catch (e: Exception) {

            }

            emitter.onNext(5)
            try {
                Thread.sleep(50)
            } catch (e: Exception) {

            }


            emitter.onComplete()
        }, BackpressureStrategy.ERROR)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(object : Consumer<Int?> {
                    @SuppressLint("SetTextI18n")
                    override fun accept(integer: Int?) {
                        // Value 0 matches no branch and only starts the timing; 1 marks the first
                        // row, and 2 to 5 each mark one more row, showing its check image and
                        // hiding its spinner.
                        if (integer != null && integer == 1) {
                            findViewById<TextView>(R.id.den_pvkwwmu_uedxc).text = "查杀完成"
                            findViewById<ImageView>(R.id.rre_srswhbz_jpolef).visibility = View.VISIBLE
                            findViewById<ProgressBar>(R.id.gguf_esobt_zozxmj_mplyw).visibility = View.GONE
                        } else if (integer != null && integer == 2) {
                            findViewById<TextView>(R.id.uxy_lousfy_uuup_wqquj).text = "清理完成"
                            findViewById<ImageView>(R.id.vbwu_vicewq_ktonuj_zlimwex).visibility = View.VISIBLE
                            findViewById<ProgressBar>(R.id.hrddh_oewlixe_jybgn).visibility = View.GONE
                        } else if (integer != null && integer == 3) {
                            findViewById<TextView>(R.id.ese_kujeurb_bdgtdqk_nhvdlo).text = "清理完成"
                            findViewById<ImageView>(R.id.wduac_tgpzlko_umshr_vbbpy).visibility = View.VISIBLE
                            findViewById<ProgressBar>(R.id.ydsy_tsmvqzi_gaph).visibility = View.GONE
                        } else if (integer != null && integer == 4) {
                            findViewById<TextView>(R.id.cytx_jbyb_radab).text = "清理完成"
                            findViewById<ImageView>(R.id.tqjz_obxwml_ejzioyg).visibility = View.VISIBLE
                            findViewById<ProgressBar>(R.id.edc_chlb_tybdwx).visibility = View.GONE
                        } else if (integer != null && integer == 5) {
                            findViewById<TextView>(R.id.mbg_fbdi_udgnfeo).text = "清理完成"
                            findViewById<ImageView>(R.id.peja_btgrng_qbxre).visibility = View.VISIBLE
                            findViewById<ProgressBar>(R.id.ujjn_lztb_nvppqc).visibility = View.GONE
                        }

                    }
                })
                .doOnComplete {
                    findViewById<LottieAnimationView>(R.id.rsoun_cxpe_dwrza).visibility = View.GONE
                    findViewById<ImageView>(R.id.ajb_iqqnpc_eskg_hhefln).visibility = View.VISIBLE
                    state = "立即清理"
                    findViewById<TextView>(R.id.wzh_zvxvd_sszci).text = "立即清理"
                }.subscribe()
    }

    internal fun toFinish() {
        PrefsManager.getInstance().put("wx_time", Date().time)
        startActivity(Intent(this, CleanResultActivity::class.java))
        finish()
    }

    override fun initData() {

    }

    override fun onDestroy() {
        // However the screen goes, the steps still running stop.
        mdDisposable?.dispose()
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Does not call super, so neither back nor the top-bar tap leaves directly; only the
        // dialog's cancel listener closes the screen.
        val tipDialog = CommonTipDialog(this, "温馨提示", "你确定要停止优化吗？", true, "继续", "停止")
        tipDialog.setCancleListen(object : CommonTipDialog.OnCancleClickListen {
            override fun onClickCancle() {
                // Disposing first stops the remaining steps, so the completion handler cannot
                // switch the button on a finishing screen.
                mdDisposable?.dispose()
                PrefsHelper.set("isFirst", true)
                finish()
            }
        })
        tipDialog.show()
    }

    override fun setLayoutId(): Int = R.layout.llcpne_hynf_dfsp
}
