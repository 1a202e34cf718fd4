/*
 * Binds each DocumentItem into a row that shows only its title; it registers no clicks and reads
 * no other fields.
 */
package com.ui.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cq.magnifyi.unsmooth.R
import com.database.entity.DocumentItem

public class DocumentAdapter(var mcontext: Context) :
    BaseQuickAdapter<DocumentItem, BaseViewHolder>(R.layout.rqhfii_zhts, null) {

    override fun convert(holder: BaseViewHolder, item: DocumentItem) {
        holder.setText(R.id.yec_vootxo_fudyj, item.title)
    }
}
