/*
 * Shows LocalFile thumbnails, each with a choose icon driven by isChoose. The icon is registered
 * as a child-click view, so the owner handles its tap and calls updateItems or updateAllItems,
 * which change the flag and refresh rows for convert to redraw.
 */
package com.ui.adapter

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cq.magnifyi.unsmooth.R
import com.model.bean.LocalFile

public class LocalFileAdapter(var mcontext: Context) : BaseQuickAdapter<LocalFile, BaseViewHolder>(
    R.layout.fylcm_wzvdx_bqojni,
    null
) {

    init {
        addChildClickViewIds(R.id.iag_prach_xvprh)
    }

    override fun convert(holder: BaseViewHolder, item: LocalFile) {
        val iv = holder.getView<ImageView>(R.id.qubia_iodx_sefnc)
        Glide.with(mcontext).load(item.path).into(iv)
        if (item.isChoose) {
            holder.setImageResource(R.id.iag_prach_xvprh, R.mipmap.kcnho_ddsiwz_mjweef)
        } else {
            holder.setImageResource(R.id.iag_prach_xvprh, R.mipmap.dbdk_bgapmvb)
        }
    }

    /**
     * Toggles one item by data index and redraws only that row; an out-of-range index throws.
     */
    fun updateItems(position: Int) {
        data.get(position).isChoose = !data.get(position).isChoose
        notifyItemChanged(position)
    }

    fun updateAllItems(ischoose: Boolean) {
        for (item in data) {
            item.isChoose = ischoose
        }
        notifyDataSetChanged()
    }

}
