/*
 * Shows apps as icon-only cells and forwards a row tap to selectClick with the row position and
 * its AppInfo.
 */
package com.ui.adapter

import android.content.Context
import androidx.appcompat.widget.AppCompatImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cq.magnifyi.unsmooth.R
import com.data.bean.AppInfo

public class AppListAdapter(context: Context) :
    BaseQuickAdapter<AppInfo, BaseViewHolder>(
        R.layout.fhnnmlf_efxifq, null
    ) {
    /**
     * Called with the position and app of a tapped cell.
     */
    var selectClick: ((Int, AppInfo) -> Unit)? = null

    init {
        // The item is looked up in data at tap time; while selectClick is null, taps do nothing.
        setOnItemClickListener { _, _, position -> selectClick?.invoke(position, data[position]) }
    }

    override fun convert(holder: BaseViewHolder, item: AppInfo) {
        holder.getView<AppCompatImageView>(R.id.joicv_urraw_rypc_ovfmxkx).setImageDrawable(item.icon)
    }
}
