/*
 * Hosts three tab fragments in one container and switches between them from a bottom row of three
 * text views. onCreate wires each view to selectTab with its index, then selects the saved tab or
 * Home. selectTab commits one transaction that adds or shows the chosen fragment and hides the
 * rest, capping hidden ones at STARTED. Fragments are found by the tags in TAGS, so ones restored
 * after recreation are reused rather than added twice.
 */
package com.cq.magnifyi.unsmooth.ui.main

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.app.feedback.FileListFragment
import com.app.feedback.MineFragment
import com.app.ui.tools.HomeFragment
import com.cq.magnifyi.unsmooth.R

/** The main screen: tabs Home, Files and Mine over a bottom bar. */
class MainActivity : AppCompatActivity() {
    private lateinit var tabs: List<TextView>
    /**
     * Stays -1 until the first selectTab and after recreation, so that call never takes the early
     * return.
     */
    private var currentTab = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        tabs = listOf(
            findViewById(R.id.main_tab_home),
            findViewById(R.id.main_tab_files),
            findViewById(R.id.main_tab_mine)
        )
        tabs.forEachIndexed { index, tab -> tab.setOnClickListener { selectTab(index) } }
        selectTab(savedInstanceState?.getInt(KEY_TAB, 0) ?: 0)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_TAB, currentTab)
    }

    /**
     * Shows tab [index] (0 Home, 1 Files, 2 Mine), creating its fragment the first time. Only the
     * shown tab is resumed, so each tab's onResume runs when it is opened again.
     */
    fun selectTab(index: Int) {
        // Returns early only when the tab is already current and its fragment exists.
        if (index == currentTab && supportFragmentManager.findFragmentByTag(TAGS[index]) != null) return
        val transaction = supportFragmentManager.beginTransaction()
        TAGS.forEachIndexed { i, tag ->
            val fragment = supportFragmentManager.findFragmentByTag(tag)
            if (i == index) {
                if (fragment == null) {
                    transaction.add(R.id.main_container, newTab(i), tag)
                } else {
                    transaction.show(fragment).setMaxLifecycle(fragment, Lifecycle.State.RESUMED)
                }
            } else if (fragment != null) {
                // Capping hidden tabs at STARTED runs their onPause, and showing them again raises
                // them back to RESUMED.
                transaction.hide(fragment).setMaxLifecycle(fragment, Lifecycle.State.STARTED)
            }
        }
        // commitNow applies the changes before returning, so the next findFragmentByTag for this
        // tab already sees the fragment added here.
        transaction.commitNow()
        currentTab = index
        tabs.forEachIndexed { i, tab ->
            tab.isSelected = i == index
            tab.setTextColor(ContextCompat.getColor(this, if (i == index) R.color.main_tab_selected else R.color.main_tab_normal))
        }
    }

    /**
     * Any index other than 0 or 1 gives MineFragment.
     */
    private fun newTab(index: Int): Fragment = when (index) {
        0 -> HomeFragment()
        1 -> FileListFragment()
        else -> MineFragment()
    }

    companion object {
        private const val KEY_TAB = "main_tab"
        private val TAGS = arrayOf("tab_home", "tab_files", "tab_mine")
    }
}
