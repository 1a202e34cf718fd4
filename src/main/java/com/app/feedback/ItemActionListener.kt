/*
 * Acts on the option picked for one row of the fragment's list: option 0 passes the row to the
 * fragment's rename routine, option 2 asks for confirmation and then deletes it, and other values
 * do nothing. Deletion works on the fragment's shared state: its cached tip dialog, level, data
 * lists and view model. It then watches the view model's status to close the progress dialog and
 * refresh the adapter.
 */
package com.app.feedback

import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.torrorex.ads.loadInter
import com.ui.dialog.CommonTipDialog
import com.ui.dialog.SaveOptionsFragment

class ItemActionListener(
    private val fragment: FileListFragment,
    private val position: Int,
    private val adapter: BaseQuickAdapter<*, *>,

    ) : SaveOptionsFragment.OnSelectSaveListener {
    override fun save(type: Int) {
        when (type) {
            0 -> {
                fragment. reName(position, FileListFragment.EVENT_RENAME_FOLD)
            }


            2 -> {
                // The dialog is built once and cached on the fragment, and the confirm listener is
                // replaced on each call, so it always acts on this row's position.
                if (fragment.commonTipDialog == null) {
                    fragment.commonTipDialog = CommonTipDialog(
                        (fragment.requireActivity()),
                        "温馨提示",
                        "确定删除该文件夹吗？",
                        true,
                    )
                }
                fragment.commonTipDialog!!.setConfirmListen(object : CommonTipDialog.OnClickListen {
                    override fun onClickConfrim() {

                        fragment.requireActivity().loadInter {
                            fragment. moreFoldDialog?.dismiss()
                            // The progress dialog is shown only below level 2, and those are also
                            // the only levels for which a request is sent.
                            if (fragment.level < 2) fragment.showProgressDialog()
                            // The observer of an earlier confirm is removed before the request
                            // goes out, as the status may be set before the call returns; only
                            // this row's observer, added below, receives it.
                            fragment.mViewModel.status.removeObservers(fragment)
                            if (fragment.level == 0) {
                                fragment.mViewModel.deleteFile(
                                    fragment.datas[position]
                                    , FileListFragment.EVENT_DELETE_FOLD )
                            } else if (fragment.level == 1) {
                                val gson = Gson()
                                // At level 1 the child leaves childDatas first, and the shortened
                                // list is saved as JSON in the parent at fragment.positon; for
                                // example, three children with position 1 give a two-element list.
                                fragment.childDatas.removeAt(position)
                                fragment.rootDatas[fragment.positon].fileDaoBeans = gson.toJson(fragment.childDatas)
                                fragment.mViewModel.updateFile(fragment.rootDatas[fragment.positon]
                                    , FileListFragment.EVENT_UPDATE_FOLD )
                            }
                            fragment.mViewModel.status.observe(fragment){
                                when (it) {
                                    FileListFragment.EVENT_DELETE_FOLD -> {
                                        fragment.progressDialog?.dismiss()
                                        if ( fragment.level == 0) {
                                            fragment. datas.removeAt(position)
                                        }
                                        adapter.notifyDataSetChanged()
                                    }
                                    FileListFragment.EVENT_UPDATE_FOLD -> {
                                        fragment.progressDialog?.dismiss()
                                        // The level 1 row already left childDatas before the
                                        // update was sent, so datas is trimmed only at level 0.
                                        if ( fragment.level == 0) {
                                            fragment. datas.removeAt(position)
                                        }
                                        adapter.notifyDataSetChanged()
                                    }
                                }
                            }

                        }
                    }

                })

                // Title and content are set again after show on every call, whether the dialog was
                // just built or reused.
                fragment.commonTipDialog!!.show()
                fragment.commonTipDialog!!.setContent("确定删除该文件夹吗？")
                fragment.commonTipDialog!!.setTitle("温馨提示")
            }
        }
    }
}
