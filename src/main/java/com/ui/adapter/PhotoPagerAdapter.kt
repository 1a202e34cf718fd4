/*
 * Gives one page per String, loaded by Glide into the page's ImageView; it uses its own layout but
 * binds exactly as ImageAdapter does, with no clicks or state.
 */
package com.ui.adapter

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cq.magnifyi.unsmooth.R

public class PhotoPagerAdapter(var mcontext: Context) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.cszki_efzuaqb, null) {

    override fun convert(holder: BaseViewHolder, item: String) {
        val img = holder.getView<ImageView>(R.id.bbitm_spvud_yhbye)
        Glide.with(mcontext).load(item).into(img)
    }
}
