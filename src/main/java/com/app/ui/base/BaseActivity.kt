package com.app.ui.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel

/** Screen with a view model: layout, then view model, then views, data and observers. */
abstract class BaseActivity<VM : ViewModel> : AppCompatActivity() {
    lateinit var mViewModel: VM

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(setLayoutId())
        // The view model is set before `initView`, so views may use it. Observers start only after
        // `initData`.
        mViewModel = initVM()
        initView(savedInstanceState)
        initData()
        startObserve()
    }

    abstract fun setLayoutId(): Int

    abstract fun initVM(): VM

    abstract fun initView(savedInstanceState: Bundle?)

    abstract fun initData()

    abstract fun startObserve()
}
