/*
 * Shows one theme package's materials as a paged list, stamping each loaded item with that
 * package's id. newInstance packs the options and title bean into the arguments. onCreate reads
 * the title bean back, so requestMaterials and its package id depend on onCreate having run first.
 * Taps on the download icon go to clickDownloadOrUse, but only when the options turn
 * click-to-download on.
 */
package com.sysalor.material.ui.fragment.material.list.materialviewpager

import android.os.Bundle
import com.sysalor.material.MaterialOptions
import com.sysalor.material.R
import com.sysalor.material.bean.MaterialCenterMutipleEntity
import com.sysalor.material.bean.MaterialTitleBean
import com.sysalor.material.ui.fragment.material.base.BaseMaterialCenterListFragment
import io.reactivex.Observable

open class MaterialViewPagerChildListFragment : BaseMaterialCenterListFragment() {

    lateinit var materialTitleBean: MaterialTitleBean

    override fun initViews() {
        super.initViews()

        options?.run {
            // The download icon is registered as a clickable child only when this flag is set;
            // otherwise the iv_download branch below never runs.
            if (this.clickListItemDownload) {
                adapter?.addChildClickViewIds(R.id.iv_download)
            }
        }
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as MaterialCenterMutipleEntity
            when (view.id) {
                R.id.iv_download -> {
                    clickDownloadOrUse(item, position)
                }
            }
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // The key must match the one newInstance writes; if the argument is missing, the non-null
        // cast throws.
        materialTitleBean = arguments?.getSerializable("materialTitleBean") as MaterialTitleBean
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun requestMaterials(pageNumber: Int): Observable<List<MaterialCenterMutipleEntity>> {
        // Each request asks for 12 items of this package. The map writes the package id into every
        // item's nested bean in place, skips items whose bean is null and passes the same list on.
        return materialCenterViewModel!!.loadThemePackageMaterials(materialTitleBean.themePackageId, pageNumber, 12).map {
            val iterator = it.iterator()
            while (iterator.hasNext()) {
                val item = iterator.next()
                item.materialPackageBean?.themePackageId = materialTitleBean.themePackageId
            }
            it
        }
    }

    companion object {
        fun newInstance(materialResult: MaterialOptions, materialTitleBean: MaterialTitleBean): MaterialViewPagerChildListFragment {
            val fragment = MaterialViewPagerChildListFragment()
            val bundle = Bundle()
            // Both values must be Serializable to go into the Bundle.
            bundle.putSerializable("material_options", materialResult)
            bundle.putSerializable("materialTitleBean", materialTitleBean)
            fragment.arguments = bundle
            return fragment
        }
    }
}
