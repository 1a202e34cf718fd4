/*
 * Binds each LocalFile into a row with a Glide thumbnail from its path, its name and format, and a
 * modification time from DateUtil.
 */
package com.ui.adapter

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cq.magnifyi.unsmooth.R
import com.tools.utils.DateUtil
import com.model.bean.LocalFile
import java.io.File

public class FileInfoAdapter(var mcontext: Context) :
    BaseQuickAdapter<LocalFile, BaseViewHolder>(R.layout.rzchml_ymlgz, null) {

    override fun convert(holder: BaseViewHolder, item: LocalFile) {
        val iv = holder.getView<ImageView>(R.id.qubia_iodx_sefnc)
        // The same path feeds both the thumbnail and the time lookup, so both describe one file.
        Glide.with(mcontext).load(item.path).into(iv)

        holder.setText(R.id.sgb_kzzuc_bsujdp, item.name)
        holder.setText(R.id.dph_vnqfc_mbwrou, item.format)
        holder.setText(
            R.id.bxzrc_jvtl_dknnrup,
            DateUtil.getFileLastModifiedTime(File(item.path))
        )
    }
}
