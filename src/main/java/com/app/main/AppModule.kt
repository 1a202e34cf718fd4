/*
 * Koin module holding one shared instance each of DocumentDao, CameraRepository,
 * LoginRemoteDataSource and LoginRepository, and a fresh view model per request. Koin fills each
 * get() by the parameter's type from these declarations.
 */
package com.app.main

import com.app.main.login.LoginRepository
import com.app.main.login.LoginViewModel
import com.camera.repository.CameraRepository
import com.camera.viewmodel.CameraViewModel
import com.camera.viewmodel.FeedbackViewModel
import com.database.DocumentDao
import com.network.remote.datasource.LoginRemoteDataSource
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/** The view models and the repositories they are built from. */
val appModule = module {
    // androidContext() works here only because MainApplication registers the context before it
    // loads this module.
    single { DocumentDao(androidContext()) }
    single { CameraRepository(get()) }
    single { LoginRemoteDataSource() }
    single { LoginRepository(get()) }
    viewModel { CameraViewModel(get()) }
    viewModel { FeedbackViewModel() }
    viewModel { LoginViewModel(get()) }
}
