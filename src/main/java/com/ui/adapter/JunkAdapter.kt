/*
 * Shows junk entries with an icon, a name, a size line and a check icon chosen from each item's
 * checked flag. Check-icon taps go through ClickUtils.doubleClick to the callback set by
 * setOnItemClickListener. checked is never changed here, so the owner must update it and refresh
 * the row.
 */
package com.ui.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cq.magnifyi.unsmooth.R
import com.common.utils.ClickUtils
import com.brivara.app.core.FileUtils2
import com.model.bean.JunkItem

public class JunkAdapter : BaseQuickAdapter<JunkItem, BaseViewHolder>(R.layout.aqjrtlg_foph, null) {

    private var mListener: ((JunkItem) -> Unit)? = null;

    /**
     * This is separate from the base adapter's row click listener; it fires only for the check
     * icon.
     */
    fun setOnItemClickListener(mListener: (JunkItem) -> Unit) {
        this.mListener = mListener
    }


    override fun convert(holder: BaseViewHolder, item: JunkItem) {
        Glide.with(holder.itemView.context)
            .load(item.src)
            .into(holder.getView<ImageView>(R.id.xjw_uxwni_gfap_uvwlls))

        holder.setText(R.id.sgb_kzzuc_bsujdp, item.name)

        // When size is null only the prefix is shown.
        holder.setText(
            R.id.qxyz_tzpzao_entz,
            "已选：" + (item.size?.let { FileUtils2.formetFileSize(it) } ?: "")
        )

        if (item.checked == true) {
            Glide.with(holder.itemView.context)
                .load(R.mipmap.kkzr_paed)
                .into(holder.getView<ImageView>(R.id.pbnul_zreuezc_bkuc))
        } else {
            Glide.with(holder.itemView.context)
                .load(R.mipmap.lkqwrxt_nseqws)
                .into(holder.getView<ImageView>(R.id.pbnul_zreuezc_bkuc))
        }


        // The handler is registered again on every bind and captures this item, so a recycled view
        // reports the item it currently shows.
        ClickUtils.doubleClick(holder.getView(R.id.pbnul_zreuezc_bkuc), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                mListener?.invoke(item);
            }
        })
    }
}
