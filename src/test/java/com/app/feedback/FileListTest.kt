/*
 * Robolectric tests of the Files tab of MainActivity (tab 1). Each test stores DocumentItems with
 * DocumentDao before launch, then taps rows, option sheets, dialogs and the sort sheet. It
 * compares the visible titles with what stored() and children() read back. doc and folder build
 * the items, putting page paths or nested children into JSON strings. titles reads each row's
 * title from one of two TextViews, picked by another view's visibility.
 */
package com.app.feedback

import android.app.Dialog
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.ui.tools.FileDetailActivity
import com.common.utils.PrefsHelper
import com.cq.magnifyi.unsmooth.AppTestBase
import com.cq.magnifyi.unsmooth.R
import com.cq.magnifyi.unsmooth.ui.main.MainActivity
import com.database.DocumentDao
import com.database.entity.DocumentItem
import com.document.model.Photo
import com.google.gson.Gson
import com.ui.dialog.SaveOptionsFragment
import com.ui.dialog.SortDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** The Files tab: stored documents and folders, two levels deep, their options, sorting and selection. */
class FileListTest : AppTestBase() {
    private lateinit var list: FileListFragment

    /**
     * pages sets how many image paths go into the JSON list. Each path comes from picture(), named
     * after the title plus the page index.
     */
    private fun doc(title: String, time: Long, pages: Int = 1, type: Int = 0) = DocumentItem().apply {
        this.title = title
        creatTime = time
        this.type = type
        images = Gson().toJson(List(pages) { picture("$title$it.jpg").path })
    }

    /**
     * Children live inside the folder as JSON in fileDaoBeans, not as rows of their own, so
     * nesting follows the argument tree.
     */
    private fun folder(title: String, time: Long, vararg children: DocumentItem) = DocumentItem().apply {
        this.title = title
        creatTime = time
        isFolder = true
        fileDaoBeans = Gson().toJson(children)
    }

    private fun open(vararg items: DocumentItem): MainActivity {
        // Items are stored before the activity starts, so the first load already includes them.
        DocumentDao(app).use { dao -> items.forEach { dao.insert(it) } }
        val main = launchMain(1)
        list = main.supportFragmentManager.fragments.filterIsInstance<FileListFragment>().single()
        // Loading may finish later, so this waits until one row shows per top-level item passed
        // in.
        waitFor { titles().size == items.size }
        return main
    }

    private fun view(id: Int): View = list.requireView().findViewById(id)

    private fun text(id: Int) = (view(id) as TextView).text.toString()

    private fun rows() = rows(view(R.id.docs_file_list) as RecyclerView)

    private fun titles() = rows().map {
        // Which TextView holds the title depends on whether the view ghj_ppjamjz_slyzi_erxsmpt is
        // visible.
        val id = if (it.findViewById<View>(R.id.ghj_ppjamjz_slyzi_erxsmpt).visibility == View.VISIBLE) R.id.crxkn_opxcnmo_uhwkmp_kuzx else R.id.oby_sxyp_fwzfr
        it.findViewById<TextView>(id).text.toString()
    }

    /**
     * With duplicate titles the first row is used, and an unknown title makes the index -1 and the
     * lookup throws.
     */
    private fun row(title: String) = rows()[titles().indexOf(title)]

    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    /**
     * Opens the row's options sheet, checks that the newest sheet is titled with the row, then
     * taps the option.
     */
    private fun options(title: String, option: Int) {
        tap(row(title).findViewById(R.id.dhllr_frtjsl_imvwxv))
        val sheet = list.childFragmentManager.fragments.filterIsInstance<SaveOptionsFragment>().last()
        assertEquals(title, sheet.requireView().findViewById<TextView>(R.id.tof_crbrtbi_wccqgif_tlwhcj).text.toString())
        tap(sheet.requireView().findViewById(option))
    }

    private fun confirm(message: String) {
        assertEquals(message, dialog().findViewById<TextView>(R.id.xfe_bcin_ytcuyco_kybcj).text.toString())
        tap(dialog().findViewById(R.id.xafjm_uvfkgip_wbfxf))
    }

