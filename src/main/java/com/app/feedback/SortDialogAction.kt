/*
 * Shows the sort dialog, which is built once and cached on the fragment. Each of six choices maps
 * to a sortType number and an isInvertSord flag before the fragment re-sorts through sortData.
 */
package com.app.feedback

import com.cq.magnifyi.unsmooth.R
import com.ui.dialog.SortDialog

internal class SortDialogAction(private val fragment: FileListFragment): () -> Unit {
    override fun invoke() {
        if (fragment.sortDialog == null) {
            fragment. sortDialog = SortDialog(fragment.requireActivity())
        }
        // The listener is set again on each call, and a choice id that matches none of the six
        // branches changes nothing.
        fragment. sortDialog?.setOnSelectSaveListener(object : SortDialog.OnSelectSaveListener {
            override fun save(type: Int) {
                when (type) {
                    R.id.dqjf_eaxr_ugpbqm_Ends_jqi -> {
                        fragment. sortType = 2
                        fragment.isInvertSord = true
                        fragment.sortData()
                    }

                    R.id.mchncl_bmpax_eojmucu_vtwhe -> {
                        fragment. sortType = 0
                        fragment.isInvertSord = true
                        fragment.sortData()
                    }

                    R.id.symssl_vto -> {
                        fragment. sortType = 1
                        fragment.isInvertSord = false
                        fragment.sortData()
                    }

                    R.id.upzvxk_znxmlky_toz -> {
                        fragment. sortType = 3
                        fragment.isInvertSord = false
                        fragment.sortData()
                    }

                    R.id.fzvgt_xet_Ends_rzw -> {
                        fragment. sortType = 4
                        fragment.isInvertSord = false
                        fragment.sortData()
                    }

                    R.id.jwtvy_xmft_yzs_rzw -> {
                        fragment. sortType = 5
                        fragment.isInvertSord = true
                        fragment.sortData()
                    }
                }
            }
        })
        // showAllowingStateLoss commits the dialog even after the fragment's state has been saved,
        // where a plain show would throw.
        fragment.  sortDialog?.showAllowingStateLoss(fragment.childFragmentManager, "sortDialog")
        // setDefalut runs after the dialog is shown and receives isRefresh, which is then cleared,
        // so only the first showing after isRefresh is set passes true.
        fragment.  sortDialog?.setDefalut(fragment.isRefresh)
        fragment.isRefresh = false
    }
}
