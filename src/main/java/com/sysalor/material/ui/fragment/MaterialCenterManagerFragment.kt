/*
 * Shows material packages for a list of category ids in a six-column grid, opens a detail screen
 * on item taps and asks for confirmation before deleting through the download controls. The
 * arguments written by newInstance are read twice: once by the lazily built view model and once in
 * initViews. The view model's LiveData fills the adapter, first as a whole list and then as diffs.
 * deleteMaterial hands the package to the view model on the IO dispatcher, logs an analytics
 * event, and may post a change status. Detail fragments are stacked over the list in
 * fl_detail_content.
 */
package com.sysalor.material.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.MaterialAnalytics
import com.sysalor.material.MaterialManager
import com.sysalor.material.R
import com.sysalor.material.adapter.management.ManagementAdapter
import com.sysalor.material.bean.MaterialCenterMutipleEntity
import com.sysalor.material.bean.db.MaterialPackageBean
import com.sysalor.material.bean.db.isTemplateTextMaterial
import com.sysalor.material.service.MaterialCenterLocalDataRepository
import com.sysalor.material.ui.activity.BaseMaterialActivity
import com.sysalor.material.ui.dialog.MaterialNewAlertDialog
import com.sysalor.material.ui.fragment.material.base.BaseMaterialFragment
import com.sysalor.material.util.MaterialCategory
import com.sysalor.material.util.MaterialChangeStatus
import com.sysalor.material.util.MaterialListFragmentFactory
import com.sysalor.material.viewmodels.CategoryManagementViewModel
import com.sysalor.material.viewmodels.CategoryViewModelFactory
import material.diff.MaterialCenterDiffCallback
import host.MaterialActivityHost
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MaterialCenterManagerFragment :
    BaseMaterialFragment(R.layout.material_fragment_material_center_mangement) {

    companion object {
        /**
         * The bundle keys here must match those read in the view model factory and in initViews.
         * By default the toolbar is shown and detail opening is enabled.
         */
        fun newInstance(
            categoryIds: ArrayList<Int>,
            hideToolBar: Boolean = false,
            showDetail: Boolean = true,
        ): MaterialCenterManagerFragment {
            val fragment = MaterialCenterManagerFragment()
            val args = Bundle()
            args.putIntegerArrayList("category_id", categoryIds)
            args.putBoolean("HIDE_TOOL_BAR", hideToolBar)
            args.putBoolean("show_detail", showDetail)
            fragment.arguments = args
            return fragment
        }
    }

    private var adapter: ManagementAdapter? = null

    /**
     * The factory runs on the first access to viewModel. When no category list was passed, it
     * falls back to a list holding only the Filter category.
     */
    private val viewModel by viewModels<CategoryManagementViewModel> {
        val categoryIds = arguments?.getIntegerArrayList("category_id")
            ?: arrayListOf(MaterialCategory.Filter.categoryid)
        val factory = CategoryViewModelFactory(
            requireActivity().application,
            categoryIds
        )
        factory
    }

    override fun initViews() {
        // This uses the same fallback as the factory, so the observed ids match the ids the view
        // model was built with.
        val categoryIds = arguments?.getIntegerArrayList("category_id")
            ?: arrayListOf(MaterialCategory.Filter.categoryid)

        // When the arguments are missing, detail opening defaults to enabled.
        val showDetail = arguments?.getBoolean("show_detail", true) ?: true
        if (arguments?.getBoolean("HIDE_TOOL_BAR", false) == true) {
            requireView().findViewById<ConstraintLayout>(R.id.cl_top)
                .visibility = View.GONE
        }

        adapter = ManagementAdapter().apply {
            setDiffCallback(MaterialCenterDiffCallback())
        }

        requireView()
            .findViewById<RecyclerView>(R.id.recycler_view)
            .apply {
                // Six spans per row matches the fallback span of 6, so an entry without gridSpan
                // fills a whole row.
                layoutManager = GridLayoutManager(this@MaterialCenterManagerFragment.context, 6)
                adapter = this@MaterialCenterManagerFragment.adapter
            }

        // Six-column grid; each entry supplies its own span, full width when missing
        adapter?.setGridSpanSizeLookup { _, _, position ->
            adapter?.getItem(position)?.gridSpan ?: 6
        }

        // Registering these ids sends taps on them to the child click listener below instead of
        // the item click listener.
        adapter?.addChildClickViewIds(
            R.id.iv_download,
            R.id.cl_download
        )

        // A detail screen opens only when the entry has a package, the package is not template
        // text, its category is not Graffiti, and show_detail was true.
        adapter?.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as MaterialCenterMutipleEntity
            val bean = item.materialPackageBean
            if (bean != null) {
                if (!bean.isTemplateTextMaterial()) {
                    if (bean.categoryId != MaterialCategory.Graffiti.categoryid) {
                        if (showDetail) {
                            showDetail(bean)
                        }
                    }
                }
            }
        }

        adapter?.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as MaterialCenterMutipleEntity
            val bean = item.materialPackageBean

            if (view.id == R.id.cl_download || view.id == R.id.iv_download) {
                val message = getString(R.string.works_4)
                // The arguments are the prompt, an empty second text, the delete label for the
                // positive button and the cancel label for the negative one.
                val mRemoveAlertDialog = MaterialNewAlertDialog.newInstance(
                    message,
                    "",
                    getString(R.string.app_delete),
                    getString(R.string.update_lib_cancel)
                )

                // Deletion starts only from the positive button. The coroutine is launched from
                // the fragment because deleteMaterial suspends. A null bean passes through and is
                // ignored there.
                mRemoveAlertDialog.positiveListener = {
                    this@MaterialCenterManagerFragment.launch {
                        deleteMaterial(bean)
                    }
                }
                mRemoveAlertDialog.show(parentFragmentManager, "deleteDialog")
            }
        }

        requireView().findViewById<AppCompatImageView>(R.id.iv_back).setOnClickListener {
            activity?.onBackPressed()
        }

        // While the adapter is empty, the list is set directly. Later emissions go through
        // setDiffNewData, which compares entries with the MaterialCenterDiffCallback set above.
        viewModel.observeMaterialEntities(categoryIds)
            .observe(viewLifecycleOwner) {
                val adapterList = adapter?.data
                if (adapterList.isNullOrEmpty()) {
                    adapter?.setNewInstance(it.toMutableList())
                } else {
                    adapter?.setDiffNewData(it.toMutableList())
                }
            }
    }

    /**
     * A null bean does nothing. The package is saved on the IO dispatcher first, and only after
     * that finishes do the analytics event and status post run back on the caller's context.
     */
    suspend fun deleteMaterial(bean: MaterialPackageBean?) {
        if (bean != null) {
            withContext(Dispatchers.IO) {
                viewModel.saveMaterialPackage(bean)
            }

            context?.let {
                MaterialAnalytics.analysisEvents(
                    it,
                    MaterialManager.instance.analPrefix,
                    "删除_点击"
                )
            }

            (activity as? MaterialActivityHost)?.takeIf { !it.isMaterialChanging() }?.let {
                // A NormalStatus is posted only when the activity is a MaterialActivityHost and
                // reports no change in progress. Any other activity posts nothing.
                MaterialCenterLocalDataRepository.instance
                    .postMaterialChange(MaterialChangeStatus.NormalStatus())
            }
        }
    }

    /**
     * The host activity's createDetailFragment is tried first, then MaterialListFragmentFactory.
     * If both return null, no screen opens.
     */
    private fun showDetail(bean: MaterialPackageBean?) {
        bean?.let {
            var fragment: Fragment? = null

            if (activity is BaseMaterialActivity) {
                fragment = (activity as BaseMaterialActivity)
                    .createDetailFragment(bean)
            }

            if (fragment == null) {
                fragment = MaterialListFragmentFactory()
                    .getMaterialDetailFragment(bean)
            }
            if (fragment != null) {
                // The fragment is added rather than replaced, so the list stays underneath. The
                // back stack entry, named by the fragment's simple class name, lets back undo it,
                // with the slide-in on entry and slide-out on pop.
                activity?.supportFragmentManager
                    ?.beginTransaction()
                    ?.setCustomAnimations(
                        R.anim.material_slide_in, 0, 0, R.anim.material_slide_out,
                    )
                    ?.add(
                        R.id.fl_detail_content,
                        fragment,
                    )
                    ?.addToBackStack(fragment.javaClass.simpleName)
                    ?.commit()
            }
        }
    }

    /**
     * This only delegates to the base class; the adapter field is not cleared here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
