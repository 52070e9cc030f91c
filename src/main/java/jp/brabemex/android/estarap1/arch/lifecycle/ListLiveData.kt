package jp.brabemex.android.estarap1.arch.lifecycle

import androidx.lifecycle.MutableLiveData

/** A LiveData of a list, fired each time the list is replaced. */
open class ListLiveData<T>(value: List<T> = emptyList()) : MutableLiveData<List<T>>(value)

/** A LiveData of a mutable list. */
open class MutableListLiveData<T> : MutableLiveData<MutableList<T>>()
