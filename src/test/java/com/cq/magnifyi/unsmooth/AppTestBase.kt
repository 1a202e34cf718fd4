package com.cq.magnifyi.unsmooth

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.core.content.FileProvider
import com.cq.magnifyi.unsmooth.ui.main.MainActivity
import com.cq.magnifyi.unsmooth.ui.splash.SplashActivityZs
import com.network.api.ApiClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers
import stub.server.StubServer
import java.util.concurrent.TimeUnit

/** Shared plumbing of the tests: the stand-in server, the app's own start, taps past the click debounce, followed screens. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {
    lateinit var server: StubServer

    @Before
    fun startServer() {
        server = StubServer.start(0)
        ApiClient.setBaseUrl(server.url())
        // FileProvider keeps its roots in a static cache: they would point into the previous test's folders.
        ReflectionHelpers.getStaticField<HashMap<*, *>>(FileProvider::class.java, "sCache").clear()
    }

    @After
    fun stopServer() = server.stop()

    /** Runs the main looper for [ms] of clock time. */
    fun idle(ms: Long = 0) = ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS)

    /** From the launcher to the main screen, with tab [tab] (0 Home, 1 Files, 2 Mine) shown. */
    fun launchMain(tab: Int = 0): MainActivity {
        val splash = Robolectric.buildActivity(SplashActivityZs::class.java).setup().get()
        idle(SplashActivityZs.SHOW_MS)
        val main = follow(splash, MainActivity::class.java)
        main.selectTab(tab)
        idle()
        return main
    }

    /** Taps [view] after the debounce window of ClickUtils has passed. */
    fun tap(view: View) {
        idle(1000)
        view.performClick()
        idle()
    }

    /** The intent [from] started last (through itself or the application). */
    fun started(from: Activity): Intent {
        val intent = shadowOf(from).nextStartedActivity ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertNotNull("no activity started", intent)
        return intent
    }

    /** Opens the screen of type [type] that [from] started last, as the system would. */
    fun <T : Activity> follow(from: Activity, type: Class<T>): T {
        val intent = started(from)
        assertEquals(type.name, intent.component?.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }
}
