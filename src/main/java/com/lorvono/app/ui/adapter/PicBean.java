package com.lorvono.app.ui.adapter;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One cell of the picture grid: 1 = photo (url is its file path), 2 = collapsed row, 4 = camera tile.
 */
public class PicBean implements MultiItemEntity {
    /**
     * Stays "" for cells built without a URL, such as the collapsed row and the camera tile.
     */
    private String url = "";
    private final int itemType;

    public PicBean(int itemType) {
        this.itemType = itemType;
    }

    public PicBean(String url, int itemType) {
        this.url = url;
        this.itemType = itemType;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The multi-type adapter picks the cell layout by this value.
     */
    @Override
    public int getItemType() {
        return itemType;
    }
}
