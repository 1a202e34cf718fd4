/*
 * Full-width bottom sheet that lists folders from the view model's files. Level 0 shows the
 * top-level folders and level 1 the folders inside the chosen one. Level 2 shows only a path line
 * and an empty list. The back button steps one level up, and each new file list returns to level
 * 0. Confirm hands the listener the ids, positions and contents for the current level, then
 * closes. The view model comes only from the second constructor, so an instance created without
 * one closes in onCreate.
 */
package com.ui.dialog

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.feedback.FileListFragment.Companion.childrenOf
import com.camera.viewmodel.CameraViewModel
import com.cq.magnifyi.unsmooth.R
import com.database.entity.DocumentItem
import com.ui.adapter.DocumentAdapter

/**
 * Picks where a document is saved: the document root (level 0), a top-level folder (level 1) or a
 * folder inside it (level 2), over the documents of the view model.
 */
class FileBottomDialog() : BaseDialog2() {

    /**
     * Null when the fragment is created by its no-argument constructor, as happens on recreation.
     */
    private var viewModel: CameraViewModel? = null
    private var listener: OnSelectSaveListener? = null
    private var datas: MutableList<DocumentItem> = mutableListOf()
    private var level = 0
    /**
     * Index into datas of the chosen top-level folder, not into the rows shown.
     */
    private var positon = 0
    /**
     * Index among the folders inside that folder, in foldersIn order.
     */
    private var childPositon = 0
    private var adapter: DocumentAdapter? = null

    constructor(activity: Activity, viewModel: CameraViewModel) : this() {
        this.viewModel = viewModel
    }

    interface OnSelectSaveListener {
        /**
         * [mid] is the id of the chosen top-level folder, [mdatas] the top-level rows, [mpositon]
         * the folder's index in them, [mchildPositon] the index of the chosen inner folder among
         * the folders inside it, [mchildDatasAll] everything inside the top-level folder and
         * [mchildTwoDatasAll] everything inside the inner folder.
         */
        fun save(
            mid: Int,
            mdatas: MutableList<DocumentItem>,
            mlevel: Int,
            mpositon: Int,
            mchildPositon: Int,
            mchildDatasAll: MutableList<DocumentItem>,
            mchildTwoDatasAll: MutableList<DocumentItem>
        )
    }

    fun setOnSelectSaveListener(listener: OnSelectSaveListener?) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before onCreateDialog builds the dialog, so the style applies to it.
        setStyle(STYLE_NO_TITLE, R.style.docs_bottom_dialog)
        if (viewModel == null) dismissAllowingStateLoss()
    }

    override fun getLayoutId(): Int = R.layout.docs_file_bottom_dialog

    override fun getGravity(): Int = Gravity.BOTTOM

    override fun setWidthScale(): Float = 1f

    override fun viewCreated(view: View, savedInstanceState: Bundle?) {
        val model = viewModel ?: return
        val folderAdapter = DocumentAdapter(requireActivity())
        adapter = folderAdapter
        view.findViewById<RecyclerView>(R.id.docs_folder_list).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = folderAdapter
        }
        folderAdapter.setOnItemClickListener { _, _, position -> open(position) }
        view.findViewById<TextView>(R.id.docs_folder_back).setOnClickListener {
            if (level > 0) level--
            show()
        }
        view.findViewById<TextView>(R.id.docs_folder_cancel).setOnClickListener { dismissAllowingStateLoss() }
        view.findViewById<TextView>(R.id.docs_folder_confirm).setOnClickListener { choose() }
        // Each new list resets to level 0, since the stored positions may no longer fit it.
        model.files.observe(viewLifecycleOwner) {
            datas = it
            level = 0
            show()
        }
        model.queryFiles()
    }

    private fun open(position: Int) {
        when (level) {
            0 -> {
                // Level 0 rows are filtered, so the position is mapped back to datas. With datas
                // [doc, folderA, folderB], row 1 is folderB at index 2.
                positon = datas.indexOf(adapter?.data?.get(position))
                level = 1
            }
            1 -> {
                // Level 1 rows are exactly foldersIn, so the position already is the inner index.
                childPositon = position
                level = 2
            }
            else -> return
        }
        show()
    }

    private fun show() {
        val root = view ?: return
        // Level 2 has nothing to pick inside it, so it shows an empty list and the empty hint.
        val shown: MutableList<DocumentItem> = when (level) {
            0 -> datas.filter { it.isFolder }.toMutableList()
            1 -> foldersIn(datas[positon])
            else -> mutableListOf()
        }
        adapter?.setNewInstance(shown)
        root.findViewById<TextView>(R.id.docs_folder_back).visibility = if (level > 0) View.VISIBLE else View.GONE
        root.findViewById<TextView>(R.id.docs_folder_empty).visibility = if (shown.isEmpty()) View.VISIBLE else View.GONE
        root.findViewById<TextView>(R.id.docs_folder_path).text = when (level) {
            0 -> "文档首页"
            1 -> "文档首页 / ${datas[positon].title}"
            else -> "文档首页 / ${datas[positon].title} / ${foldersIn(datas[positon])[childPositon].title}"
        }
    }

    private fun choose() {
        val l = listener
        if (l != null) {
            when (level) {
                // The root has no folder, so the listener gets id 0, positions 0 and empty lists.
                0 -> l.save(0, datas, 0, 0, 0, mutableListOf(), mutableListOf())
                1 -> l.save(datas[positon].id.toInt(), datas, 1, positon, 0, childrenOf(datas[positon]), mutableListOf())
                else -> {
                    val all = childrenOf(datas[positon])
                    // Uses the same filter as foldersIn, so childPositon picks the folder that was
                    // tapped.
                    val inner = all.filter { it.isFolder }[childPositon]
                    l.save(datas[positon].id.toInt(), datas, 2, positon, childPositon, all, childrenOf(inner))
                }
            }
        }
        // Closes even when no listener is set.
        dismissAllowingStateLoss()
    }

    private fun foldersIn(folder: DocumentItem): MutableList<DocumentItem> =
        childrenOf(folder).filter { it.isFolder }.toMutableList()
}
