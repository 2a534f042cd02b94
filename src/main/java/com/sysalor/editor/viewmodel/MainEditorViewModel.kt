package com.sysalor.editor.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sysalor.common.bean.RecommendAppBean
import com.sysalor.material.data.service.MaterialServiceData
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The editor's main view model. Here only the recommended-app groups that the settings page
 * lists (the first page of the "ProductRecommendationEdit" material packages).
 */
class MainEditorViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Fetched on IO, delivered on the main thread; a reply that can't be read gives an empty list.
     */
    val suggestGroups: Observable<List<RecommendAppBean>>
        get() = MaterialServiceData.instance
            .getPackagesFromApi(TYPE_PRODUCT_RECOMMENDATION_EDIT, 1, 10)
            .map { json ->
                try {
                    Gson().fromJson<List<RecommendAppBean>>(
                        json, object : TypeToken<List<RecommendAppBean>>() {}.type
                    ) ?: emptyList()
                } catch (e: Exception) {
                    emptyList()
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    companion object {
        const val TYPE_PRODUCT_RECOMMENDATION_EDIT = "ProductRecommendationEdit"
    }
}
