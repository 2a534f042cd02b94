/*
 * Forwards tutorial requests to a lazily loaded TutorialService through two overloads, one taking
 * a package-type string and one taking a prepared list of TutorialBean items.
 */
package com.sysalor.component.service.tutorial.wrap

import androidx.fragment.app.FragmentManager

import com.sysalor.component.bean.TutorialBean
import com.sysalor.component.service.AutoServiceUtil
import com.sysalor.component.service.tutorial.TutorialService

object TutorialServiceWrap {

    /**
     * If the load yields null, that null is cached and both overloads silently do nothing.
     */
    private val service by lazy {
        AutoServiceUtil.load(TutorialService::class.java)
    }

    fun showTutorial(fragmentManager: FragmentManager, packageTypeApi: String) {
        service?.showTutorial(fragmentManager, packageTypeApi)
    }

    fun showTutorial(fragmentManager: FragmentManager, tutorials: java.util.ArrayList<TutorialBean>) {
        service?.showTutorial(fragmentManager, tutorials)
    }
}
