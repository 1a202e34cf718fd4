/*
 * Binds a multi-type picture list: type-1 rows load a picture and draw a selection marker, type-2
 * rows collapse their frame to zero height, and type-4 rows bind nothing. Selection lives in two
 * position-keyed maps that callers fill through the set, delete and clear methods, and intentType
 * picks which map convert reads. Map changes show only once the row is rebound.
 */
package com.lorvono.app.ui.adapter

import android.content.Context
import android.widget.FrameLayout
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cq.magnifyi.unsmooth.R

//图片适配器
class ChoosePictureAdapter(context: Context, data: MutableList<PicBean>?, intentType: Int) : BaseMultiItemQuickAdapter<PicBean, BaseViewHolder>(data) {

    /**
     * The default 3 is overwritten in init with the constructor argument; only the value 7 changes
     * behaviour.
     */
    private var intentType = 3

    /**
     *  多张选择图片
     *  TRUE 选择了这张图片
     *  FALSE 没有选中这张图片
     */
    val chooseTwoPicture: MutableMap<Int, Boolean> = mutableMapOf()
    /**
     * Same layout as chooseTwoPicture, keyed by adapter position; read in convert when intentType
     * is not 7.
     */
    val chooseOnePicture: MutableMap<Int, Boolean> = mutableMapOf()

    init {
        addItemType(1, R.layout.emgo_hbhys)
        addItemType(2, R.layout.nhmzuwj_njuwfp_kbrhq)
        addItemType(4, R.layout.rhqp_usdkati)

        addChildClickViewIds(R.id.qubia_iodx_sefnc)
        addChildClickViewIds(R.id.slwp_mijwim_cyxm)
        this.intentType = intentType
    }

    override fun convert(holder: BaseViewHolder, item: PicBean) {
        when (holder.itemViewType) {
            1 -> {
                val options = RequestOptions().centerCrop()
                        .placeholder(R.mipmap.qmqrn_wqdbye)
                        .error(R.mipmap.qmqrn_wqdbye)

                // The same image serves as placeholder and error, so a slow or failed load shows
                // it in the picture slot.
                Glide.with(context).load(item.getUrl()).apply(options).into(holder.getView<ImageView>(R.id.qubia_iodx_sefnc))
                //是否选择了this picture
                val image = holder.getView<ImageView>(R.id.iag_prach_xvprh)
                // Mode 7 reads chooseTwoPicture, every other mode reads chooseOnePicture; the two
                // maps are never mixed for one row.
                if (intentType == 7) {
                    // An empty map means nothing is selected, so the unselected marker is drawn
                    // and convert returns early.
                    if (chooseTwoPicture.size == 0) {
                        Glide.with(context).load(context.resources.getDrawable(R.mipmap.dbdk_bgapmvb)).into(image)
                        return
                    }
                    // Each pass checks the row's own adapterPosition, not the loop entry, so every
                    // pass gives the same outcome; with {2=true, 5=false}, row 2 gets the selected
                    // marker and rows 5 and 7 do not.
                    for ((key, value) in chooseTwoPicture) {
                        if (chooseTwoPicture.containsKey(holder.adapterPosition)) {
                            if (chooseTwoPicture[holder.adapterPosition]!!) {
                                Glide.with(context).load(context.resources.getDrawable(R.mipmap.kcnho_ddsiwz_mjweef)).into(image)
                            } else {
                                Glide.with(context).load(context.resources.getDrawable(R.mipmap.dbdk_bgapmvb)).into(image)
                            }
                        } else {
                            Glide.with(context).load(context.resources.getDrawable(R.mipmap.dbdk_bgapmvb)).into(image)
                        }
                    }
                } else {
                    if (chooseOnePicture.size == 0) {
                        Glide.with(context).load(context.resources.getDrawable(R.mipmap.dbdk_bgapmvb)).into(image)
                        return
                    }
                    for ((key, value) in chooseOnePicture) {
                        if (chooseOnePicture.containsKey(holder.adapterPosition)) {
                            if (chooseOnePicture[holder.adapterPosition]!!) {
                                Glide.with(context).load(context.resources.getDrawable(R.mipmap.kcnho_ddsiwz_mjweef)).into(image)
                            } else {
                                Glide.with(context).load(context.resources.getDrawable(R.mipmap.dbdk_bgapmvb)).into(image)
                            }
                        } else {
                            Glide.with(context).load(context.resources.getDrawable(R.mipmap.dbdk_bgapmvb)).into(image)
                        }
                    }
                }
            }

            2 -> {
                var frameLayout = holder.getView<FrameLayout>(R.id.lqe_yiys_jvvrpbv)
                with(frameLayout.getLayoutParams()) {
                    // Height 0 keeps the type-2 row in the list while it takes no vertical space.
                    this.height = 0
                    frameLayout.setLayoutParams(this)
                }
            }

            4 -> {

            }
        }
    }

    fun dip2px(context: Context, dpValue: Int): Float {
        val scale: Float = context.getResources().getDisplayMetrics().density
        // Adds 0.5 so truncating to Int rounds to nearest: 10 dp at density 2.75 gives 28.0, at
        // 3.0 gives 30.5, truncating to 28 and 30.
        return dpValue * scale + 0.5f
    }

    /**
     * A false entry is kept rather than removed, and it draws the unselected marker.
     */
    fun setChooseTwoPicture(key: Int, value: Boolean) {
        chooseTwoPicture[key] = value
    }

    fun setChooseOnePicture(key: Int, value: Boolean) {
        chooseOnePicture[key] = value
    }

    /**
     * Removes only from the mode-7 map; chooseOnePicture entries go only through
     * deleteAllChoosePicture.
     */
    fun deleteChooseTwoPicture(key: Int) {
        chooseTwoPicture.remove(key)
    }

    fun deleteAllChoosePicture() {
        chooseOnePicture.clear()
        chooseTwoPicture.clear()
    }
}
