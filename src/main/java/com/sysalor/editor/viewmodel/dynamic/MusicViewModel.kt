/*
 * Hands music material requests to the MusicRepository singleton and returns RxJava Observables,
 * leaving subscription to the caller.
 */
package com.sysalor.editor.viewmodel.dynamic

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import com.sysalor.editor.bean.MaterialDataItemBean
import com.sysalor.editor.repository.dynamic.MusicRepository
import com.sysalor.editor.repository.material.BaseMaterial

import io.reactivex.Observable

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MusicViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * The sample code is passed along with a fixed key, and no schedulers are set here, so the
     * caller chooses the threads.
     */
    fun getMusicMaterialList(sampleCode: Int): Observable<MutableList<BaseMaterial>> {
        return MusicRepository.instance.getBgmMusicMaterialList(sampleCode, "animate_bgm_2022")
    }

    /**
     * The repository work is subscribed on the IO scheduler, and each emitted Int arrives on the
     * Android main thread.
     */
    fun downloadMusic(materialDataItemBean: MaterialDataItemBean, prefix: String): Observable<Int> {
        return MusicRepository.instance.downloadMusicMaterial(materialDataItemBean, prefix)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
