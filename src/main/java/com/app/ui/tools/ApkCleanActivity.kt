/*
 * Scans storage on a background thread for a list of files, shows them in a selectable list, and
 * deletes the chosen ones. initView wires the back, delete and select-all controls, then calls
 * startScan. When the scan completes on the main thread, startScan runs loadData, which binds the
 * scanned list to a new adapter. Selection lives in each FileBean's isSelect flag, and every path
 * that changes it calls refreshCount so the "selected/total" label, the size totals and the
 * enabled state of the controls follow.
 */
package com.app.ui.tools

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cq.magnifyi.unsmooth.R
import com.cq.magnifyi.unsmooth.util.fileutils.FileBean
import com.cq.magnifyi.unsmooth.util.fileutils.FileManager
import com.brivara.app.core.FileUtils2 as FileUtils
import com.common.utils.ClickUtils
import com.common.utils.PrefsHelper
import com.common.utils.StatusBarUtils
import com.common.utils.ToastUtils
import com.ui.adapter.ApkFileAdapter
import com.brivara.app.base.BaseActivity2
import com.countup.widget.CountUpTextView
import com.torrorex.ads.deleteFileDialog
import com.torrorex.ads.loadFull
import com.torrorex.ads.loadGGNative
import com.torrorex.ads.loadInter

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ApkCleanActivity : BaseActivity2() {
    /**
     * Holds the running scan subscription so back press and destroy can stop it; null until
     * startScan runs.
     */
    private var mdDisposable: Disposable? = null
    /**
     * Replaced by the scan result on the io thread; refreshCount reads its size to enable the
     * select-all icon, while the counts come from the adapter's data.
     */
    private var files: MutableList<FileBean> = mutableListOf()

    /**
     * Mirrors the select-all icon's selected state; the icon toggles it and item clicks recompute
     * it.
     */
    var isAllSelect: Boolean = false
    /**
     * Null until loadData runs after the scan, so the delete and select-all handlers do nothing
     * before then through their null checks.
     */
    var mAdapter: ApkFileAdapter? = null

    override fun initView(savedInstanceState: Bundle?) {
        PrefsHelper.set("isFirst", true)
        PrefsHelper.set("isFirst1", true)
        //设置沉侵式自适应高度
        StatusBarUtils.setPaddingSmart(this, findViewById<LinearLayout>(R.id.vqif_wtgfw_ztud))
        StatusBarUtils.darkMode(this, false)
        //返回
        ClickUtils.doubleClick(findViewById<ImageView>(R.id.vrjpv_vtzmo_kmow), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                onBackPressed()
            }
        })

        //删除按钮
        ClickUtils.doubleClick(findViewById<TextView>(R.id.ayqlu_wfegxjo_rhdrwyu_zubzud), object :
            ClickUtils.OnEvent {
            override fun onEventClick() {
                this@ApkCleanActivity.loadFull {
                    if (mAdapter != null) {
                        if (mAdapter?.data!!.size > 0) {
                            // Holds only the selected items and may be empty; the dialog then gets
                            // a count of 0, and deleteAPKFile does nothing for an empty list.
                            var filter = mAdapter?.data?.filter { it.isSelect }
                            this@ApkCleanActivity.deleteFileDialog(
                                filter?.size ?: 0
                            ) {
                                deleteAPKFile(filter)
                            }
                        }
                    }
                }
            }
        })

        //选择
        findViewById<ImageView>(R.id.zvyjs_fxvjz_nlfaah).setOnClickListener {
            //插屏广告
            this@ApkCleanActivity.loadInter {
                if (mAdapter != null) {
                    if (mAdapter?.data!!.size > 0) {
                        // Flips from the stored flag, not from the current items, so with 2 of 3
                        // items picked by hand the flag is false and one press selects all 3.
                        isAllSelect = !isAllSelect
                        mAdapter?.data!!.forEach {
                            it.isSelect = isAllSelect
                        }
                        findViewById<ImageView>(R.id.zvyjs_fxvjz_nlfaah).isSelected = isAllSelect
                        mAdapter?.notifyDataSetChanged()
                        refreshCount()
                    }
                }
            }
        }

        startScan()
    }

    /**
     * Only files whose deleteApk call returns true are removed from the adapter, so failed files
     * stay listed and stay selected.
     */
    fun deleteAPKFile(filter: List<FileBean>?) {
        if (filter != null && filter.isNotEmpty()) {
            for (fileBean in filter) {
                if (FileManager.getInstance(this).deleteApk(fileBean)) {
                    mAdapter?.data?.remove(fileBean)
                }
            }
            mAdapter?.notifyDataSetChanged()
            refreshCount()
            // Any requested file still in the list means at least one delete failed, which picks
            // the partial-failure message over the success one.
            ToastUtils.showShort(if (filter.any { mAdapter?.data?.contains(it) == true }) "部分安装包删除失败" else "清理成功")
            findViewById<ImageView>(R.id.zvyjs_fxvjz_nlfaah).isSelected = false
        }
    }

    private fun startScan() {
        // The Flowable emits no items, only completion, so the work is the side effect of filling
        // files before onComplete.
        mdDisposable = Flowable.create(FlowableOnSubscribe<Any> { emitter ->
            //获取文件
            files = FileManager.getInstance(this)
                .getFilesByType(1)
            emitter.onComplete()
        }, BackpressureStrategy.ERROR)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete {
                loadData()
                // The loading layout is hidden, and the list and delete button are shown, only
                // after loadData has set the adapter.
                findViewById<RelativeLayout>(R.id.qjz_fzqozd_cazj).visibility = View.GONE
                findViewById<RecyclerView>(R.id.qje_rclfmpe_ukbtvw_phouoet).visibility =
                    View.VISIBLE
                findViewById<TextView>(R.id.ayqlu_wfegxjo_rhdrwyu_zubzud).visibility = View.VISIBLE
            }
            .subscribe()
    }

    private fun loadData() {
        mAdapter = ApkFileAdapter(this)
        findViewById<RecyclerView>(R.id.qje_rclfmpe_ukbtvw_phouoet).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.qje_rclfmpe_ukbtvw_phouoet).adapter = mAdapter
        // Shown in place of rows when the scan found no files.
        mAdapter!!.setEmptyView(R.layout.ywjls_jtha)
        mAdapter!!.setNewInstance(files)
        mAdapter!!.setOnItemClickListener { adapter, view, position ->
            val fileBean = adapter.data[position] as FileBean
            fileBean.isSelect = !fileBean.isSelect
            adapter.notifyItemChanged(position)

            var selectCount = mAdapter?.data?.count { it.isSelect }
            var totalCount = mAdapter?.data?.size
            // True only when every item is selected: 3 of 3 gives true, 2 of 3 gives false.
            // isAllSelect then copies this value so the next select-all press flips from the right
            // state.
            findViewById<ImageView>(R.id.zvyjs_fxvjz_nlfaah).isSelected =
                selectCount != null && (selectCount == totalCount)
            isAllSelect = findViewById<ImageView>(R.id.zvyjs_fxvjz_nlfaah).isSelected
            refreshCount()
        }
        refreshCount()
    }

    /**
     * Rebuilds the label, the totals and the button states from the adapter's data on each call,
     * rather than tracking changes.
     */
    fun refreshCount() {

        findViewById<ImageView>(R.id.zvyjs_fxvjz_nlfaah).isEnabled = files.size > 0

        var selectCount = mAdapter?.data?.count { it.isSelect }
        // A null count, meaning no adapter yet, is treated the same as nothing selected.
        if (selectCount == null || selectCount <= 0) {

            findViewById<TextView>(R.id.oteyd_eqhp_oospj_cqve).text =
                "已选：0/${mAdapter?.data?.size}"

            findViewById<TextView>(R.id.ayqlu_wfegxjo_rhdrwyu_zubzud).isEnabled = false

            findViewById<CountUpTextView>(R.id.fmz_fghttwg_fbjulz_opbeq).text =
                "0MB"

            findViewById<TextView>(R.id.ayqlu_wfegxjo_rhdrwyu_zubzud).text =
                "0MB"

        } else {

            findViewById<TextView>(R.id.oteyd_eqhp_oospj_cqve).text =
                "已选：" + selectCount + "/" + mAdapter?.data?.size

            findViewById<TextView>(R.id.ayqlu_wfegxjo_rhdrwyu_zubzud).isEnabled = true

            val selectedFiles: List<FileBean> =
                mAdapter?.data?.filter { it.isSelect }!!

            // Sizes are summed as Double and then truncated to Long. For example, 1000 and 2500
            // give 3500, which is passed to formetFileSize for both the header and the delete
            // button.
            val sumOf = selectedFiles.sumOf {
                it.getSize().toDouble()
            }.toLong()

            findViewById<CountUpTextView>(R.id.fmz_fghttwg_fbjulz_opbeq).text =
                FileUtils.formetFileSize(sumOf).toString()

            findViewById<TextView>(R.id.ayqlu_wfegxjo_rhdrwyu_zubzud).text =
                FileUtils.formetFileSize(sumOf).toString()
        }
    }


    override fun onBackPressed() {
        // Disposing first stops a scan that is still running, so doOnComplete cannot reach the
        // views after the screen is left.
        mdDisposable?.dispose()
        super.onBackPressed()
    }

    override fun onDestroy() {
        // However the screen goes, a scan still running is stopped.
        mdDisposable?.dispose()
        super.onDestroy()
    }

    override fun initData() {
        //原生广告
        loadGGNative(findViewById<FrameLayout>(R.id.vzwc_wroezj_tzttpv))
    }

    /**
     * The base class inflates this layout, so every findViewById above relies on its ids.
     */
    override fun setLayoutId(): Int {
        return  R.layout.gkpnmvd_jyjmku
    }
}
