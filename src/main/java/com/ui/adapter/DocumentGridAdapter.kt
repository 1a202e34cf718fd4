/*
 * Renders DocumentItem rows as either a folder or a document. A folder row shows its title and the
 * number of entries in the JSON list held in fileDaoBeans. A document row shows a cover, title,
 * image count, creation date, type label and selection icon. Selection lives in each item's
 * isChoose flag: updateItems and updateAllItems change it and refresh rows, and convert reads it
 * back. The two ids registered in init report taps through the base adapter's child-click
 * listener.
 */
package com.ui.adapter

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cq.magnifyi.unsmooth.R
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tools.utils.DateUtil
import com.database.entity.DocumentItem

public class DocumentGridAdapter(var mcontext: Context) :
    BaseQuickAdapter<DocumentItem, BaseViewHolder>(R.layout.imywflc_uzltsjn_ewvtpc, null) {

    init {
        addChildClickViewIds(R.id.dhllr_frtjsl_imvwxv)
        addChildClickViewIds(R.id.edmx_nuwbarj_zsai)
    }

    override fun convert(holder: BaseViewHolder, item: DocumentItem) {
        // Each branch hides the other layout, so a recycled holder shows only one of them.
        if (item.isFolder) {
            holder.setVisible(R.id.ghj_ppjamjz_slyzi_erxsmpt, true)
            holder.setGone(R.id.agai_xocv_gehsvxi, true)
            holder.setText(R.id.crxkn_opxcnmo_uhwkmp_kuzx, item.title)
            val listType = object : TypeToken<List<DocumentItem>>() {}.type
            //解析json为列表
            val gsons = Gson()
            var fileDaoBeans = item.fileDaoBeans
            if (!fileDaoBeans.isNullOrEmpty()) {
                // The JSON is parsed only to count its entries, e.g. a two-element array shows
                // "2项".
                var list = gsons.fromJson<List<DocumentItem>>(fileDaoBeans, listType)
                holder.setText(R.id.prw_oodngrh_zjbav, list.size.toString() + "项")
            } else {
                holder.setText(R.id.prw_oodngrh_zjbav, "0项")
            }

        } else {
            // Null or empty image JSON gives no pages, so a recycled holder never keeps the
            // last row's content.
            var images1 = item.images
            holder.setGone(R.id.ghj_ppjamjz_slyzi_erxsmpt, true)
            holder.setVisible(R.id.agai_xocv_gehsvxi, true)
            val listType = object : TypeToken<List<String>>() {}.type
            //解析json为列表
            val gson = Gson()
            val list: List<String> = gson.fromJson<List<String>>(images1, listType) ?: listOf()
            val iv = holder.getView<ImageView>(R.id.bbitm_spvud_yhbye)
            // The first image is the cover; an empty JSON array clears it.
            if (list.size > 0) {
                Glide.with(mcontext).load(list.get(0)).into(iv)
            } else {
                Glide.with(mcontext).clear(iv)
            }
            holder.setText(R.id.oby_sxyp_fwzfr, item.title)
            holder.setText(R.id.ooh_vkythe_zcah, list.size.toString())
            holder.setText(R.id.bxzrc_jvtl_dknnrup, DateUtil.convertMsToDate1(item.creatTime))
            // type must be non-null here, since !! throws otherwise.
            holder.setText(R.id.vmtn_xmgicy_hsacdhq_zuzaocp, getType(item.type!!))

            if (item.isChoose) {
                holder.setImageResource(R.id.edmx_nuwbarj_zsai, R.mipmap.kcnho_ddsiwz_mjweef)
            } else {
                holder.setImageResource(R.id.edmx_nuwbarj_zsai, R.mipmap.vwqo_wdty)
            }
        }

    }

    /**
     * Toggles isChoose at a data index and redraws that row; an out-of-range index throws. Folders
     * toggle too, though convert draws no icon for them.
     */
    fun updateItems(position: Int) {
        data.get(position).isChoose = !data.get(position).isChoose
        notifyItemChanged(position)
    }

    /**
     * Sets every non-folder item to the given state, e.g. true selects all documents while folders
     * keep their flag, then redraws the whole list.
     */
    fun updateAllItems(ischoose: Boolean) {
        for (item in data) {
            if (!item.isFolder) {
                item.isChoose = ischoose
            }
        }
        notifyDataSetChanged()
    }


    // 根据类型返回对应的功能名称
    private fun getType(type: Int): String {
        var str = "文件扫描"
        if (type == 1) {
            str = "证件扫描"
        } else if (type == 2) {
            str = "文字识别"
        } else if (type == 3) {
            str = "红酒识别"
        } else if (type == 4) {
            str = "添加水印"
        } else if (type == 5) {
            str = "格式转换"
        } else if (type == 6) {
            str = "拍照翻译"
        } else if (type == 7) {
            str = "营业执照核验"
        } else if (type == 8) {
            str = "地标识别"
        } else if (type == 9) {
            str = "车型识别"
        } else if (type == 10) {
            str = "印章识别"
        } else if (type == 11) {
            str = "添加水印"
        }
        return str
    }
}
