/*
 * Binds each String in the list to one ImageView by handing it unchanged to Glide, which loads it
 * as a path or URL; there is no click handling or selection state.
 */
package com.ui.adapter

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cq.magnifyi.unsmooth.R

public class ImageAdapter(var mcontext: Context) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.leool_ysdmj, null) {

    override fun convert(holder: BaseViewHolder, item: String) {
        val img = holder.getView<ImageView>(R.id.bbitm_spvud_yhbye)
        Glide.with(mcontext).load(item).into(img)
    }
}
