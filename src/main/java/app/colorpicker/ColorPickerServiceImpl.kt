/*
 * Registered through AutoService as the ColorPickerService implementation, it opens a fresh picker
 * dialog and forwards the confirmed colour to the caller's callback.
 */
package app.colorpicker

import androidx.fragment.app.FragmentManager
import com.sysalor.component.service.colorpicker.ColorPickerService
import com.google.auto.service.AutoService
import com.prirara.retouch.ui.dialog.ColorPickerDialog

@AutoService(ColorPickerService::class)
class ColorPickerServiceImpl : ColorPickerService {
    override fun showColorPicker(
        fragmentManager: FragmentManager,
        color: (Int) -> Unit
    ) {
        val fragment = ColorPickerDialog.newInstance()
        fragment.setColorConfirmListener { pickedColor ->
            color(pickedColor)
        }
        // Each call creates and shows a new dialog under the tag "colorPicker".
        fragment.show(fragmentManager, "colorPicker")
    }
}
