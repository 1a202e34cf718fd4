/*
 * Opens whatever a clicked row of the fragment's list points to. Rows of types 3 to 8 open an
 * image preview. Other rows either step one folder level deeper, loading the folder's JSON child
 * list into the fragment, or open a detail screen for a file that has images. The action reads and
 * writes the fragment's shared state (the level, the recorded parent indexes positon and
 * childPositon, the child lists and the adapter), so the result of a click depends on earlier
 * clicks.
 */
package com.app.feedback

import android.content.Intent
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cq.magnifyi.unsmooth.R
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.app.ui.tools.FileDetailActivity
import com.database.entity.DocumentItem
import com.document.model.Photo

/**
 * Click handler for the row at position, read from fragment.datas at the time of the click; a
 * position past the end of the list does nothing.
 */
internal class ItemClickAction(private val fragment: FileListFragment, private val position: Int):
    () -> Unit {
    override fun invoke() {

        when (fragment.datas.getOrNull(position)?.type) {
            // Rows of these types open the preview only when their images string is non-empty;
            // otherwise the click does nothing, and the panel visibility at the end is left as it
            // was.
            3, 4, 6, 5, 7, 8 -> {
                if (fragment.datas[position].images != null && fragment.datas[position].images?.isNotEmpty() == true) {
                    val imgs = ArrayList<String>()
                    // images holds a JSON array of strings, parsed through a TypeToken so Gson
                    // yields a list of String rather than raw objects; the list is then copied
                    // into an ArrayList for Photo.
                    val type = object : TypeToken<List<String?>?>() {}.type

                    val images2 =
                        Gson().fromJson<List<String>>(fragment.datas[position].images, type)
                    for (i in images2.indices) {
                        imgs.add(images2[i])
                    }
                    // creatTime is asserted non-null, so a row without a creation time throws here
                    // instead of opening the preview.
                    val photo = Photo(
                        imgs,
                        fragment.getType(fragment.datas[position].type),
                        fragment.datas[position].title,
                        fragment.datas[position].cardType,
                        fragment.level,
                        fragment.datas[position].creatTime!!
                    )

                    fragment.startActivity(
                        Intent(fragment.requireActivity(), PhotoPreviewActivity::class.java)
                            .putExtra("photos", photo)
                    )
                }

            }

            else -> {
                // This branch also receives the null case from getOrNull, so the size check keeps
                // an out-of-range position from indexing datas.
                if (fragment.datas.size > position) {
                    fragment. mAdapter.updateAllItems(false)


                        // The clicked index is kept as the parent index for the next level:
                        // positon at level 0 and childPositon at level 1, while at level 2 neither
                        // is changed.
                        if (fragment.level == 0) {
                            fragment.positon = position
                        } else if (fragment.level == 1) {
                            fragment.childPositon = position
                        }
                        if (fragment.datas[position].isFolder) {

                            fragment.requireView().findViewById<TextView>(R.id.qoh_rbzbh_yrho)
                                ?.visibility = VISIBLE
                            // Open the folder one level deeper
                            if (fragment.level == 0) {
                                fragment.requireView().findViewById<ImageView>(R.id.jsdiw_jzfhnnl_lywzrjy)?.visibility =
                                    VISIBLE
                                if (fragment.datas[position].isFolder) {
                                    val type = object :
                                        TypeToken<List<DocumentItem?>?>() {}.type

                                    val gson = Gson()
                                    // positon was just set to position, so this reads the clicked
                                    // folder; a null or empty child string gives an empty list
                                    // instead of a parse.
                                    if (fragment.datas[ fragment.positon].fileDaoBeans.isNullOrEmpty()) {
                                        fragment.childDatas = ArrayList()
                                    } else {
                                        fragment.childDatas = gson.fromJson<MutableList<DocumentItem>>(
                                            fragment.datas[ fragment.positon].fileDaoBeans,type
                                        )
                                    }

                                }
                                // The level is raised before sortData and setNewInstance run, so
                                // both are called with the fragment's state after the change.
                                fragment.level = 1
                                fragment.sortData()
                                fragment.mAdapter.setNewInstance(fragment.datas)

                            } else if (fragment.level == 1) {
                                fragment.requireView().findViewById<ImageView>(R.id.jsdiw_jzfhnnl_lywzrjy)?.visibility =
                                    GONE
                                if (fragment.datas[position].isFolder) {
                                    val type = object :
                                        TypeToken<List<DocumentItem?>?>() {}.type

                                    val gson = Gson()
                                    if (fragment.datas[position].fileDaoBeans.isNullOrEmpty()) {
                                        fragment.childTwoDatas = ArrayList()
                                    } else {
                                        fragment.childTwoDatas = gson.fromJson<MutableList<DocumentItem>>(
                                            fragment.datas[position].fileDaoBeans,type
                                        )
                                    }

                                }
                                fragment.level = 2
                            }
                            // This is reached for folders at every level; at level 2 no child list
                            // is loaded and the level stays 2, so only the re-sort and adapter
                            // reload happen.
                            fragment.sortData()
                            fragment.mAdapter.setNewInstance(   fragment.datas)
                        } else {
                            // A non-folder row without images opens nothing, but the panel
                            // visibility below still changes.
                            if (fragment.datas[position].images != null && fragment.datas[position].images?.isNotEmpty() == true) {
                                val imgs = ArrayList<String>()
                                val type = object : TypeToken<List<String?>?>() {}.type

                                val images =
                                    Gson().fromJson<List<String>>(fragment.datas[position].images, type)
                                for (i in images.indices) {
                                    imgs.add(images[i])
                                }
                                val photo = Photo(
                                    imgs,
                                    fragment.getType(fragment.datas[position].type),
                                    fragment.datas[position].title,
                                    fragment.datas[position].cardType,
                                    fragment.level,
                                    fragment.datas[position].creatTime!!
                                )


                                    fragment.startActivity(
                                        Intent(
                                            fragment.requireActivity(),
                                            FileDetailActivity::class.java
                                        )
                                            .putExtra("id", if (fragment.level==0){
                                                // At level 0 the id is the row's own; deeper levels
                                                // send the id of the entry in rootDatas at positon,
                                                // the index recorded by the last level 0 click. For
                                                // example, after a level 0 click at index 4, a file
                                                // opened deeper sends rootDatas[4].id.
                                                fragment.    datas[position].id.toInt()
                                            }else{
                                                fragment.    rootDatas[fragment.positon].id.toInt()
                                            }
                                            )
                                            .putExtra("photos", photo)
                                    )



                            }


                        }



                    // For every in-range click in this branch, three panels are hidden and a
                    // fourth is shown, whichever of the cases above ran.
                    fragment.requireView().findViewById<LinearLayout>(R.id.zgg_rtyfxfq_dsece_xgvhr)?.visibility =
                        GONE
                    fragment.requireView().findViewById<LinearLayout>(R.id.lylu_zjuw_hjysyb_mloobd)?.visibility =
                        GONE
                    fragment.requireView().findViewById<LinearLayout>(R.id.iqw_nposfm_mfvd)?.visibility =
                        GONE
                    fragment.requireView().findViewById<LinearLayout>(R.id.efdg_qqparz_yqxyww_vdbshuv)?.visibility =
                        View.VISIBLE

                }


            }
        }
    }
}
