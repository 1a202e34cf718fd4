/*
 * Starts the app from its splash screen into the main screen. Tabs 0 to 2 are each selected in
 * turn, and exactly the expected Home, Files or Mine fragment must be visible. Each tab's visible
 * texts are printed as an indented tree.
 */
package com.cq.magnifyi.unsmooth

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.app.feedback.FileListFragment
import com.app.feedback.MineFragment
import com.app.ui.tools.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Test

/** The app's start: launcher -> main screen with its three tabs. Run alone, it prints what each tab shows. */
class AppStartTest : AppTestBase() {

    @Test
    fun launcherOpensMainScreenWithHomeFilesAndMineTabs() {
        val main = launchMain()
        val expected = listOf(HomeFragment::class.java, FileListFragment::class.java, MineFragment::class.java)
        expected.forEachIndexed { tab, type ->
            main.selectTab(tab)
            // Idling 100 ms lets the tab's fragment switch settle.
            idle(100)
            // single throws when no fragment or more than one fragment is visible.
            assertEquals(type, main.supportFragmentManager.fragments.single { it.isVisible }.javaClass)
            println("== tab $tab: ${type.simpleName}")
            dump(main.window.decorView, "")
        }
    }

    /**
     * Hidden views are skipped together with their whole subtree. Each level adds one space of
     * indent.
     */
    private fun dump(view: View, indent: String) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println("$indent${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) dump(view.getChildAt(i), "$indent ")
    }
}
