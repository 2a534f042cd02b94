/*
 * Shows a tutorial through a FragmentManager, chosen either by a package type string or from a
 * given TutorialBean list.
 */
package com.sysalor.component.service.tutorial

import androidx.fragment.app.FragmentManager
import com.sysalor.component.bean.TutorialBean

interface TutorialService {
    fun showTutorial(fragmentManager: FragmentManager, packageTypeApi: String)

    fun showTutorial(fragmentManager: FragmentManager, tutorials: java.util.ArrayList<TutorialBean>)
}
