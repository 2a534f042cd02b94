/*
 * Forwards gallery queries to the GalleryRepository singleton and returns its RxJava Observable as
 * is, so subscribing and threading are left to the caller. Paging values pass through unchanged.
 */
package app.gallery.model

import androidx.lifecycle.ViewModel
import com.prirara.retouch.bean.gallery.GalleryFolder
import com.prirara.retouch.bean.gallery.GalleryImage
import io.reactivex.Observable as ResultStream
import gallery.GalleryRepository

class GalleryViewModel : ViewModel() {

    fun loadFolders(isAllVideo: Boolean): ResultStream<List<GalleryFolder>> {
        return GalleryRepository.getInstance().getFolders(isAllVideo)
    }

    fun loadImages(
        folderName: String,
        queryPage: Int,
        pageSize: Int,
    ): ResultStream<MutableList<GalleryImage>> {
        return GalleryRepository.getInstance().getImagesInFolder(folderName, queryPage, pageSize)
    }
}
