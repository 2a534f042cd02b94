/*
 * Returns the host activity's default ViewModel factory; requireActivity throws if the fragment is
 * not attached.
 */
package com.sysalor.editor.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

internal fun activityViewModelFactory(fragment: Fragment): ViewModelProvider.Factory {
    return fragment.requireActivity().defaultViewModelProviderFactory
}
