/*
 * Lists five junk categories with their sizes, lets the user tick them, and then starts
 * CleanProgressActivity2 with the ticked total formatted as text. initData calls getData, which
 * sets the five size fields, total and totalTemp, and getDataTwo then builds the items from those
 * fields. Item clicks and the select-all view change totalTemp, and each change ends in showSize.
 * Back press and one clickable view open a confirm dialog whose cancel button finishes the screen.
 */
package com.garnonex.result

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cq.magnifyi.unsmooth.R
import com.common.utils.ClickUtils
import com.brivara.app.core.FileUtils2
import com.common.utils.StatusBarUtils
import com.ui.adapter.JunkAdapter
import com.model.bean.JunkItem
import com.brivara.app.base.BaseActivity2
import com.ui.dialog.CommonTipDialog
import kotlinx.android.synthetic.main.veonwfp_drps_fhzkco.*
import org.jetbrains.anko.startActivity

class JunkCleanActivity : BaseActivity2() {

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtils.setPaddingSmart(this, sri_duob_akevmvw)
        StatusBarUtils.darkMode(this, false)
        mulr_ebtyt_zsbtnkg.setSelected(true)
        ClickUtils.doubleClick(udf_uadzwi_jfswrr, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                showPhoneCleanDialog()
            }
        })
        // Toggling select-all rebuilds every item with the new checked flag, so the flags and
        // totalTemp stay in step: selected gives totalTemp = total, cleared gives 0.
        ClickUtils.doubleClick(mulr_ebtyt_zsbtnkg, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                if (mulr_ebtyt_zsbtnkg.isSelected) {
                    totalTemp = 0
                    mulr_ebtyt_zsbtnkg.setSelected(false)
                } else {
                    totalTemp = total
                    mulr_ebtyt_zsbtnkg.setSelected(true)
                }
                adapter!!.setList(getDataTwo(mulr_ebtyt_zsbtnkg.isSelected))
                showSize()
            }
        })
        ClickUtils.doubleClick(las_btiizc_hpzzuf, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                // Sends totalTemp rather than total, so only the ticked categories count; with
                // everything cleared this passes formetFileSize(0).
                startActivity<CleanProgressActivity2>("cleanSize" to FileUtils2.formetFileSize(totalTemp))
                finish()
            }
        })
        initAdapter()
    }

    var adapter: JunkAdapter? = null
    private fun initAdapter() {
        adapter = JunkAdapter()
        xndu_qfplsp_xdksd.setAdapter(adapter)
        xndu_qfplsp_xdksd.setLayoutManager(GridLayoutManager(this, 3, RecyclerView.VERTICAL, false))
        // The flag is flipped first, so adding on checked and subtracting on unchecked keeps
        // totalTemp equal to the sum of the checked sizes.
        adapter!!.setOnItemClickListener(object : Function1<JunkItem, Unit> {
            override fun invoke(it: JunkItem) {
                it.checked = !it.checked
                // These names must match the strings in getDataTwo exactly; an unmatched name
                // falls to else, where the flag still flips but no total changes.
                when (it.name) {
                    "安装包" -> {
                        if (it.checked) {
                            totalTemp += apkSize
                        } else {
                            totalTemp -= apkSize
                        }
                    }
                    "其他垃圾" -> {
                        if (it.checked) {
                            totalTemp += otherJunkSize
                        } else {
                            totalTemp -= otherJunkSize
                        }
                    }
                    "卸载残留" -> {
                        if (it.checked) {
                            totalTemp += residueSize
                        } else {
                            totalTemp -= residueSize
                        }
                    }
                    "广告垃圾" -> {
                        if (it.checked) {
                            totalTemp += adJunkSize
                        } else {
                            totalTemp -= adJunkSize
                        }
                    }
                    "缓存垃圾" -> {
                        if (it.checked) {
                            totalTemp += cacheSize
                        } else {
                            totalTemp -= cacheSize
                        }
                    }
                    else -> {

                    }
                }
                adapter!!.notifyDataSetChanged()
                // Select-all shows as selected only when every item is checked; unchecking any one
                // of the five clears it.
                mulr_ebtyt_zsbtnkg.setSelected(adapter!!.data.all { it.checked })
                showSize()
            }
        })
    }

    override fun initData() {
        adapter!!.setList(getData())
        showSize()
    }

    var totalTemp: Long = 0
    var size: String = "0K"
    fun showSize() {
        // In the selected state total equals totalTemp, so either gives the same text.
        if (mulr_ebtyt_zsbtnkg.isSelected) {
            size = FileUtils2.formetFileSize(total)
        } else {
            size = FileUtils2.formetFileSize(totalTemp)
        }
        var list = arrayOf<String>()
        var unit = "B"
        // Splits the formatted text on the first unit letter found, checked in order K, M, G, T;
        // if it holds "M", the text before it becomes the number and the unit shown is "MB".
        if (size.contains("K")) {
            unit = "KB"
            list = size.split("K").toTypedArray()
        } else if (size.contains("M")) {
            unit = "MB"
            list = size.split("M").toTypedArray()
        } else if (size.contains("G")) {
            unit = "GB"
            list = size.split("G").toTypedArray()
        } else if (size.contains("T")) {
            unit = "TB"
            list = size.split("T").toTypedArray()
        } else {
            // With no K, M, G or T in the text, the number shown is always "0" with unit "B",
            // whatever the byte count.
            list = size.split("B").toTypedArray()
            list[0] = "0"
        }
        // This label always shows the full total, whatever is ticked.
        ewzk_bmdospt_nonym.setText(FileUtils2.formetFileSize(total))
        cknz_sqoewml_wfdwezk_aopjss.setText(list[0])
        anu_djengid_scfnwtq_drslqz.setText(unit)
        uujr_qtrne_dktoa.setText("已选择" + list[0] + unit)
    }

    // The junk sizes are simulated with random values
    private fun getData(isCheck: Boolean = true): List<JunkItem> {
        ArrayList<JunkItem>().also {
            it.clear()
            // cacheSize lies from 100 MiB up to just under 105 MiB, the other four from 10 to just
            // under 15 MiB each, so total falls between 140 and 165 MiB.
            cacheSize = (100 * 1024 * 1024L + (Math.random() * 5 * 1024 * 1024L).toLong())
            adJunkSize = (10 * 1024 * 1024L + (Math.random() * 5 * 1024 * 1024L).toLong())
            residueSize = (10 * 1024 * 1024L + (Math.random() * 5 * 1024 * 1024L).toLong())
            apkSize = (10 * 1024 * 1024L + (Math.random() * 5 * 1024 * 1024L).toLong())
            otherJunkSize = (10 * 1024 * 1024L + (Math.random() * 5 * 1024 * 1024L).toLong())
            total = 0
            total = cacheSize + adJunkSize + residueSize + apkSize + otherJunkSize
            // All items start checked through the default isCheck true, so totalTemp starts at the
            // full total.
            totalTemp = total
        }
        return getDataTwo(isCheck)
    }

    var otherJunkSize: Long = 0
    var apkSize: Long = 0
    var residueSize: Long = 0
    var adJunkSize: Long = 0
    var cacheSize: Long = 0
    /**
     * Builds five new items from the current size fields, all with the same checked flag; it
     * leaves the totals alone, so callers must set totalTemp to match.
     */
    private fun getDataTwo(isCheck: Boolean = true) = ArrayList<JunkItem>().also {
        it.clear()
        it.add(JunkItem(R.mipmap.nzmlccl_jymdtfk_jsxzrj, "缓存垃圾", "", cacheSize, isCheck))
        it.add(JunkItem(R.mipmap.mqpkl_tpup_rfijha, "广告垃圾", "", adJunkSize, isCheck))
        it.add(JunkItem(R.mipmap.pxpaf_qzvnbgy_borbpn, "卸载残留", "", residueSize, isCheck))
        it.add(JunkItem(R.mipmap.dmjbga_hldxa, "安装包", "", apkSize, isCheck))
        it.add(JunkItem(R.mipmap.uuvrybj_nuiak, "其他垃圾", "", otherJunkSize, isCheck))

    }

    override fun setLayoutId(): Int {
        return R.layout.veonwfp_drps_fhzkco
    }

    var total: Long = 0
    override fun onBackPressed() {
        showPhoneCleanDialog()
    }

    private fun showPhoneCleanDialog() {
        var dialog =
            CommonTipDialog(this@JunkCleanActivity, "温馨提示", "你确定要停止优化吗？", true, "继续", "停止")
        dialog.setCancleListen(object : CommonTipDialog.OnCancleClickListen {
            override fun onClickCancle() {
                // Cancel only closes this screen; no progress screen is started.
                finish()
            }

        })
        dialog.show()
    }
}
