/*
 * Shows the result screen for one of eleven battery or phone optimizations, chosen by the integer
 * extra "from_statu". initView fills one title view and two description views for that case, loads
 * a native ad into its container and wires the back icon to finish the activity. Each case has its
 * own timestamp key in PrefsHelper. When at least 1800000 ms (30 minutes) have passed since that
 * stamp, the stamp is reset to now and an EventMessage is posted on the default EventBus. For
 * cases 4 and 6 to 11, the same check also chooses between a plain "already done" text and a
 * result text with generated figures.
 */
package com.app.ui.tools

import android.os.Bundle
import android.text.Html
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.cq.magnifyi.unsmooth.R
import com.common.utils.ClickUtils
import com.common.utils.PrefsHelper
import com.common.utils.StatusBarUtils
import com.data.bean.EventMessage
import com.brivara.app.base.BaseActivity2
import com.umeng.analytics.MobclickAgent
import com.torrorex.ads.getRandom
import com.torrorex.ads.loadGGNative
import com.devicekit.temperature.TemperatureManager
import org.greenrobot.eventbus.EventBus
import java.util.Date
import java.util.Random

/**
 *
 * 优化完成结果界面，同一项优化 30 分钟内只记录并通知一次
 */
class BatteryGuideActivity : BaseActivity2() {
    /**
     * Read from the "ifFromGuidePage" extra in initView. Only cases 6 to 9 use it, to decide
     * whether a MobclickAgent result event is logged.
     */
    var ifFromGuidePage = false
    /**
     * Selects the when branch in initView and falls back to 1 when "from_statu" is absent. Values
     * outside 1 to 11 keep the layout's own texts and post no event.
     */
    var intExtra = 1
    override fun setLayoutId(): Int {
        return R.layout.fwco_vrqdlw
    }

