package com.brivara.app.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/** Screen without a view model: layout, then views, then data. */
abstract class BaseActivity2 : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initView finds its views, and initData runs last so it can
        // fill them.
        setContentView(setLayoutId())
        initView(savedInstanceState)
        initData()
    }

    abstract fun setLayoutId(): Int

    abstract fun initView(savedInstanceState: Bundle?)

    abstract fun initData()
}
