/*
 * Wraps the item DAO from the app database to read, insert and delete tutorial video records. The
 * DAO is opened lazily on first use. Deleting a record also removes its downloaded file. The
 * suspend methods move DAO work to Dispatchers.IO, while the other methods run on the caller's
 * thread.
 */
package com.prirara.retouch.repositorys.video

import com.sysalor.common.util.FileUtil
import com.prirara.retouch.App
import com.prirara.retouch.db.PixeLeapDatabase
import com.prirara.retouch.repositorys.AppDownloadResourceRepository
import app.db.dao.ItemDao
import entity.Item
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VideoDbRepository {


    companion object {
        val instance by lazy {
            VideoDbRepository()
        }
    }

    private val videoDao: ItemDao by lazy {
        PixeLeapDatabase.getInstance(App.getInstance()).getItemDao()
    }

    fun getVideoData(name: String) = videoDao.getByKey(name)

    fun getAllVideoData() = videoDao.getAll()

    suspend fun insertVideoData(data: List<Item>) {
        withContext(Dispatchers.IO) {
            videoDao.insertAll(data)
        }
    }

    fun deleteVideo(videoName: String): Boolean {
        // The record is removed first. The returned Boolean reflects only the file deletion.
        videoDao.deleteByKey(videoName)
        // 删除本地视频
        return FileUtil.deleteFile(
            AppDownloadResourceRepository.getInstance()
            .getResourcePath(videoName, "video"))
    }

    /**
     * The path comes from the stored record, not from the download repository.
     */
    suspend fun resourceExists(name: String): Boolean = withContext(Dispatchers.IO) {
        val videoData = getVideoData(name)
        // 检查是否已经下载好了
        FileUtil.isFileExist(videoData.path)
    }
}
