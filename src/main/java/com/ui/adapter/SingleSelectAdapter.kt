/*
 * Shows LocalFile thumbnails with a choose icon from isChoose, registered as a child-click view so
 * the owner handles the tap. updateSingleItems leaves exactly one item chosen, while updateItems
 * and updateAllItems allow any number.
 */
package com.ui.adapter

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cq.magnifyi.unsmooth.R
import com.model.bean.LocalFile

public class SingleSelectAdapter(var mcontext: Context) :
    BaseQuickAdapter<LocalFile, BaseViewHolder>(R.layout.ekpesj_fjjcrb_ckfdvvq, null) {

    init {
        addChildClickViewIds(R.id.iag_prach_xvprh)
    }

    override fun convert(holder: BaseViewHolder, item: LocalFile) {
        val iv = holder.getView<ImageView>(R.id.qubia_iodx_sefnc)
        Glide.with(mcontext).load(item.path).into(iv)
        if (item.isChoose) {
            holder.setImageResource(R.id.iag_prach_xvprh, R.mipmap.kkzr_paed)
        } else {
            holder.setImageResource(R.id.iag_prach_xvprh, R.mipmap.dbdk_bgapmvb)
        }
    }

    fun updateItems(position: Int) {
        data.get(position).isChoose = !data.get(position).isChoose
        notifyItemChanged(position)
    }

    fun updateSingleItems(position: Int) {
        for (item in data) {
            item.isChoose = false
        }
        // After the clear the flag is always false, so this toggle always selects: with rows 0 to
        // 3 and row 1 chosen, a call with 2 leaves only row 2 chosen.
        data.get(position).isChoose = !data.get(position).isChoose

        notifyDataSetChanged()
    }

    fun updateAllItems(ischoose: Boolean) {
        for (item in data) {
            item.isChoose = ischoose
        }
        notifyDataSetChanged()
    }
}
