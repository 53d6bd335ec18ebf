/*
 * Wraps MutableLiveData so any caller can read, post or set the value, and always starts with the
 * constructor's initial value.
 */
package com.renbefen.android.utils

import androidx.lifecycle.MutableLiveData

/**
 * LiveData with public getValue, postValue and setValue.
 */
class ObservableLiveData<T>(value: T) : MutableLiveData<T>(value) {

    @Suppress("UNCHECKED_CAST")
    public override fun getValue(): T {
        // The unchecked cast returns a non-nullable T without a null check at this call.
        return super.getValue() as T
    }

    public override fun postValue(value: T) {
        super.postValue(value)
    }

    public override fun setValue(value: T) {
        super.setValue(value)
    }
}
