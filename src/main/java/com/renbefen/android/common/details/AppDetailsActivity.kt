/*
 * The activity is injected before super.onCreate, so viewModelFactory is set before anything reads
 * it. The viewModels delegate creates the view model lazily on first access, using that factory.
 */
package com.renbefen.android.common.details

import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import dagger.android.AndroidInjection

/**
 * The app details screen: the component injects its view model factory.
 */
class AppDetailsActivity : AppCompatActivity() {

    lateinit var viewModelFactory: ViewModelProvider.Factory

    val viewModel: AppDetailsViewModel by viewModels { viewModelFactory }

    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
    }
}
