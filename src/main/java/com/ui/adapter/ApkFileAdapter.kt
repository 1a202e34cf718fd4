/*
 * Binds each FileBean to an apk_file_item row: the name, the size text from
 * FileUtils2.formetFileSize, and the mark's selected state.
 */
package com.ui.adapter

import android.content.Context
import android.widget.ImageView
import com.brivara.app.core.FileUtils2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cq.magnifyi.unsmooth.R
import com.cq.magnifyi.unsmooth.util.fileutils.FileBean

/**
 * Rows of found installation packages: name, size and the selection mark.
 */
class ApkFileAdapter(context: Context) : BaseQuickAdapter<FileBean, BaseViewHolder>(R.layout.apk_file_item, null) {

    override fun convert(holder: BaseViewHolder, item: FileBean) {
        holder.setText(R.id.apk_name, item.name)
        holder.setText(R.id.apk_size, FileUtils2.formetFileSize(item.getSize()))
        // Only the selected state is set here; how a marked row looks comes from the layout's
        // resources.
        holder.getView<ImageView>(R.id.apk_select).isSelected = item.isSelect
    }
}
