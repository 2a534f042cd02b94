/*
 * Tracks the drafts the user has picked on the home screen and turns drafts into image Uris.
 * projectDrafts holds the picks. toggleProjectDraft, removeProjectDraft and clearProjectDrafts
 * edit it, and getProjectDraftLists reads it to carry each pick's select flag onto freshly loaded
 * drafts by matching path. downloadImageToPublicDirectory and toUriList both send resource-backed
 * items through resourceUri and the rest through the common image utilities.
 */
package com.prirara.retouch.viewmodels.home

import android.net.Uri
import androidx.lifecycle.ViewModel
import com.sysalor.common.util.AppUtil
import com.sysalor.common.util.BitmapUtil
import com.sysalor.common.util.copyImageToPublicDirectory
import com.sysalor.common.util.getImageUriByPath
import com.prirara.retouch.App
import com.prirara.retouch.bean.home.ProjectDraftBean
import com.prirara.retouch.repositorys.home.HomeDraftProjectRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.media.MediaSaver

class HomeProjectDraftViewModel : ViewModel() {

    /**
     * Current selection. Membership is tested with the bean's equals through contains and remove,
     * so toggling never adds the same bean twice.
     */
    var projectDrafts: MutableList<ProjectDraftBean> = ArrayList()

    fun toggleProjectDraft(projectDraftBean: ProjectDraftBean) {
        // Acts as a select/deselect switch: a bean already present is removed, otherwise it is
        // appended.
        if (projectDrafts.contains(projectDraftBean)) {
            removeProjectDraft(projectDraftBean)
        } else {
            projectDrafts.add(projectDraftBean)
        }
    }

    fun clearProjectDrafts() {
        projectDrafts.clear()
    }

    suspend fun downloadImageToPublicDirectory(list: List<ProjectDraftBean>?, successFunction: () -> Unit) =
        withContext(Dispatchers.IO) {
            // Stays false on a null list, on an exception, or when any item yields no Uri. An
            // empty list gives 0 == 0, so the callback still runs.
            var success = false
            try {
                list?.let {
                    val uris = ArrayList<Uri>()
                    for (projectDraftBean in it) {
                        // item type 3 is backed by a drawable resource instead of a preview file
                        if (projectDraftBean.itemType == 3){
                            resourceUri(projectDraftBean.resId)?.let {
                                uris.add(it)
                            }
                        }else{
                            copyImageToPublicDirectory(App.getInstanceDelegate(), projectDraftBean.previewImage)?.let {
                                uris.add(it)
                            }
                        }
                    }
                    // Example: three drafts where one copy returns null gives 2 != 3, so
                    // successFunction is not called.
                    success = uris.size == it.size
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            if (success) {
                // The callback is switched to the main thread, so it can touch UI.
                withContext(Dispatchers.Main) {
                    successFunction.invoke()
                }
            }
        }

    suspend fun getProjectDraftLists(): List<ProjectDraftBean> {
        val result = HomeDraftProjectRepository.instance.getProjectDraftLists()
        val tempList = arrayListOf<ProjectDraftBean>()
        result.forEach { newDraftBean ->
            val newDraftBeanPath = newDraftBean.path
            // Selection is matched by path, not by bean equality, because the repository returns
            // new objects. A path that is not in projectDrafts gets false.
            newDraftBean.select = projectDrafts.firstOrNull { it.path == newDraftBeanPath }?.select ?: false
            tempList.add(newDraftBean)
        }
        // Returns a read-only copy, so callers cannot change tempList.
        return tempList.toList()
    }

    /** The list as the home adapter takes it (a MutableList). */
    suspend fun getProjectDraftList(): MutableList<ProjectDraftBean> = getProjectDraftLists().toMutableList()

    fun toUriList(list: List<ProjectDraftBean>?): ArrayList<Uri?> {
        // Keeps one entry per input, nulls included, so positions line up with the input list. A
        // null list gives an empty result.
        val arrayList = ArrayList<Uri?>()
        list?.let {
            for (projectDraftBean in it) {
                projectDraftBean.previewImage.let { previewImage->
                    val uri = if (projectDraftBean.itemType == 3){
                        resourceUri(projectDraftBean.resId)
                    }else {
                        // On HarmonyOS the preview is copied to the public directory first.
                        // Elsewhere a Uri is looked up for the existing path.
                        if (AppUtil.isHarmonyOs()) {
                            copyImageToPublicDirectory(App.getInstanceDelegate(),previewImage)
                        } else {
                            getImageUriByPath(App.getInstanceDelegate(),previewImage)
                        }
                    }
                    arrayList.add(uri)

                }
            }
        }
        return arrayList
    }

    /**
     * Decodes the resource into a bitmap and saves it through MediaSaver.saveToMyWorks, returning
     * the Uri that the save yields. Callers drop a null result or keep it, depending on the call
     * site.
     */
    fun resourceUri(resId: Int): Uri? {
        val context = App.getInstanceDelegate()
        val bitmap = BitmapUtil.decodeResource(context,resId)
        return MediaSaver.saveToMyWorks(context,bitmap)
    }

    fun removeProjectDraft(projectDraftBean: ProjectDraftBean) {
        projectDrafts.remove(projectDraftBean)
    }

}
