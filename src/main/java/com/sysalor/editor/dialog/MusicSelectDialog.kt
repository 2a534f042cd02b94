/*
 * Shows a bottom-anchored dialog that pages music materials into a list, lets the user select or
 * unselect one, and downloads materials that are not yet local. loadPage asks MusicViewModel for a
 * page off the main thread, appends it, re-marks the preset selection and advances pageIndex; the
 * adapter's load-more module calls loadPage again as the list nears its end. An item tap clears
 * the current selection, selects a local item, or starts a download for a missing one. Choices
 * reach the host through messageListener, which is dropped in onDestroyView, and every
 * subscription is held in compositeDisposable.
 */
package com.sysalor.editor.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.sysalor.common.analytics.analysis
import com.sysalor.common.bean.MaterialLoadSealed
import com.sysalor.common.view.BaseQuickLoadMoreView
import com.sysalor.editor.R
import com.sysalor.editor.adapter.dynamic.MusicSelectAdapter
import com.sysalor.editor.manager.layoutmanager.ScrollDurationLinearLayoutManager
import com.sysalor.editor.repository.material.BaseMaterial
import com.sysalor.editor.viewmodel.dynamic.MusicViewModel
import com.sysalor.material.util.download.MaterialDownloadManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.e_layout_music_select_dialog.*

class MusicSelectDialog : BaseDialogFragment() {
    companion object {
        const val SELECT_POS = "select_pos"

        @JvmStatic
        fun newInstance(selectPos: Int): MusicSelectDialog {
            val musicSelectDialog = MusicSelectDialog()
            val bundle = Bundle()
            bundle.putInt(SELECT_POS, selectPos)
            musicSelectDialog.arguments = bundle
            return musicSelectDialog
        }
    }

    private val viewModel by viewModels<MusicViewModel>()

    private var adapter: MusicSelectAdapter? = null

    // Receives the picture path, selected position and name; on unselect it gets an empty path, -1
    // and the p505 string.
    var messageListener: ((imgPath: String, offset: Int, musicName: String) -> Unit)? = null

    // Next page to request; it starts at 1 and grows only after a non-empty page, so retry and
    // load-more repeat an index that failed.
    private var pageIndex = 1

    // -1 means no item is selected.
    private var selectedPos = -1

    override fun getLayoutId(): Int {
        return R.layout.e_layout_music_select_dialog
    }

    override fun initView(rootView: View) {
        iv_close?.setOnClickListener {
            dismiss()
        }
        // Restores the loading state and re-requests the same pageIndex that last failed.
        tv_retry?.setOnClickListener {
            rv_music?.visibility = View.VISIBLE
            cl_loading?.visibility = View.VISIBLE
            cl_fail?.visibility = View.GONE
            loadPage(pageIndex)
        }
        // Bundle.getInt yields 0 for a missing key, so the -1 fallback applies only when arguments
        // itself is null.
        selectedPos = arguments?.getInt(SELECT_POS) ?: -1
        cl_loading.visibility = View.VISIBLE
        initAdapter()
    }

