/*
 * Lets ViewModelProvider build CategoryManagementViewModel with constructor arguments, which the
 * no-argument NewInstanceFactory default cannot supply; the factory holds the application and the
 * initial ids.
 */
package com.sysalor.material.viewmodels

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

//自定义一个ViewModelFactory，将context传入
class CategoryViewModelFactory(
    var application: Application,
    /**
     * 一开始的分类id列表
     */
    var categoryIds: List<Int>
) : ViewModelProvider.NewInstanceFactory() {

    /**
     * 重写ViewModelProvider.NewInstanceFactory中的create方法
     * @param modelClass Class<T>
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return CategoryManagementViewModel(application, categoryIds) as T
    }


}
