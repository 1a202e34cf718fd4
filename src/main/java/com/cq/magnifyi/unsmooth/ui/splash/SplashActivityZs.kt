/*
 * Shows the splash layout and posts a runnable on the main looper that, after SHOW_MS (1000 ms),
 * starts MainActivity and finishes this screen. onDestroy removes the runnable, so leaving the
 * splash early does not open the main screen afterwards.
 */
package com.cq.magnifyi.unsmooth.ui.splash

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.cq.magnifyi.unsmooth.R
import com.cq.magnifyi.unsmooth.ui.main.MainActivity

/** Launcher: shows the app's name briefly, then opens the main screen. */
class SplashActivityZs : AppCompatActivity() {
    private val handler = Handler(Looper.getMainLooper())
    private val toMain = Runnable {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_zs)
        handler.postDelayed(toMain, SHOW_MS)
    }

    override fun onDestroy() {
        handler.removeCallbacks(toMain)
        super.onDestroy()
    }

    companion object {
        const val SHOW_MS = 1000L
    }
}
