/*
 * Shows a colour picker; the picked colour int reaches the callback.
 */
package com.sysalor.component.service.colorpicker

import androidx.fragment.app.FragmentManager

interface ColorPickerService {
    fun showColorPicker(fragmentManager: FragmentManager, color: (color: Int) -> Unit)
}
