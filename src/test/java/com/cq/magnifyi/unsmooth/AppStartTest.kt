package com.cq.magnifyi.unsmooth

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.app.feedback.FileListFragment
import com.app.feedback.MineFragment
import com.app.ui.tools.HomeFragment
import com.cq.magnifyi.unsmooth.ui.main.MainActivity
import com.cq.magnifyi.unsmooth.ui.splash.SplashActivityZs
import com.network.api.ApiClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stub.server.StubServer
import java.util.concurrent.TimeUnit

/** The app's start: launcher -> main screen with its three tabs. Run alone, it prints what each tab shows. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private lateinit var server: StubServer

    @Before
    fun startServer() {
        server = StubServer.start(0)
        ApiClient.setBaseUrl(server.url())
    }

    @After
    fun stopServer() = server.stop()

    @Test
    fun launcherOpensMainScreenWithHomeFilesAndMineTabs() {
        val splash = Robolectric.buildActivity(SplashActivityZs::class.java).setup().get()
        ShadowLooper.idleMainLooper(SplashActivityZs.SHOW_MS, TimeUnit.MILLISECONDS)
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)

        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        val expected = listOf(HomeFragment::class.java, FileListFragment::class.java, MineFragment::class.java)
        expected.forEachIndexed { tab, type ->
            main.selectTab(tab)
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            val shown = main.supportFragmentManager.fragments.single { it.isVisible }
            assertEquals(type, shown.javaClass)
            println("== tab $tab: ${type.simpleName}")
            dump(main.window.decorView, "")
        }
    }

    private fun dump(view: View, indent: String) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println("$indent${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) dump(view.getChildAt(i), "$indent ")
    }
}
