/*
 * Shows the materials of one package as a four-column grid of icons. newInstance stores the
 * package in the fragment's arguments, onCreate reads it back, createDetailView builds the grid,
 * and getMaterialPackage hands the same object to the base class.
 */
package com.sysalor.material.ui.fragment.material.detail

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.material.R
import com.sysalor.material.bean.db.MaterialDbBean
import com.sysalor.material.bean.db.MaterialPackageBean
import com.sysalor.material.ui.fragment.material.base.BaseMaterialCenterDetailFragment

/**
 * Detail of a sticker-like package (every category without a screen of its own): a four-column
 * grid of the icons of its materials, above the base page's download/apply bar.
 */
class StickerMaterialCenterDetailFragment : BaseMaterialCenterDetailFragment() {

    /**
     * Set only in onCreate. Reading it earlier throws, since it is lateinit.
     */
    private lateinit var materialPackageBean: MaterialPackageBean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The key must match newInstance. Missing arguments make this cast of null throw, so the
        // fragment has to be built through newInstance.
        materialPackageBean =
            arguments?.getSerializable("materialPackageBean") as MaterialPackageBean
    }

    override fun createDetailView(): View {
        val recyclerView = RecyclerView(requireContext())
        recyclerView.layoutManager = GridLayoutManager(context, 4)
        // A null material list becomes an empty grid. toMutableList gives the adapter its own
        // list.
        recyclerView.adapter = IconAdapter(materialPackageBean.materialBeans.orEmpty().toMutableList())
        return recyclerView
    }

    override fun getMaterialPackage(): MaterialPackageBean {
        return materialPackageBean
    }

    private class IconAdapter(list: MutableList<MaterialDbBean>) :
        BaseQuickAdapter<MaterialDbBean, BaseViewHolder>(R.layout.material_sticker_detail_item, list) {
        override fun convert(holder: BaseViewHolder, item: MaterialDbBean) {
            // Uses pic when iconPath is null. When both are null, Glide gets a null model and
            // clears the cell, so a recycled cell does not keep an old icon.
            Glide.with(context)
                .load(item.iconPath ?: item.pic)
                .into(holder.getView<ImageView>(R.id.iv_icon))
        }
    }

    companion object {
        fun newInstance(materialPackageBean: MaterialPackageBean): StickerMaterialCenterDetailFragment {
            val fragment = StickerMaterialCenterDetailFragment()
            val bundle = Bundle()
            // Uses the same key that onCreate reads.
            bundle.putSerializable("materialPackageBean", materialPackageBean)
            fragment.arguments = bundle
            return fragment
        }
    }
}
