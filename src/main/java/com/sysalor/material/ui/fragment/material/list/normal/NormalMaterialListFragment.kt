/*
 * Fragment that lists materials of one type page by page, handing the base list fragment one
 * stream of entities for each requested page. The options it is built with travel as a
 * serializable argument under "material_options".
 */
package com.sysalor.material.ui.fragment.material.list.normal

import android.os.Bundle
import com.sysalor.material.MaterialOptions
import com.sysalor.material.bean.MaterialCenterMutipleEntity
import com.sysalor.material.ui.fragment.material.base.BaseMaterialCenterListFragment
import io.reactivex.Observable as ResultStream

class NormalMaterialListFragment : BaseMaterialCenterListFragment() {

    companion object {
        fun newInstance(materialOptions: MaterialOptions) = NormalMaterialListFragment().apply {
            arguments = Bundle().apply {
                putSerializable("material_options", materialOptions)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The type string comes from options.materialTypeApi and falls back to an empty string when
     * options or that field is null. The page number is passed straight to the view model.
     */
    override fun requestMaterials(page: Int): ResultStream<List<MaterialCenterMutipleEntity>> {
        return materialCenterViewModel?.loadMaterialsByType(options?.materialTypeApi ?: "", page)!!
    }
}
