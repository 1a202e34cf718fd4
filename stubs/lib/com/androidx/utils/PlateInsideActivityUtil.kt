// Stand-in for the ad aggregator SDK's utilities (com.androidx.utils): PlateInsideActivityUtil, the stack of open activities.
package com.androidx.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle

/** Tracks the open activities once [init] has registered it with the application. */
class PlateInsideActivityUtil private constructor() : Application.ActivityLifecycleCallbacks {

    private val activities = ArrayList<Activity>()
    private var application: Application? = null

    /** To be called from Application.onCreate; a new application object replaces the previous one. */
    fun init(application: Application) {
        this.application?.unregisterActivityLifecycleCallbacks(this)
        activities.clear()
        this.application = application
        application.registerActivityLifecycleCallbacks(this)
    }

    /** Finishes every open activity, the newest first. */
    fun popAllActivity() {
        val open = activities.reversed()
        activities.clear()
        open.forEach { if (!it.isFinishing) it.finish() }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    companion object {
        private val shared = PlateInsideActivityUtil()

        @JvmStatic
        fun getInstance(): PlateInsideActivityUtil = shared
    }
}
