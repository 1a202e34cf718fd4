// Stand-in for BaseRecyclerViewAdapterHelper 3.x (com.github.CymChad): BaseMultiItemQuickAdapter.
package com.chad.library.adapter.base

import android.util.SparseIntArray
import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** An adapter whose row layout follows each item's [MultiItemEntity.itemType], as registered with [addItemType]. */
abstract class BaseMultiItemQuickAdapter<T : MultiItemEntity, VH : BaseViewHolder>(data: MutableList<T>? = null) :
    BaseQuickAdapter<T, VH>(0, data) {

    private val layouts = SparseIntArray()

    protected fun addItemType(type: Int, @LayoutRes layoutResId: Int) {
        layouts.put(type, layoutResId)
    }

    override fun getDefItemViewType(position: Int): Int = data[position].itemType

    override fun getLayoutResId(viewType: Int): Int {
        val layout = layouts.get(viewType, 0)
        require(layout != 0) { "no layout added for item type $viewType" }
        return layout
    }
}
