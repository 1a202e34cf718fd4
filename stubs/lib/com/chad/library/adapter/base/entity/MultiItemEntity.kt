// Stand-in for BaseRecyclerViewAdapterHelper 3.x (com.github.CymChad): entity.MultiItemEntity.
package com.chad.library.adapter.base.entity

/** An item that names its row type for BaseMultiItemQuickAdapter. */
interface MultiItemEntity {
    val itemType: Int
}
