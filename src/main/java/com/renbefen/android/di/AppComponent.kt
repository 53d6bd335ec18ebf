package com.renbefen.android.di

import com.renbefen.android.RenbeFenApplication

import dagger.BindsInstance
import dagger.Component
import javax.inject.Singleton

@Component(modules = arrayOf(AppModule::class, DataModule::class, ViewModelModule::class, JobModule::class))
@Singleton
interface AppComponent {

    fun inject(app: RenbeFenApplication)

    @Component.Builder
    interface Builder {

        // Binding the application here lets modules take RenbeFenApplication as a parameter
        // without a module providing it.
        @BindsInstance
        fun setApplication(application: RenbeFenApplication): Builder

        fun build(): AppComponent
    }

}
