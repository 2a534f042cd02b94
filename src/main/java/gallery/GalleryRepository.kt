/*
 * Reads images from MediaStore's external image table and exposes them as RxJava Observables. One
 * Observable builds the folder list with per-folder counts; the other pages through images under
 * given relative paths. Both filter by the jpeg, png, webp and jpg MIME types, and when FileUtil
 * reports an SD card they add MediaSelectionBuilder's path clause built from Android/Data/. The
 * MIME array is also passed as the selection arguments. Queries run inside Observable.create, so
 * nothing is read until subscription, and each emits one list and completes. A lazily created
 * shared instance supplies the image projection and countImages.
 */
package gallery

import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import app.media.query.MediaSelectionBuilder
import com.sysalor.common.util.FileUtil
import com.sysalor.common.util.ListUtil
import com.brarazo.gles.R
import com.prirara.retouch.App
import com.prirara.retouch.bean.gallery.GalleryFolder
import com.prirara.retouch.bean.gallery.GalleryImage
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import timber.log.Timber
import java.io.File

class GalleryRepository {
    /**
     * Columns read for each image in queryImages; RELATIVE_PATH exists only from Android Q, so it
     * is appended only there.
     */
    private val imageProjection = arrayListOf(
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.MediaColumns.DATE_MODIFIED,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.DISPLAY_NAME
    ).apply {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            add(MediaStore.MediaColumns.RELATIVE_PATH)
        }
    }

    companion object {
        /**
         * Default MIME filter for folder loading, counting and getImagesInFolder; the same array
         * fills the selection arguments.
         */
        private val imageMimeTypes = arrayOf(
                "image/jpeg",
                "image/png",
                "image/webp",
                "image/jpg"
        )

        @Volatile
        private var instance: GalleryRepository? = null

        /**
         * Double-checked locking: the volatile read skips the lock once the instance is set, and
         * the second check inside synchronized keeps two threads from creating two instances.
         */
        fun getInstance(): GalleryRepository {
            return instance ?: synchronized(this) {
                instance ?: GalleryRepository().also { instance = it }
            }
        }

        /**
         * Groups image rows, scanned newest _id first, into folders keyed by relative path (or the
         * file's parent directory before Q). It then sorts the folders by count and prepends
         * synthetic folders. The emitted order is: the recommend folder when asked, the all
         * folder, then the real folders from largest to smallest.
         */
        private fun loadFolders(repository: GalleryRepository, recommend: Boolean) = Observable.create<List<GalleryFolder>> { emitter ->
            val folderMapper = mutableMapOf<String, GalleryFolder>()
            val bucketIdMapper = mutableMapOf<String, String>()
            val folders = mutableListOf<GalleryFolder>()

            val projection = arrayListOf(
                    MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.ImageColumns.BUCKET_ID,
                    MediaStore.Images.ImageColumns._ID,
                    MediaStore.Images.ImageColumns.DATA,
                    MediaStore.Images.ImageColumns.SIZE
            )

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                projection.add(MediaStore.Images.ImageColumns.RELATIVE_PATH)
            }

            val mimeTypes: Array<String> = imageMimeTypes

            // With an SD card the selection also adds the Android/Data/ path clause and requires
            // _size > 0; without one, only the MIME filter applies.
            val selection = MediaSelectionBuilder.let {
                val mime = it.buildMimeTypeSelection(mimeTypes)
                if (FileUtil.isSDExists())
                    " ${it.buildPathsSelection(listOf("Android/Data/"))} and ($mime) and _size >0 "
                else "($mime)"
            }
            val sortOrder = "_id DESC "

            val cursor = App.getApp().contentResolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection.toTypedArray(),
                    selection,
                    mimeTypes,
                    sortOrder
            )

            // A null cursor still emits an empty list and completes, without the all or recommend
            // entries.
            if (cursor == null) {
                emitter.onNext(folders)
                emitter.onComplete()
                return@create
            }


            // Rows are per image, so a folder's first row has its highest _id and supplies the
            // folder's cover uri.
            while (cursor.moveToNext()) {
                val bucketId =
                        cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID))
                val imageId: Long =
                        cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID))
                val bucketName =
                        cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME))
                val uri: Uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageId)
                val path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA))
                val relativePath =
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.RELATIVE_PATH))
                        else File(path).parent

                // Counts come from a separate countImages query per bucket, not from the rows seen
                // in this loop.
                if (!folderMapper.containsKey(relativePath)) {
                    //首次出现的文件夹
                    val folder = GalleryFolder()
                    folder.count = repository.countImages(App.getApp(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, bucketId)
                    folder.name = if (bucketName.isNullOrEmpty()) "" else bucketName
                    folder.uri = uri
                    folder.bucketId = bucketId
                    folder.parentPath = relativePath
                    folder.relativePath = relativePath
                    folderMapper[relativePath] = folder
                    bucketIdMapper[bucketId] = relativePath
                    folders.add(folder)
                } else {
                    //走到这视为出现重复的文件夹
                    val folder = folderMapper[relativePath]
                    if (folder != null) {
                        // Several buckets can share one relative path; each new bucket id is
                        // remembered so its count is added only once. Example: bucket A with 3
                        // images and bucket B with 2 under the same path give one folder of 5, and
                        // later rows of B add nothing.
                        if (folder.bucketId != bucketId && !bucketIdMapper.containsKey(bucketId)) {
                            bucketIdMapper[bucketId] = relativePath
                            folder.count = folder.count + repository.countImages(App.getApp(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, bucketId)
                        }
                    }
                }
            }

            // Descending by count: counts 2, 9, 5 become 9, 5, 2.
            folders.sortWith { o1, o2 -> o2.count - o1.count }
            cursor.close()

            // The all folder's total is the sum of the real folders' counts, and its cover is the
            // largest folder's cover; with no folders it gets no uri.
            val totalCount = folders.sumBy { it.count }
            val allFolder = GalleryFolder().also {
                it.name = App.getApp().getString(R.string.app_all)
                it.parentPath = ""
                it.relativePath = ""
                it.count = totalCount
                if (!ListUtil.isEmpty(folders)) it.uri = folders[0].uri
            }
            folders.add(0, allFolder)

            // Inserted at index 0 after the all folder, so it ends up first. It copies the same
            // total and, through folders[0] being the all folder, the same cover.
            if (recommend) {
                val recommendFolder = GalleryFolder().apply {
                    name = App.getApp().getString(R.string.recommend)
                    parentPath = ""
                    relativePath = ""
                    count = totalCount
                    if (!ListUtil.isEmpty(folders)) uri = folders[0].uri
                }
                folders.add(0, recommendFolder)
            }

            emitter.onNext(folders)
            emitter.onComplete()
        }


        /**
         * Pages images under the given relative paths and emits them once. Query failures go to
         * onError, and a null cursor yields an empty list. offset is a page index, so limit 30
         * with offset 2 skips 60 rows.
         */
        private fun queryImages(relativePaths: Array<String>,
                        mimeTypes: Array<out String>,
                        ignoreFolderRelativePaths: List<String>,
                        repository: GalleryRepository,
                        limit: Int,
                        offset: Int,
                        emitter: ObservableEmitter<MutableList<GalleryImage>>) {
            val resolver = App.getApp().contentResolver
            // A single empty path uses the default selection; a single non-empty path and several
            // paths use their own builders.
            val selection = if (relativePaths.size == 1) {
                val path = if (TextUtils.isEmpty(relativePaths[0])) "" else relativePaths[0]
                if (path.isNullOrEmpty()) {
                    MediaSelectionBuilder.buildDefaultSelection()
                } else {
                    MediaSelectionBuilder.buildPathSelection(path)
                }
            } else {
                MediaSelectionBuilder.buildPathArraySelection(relativePaths)
            }.let {
                // Appended so the path and MIME clauses below can follow the first clause.
                it + " and "  //把表达式接起来
            }.let {
                val mime = MediaSelectionBuilder.buildMimeTypeSelection(arrayOf(*mimeTypes))
                if (FileUtil.isSDExists()) {
                    "$it ${MediaSelectionBuilder.buildPathsSelection(ignoreFolderRelativePaths)} and ($mime) "
                } else {
                    "$it($mime)"
                }
            }
            val projection = repository.imageProjection
            // Used only before Android R; from R the same limit, offset and id-descending order go
            // in as query arguments in the Bundle.
            val sortOrder = "_id desc limit $limit offset ${offset * limit}"
            val cursor = try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection.toTypedArray(),
                            Bundle().apply {
                                putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING)
                                putString(ContentResolver.QUERY_ARG_SQL_LIMIT, "$limit offset ${offset * limit}")
                                putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, MediaStore.MediaColumns._ID + " desc")
                                putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection)
                                putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, mimeTypes)
                            },
                            null)
                } else {
                    resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection.toTypedArray(),
                            selection,
                            mimeTypes,
                            sortOrder)
                }
            } catch (e: Exception) {
                emitter.onError(e)
                return
            }

            if (cursor == null) {
                emitter.onNext(mutableListOf())
                emitter.onComplete()
                return
            }

            val images = mutableListOf<GalleryImage>()
            while (cursor.moveToNext()) {
                val id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID))
                val bucketDisplayName = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME))
                // Rows with no bucket display name are left out of the page, so a page can hold
                // fewer than limit images.
                if (TextUtils.isEmpty(bucketDisplayName)) {
                    continue
                }
                val dateModified = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED))
                val mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE))
                val contentUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)
                val size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE))
                val width = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH))
                val height = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT))
                val displayName =
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME))
                val filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
                // If building the GalleryImage throws, the file path is logged at debug level and
                // the row is skipped.
                try {
                    val image = GalleryImage(
                            contentUri,
                            dateModified,
                            mimeType,
                            displayName,
                            width,
                            height,
                            filePath,
                            size,
                            bucketDisplayName,
                            1
                    )
                    images.add(image)
                } catch (e: Throwable) {
                    Timber.d("图片不存在 跳过该图片：%s", filePath)
                }

            }
            cursor.close()

            emitter.onNext(images)
            emitter.onComplete()
        }
    }

    /**
     * Counts rows in one bucket that match the image MIME types; the bucket id is quoted straight
     * into the selection text. A null or empty cursor gives 0, and use closes the cursor.
     */
    fun countImages(context: Context, uri: Uri, bucketId: String): Int {
        val selectionExpr = "(${MediaStore.Images.Media.BUCKET_ID} = " + "'" + bucketId + "'" + ")" + " and " + "(${MediaSelectionBuilder.buildMimeTypeSelection(imageMimeTypes)})"
        val resolver = context.contentResolver
        val cursor = resolver.query(
                uri,
                null,
                selectionExpr,
                imageMimeTypes,
                null
        )
        var count = 0
        cursor?.use {
            if (it.moveToFirst()) {
                count = it.count
            }
        }
        return count
    }

    /**
     * A cold Observable: each subscription reruns the whole folder scan and its per-bucket counts.
     */
    fun getFolders(recommend: Boolean): Observable<List<GalleryFolder>> {
        return loadFolders(this, recommend)
    }

    /**
     * Treats folderName as a single relative path, so an empty name falls back to the default
     * selection; the other filters come from queryImagesByPaths.
     */
    fun getImagesInFolder(folderName: String, page: Int, pageSize: Int): Observable<MutableList<GalleryImage>> {
        return queryImagesByPaths(arrayOf(folderName), page, pageSize, *imageMimeTypes)
    }


    /**
     * Argument order matters: pageSize becomes queryImages' limit and page becomes its offset
     * index.
     */
    fun queryImagesWithFilter(relativePath: Array<String>,
                              page: Int,
                              pageSize: Int,
                              ignoreFolderRelativePaths: List<String>,
                              vararg mineType: String): Observable<MutableList<GalleryImage>> = Observable.create { emitter -> queryImages(relativePath, mineType, ignoreFolderRelativePaths, this, pageSize, page, emitter) }

    /**
     * Adds the fixed Android/Data/ path list; the MIME types default to the shared image list when
     * none are passed.
     */
    fun queryImagesByPaths(relativePath: Array<String>, page: Int, pageSize: Int, vararg mineType: String = imageMimeTypes): Observable<MutableList<GalleryImage>> {
        return queryImagesWithFilter(relativePath, page, pageSize, listOf("Android/Data/"), *mineType)
    }
}