    private fun initAdapter() {
        adapter = MusicSelectAdapter(null)
        adapter?.loadMoreModule?.apply {
            preLoadNumber = 1
            loadMoreView = BaseQuickLoadMoreView(0)
            setOnLoadMoreListener {
                loadPage(pageIndex)
            }
        }
        rv_music
            ?.layoutManager =
            ScrollDurationLinearLayoutManager(context)
        adapter?.apply {

            setOnItemClickListener { adapter, _, position ->
                val musicSelectAdapter = adapter as MusicSelectAdapter
                val item = musicSelectAdapter.getItem(position)
                // Tapping the item that is already selected clears its flag, tells the host
                // nothing is chosen and redraws only that row.
                if ((adapter.data[position] as BaseMaterial).isSelected) {
                    (adapter.data[position] as BaseMaterial).isSelected = false
                    selectedPos = -1
                    messageListener?.invoke(
                        "",
                        -1,
                        getString(R.string.p505)
                    )
                    adapter.notifyItemChanged(position)
                    return@setOnItemClickListener
                }


                // selectItem can refuse the choice, in which case selectedPos keeps its old value
                // and the host is not told.
                if (item.exist) {
                    val result = musicSelectAdapter.selectItem(
                        position,
                        rv_music
                    )
                    if (!result) return@setOnItemClickListener
                    selectedPos = position

                    // Name and picture come from the first material bean, each falling back to an
                    // empty string when any link is null.
                    val musicName =
                        item.materialPackageBean?.materialBeans?.get(0)?.idName ?: ""
                    val imgPath = item.materialPackageBean?.materialBeans?.get(0)?.pic ?: ""

                    messageListener?.invoke(
                        imgPath,
                        selectedPos,
                        musicName
                    )
                } else {
                    // Items with no package bean, or with a download already running, are ignored,
                    // so repeated taps do not start duplicate downloads.
                    val materialPackageBean = item.materialPackageBean ?: return@setOnItemClickListener
                    if (item.isDownloading) return@setOnItemClickListener
                    compositeDisposable.add(
                        MaterialDownloadManager.newBuilder()
                            .setMaterialPackageBean(materialPackageBean)
                            .startDownload()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSubscribe {
                                // Runs when the download is subscribed, marking the row busy
                                // before any data arrives.
                                item.isDownloading = true
                                this@MusicSelectDialog.adapter?.notifyItemChanged(position)
                            }
                            .subscribe({}, {
                                // On failure the busy flag is cleared so a later tap can try the
                                // download again.
                                item.isDownloading = false
                                this@MusicSelectDialog.adapter?.notifyItemChanged(position)
                            }, {
                                item.isDownloading = false
                                // The item becomes local only when its first bean has a non-empty
                                // pic; otherwise it stays missing and another tap downloads again,
                                // and the item is not selected automatically.
                                val materialDbBean =
                                    materialPackageBean.materialBeans?.get(0) ?: return@subscribe
                                materialDbBean.pic?.let { picPath ->
                                    if (picPath.isEmpty()) return@let
                                    item.materialLoadSealed = MaterialLoadSealed.FileMaterial(
                                        picPath
                                    )
                                    item.exist = true
                                }
                                this@MusicSelectDialog.adapter?.notifyItemChanged(position)
                            })
                    )
                }
            }
        }
        rv_music?.adapter = adapter
        // The first page is requested only after the adapter is attached to the list.
        loadPage(pageIndex)
    }

    override fun dismiss() {
        // Dismiss and cancel both log the same close event.
        context?.analysis(R.string.anal_dynamic_music_close)
        super.dismiss()
    }

    override fun onCancel(dialog: DialogInterface) {
        context?.analysis(R.string.anal_dynamic_music_close)
        super.onCancel(dialog)
    }

    override fun onDestroyView() {
        // Drops the host callback so it is not held once the view is gone.
        messageListener = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        val window = dialog?.window
        val params = window?.attributes

        // Pins the window to the bottom edge at full screen width.
        params?.gravity = Gravity.BOTTOM
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        window?.attributes = params
        //设置window背景，默认的背景有一定的padding值，不能紧贴屏幕边缘
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        //设置有效，点击外部可以dismiss；设置无效，点击外部不会dismiss
        this.dialog?.setCanceledOnTouchOutside(true)
    }

    private fun loadPage(pageIndex: Int) {
        compositeDisposable.add(
            viewModel.getMusicMaterialList(pageIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // A null or empty page ends load-more and leaves the loading, failure and list
                    // views as they are.
                    if (it.isNullOrEmpty()) {
                        adapter?.loadMoreModule?.loadMoreEnd()
                    } else {
                        adapter?.addData(it)
                        // Re-applied after every append, so a preset position is marked once the
                        // page holding it has arrived.
                        adapter?.select(selectedPos)
                        // this. is needed because the parameter pageIndex shadows the field.
                        this.pageIndex++
                        adapter?.loadMoreModule?.loadMoreComplete()

                        cl_loading.visibility = View.GONE
                        cl_fail.visibility = View.GONE
                        rv_music.visibility = View.VISIBLE
                    }
                }, {
                    // On error the failure panel replaces the list and load-more is marked failed,
                    // while pageIndex stays put for the retry.
                    cl_loading.visibility = View.GONE
                    cl_fail?.visibility = View.VISIBLE
                    rv_music.visibility = View.GONE
                    adapter?.loadMoreModule?.loadMoreFail()
                })
        )
    }
}
