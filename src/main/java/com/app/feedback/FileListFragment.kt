package com.app.feedback

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.main.feedback.DocumentItemPinYinComparator
import com.app.ui.base.BaseFragment
import com.camera.viewmodel.CameraViewModel
import com.common.utils.PrefsHelper
import com.cq.magnifyi.unsmooth.R
import com.database.entity.DocumentItem
import com.dialog.ui.CenterProgressDialog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ui.adapter.DocumentGridAdapter
import com.ui.dialog.CommonTipDialog
import com.ui.dialog.InputDialog
import com.ui.dialog.SaveOptionsFragment
import com.ui.dialog.SortDialog
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * The Files tab: the saved documents and folders, opened at most two folders deep. [datas] is the
 * list shown at the current [level]; [rootDatas] holds the stored top-level rows, [positon] the
 * opened top-level folder and [childPositon] the opened folder inside it.
 */
class FileListFragment : BaseFragment() {

    lateinit var mViewModel: CameraViewModel
    lateinit var mAdapter: DocumentGridAdapter

    var rootDatas: MutableList<DocumentItem> = mutableListOf()
    var childDatas: MutableList<DocumentItem> = mutableListOf()
    var childTwoDatas: MutableList<DocumentItem> = mutableListOf()

    /**
     * A getter, not a stored list, so it follows `level` and any later reassignment of
     * `rootDatas`. Changing `datas` changes the list of the current level.
     */
    val datas: MutableList<DocumentItem>
        get() = when (level) {
            0 -> rootDatas
            1 -> childDatas
            else -> childTwoDatas
        }

    /**
     * 0 shows the stored top-level rows, 1 the children of `rootDatas[positon]`, and 2 the
     * children of `childDatas[childPositon]`.
     */
    var level = 0
    var positon = 0
    var childPositon = 0

    var sortType = 0
    var isInvertSord = true
    var isRefresh = false

    var commonTipDialog: CommonTipDialog? = null
    var moreFoldDialog: SaveOptionsFragment? = null
    var progressDialog: CenterProgressDialog? = null
    var sortDialog: SortDialog? = null

    override fun setLayoutResId(): Int = R.layout.docs_file_list_fragment