    /**
     * Extras must be read before the when block. Every branch looks up the same three TextView
     * IDs, so the layout must contain all of them.
     */
    override fun initView(savedInstanceState: Bundle?) {
        // Written on every open of this screen, whatever the case.
        PrefsHelper.set("isFirst", true)
        val ll_title = findViewById<RelativeLayout>(R.id.ymjs_urgfvqb_evcp_vatwo)
        StatusBarUtils.setPaddingSmart(this, ll_title)
        StatusBarUtils.darkMode(this, false)
        ifFromGuidePage = intent.getBooleanExtra("ifFromGuidePage", false)
        intExtra = intent.getIntExtra("from_statu", 1)
        intent.getStringExtra("bigCleanNumber")
        val fl_show_ad = findViewById<FrameLayout>(R.id.vzwc_wroezj_tzttpv)
        // The ad container is filled before any case-specific text is set.
        loadGGNative(fl_show_ad)
        when (intExtra) {
            1 -> {
                val title = findViewById<TextView>(R.id.hzhx_mzujtql_sitloec_pxah)
                title.text = "屏幕省电完成"
                val desc1 = findViewById<TextView>(R.id.bmudk_mghvcjt_kbajeo)
                desc1.text = "屏幕异常已修复"
                val desc2 = findViewById<TextView>(R.id.iicdd_cdtobt_zsxmsht)
                desc2.text = "屏幕省电已开启"
                // Case 1 always shows fixed texts; only the stamp and the event depend on the
                // window. Example: stamp T, reopened at T + 1200000 gives a difference below
                // 1800000, so nothing is stored or posted. At T + 1900000 both happen, and the new
                // stamp starts a fresh window.
                if (Date().time - PrefsHelper.getLong("guide_pmsd_time") >= 1800000L) {
                    // The check reads Date().time and the stamp uses System.currentTimeMillis;
                    // both come from the same wall clock.
                    PrefsHelper.set("guide_pmsd_time", System.currentTimeMillis())
                    // Posted with the no-argument constructor, so no case-specific value is passed
                    // from here.
                    EventBus.getDefault().post(EventMessage())
                }
            }

            2 -> {
                val desc3 = findViewById<TextView>(R.id.hzhx_mzujtql_sitloec_pxah)
                desc3.text = "过充保护完成"
                val desc4 = findViewById<TextView>(R.id.bmudk_mghvcjt_kbajeo)
                desc4.text = "过充保护已开启"
                val desc5 = findViewById<TextView>(R.id.iicdd_cdtobt_zsxmsht)
                desc5.text = "减少电池硬件损坏"
                // Same fixed-text throttle as case 1, on its own key, so one case's stamp never
                // blocks another case.
                if (Date().time - PrefsHelper.getLong("guide_gcbh_time") >= 1800000L) {
                    PrefsHelper.set("guide_gcbh_time", System.currentTimeMillis())
                    EventBus.getDefault().post(EventMessage())
                }
            }

            3 -> {
                val desc6 = findViewById<TextView>(R.id.hzhx_mzujtql_sitloec_pxah)
                desc6.text = "电池碎片清理完成"
                val desc7 = findViewById<TextView>(R.id.bmudk_mghvcjt_kbajeo)
                // Html.fromHtml renders the count from getRandom(2, 15) in yellow, larger text.
                // The number is regenerated on every open.
                desc7.text = Html.fromHtml("<font color='#FFE800'><big>" + getRandom(2, 15) + "个</big></font>垃圾碎片已清理")
                val desc8 = findViewById<TextView>(R.id.iicdd_cdtobt_zsxmsht)
                desc8.text = "整理碎片，提升电池实际容量"
                if (Date().time - PrefsHelper.getLong("guide_dcsp_time") >= 1800000L) {
                    PrefsHelper.set("guide_dcsp_time", System.currentTimeMillis())
                    EventBus.getDefault().post(EventMessage())
                }
            }

            4 -> {
                val desc9 = findViewById<TextView>(R.id.hzhx_mzujtql_sitloec_pxah)
                desc9.text = "网络耗电优化完成"
                // Here the window also picks the text. Inside 30 minutes, the fixed pair shows.
                // Otherwise a generated standby gain is shown, the stamp is renewed and the event
                // is posted.
                if (Date().time - PrefsHelper.getLong("guide_wlhd_time") < 1800000L) {
                    val desc = findViewById<TextView>(R.id.bmudk_mghvcjt_kbajeo)
                    desc.text = "应用网络请求正常"
                    val desc10 = findViewById<TextView>(R.id.iicdd_cdtobt_zsxmsht)
                    desc10.text = "网络耗电已优化"
                } else {
                    val s =
                        "待机时长增加<font color='#FFE800'><big>" + getRandom(15, 29) + "分钟</big></font>"
                    val desc10 = findViewById<TextView>(R.id.bmudk_mghvcjt_kbajeo)
                    desc10.text = Html.fromHtml(s)
                    val desc11 = findViewById<TextView>(R.id.iicdd_cdtobt_zsxmsht)
                    desc11.text = "网络耗电已优化"
                    PrefsHelper.set("guide_wlhd_time", System.currentTimeMillis())
                    EventBus.getDefault().post(EventMessage())
                }
            }

            5 -> {
                val desc22 = findViewById<TextView>(R.id.hzhx_mzujtql_sitloec_pxah)
                desc22.text = "手机加速完成"
                val s =
                    "手机已提速<font color='#FFE800'><big>" + getRandom(11, 39) + "%</big></font>"
                val desc10 = findViewById<TextView>(R.id.bmudk_mghvcjt_kbajeo)
                desc10.text = Html.fromHtml(s)
                val desc33 = findViewById<TextView>(R.id.iicdd_cdtobt_zsxmsht)
                // Plain concatenation with no HTML, so the memory figure is not highlighted.
                desc33.text = "已为您释放" + getRandom(400, 700) + "M内存"
                // Both figures above are regenerated on each open, even when this throttle skips
                // the stamp and the event.
                if (Date().time - PrefsHelper.getLong("guide_sjjs_time") >= 1800000L) {
                    PrefsHelper.set("guide_sjjs_time", System.currentTimeMillis())
                    EventBus.getDefault().post(EventMessage())
                }
            }

            6 -> {
                // Fires on every open from the guide page, independent of the 30-minute throttle
                // below.
                if (ifFromGuidePage) MobclickAgent.onEvent(
                    this@BatteryGuideActivity,
                    "sjjs_result"
                )
                val desc34 = findViewById<TextView>(R.id.hzhx_mzujtql_sitloec_pxah)
                desc34.text = "系统耗电优化完成"
                if (Date().time - PrefsHelper.getLong("guide_xthdyh_time") < 1800000L) {
                    val desc = findViewById<TextView>(R.id.bmudk_mghvcjt_kbajeo)
                    desc.text = "未发现系统异常"
                    val desc10 = findViewById<TextView>(R.id.iicdd_cdtobt_zsxmsht)
                    desc10.text = "定期检测，提升电池健康"
                } else {
                    val s =
                        "已清除<font color='#FFE800'><big>" + getRandom(2, 15) + "个</big></font>耗电插件"
                    val desc10 = findViewById<TextView>(R.id.bmudk_mghvcjt_kbajeo)
                    desc10.text = Html.fromHtml(s)
                    val desc11 = findViewById<TextView>(R.id.iicdd_cdtobt_zsxmsht)
                    desc11.text = "定期检测，提升电池健康"
                    PrefsHelper.set("guide_xthdyh_time", System.currentTimeMillis())
                    EventBus.getDefault().post(EventMessage())
                }
            }

            7 -> {
                if (ifFromGuidePage) MobclickAgent.onEvent(
                    this@BatteryGuideActivity,
                    "bdcs_result"
                )
                val desc34 = findViewById<TextView>(R.id.hzhx_mzujtql_sitloec_pxah)
                desc34.text = "省电管理优化完成"
                // Inside the window the fixed no-findings pair shows; outside it, two independent
                // figures come from getRandom(2, 9) and getRandom(20, 40).
                if (Date().time - PrefsHelper.getLong("guide_sdgl_time") < 1800000L) {
                    val desc = findViewById<TextView>(R.id.bmudk_mghvcjt_kbajeo)
                    desc.text = "未发现耗电应用程序"
                    val desc10 = findViewById<TextView>(R.id.iicdd_cdtobt_zsxmsht)
                    desc10.text = "省电中，目前手机状态佳"
                } else {
                    val s =
                        "已关闭<font color='#FFE800'><big>" + getRandom(2, 9) + "个</big></font>高耗电程序"
                    val desc10 = findViewById<TextView>(R.id.bmudk_mghvcjt_kbajeo)
                    desc10.text = Html.fromHtml(s)
                    val desc11 = findViewById<TextView>(R.id.iicdd_cdtobt_zsxmsht)
                    desc11.text = "延长待机时间" + getRandom(20, 40) + "分钟"
                    PrefsHelper.set("guide_sdgl_time", System.currentTimeMillis())
                    EventBus.getDefault().post(EventMessage())
                }
            }

            8 -> {
                if (ifFromGuidePage) MobclickAgent.onEvent(
                    this@BatteryGuideActivity,
                    "sjjw_result"
                )
                val desc35 = findViewById<TextView>(R.id.hzhx_mzujtql_sitloec_pxah)
                desc35.text = "电池健康保护"
                // Case 8 shows only fixed texts in both branches. The window decides which pair is
                // shown and whether the stamp and event are written.
                if (Date().time - PrefsHelper.getLong("guide_dcjkbh_time") < 1800000L) {
                    val desc = findViewById<TextView>(R.id.bmudk_mghvcjt_kbajeo)
                    desc.text = "电池已达最佳状态"
                    val desc11 = findViewById<TextView>(R.id.iicdd_cdtobt_zsxmsht)
                    desc11.text = "定期检测，手机电池更耐用"
                } else {
                    val desc = findViewById<TextView>(R.id.bmudk_mghvcjt_kbajeo)
                    desc.text = "电池保护中"
                    val desc36 = findViewById<TextView>(R.id.iicdd_cdtobt_zsxmsht)
                    desc36.text = "异常放电已修复"
                    PrefsHelper.set("guide_dcjkbh_time", System.currentTimeMillis())
                    EventBus.getDefault().post(EventMessage())
                }
            }

            9 -> {
                if (ifFromGuidePage) MobclickAgent.onEvent(
                    this@BatteryGuideActivity,
                    "dcjc_result"
                )
                val desc35 = findViewById<TextView>(R.id.hzhx_mzujtql_sitloec_pxah)
                desc35.text = "游戏耗电优化完成"
                // The second description is the same in both branches; only the first line and the
                // stamp and event differ.
                if (Date().time - PrefsHelper.getLong("guide_yxhd_time") < 1800000L) {
                    val desc = findViewById<TextView>(R.id.bmudk_mghvcjt_kbajeo)
                    desc.text = "游戏场景优化已完成"
                    val desc36 = findViewById<TextView>(R.id.iicdd_cdtobt_zsxmsht)
                    desc36.text = "游戏中检测电池温度"
                } else {
                    val desc = findViewById<TextView>(R.id.bmudk_mghvcjt_kbajeo)
                    desc.text = "耗电异常已优化"
                    val desc36 = findViewById<TextView>(R.id.iicdd_cdtobt_zsxmsht)
                    desc36.text = "游戏中检测电池温度"
                    PrefsHelper.set("guide_yxhd_time", System.currentTimeMillis())
                    EventBus.getDefault().post(EventMessage())
                }
            }

            10 -> {
                val desc34 = findViewById<TextView>(R.id.hzhx_mzujtql_sitloec_pxah)
                desc34.text = "手机降温完成"
                if (Date().time - PrefsHelper.getLong("guide_cool_time") < 1800000L) {
                    val desc = findViewById<TextView>(R.id.bmudk_mghvcjt_kbajeo)
                    desc.text = "降温已完成"
                    val desc10 = findViewById<TextView>(R.id.iicdd_cdtobt_zsxmsht)
                    desc10.text = "试试别的炫酷功能吧"
                } else {
                    // The cooling figure depends on the current reading. A reading of 30 to 40
                    // inclusive gives 1 to 4 via nextInt(4) + 1, above 40 gives 4 to 7 via
                    // nextInt(4) + 4, and below 30 gives 0. Example: a reading of 45 with nextInt
                    // returning 2 gives rand 6.
                    val mTem = TemperatureManager.getInstance().tem
                    val rand: Int
                    rand = if (mTem.toInt() in 30..40) {
                        Random().nextInt(4) + 1
                    } else if (TemperatureManager.getInstance().tem.toInt() > 40) {
                        Random().nextInt(4) + 4
                    } else {
                        0
                    }
                    // Writes the lowered value back to the shared TemperatureManager instance, so
                    // later readers of tem see it reduced by rand. With rand 0 the value is
                    // unchanged.
                    TemperatureManager.getInstance().tem = TemperatureManager.getInstance().tem - rand
                    val desc = findViewById<TextView>(R.id.bmudk_mghvcjt_kbajeo)
                    // The figure is shown even when rand is 0.
                    desc.text = "成功降温了" + rand + "°C"
                    val desc10 = findViewById<TextView>(R.id.iicdd_cdtobt_zsxmsht)
                    desc10.text = "降温后等60s效果将达到最佳哦！"
                    PrefsHelper.set("guide_cool_time", System.currentTimeMillis())
                    EventBus.getDefault().post(EventMessage())
                }
            }

            11 -> {
                val desc35 = findViewById<TextView>(R.id.hzhx_mzujtql_sitloec_pxah)
                desc35.text = "视频耗电优化完成"
                // Same window split as the other cases; only the outside branch shows a generated
                // percentage from getRandom(2, 9).
                if (Date().time - PrefsHelper.getLong("guide_sphd_time") < 1800000L) {
                    val desc = findViewById<TextView>(R.id.bmudk_mghvcjt_kbajeo)
                    desc.text = "耗电优化已完成"
                    val desc36 = findViewById<TextView>(R.id.iicdd_cdtobt_zsxmsht)
                    desc36.text = "视频下载，播放更省电"
                } else {
                    val s =
                        "视频播放可节省<font color='#FFE800'><big>" + getRandom(2, 9) + "%</big></font>电量"
                    val desc10 = findViewById<TextView>(R.id.bmudk_mghvcjt_kbajeo)
                    desc10.text = Html.fromHtml(s)
                    val desc11 = findViewById<TextView>(R.id.iicdd_cdtobt_zsxmsht)
                    desc11.text = "视频下载，播放更省电"
                    PrefsHelper.set("guide_sphd_time", System.currentTimeMillis())
                    EventBus.getDefault().post(EventMessage())
                }
            }
            else -> {}
        }
        // Set up after the when block, so the back icon works for every case, including unknown
        // values.
        val iv_back = findViewById<ImageView>(R.id.myg_ukpenm_thwnxj)
        // The onEventClick callback routes to onBackPressed, so the icon and the system back key
        // end in the same place.
        ClickUtils.doubleClick(iv_back, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                onBackPressed()
            }

        })
    }

    /**
     * Intentionally empty; all setup runs in initView.
     */
    override fun initData() {

    }

    /**
     * Only finishes this activity. super.onBackPressed is not called and no result is set.
     */
    override fun onBackPressed() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
