package com.renbefen.android.mvvm;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;

import com.renbefen.android.config.AppConfig;

import reactive.disposables.container.DisposableGroup;

public abstract class BaseViewModel extends AndroidViewModel
{
    protected DisposableGroup disposables = new DisposableGroup();
    protected AppConfig config;

    public BaseViewModel(Application application, AppConfig config)
    {
        super(application);
        this.config = config;
    }

    @Override
    protected void onCleared()
    {
        // Release whatever subclasses put in the group before the base class finishes clearing.
        disposables.disposeAll();
        super.onCleared();
    }
}
