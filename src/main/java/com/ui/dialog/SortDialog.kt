/*
 * A full-width bottom sheet lists six sort options, and each option's view id doubles as the sort
 * code sent to the listener. selectedId holds the current choice, and markSelected copies it onto
 * the options' selected state. setDefalut(true) moves the choice back to DEFAULT_ID. The sheet is
 * added with commitAllowingStateLoss and always dismissed allowing state loss. A sheet recreated
 * from saved state closes itself in onCreate.
 */
package com.ui.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.cq.magnifyi.unsmooth.R

/**
 * Sort options of the file list. A tap marks the option, reports its view id through
 * [OnSelectSaveListener.save] and closes the sheet.
 */
class SortDialog() : BaseDialog2() {

    /**
     * The activity goes unused; this builds the same sheet as the no-argument constructor.
     */
    constructor(activity: FragmentActivity) : this()

    private var listener: OnSelectSaveListener? = null
    /**
     * Kept in this instance after dismissal, so showing the same sheet again marks the last
     * choice.
     */
    private var selectedId = DEFAULT_ID

    interface OnSelectSaveListener {
        fun save(type: Int)
    }

    fun setOnSelectSaveListener(listener: OnSelectSaveListener?) {
        this.listener = listener
    }

    /** Adds the sheet even when the host's state is already saved. */
    fun showAllowingStateLoss(manager: FragmentManager, tag: String) {
        // A second add is skipped while this sheet is still attached.
        if (isAdded) return
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss()
    }

    /** With reset true the default order (newest first) is shown as the chosen one. */
    fun setDefalut(reset: Boolean) {
        if (reset) {
            selectedId = DEFAULT_ID
            // If there is no view yet, viewCreated marks the option once the view is built.
            view?.let { markSelected(it) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.docs_bottom_dialog)
        // A sheet restored after recreation has no listener set, so it closes at once.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun getLayoutId(): Int = R.layout.docs_sort_dialog

    override fun getGravity(): Int = Gravity.BOTTOM

    override fun setWidthScale(): Float = 1f

    override fun viewCreated(view: View, savedInstanceState: Bundle?) {
        for (id in OPTION_IDS) {
            view.findViewById<TextView>(id).setOnClickListener {
                selectedId = id
                markSelected(view)
                // The tapped option's view id is the value the listener receives as the sort type.
                listener?.save(id)
                dismissAllowingStateLoss()
            }
        }
        view.findViewById<TextView>(R.id.docs_sort_cancel).setOnClickListener { dismissAllowingStateLoss() }
        markSelected(view)
    }

    private fun markSelected(view: View) {
        for (id in OPTION_IDS) {
            view.findViewById<TextView>(id).isSelected = id == selectedId
        }
    }

    companion object {
        private val DEFAULT_ID = R.id.mchncl_bmpax_eojmucu_vtwhe
        private val OPTION_IDS = intArrayOf(
            R.id.mchncl_bmpax_eojmucu_vtwhe,
            R.id.symssl_vto,
            R.id.upzvxk_znxmlky_toz,
            R.id.dqjf_eaxr_ugpbqm_Ends_jqi,
            R.id.fzvgt_xet_Ends_rzw,
            R.id.jwtvy_xmft_yzs_rzw
        )
    }
}
