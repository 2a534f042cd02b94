/*
 * Wraps the database page query in an RxJava Observable that emits one JSON string and then
 * completes.
 */
package com.sysalor.material.data.local

import io.reactivex.Observable

class MaterialLocalDataByObservable private constructor() {
    companion object {
        @get:JvmName("instance") val instance by lazy { MaterialLocalDataByObservable() }
        fun getInstance() = instance
    }

    fun getPackagesObservable(categoryIds: List<Int>, adLocks: List<Int>, page: Int, pageSize: Int): Observable<String> {
        // The query runs only on subscription, on the subscribing thread, and again for each
        // subscriber.
        val observable = Observable.create<String> {
            it.onNext(MaterialLocalDataByNormal.getInstance().getPackagesJson(categoryIds, adLocks, page, pageSize))
            it.onComplete()
        }
        return observable
    }
}
