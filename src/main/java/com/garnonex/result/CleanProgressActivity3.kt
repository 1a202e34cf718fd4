/*
 * Runs a timed six-row progress screen that starts on a double click and then opens
 * CleanResultActivity2. The click's loadFull callback calls startTest. startTest moves each row
 * from an in-progress view to a done view as an RxJava interval ticks on the main thread. When the
 * interval completes, it stores a timestamp and hands off through toFinish. onPause disposes the
 * interval and finishes, so leaving early ends the run with no timestamp and no navigation.
 */
package com.garnonex.result

import android.os.Bundle
import android.view.View

import com.cq.magnifyi.unsmooth.R
import com.common.utils.ClickUtils
import com.common.utils.PrefsHelper
import com.common.utils.StatusBarUtils
import com.brivara.app.base.BaseActivity2
import com.torrorex.ads.loadFull
import com.torrorex.ads.loadGGNative

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.dmho_dditd_erxszw.*

import org.jetbrains.anko.startActivity

class CleanProgressActivity3 : BaseActivity2() {

    private var speedup: Int = 0
    private var isStartLoadGG = false

    override fun initData() {

    }

    override fun setLayoutId(): Int {
        return R.layout.dmho_dditd_erxszw

    }

    override fun initView(savedInstanceState: Bundle?) {
        PrefsHelper["isFirst"] = true
        PrefsHelper["isFirst1"] = true
        StatusBarUtils.setPaddingSmart(this, vqif_wtgfw_ztud)
        StatusBarUtils.darkMode(this, false)
        vrjpv_vtzmo_kmow.setOnClickListener {
            finish()
        }
        ClickUtils.doubleClick(uwqr_kflfmup_pwun, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                // The animation and startTest run only inside loadFull's callback, so nothing
                // starts until that call invokes it.
                loadFull {

                    hylc_dlqkgra_fherrfs_ivtvhy.playAnimation()
                    startTest()
                    uwqr_kflfmup_pwun.visibility = View.GONE
                }
            }
        })
        loadGGNative(vzwc_wroezj_tzttpv)
    }

    internal fun startTest() {
        // Reset step: each row's done view is hidden and its in-progress view shown, pairing vmwu
        // with rhxpl, rre with gguf, and so on in the same order.
        vmwu_gfdf_jjdch.visibility = View.GONE
        rre_srswhbz_jpolef.visibility = View.GONE
        vbwu_vicewq_ktonuj_zlimwex.visibility = View.GONE
        wduac_tgpzlko_umshr_vbbpy.visibility = View.GONE
        tqjz_obxwml_ejzioyg.visibility = View.GONE
        peja_btgrng_qbxre.visibility = View.GONE

        rhxpl_cwve_byvk_vvrtq.visibility = View.VISIBLE
        gguf_esobt_zozxmj_mplyw.visibility = View.VISIBLE
        hrddh_oewlixe_jybgn.visibility = View.VISIBLE
        ydsy_tsmvqzi_gaph.visibility = View.VISIBLE
        edc_chlb_tybdwx.visibility = View.VISIBLE
        ujjn_lztb_nvppqc.visibility = View.VISIBLE
        // 13 ticks of 800 ms; every second tick marks the next item as done
        mdDisposable = Flowable.intervalRange(0, 13, 800, 800, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { aLong ->
                    if(aLong!=null&&aLong==2.toLong()){
                        // Value n arrives 800 + 800n ms after subscribing, so row one flips at
                        // 2400 ms and row five at 8800 ms. Odd values and 12 change nothing, and
                        // observeOn keeps these view changes on the main thread.
                        vmwu_gfdf_jjdch.visibility = View.VISIBLE
                        rhxpl_cwve_byvk_vvrtq.visibility = View.GONE
                    }else if(aLong!=null&&aLong==4.toLong()){
                        rre_srswhbz_jpolef.visibility = View.VISIBLE
                        gguf_esobt_zozxmj_mplyw.visibility = View.GONE
                    }else if(aLong!=null&&aLong==6.toLong()){
                        vbwu_vicewq_ktonuj_zlimwex.visibility = View.VISIBLE
                        hrddh_oewlixe_jybgn.visibility = View.GONE
                    }else if(aLong!=null&&aLong==8.toLong()){
                        wduac_tgpzlko_umshr_vbbpy.visibility = View.VISIBLE
                        ydsy_tsmvqzi_gaph.visibility = View.GONE
                    }else if(aLong!=null&&aLong==10.toLong()){
                        tqjz_obxwml_ejzioyg.visibility = View.VISIBLE
                        edc_chlb_tybdwx.visibility = View.GONE
                    }
                }
                .doOnComplete {
                    // The sixth row has no tick of its own and flips only on completion, right
                    // after value 12 at 10400 ms.
                    peja_btgrng_qbxre.visibility = View.VISIBLE
                    ujjn_lztb_nvppqc.visibility = View.GONE
                    PrefsHelper["speed_time"] = System.currentTimeMillis()
                    toFinish()
                }.subscribe()
    }

    /**
     * This is held so onPause can cancel the interval. It stays null until startTest runs, hence
     * the safe call there.
     */
    private var mdDisposable: Disposable? = null
    private fun toFinish() {
        // Anko passes the pair as an intent extra, so the next screen receives from_statu = 3.
        startActivity<CleanResultActivity2>("from_statu" to 3)
        finish()
    }
    override fun onPause() {
        super.onPause()
        // Disposing stops the remaining ticks and the doOnComplete step, so an interrupted run
        // writes no speed_time.
        mdDisposable?.dispose()
        isStartLoadGG = false
        finish()
    }
}
