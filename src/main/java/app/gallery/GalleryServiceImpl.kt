/*
 * Gallery service registered through AutoService. The startGallery overloads open the gallery
 * screen from an activity or a fragment with fixed options and the clicked position.
 * updateMaterialsCount counts saved material images off the main thread and stores that count in
 * shared preferences. freeMaterialsCount reads the same stored count, so it reflects the last
 * completed update.
 */
package app.gallery

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import com.sysalor.common.util.SPUtil
import com.sysalor.component.service.gallery.GalleryService
import com.google.auto.service.AutoService
import com.prirara.retouch.App
import com.prirara.retouch.bean.gallery.GalleryOptions
import com.prirara.retouch.ui.activity.gallery.GalleryActivity
import gallery.GalleryRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import logging.AppLogger

@AutoService(GalleryService::class)
class GalleryServiceImpl : GalleryService {

    override fun startGallery(
        context: Activity,
        clickPosition: Int,
        isRecommend: Boolean,
        recommendMaterialIds: ArrayList<Int>?,
        requestCode: Int?
    ) {
        val intent = Intent(context, GalleryActivity::class.java)
        val options = GalleryOptions(false)
        intent.putExtra("extra_gallery_options", options)
        intent.putExtra("intent_click_position", clickPosition)
        // A null request code falls back to 9000, so the caller's onActivityResult must check for
        // that value.
        context.startActivityForResult(intent, requestCode ?: 9000)
    }

    override fun startGallery(
        fragment: Fragment,
        clickPosition: Int,
        isRecommend: Boolean,
        recommendMaterialIds: ArrayList<Int>?,
        requestCode: Int?
    ) {
        val intent = Intent(fragment.context, GalleryActivity::class.java)
        val options = GalleryOptions(false)
        intent.putExtra("extra_gallery_options", options)
        intent.putExtra("intent_click_position", clickPosition)
        fragment.startActivityForResult(intent, requestCode ?: 9000)
    }

    override fun startMaterialImageSingleSelectActivity(
        activity: Activity,
        clickPosition: Int,
        isLatest: Boolean,
        requestCode: Int
    ) {
        // Reuses the activity overload, so this path gets the same options and the same extras.
        startGallery(activity, clickPosition, false, null, requestCode)
    }

    /**
     * VIP users get Int.MAX_VALUE; otherwise the result is 7 minus the stored count, clamped at
     * zero. Stored 3 gives 4, stored 7 gives 0 and stored 10 gives 0.
     */
    override fun freeMaterialsCount(): Int {
        if (App.getInstanceDelegate().isVip2()) {
            return Int.MAX_VALUE
        }
        val semifinishedCount = SPUtil.getSP("semi_finished_count", 0)// 半成品每个免费7个
        return if (semifinishedCount <= 7) {
            7 - semifinishedCount
        } else {
            0
        }
    }

    /**
     * The query runs on the io scheduler and the result is handled on the main thread. The
     * returned Disposable should be disposed by the caller if the screen goes away first.
     */
    override fun updateMaterialsCount(): Disposable =
        GalleryRepository.getInstance()
            .queryImagesByPaths(arrayOf("DCIM/PixeLeap/Materials/"), 0, 200)
            .map {
                // Only the number of matched images is kept, not the images.
                it.size
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Runs on the main thread. Errors are dropped, so a failed
                // query leaves the previous count in place.
                SPUtil.setSP("semi_finished_count", it) // 半成品每个免费7个
                AppLogger.tag("Gallery").i("素材已保存的数量:%s", it)
            }, {

            })
}
