/*
 * Supplies this fragment itself as a lazy ViewModel owner producer.
 */
package com.sysalor.editor.fragment.frame

import androidx.fragment.app.Fragment

internal fun Fragment.viewModelsFragmentOwner(): () -> Fragment = { this }