    /**
     * The id extra is compared as an Int, so the stored Long id is expected to arrive converted.
     */
    private fun assertDetail(main: MainActivity, id: Long, title: String, pages: Int) {
        val intent = started(main)
        assertEquals(FileDetailActivity::class.java.name, intent.component?.className)
        assertEquals(id.toInt(), intent.extras!!.get("id"))
        val photo = intent.getParcelableExtra<Photo>("photos")!!
        assertEquals(title, photo.title)
        assertEquals(pages, photo.paths!!.size)
    }

    @Test
    fun filesTabOpensFoldersTwoLevelsDeepAndDocumentsInTheirDetail() {
        val main = open(doc("首页", 1, pages = 2), folder("外层", 2, doc("中间", 5), folder("内层", 3, doc("深处", 4, pages = 3))))
        val (first, outer) = stored()
        // 外层 (time 2) lists before 首页 (time 1). Its count 2项 counts only direct children (中间 and
        // 内层), not 深处.
        assertEquals(listOf("外层", "首页"), titles())
        assertEquals("2项", row("外层").findViewById<TextView>(R.id.prw_oodngrh_zjbav).text)
        assertEquals(View.GONE, view(R.id.qoh_rbzbh_yrho).visibility)

        tap(row("外层"))
        // 内层 (time 3) lists before the newer 中间 (time 5), because folders come ahead of documents,
        // as the sort test also shows.
        assertEquals(listOf("内层", "中间"), titles())
        assertEquals("外层", text(R.id.docs_list_path))
        tap(row("中间"))
        // A document inside a folder opens with the top-level folder's id, even two levels down.
        assertDetail(main, outer.id, "中间", 1)
        tap(row("内层"))
        assertEquals(listOf("深处"), titles())
        assertEquals("外层 / 内层", text(R.id.docs_list_path))
        // The new folder button is hidden at depth two, matching folder creation only at levels
        // zero and one.
        assertEquals(View.GONE, view(R.id.docs_list_new_folder).visibility)
        tap(row("深处"))
        assertDetail(main, outer.id, "深处", 3)

        // The back view goes up exactly one level per tap.
        tap(view(R.id.qoh_rbzbh_yrho))
        assertEquals(listOf("内层", "中间"), titles())
        tap(view(R.id.qoh_rbzbh_yrho))
        assertEquals(listOf("外层", "首页"), titles())
        tap(row("首页"))
        assertDetail(main, first.id, "首页", 2)
    }

    @Test
    fun documentsOfTypesThreeToEightOpenInThePreview() {
        // Type 3 sends a document to PhotoPreviewActivity instead of the detail screen.
        val main = open(doc("红酒", 1, pages = 2, type = 3))
        tap(row("红酒"))
        val preview = follow(main, PhotoPreviewActivity::class.java)
        val image = preview.findViewById<ImageView>(R.id.qdew_hakafe_jaubf)
        // The test passes once the preview shows a loaded image.
        waitFor { image.drawable != null }
    }

    @Test
    fun foldersAreRenamedDeletedAndCreatedAtLevelsZeroAndOne() {
        open(folder("甲", 1, folder("乙", 2), doc("丙", 3)), folder("丁", 4), folder("辛", 5))
        options("甲", R.id.qori_loisovx_azmre_rhlw)
        input("戊")
        // Renaming keeps creation time 1, so 戊 shows last in newest-first order but stays first in
        // storage.
        waitFor { titles() == listOf("辛", "丁", "戊") }
        assertEquals(listOf("戊", "丁", "辛"), stored().map { it.title })

        // Each pair names the folder to delete and the titles left on screen, which the store
        // holds in reverse order.
        for ((gone, left) in listOf("丁" to listOf("辛", "戊"), "辛" to listOf("戊"))) {
            options(gone, R.id.khzd_ffrgo_swkbw)
            confirm("确定删除该文件夹吗？")
            waitFor { titles() == left }
            assertEquals(left.reversed(), stored().map { it.title })
            // The progress dialog shown while deleting must be closed again after each delete.
            assertFalse(list.progressDialog!!.isShowing)
        }
        // A click still pending for the second row finds the list shrunk and does nothing.
        ItemClickAction(list, 1)()
        assertEquals(listOf("戊"), titles())

        tap(row("戊"))
        // Inside 戊, renaming 乙 rewrites 戊's stored children, not a top-level row.
        options("乙", R.id.qori_loisovx_azmre_rhlw)
        input("己")
        waitFor { titles() == listOf("己", "丙") }
        assertEquals(listOf("己", "丙"), children(stored().single()).map { it.title })

        options("己", R.id.khzd_ffrgo_swkbw)
        confirm("确定删除该文件夹吗？")
        waitFor { titles() == listOf("丙") }
        assertEquals(listOf("丙"), children(stored().single()).map { it.title })
        assertFalse(list.progressDialog!!.isShowing)

        // At depth one the new folder is appended to 戊's children and displayed first.
        tap(view(R.id.docs_list_new_folder))
        input("庚")
        waitFor { titles() == listOf("庚", "丙") }
        assertEquals(listOf("丙", "庚"), children(stored().single()).map { it.title })
        tap(view(R.id.qoh_rbzbh_yrho))
        // Back at the top, a folder created there becomes a top-level item stored after 戊.
        tap(view(R.id.docs_list_new_folder))
        input("新")
        waitFor { stored().map { it.title } == listOf("戊", "新") }
    }

