/*
 * Shared RxJava helpers: a paging parameter map and a transformer that moves Observable work onto
 * the io scheduler and results onto the Android main thread.
 */
package com.velmeren.networkshcool.baselibrary.api

import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object RxUtils {

    @JvmStatic
    fun getPageRowMap(page: Int): HashMap<String, Any> {
        return hashMapOf(
            "page" to page,
            "rows" to 10
        )
    }


    @JvmStatic
    fun <T> ioToMain(): ObservableTransformer<T, T> {
        // Apply with compose; subscription and disposal run on io, emissions reach the main
        // thread.
        return ObservableTransformer { observable ->
            observable
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        }
    }

}