    override fun initView() {
        mViewModel = getViewModel()
        val root = requireView()
        mAdapter = DocumentGridAdapter(requireActivity())
        root.findViewById<RecyclerView>(R.id.docs_file_list).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = mAdapter
        }
        mAdapter.setOnItemClickListener { _, _, position -> ItemClickAction(this, position)() }
        mAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.dhllr_frtjsl_imvwxv -> showFoldOptions(position)
                R.id.edmx_nuwbarj_zsai -> {
                    mAdapter.updateItems(position)
                    updateSelectionViews()
                }
            }
        }
        root.findViewById<TextView>(R.id.qoh_rbzbh_yrho).setOnClickListener { backLevel() }
        root.findViewById<ImageView>(R.id.jsdiw_jzfhnnl_lywzrjy).setOnClickListener { createFolder() }
        root.findViewById<TextView>(R.id.docs_list_new_folder).setOnClickListener { createFolder() }
        root.findViewById<TextView>(R.id.docs_list_sort).setOnClickListener { SortDialogAction(this)() }
        root.findViewById<TextView>(R.id.docs_select_cancel).setOnClickListener {
            mAdapter.updateAllItems(false)
            updateSelectionViews()
        }
        root.findViewById<TextView>(R.id.docs_select_all).setOnClickListener {
            // Folders are never selectable. If any document is unselected, all are selected;
            // otherwise all are cleared.
            val documents = datas.filter { !it.isFolder }
            mAdapter.updateAllItems(documents.any { !it.isChoose })
            updateSelectionViews()
        }
        root.findViewById<TextView>(R.id.docs_select_delete).setOnClickListener { deleteChosen() }

        mViewModel.files.observe(viewLifecycleOwner) { showFiles(it) }
        mViewModel.id.observe(viewLifecycleOwner) {
            progressDialog?.dismiss()
            mViewModel.queryFiles()
        }
        mViewModel.status.observe(viewLifecycleOwner) {
            // Each event is cleared once every observer has seen it, so a listener added later does
            // not receive it again. ItemActionListener updates the rows itself after a folder delete.
            when (it) {
                // These events are only cleared here, with no requery.
                EVENT_DELETE_FOLD, EVENT_UPDATE_FOLD -> mViewModel.status.postValue("")
                // Each of these results changes the stored rows, so the list is queried again.
                EVENT_RENAME_FOLD, EVENT_NEW_FOLD, EVENT_DELETE_DOCS -> {
                    progressDialog?.dismiss()
                    mViewModel.status.postValue("")
                    mViewModel.queryFiles()
                }
            }
        }
    }

    override fun initData() {
        mViewModel.queryFiles()
    }

    override fun onResume() {
        super.onResume()
        // This flag is set when a document is saved elsewhere. It is cleared first so it acts
        // once, and the sort goes back to its default of newest first.
        if (PrefsHelper.getBoolean("isrefresh")) {
            PrefsHelper["isrefresh"] = false
            isRefresh = true
            sortType = 0
            isInvertSord = true
            mViewModel.queryFiles()
        }
    }

    /** The Photo type of a stored document: its content type. */
    fun getType(type: Int): Int = type

    /**
     * Orders [datas] by [sortType] (0, 1 creation time; 2, 3 name by pinyin; 4, 5 page count),
     * reversed when [isInvertSord], folders first, and shows it.
     */
    fun sortData() {
        val list = datas
        val order: Comparator<DocumentItem> = when (sortType) {
            // A row with no creation time sorts as 0, the oldest. Types 0 and 1 sort the same;
            // only `isInvertSord` sets the direction.
            0, 1 -> compareBy<DocumentItem> { it.creatTime ?: 0L }
            2, 3 -> DocumentItemPinYinComparator()
            else -> compareBy<DocumentItem> { countOf(it) }
        }
        // Only the inner order is reversed, so folders stay first either way.
        list.sortWith(compareByDescending<DocumentItem> { it.isFolder }.then(if (isInvertSord) order.reversed() else order))
        mAdapter.setNewInstance(list)
        updateLevelViews()
    }

    /** Asks for a new name of the row at [position] and stores it, reporting [event] when saved. */
    fun reName(position: Int, event: String) {
        // A stale position from a dialog does nothing.
        val item = datas.getOrNull(position) ?: return
        moreFoldDialog?.dismiss()
        val dialog = InputDialog(requireActivity(), "重命名", "请输入名称", item.title)
        dialog.setConfirmListen(object : InputDialog.OnClickListen {
            override fun onClickConfrim(content: String) {
                item.title = content
                // Only top-level rows are stored. Deeper items live in their top-level row's JSON,
                // so a change below level 0 stores that whole row again.
                if (level == 0) {
                    showProgressDialog()
                    mViewModel.updateFile(item, event)
                } else {
                    saveLevel(event)
                }
            }
        })
        dialog.show()
    }

    /**
     * One progress dialog is reused for every wait.
     */
    fun showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = CenterProgressDialog(requireActivity())
        }
        progressDialog?.show()
    }

    private fun showFoldOptions(position: Int) {
        val item = datas.getOrNull(position) ?: return
        moreFoldDialog?.dismiss()
        // A row with no children passes an empty JSON array.
        val dialog = SaveOptionsFragment(requireActivity(), item.title ?: "", item.fileDaoBeans ?: "[]")
        dialog.setOnSelectSaveListener(ItemActionListener(this, position, mAdapter))
        moreFoldDialog = dialog
        dialog.showDialog(childFragmentManager)
    }

    private fun createFolder() {
        // Folders nest at most two deep, so none is created inside a level-2 folder.
        if (level >= 2) return
        val dialog = InputDialog(requireActivity(), "新建文件夹", "请输入文件夹名称")
        dialog.setConfirmListen(object : InputDialog.OnClickListen {
            override fun onClickConfrim(content: String) {
                val folder = DocumentItem()
                folder.title = content
                folder.isFolder = true
                folder.creatTime = System.currentTimeMillis()
                folder.level = level
                if (level == 0) {
                    showProgressDialog()
                    mViewModel.insertFile(folder, EVENT_NEW_FOLD)
                } else {
                    // Level is 1 here, so `childDatas` is the list being shown.
                    childDatas.add(folder)
                    saveLevel(EVENT_NEW_FOLD)
                }
            }
        })
        dialog.show()
    }

    private fun deleteChosen() {
        // Only the documents that are chosen are deleted; folders are never deleted here.
        val chosen = datas.filter { !it.isFolder && it.isChoose }
        if (chosen.isEmpty()) return
        val dialog = CommonTipDialog(requireActivity(), "温馨提示", "确定删除选中的${chosen.size}个文档吗？")
        dialog.setConfirmListen(object : CommonTipDialog.OnClickListen {
            override fun onClickConfrim() {
                showProgressDialog()
                if (level == 0) {
                    // Each document reports its own event, so the list may be queried once per
                    // document.
                    for (item in chosen) {
                        mViewModel.deleteFile(item, EVENT_DELETE_DOCS)
                    }
                } else {
                    // This removes from `childDatas` or `childTwoDatas`, whichever is shown.
                    datas.removeAll(chosen)
                    saveLevel(EVENT_DELETE_DOCS)
                }
            }
        })
        dialog.show()
    }

    /** Writes the opened folders back into their top-level row and stores it. */
    private fun saveLevel(event: String) {
        val gson = Gson()
        // The inner folder must be written into `childDatas` first. Otherwise the top-level row
        // would store the old level-2 list.
        if (level == 2) {
            childDatas[childPositon].fileDaoBeans = gson.toJson(childTwoDatas)
        }
        rootDatas[positon].fileDaoBeans = gson.toJson(childDatas)
        showProgressDialog()
        mViewModel.updateFile(rootDatas[positon], event)
    }

    private fun backLevel() {
        // The selection is cleared so it does not carry over to the parent list, which is then
        // re-sorted.
        if (level == 0) return
        mAdapter.updateAllItems(false)
        level--
        sortData()
    }

    /** Shows the stored rows, keeping the opened folders open while they still exist. */
    private fun showFiles(items: MutableList<DocumentItem>) {
        // The opened folders are read before `rootDatas` is replaced. Top-level folders are
        // matched by id and nested ones by creation time.
        val folderId = rootDatas.getOrNull(positon)?.id
        val childTime = childDatas.getOrNull(childPositon)?.creatTime
        rootDatas = items
        if (level > 0) {
            positon = rootDatas.indexOfFirst { it.isFolder && it.id == folderId }
            // If the opened folder no longer exists, the list falls back to the top level (or
            // level 1 below).
            if (positon < 0) {
                level = 0
                positon = 0
            } else {
                childDatas = childrenOf(rootDatas[positon])
                if (level == 2) {
                    childPositon = childDatas.indexOfFirst { it.isFolder && it.creatTime == childTime }
                    if (childPositon < 0) {
                        level = 1
                        childPositon = 0
                    } else {
                        childTwoDatas = childrenOf(childDatas[childPositon])
                    }
                }
            }
        }
        sortData()
    }

    private fun updateLevelViews() {
        // The view may already be gone when this is called late.
        val root = view ?: return
        root.findViewById<TextView>(R.id.qoh_rbzbh_yrho).visibility = if (level > 0) View.VISIBLE else View.GONE
        val canAddFolder = if (level < 2) View.VISIBLE else View.GONE
        root.findViewById<ImageView>(R.id.jsdiw_jzfhnnl_lywzrjy).visibility = canAddFolder
        root.findViewById<TextView>(R.id.docs_list_new_folder).visibility = canAddFolder
        root.findViewById<TextView>(R.id.docs_list_path).text = when (level) {
            0 -> "全部文档"
            1 -> rootDatas.getOrNull(positon)?.title ?: ""
            else -> "${rootDatas.getOrNull(positon)?.title ?: ""} / ${childDatas.getOrNull(childPositon)?.title ?: ""}"
        }
        root.findViewById<TextView>(R.id.docs_file_empty).visibility = if (datas.isEmpty()) View.VISIBLE else View.GONE
        updateSelectionViews()
    }

    private fun updateSelectionViews() {
        val root = view ?: return
        val count = datas.count { !it.isFolder && it.isChoose }
        val selecting = count > 0
        root.findViewById<TextView>(R.id.docs_select_count).text = "已选择${count}项"
        root.findViewById<LinearLayout>(R.id.zgg_rtyfxfq_dsece_xgvhr).visibility = if (selecting) View.VISIBLE else View.GONE
        root.findViewById<LinearLayout>(R.id.iqw_nposfm_mfvd).visibility = if (selecting) View.VISIBLE else View.GONE
        root.findViewById<LinearLayout>(R.id.lylu_zjuw_hjysyb_mloobd).visibility = if (selecting) View.VISIBLE else View.GONE
        root.findViewById<LinearLayout>(R.id.efdg_qqparz_yqxyww_vdbshuv).visibility = if (selecting) View.GONE else View.VISIBLE
    }

    private fun countOf(item: DocumentItem): Int {
        val json = if (item.isFolder) item.fileDaoBeans else item.images
        if (json.isNullOrEmpty()) return 0
        // This is the element count of the JSON array; for example, `images` holding two paths
        // counts 2. Null or empty JSON counts 0.
        return Gson().fromJson<List<Any>>(json, object : TypeToken<List<Any>>() {}.type)?.size ?: 0
    }

    companion object {
        /**
         * Status values that name a finished change. An empty string clears the status, and no
         * branch handles it.
         */
        internal const val EVENT_DELETE_FOLD = "complate_delete_fold"
        internal const val EVENT_UPDATE_FOLD = "complate_udapte_fold"
        internal const val EVENT_RENAME_FOLD = "renmae_fold"
        private const val EVENT_NEW_FOLD = "complate_insert_flod"
        private const val EVENT_DELETE_DOCS = "delete_docs"

        /** The documents and folders stored inside [folder]. */
        fun childrenOf(folder: DocumentItem): MutableList<DocumentItem> {
            // Always returns a new list, so edits reach the folder only once it is written back to
            // JSON.
            if (folder.fileDaoBeans.isNullOrEmpty()) return ArrayList()
            return Gson().fromJson<MutableList<DocumentItem>>(
                folder.fileDaoBeans, object : TypeToken<MutableList<DocumentItem>>() {}.type
            ) ?: ArrayList()
        }
    }
}
