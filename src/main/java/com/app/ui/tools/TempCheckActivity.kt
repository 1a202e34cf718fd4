/*
 * Shows a temperature check screen with the current reading, a hot or normal banner chosen from
 * the last cooling time stored in prefs, and a six-column grid of running apps whose entries
 * toggle selection when tapped. A six-second countdown labels the action button. When it finishes,
 * or when the button is tapped, toNext cancels the timer and goes through loadFull to
 * CoolingActivity, passing the guide-page flag on. The activity registers with EventBus in
 * initView and unregisters in onDestroy, and every EventMessage received on the main thread
 * re-runs showBg.
 */
package com.app.ui.tools

import android.os.Bundle
import android.os.CountDownTimer
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.common.utils.ClickUtils
import com.common.utils.PrefsHelper
import com.common.utils.StatusBarUtils
import com.cq.magnifyi.unsmooth.R
import com.ui.adapter.AppListAdapter
import com.data.bean.EventMessage
import com.brivara.app.base.BaseActivity2
import com.torrorex.ads.getAppList
import com.torrorex.ads.loadFull
import com.torrorex.ads.loadGGNative
import com.devicekit.temperature.TemperatureManager

import java.util.Date

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class TempCheckActivity : BaseActivity2() {
    override fun setLayoutId(): Int = R.layout.tprhes_vuytuxs
    var ifFromGuidePage = false

    private var countDownTimer: CountDownTimer? = null
    /**
     * The adapter is built with the activity as its context when the object is constructed; it
     * gets its list only later, in initData.
     */
    private val mAdapter = AppListAdapter(this@TempCheckActivity)
    override fun initView(savedInstanceState: Bundle?) {
        PrefsHelper.set("isFirst", true)
        PrefsHelper.set("isFirst1", true)
        findViewById<TextView>(R.id.tof_crbrtbi_wccqgif_tlwhcj).text = "手机降温"
        ifFromGuidePage = intent.getBooleanExtra("ifFromGuidePage", false)
        findViewById<AppCompatTextView>(R.id.iwug_ozgbzb_rfueup).text =
            TemperatureManager.getInstance().tem.toInt().toString()
        EventBus.getDefault().register(this)
        val imageView = findViewById<ImageView>(R.id.vrjpv_vtzmo_kmow)
        ClickUtils.doubleClick(imageView, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                onBackPressed()
            }
        })
        val tvNow = findViewById<TextView>(R.id.dcxn_voymn_amtxozu)
        ClickUtils.doubleClick(tvNow, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                toNext()
            }
        })
        showBg()
        time()

    }

    fun showBg() {
        // cooled down within the last 30 minutes
        if (Date().time - PrefsHelper.getLong("guide_cool_time") < 1000 * 60 * 30) {
            findViewById<LinearLayoutCompat>(R.id.meb_iwmj_yxyk_fdbpmj).background =
                resources.getDrawable(R.mipmap.wpodcgw_bagf_hyxwmjq)
            findViewById<AppCompatTextView>(R.id.fjba_jlha_zcrc_vyepml).text = "手机温度正常"
        } else {
            findViewById<LinearLayoutCompat>(R.id.meb_iwmj_yxyk_fdbpmj).background =
                resources.getDrawable(R.mipmap.exuw_ijivqb_tleqn)
            findViewById<AppCompatTextView>(R.id.fjba_jlha_zcrc_vyepml).text = "手机温度过高"
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(bean: EventMessage) {
        showBg()
    }

    private fun time() {
        // Integer division turns the remaining milliseconds into whole seconds. For example, a
        // tick at 4,980 ms gives 4 and the label reads 立即降温(4S). A tick with under 1,000 ms left
        // gives 0 and is skipped, so the label never shows 0S, and onFinish then calls toNext.
        countDownTimer = object : CountDownTimer(6000L, 1000) {
            override fun onFinish() {
                toNext()
            }

            override fun onTick(l: Long) {
                val second = (l / 1000).toInt()
                if (second == 0) {
                    return
                }
                findViewById<TextView>(R.id.dcxn_voymn_amtxozu).text =
                    "立即降温(" + second + "S)"
            }
        }.start()
    }

    private fun toNext() {
        // Cancelling first means a tap during the countdown cannot be followed by onFinish calling
        // toNext a second time.
        countDownTimer?.cancel()
        loadFull {
            this.startActivity<CoolingActivity>(
                "ifFromGuidePage" to ifFromGuidePage
            )
            finish()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here keeps a running timer from calling toNext after the activity has been
        // destroyed.
        countDownTimer?.cancel()
        EventBus.getDefault().unregister(this)
    }

    override fun onBackPressed() {
        finish()
    }

    override fun initData() {
        StatusBarUtils.setPaddingSmart(
            this,
            findViewById<RelativeLayout>(R.id.wpea_jtihw_eyuon_ydeo)
        )
        findViewById<RecyclerView>(R.id.asroe_kmdnb_ypbz).layoutManager = GridLayoutManager(this, 6)

        findViewById<RecyclerView>(R.id.asroe_kmdnb_ypbz).adapter = mAdapter
        val apps = getAppList().toMutableList()
        // The count shown is the size of the list read at load time and is not refreshed
        // afterwards.
        findViewById<AppCompatTextView>(R.id.nqcnh_cafwsuh_cnofhex_flpfai).text = "${apps.size}个运行中的软件发热"
        mAdapter.setNewInstance(apps)
        // A tap flips isSelect on the item at that position in the adapter's data and redraws only
        // that row.
        mAdapter.selectClick = { i, appInfo ->
            val s = mAdapter.data.get(i)
            s.isSelect = !s.isSelect
            mAdapter.notifyItemChanged(i)
        }
        loadGGNative(findViewById<FrameLayout>(R.id.cdb_mgiom_uvsyhju))
    }

}