    @Test
    fun sortOptionsOrderByTimeByPinyinNameAndByPageCount() {
        // Times 3, 1, 2 and page counts 1, 2, 3 give each of the six options a different order.
        // For example, by time ascending the order is 阿姨(1), 猫(2), 北京(3), while by page count
        // descending it is 猫(3), 阿姨(2), 北京(1). The folder stays first under all of them.
        open(folder("文件夹", 0), doc("北京", 3, pages = 1), doc("阿姨", 1, pages = 2), doc("猫", 2, pages = 3))
        val expected = listOf(
            R.id.symssl_vto to listOf("阿姨", "猫", "北京"),
            R.id.mchncl_bmpax_eojmucu_vtwhe to listOf("北京", "猫", "阿姨"),
            R.id.upzvxk_znxmlky_toz to listOf("阿姨", "北京", "猫"),
            R.id.dqjf_eaxr_ugpbqm_Ends_jqi to listOf("猫", "北京", "阿姨"),
            R.id.fzvgt_xet_Ends_rzw to listOf("北京", "阿姨", "猫"),
            R.id.jwtvy_xmft_yzs_rzw to listOf("猫", "阿姨", "北京")
        )
        for ((option, order) in expected) {
            tap(view(R.id.docs_list_sort))
            // The sheet is reopened and found by its tag sortDialog on every pass.
            val sheet = list.childFragmentManager.findFragmentByTag("sortDialog") as SortDialog
            tap(sheet.requireView().findViewById(option))
            assertEquals(listOf("文件夹") + order, titles())
        }
    }

    @Test
    fun selectAllChoosesEveryDocumentAndTheListRefreshesWhenFlagged() {
        val main = open(folder("夹", 1), doc("一", 2), doc("二", 3))
        assertEquals(View.GONE, view(R.id.zgg_rtyfxfq_dsece_xgvhr).visibility)
        tap(row("一").findViewById(R.id.edmx_nuwbarj_zsai))
        assertEquals("已选择1项", text(R.id.docs_select_count))
        // Select all counts only the two documents, not the folder, and a second tap clears the
        // choice and hides the bar.
        tap(view(R.id.docs_select_all))
        assertEquals("已选择2项", text(R.id.docs_select_count))
        tap(view(R.id.docs_select_all))
        assertEquals(View.GONE, view(R.id.zgg_rtyfxfq_dsece_xgvhr).visibility)

        // A row stored while the tab is loaded stays hidden after a tab switch until isrefresh is
        // set. The reload then resets the flag to false.
        DocumentDao(app).use { it.insert(doc("三", 4)) }
        main.selectTab(0)
        main.selectTab(1)
        idle(500)
        assertFalse(titles().contains("三"))
        PrefsHelper["isrefresh"] = true
        main.selectTab(0)
        main.selectTab(1)
        waitFor { titles() == listOf("夹", "三", "二", "一") }
        assertTrue(!PrefsHelper.getBoolean("isrefresh"))
    }
}
