/*
 * Opens a color picker through a lazily loaded ColorPickerService, handing over the
 * FragmentManager and an Int callback.
 */
package com.sysalor.component.service.colorpicker.wrap

import androidx.fragment.app.FragmentManager
import com.sysalor.component.service.AutoServiceUtil
import com.sysalor.component.service.colorpicker.ColorPickerService

object ColorPickerServiceWrap {
    val service by lazy { AutoServiceUtil.load(ColorPickerService::class.java) }

    fun showColorPicker(fragmentManager: FragmentManager, color: (color: Int) -> Unit) {
        // Without a loaded service, the callback is never passed on, so it never fires.
        service?.showColorPicker(fragmentManager, color)
    }
}
