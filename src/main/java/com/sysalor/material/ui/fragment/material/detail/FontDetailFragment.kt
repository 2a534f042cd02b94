/*
 * Shows the detail of a font material package. The package arrives as a serializable argument and
 * is read in onCreate. createDetailView then uses it to inflate the font layout and load the first
 * material's icon with Glide, and getMaterialPackage returns it. Instances need the argument set
 * by newInstance, because without it the non-null cast in onCreate throws.
 */
package com.sysalor.material.ui.fragment.material.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.sysalor.material.R
import com.sysalor.material.bean.db.MaterialPackageBean
import com.sysalor.material.ui.fragment.material.base.BaseMaterialCenterDetailFragment

class FontDetailFragment : BaseMaterialCenterDetailFragment() {

    private lateinit var materialPackageBean: MaterialPackageBean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        materialPackageBean =
            arguments?.getSerializable("materialPackageBean") as MaterialPackageBean
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun createDetailView(): View {
        // The layout is inflated without a parent, so its root layout params are not resolved
        // against a container.
        val view: View = LayoutInflater.from(context).inflate(R.layout.material_font_detail, null)
        val iv_icon = view.findViewById<AppCompatImageView>(R.id.iv_icon)
        materialPackageBean.materialBeans?.let {
            if (it[0] != null) {
                Glide.with(this).load(it[0]!!.showIcon).into(iv_icon)
            }
        }
        return view
    }

    override fun getMaterialPackage(): MaterialPackageBean {
        return materialPackageBean
    }

    companion object {
        fun newInstance(materialPackageBean: MaterialPackageBean): FontDetailFragment {
            val fragment = FontDetailFragment()
            val bundle = Bundle()
            // This key must match the one read in onCreate.
            bundle.putSerializable("materialPackageBean", materialPackageBean)
            fragment.arguments = bundle
            return fragment
        }
    }

}
