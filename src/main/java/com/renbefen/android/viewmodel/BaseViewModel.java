/*
 * Shared base for the app's view models: it holds the scheduler pair and a CompositeDisposable
 * that subclasses add subscriptions to, plus an event carrying string resource ids to show as
 * toasts.
 */
package com.renbefen.android.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.renbefen.android.utils.SchedulerPair;

import io.reactivex.disposables.CompositeDisposable;

public abstract class BaseViewModel extends AndroidViewModel
{
    protected CompositeDisposable compositeDisposable = new CompositeDisposable();
    protected SchedulerPair schedulers;

    /**
     * A string resource to show as a toast.
     */
    protected final LiveEvent<Integer> messageResEvent = new LiveEvent<>();

    public BaseViewModel(Application application, SchedulerPair schedulers)
    {
        super(application);
        this.schedulers = schedulers;
    }

    public LiveEvent<Integer> getMessageResEvent()
    {
        return messageResEvent;
    }

    @Override
    protected void onCleared()
    {
        // Disposing pending subscriptions here stops their callbacks from reaching a view model
        // that is being discarded.
        compositeDisposable.clear();
        super.onCleared();
    }
}
