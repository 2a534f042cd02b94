/*
 * Resolves a tutorial video name to a local path. Resource URIs pass through, and files already on
 * disk return at once. Otherwise a download starts, and complete gets the path once the stream
 * completes and the file exists. Each completed download is then recorded in the video database
 * from a coroutine. Live streams are kept in downloading under the resource name, guarded by
 * synchronizing on that map, and removed on error or completion. Subscriptions go into a composite
 * that onDestroy clears.
 */
package com.prirara.retouch.repositorys.video

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.sysalor.common.util.FileUtil
import com.prirara.retouch.repositorys.AppDownloadResourceRepository
import entity.Item
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import logging.AppLogger
import schedulers.SchedulerProvider
import stream.ResultStream
import java.io.File
import java.util.HashMap

class TutorialVideoRepository : LifecycleObserver {

    companion object {
        val instance by lazy {
            TutorialVideoRepository()
        }
    }

    /**
     * clear() disposes the current subscriptions but, unlike dispose(), still accepts later adds,
     * so downloads can start again after onDestroy.
     */
    private var disposables = CompositeDisposable()
    /**
     * download never reads this map. A second call for the same name replaces the entry and starts
     * another subscription.
     */
    val downloading = HashMap<String, ResultStream<File>>()

    /**
     * complete runs on the calling thread in the two early-return cases. After a download it runs
     * on the IO scheduler thread. doOnSubscribe fires only when a download actually starts.
     */
    fun download(resourceName: String, downloadUrl: String, doOnSubscribe: () -> Unit = {}, complete: (String) -> Unit) {
        // android.resource 资源直接返回下载地址
        if (resourceName.startsWith("android.resource")) {
            complete(downloadUrl)
            return
        }
        // 如果资源已存在，直接返回路径
        if (AppDownloadResourceRepository.getInstance().isResourceExist(resourceName, "video")) {
            val path = AppDownloadResourceRepository.getInstance()
                .getResourcePath(resourceName, "video")
            complete(path)
            return
        }
        // publish().refCount() shares one upstream among all subscribers. It starts with the first
        // subscriber and is cancelled when the last one disposes. doOnComplete sits before the
        // share, so it runs once per completed download.
        val stream = AppDownloadResourceRepository.getInstance()
            .downloadResource(resourceName, "video", downloadUrl)
            .subscribeOn(SchedulerProvider.io())
            .doOnSubscribe {
                callDoOnSubscribe(doOnSubscribe, it)
            }
            .doOnComplete {
                // This runs when the download completes normally. It
                // reports the path only if the file is already on disk, and records the item in
                // the database either way.
                downloadResource(resourceName, complete)
            }
            .publish()
            .refCount()

        synchronized(downloading) {
            downloading[resourceName] = stream
        }

        // This subscription starts the download.
        disposables.add(stream.subscribe(
            { file ->
                onFileDownloaded(file)
            },
            { error ->
                onDownloadError(resourceName, error)
            },
            {
                onDownloadComplete(resourceName)
            }
        ))
    }

    private fun callDoOnSubscribe(doOnSubscribe: () -> Unit, disposable: Disposable) {
        doOnSubscribe.invoke()
    }

    private fun downloadResource(name: String, complete: (String) -> Unit) {
        val path = AppDownloadResourceRepository.getInstance()
            .getResourcePath(name, "video")
        // If the file is missing, complete is never called, but the item is still inserted below.
        if (FileUtil.isFileExist(path)) {
            complete(path)
        }
        // GlobalScope does not depend on any lifecycle, so the insert still runs after onDestroy.
        GlobalScope.launch {
            val item = Item()
            item.name = name
            item.type = 1
            item.path = path
            VideoDbRepository.instance.insertVideoData(
                arrayListOf(
                    item
                )
            )

        }
    }

    private fun onFileDownloaded(file: File) {

    }

    private fun onDownloadError(name: String, throwable: Throwable) {
        AppLogger.tag("教程下载").d("下载异常:${throwable.message}")
        synchronized(downloading) {
            downloading.remove(name)
        }
    }

    private fun onDownloadComplete(name: String) {
        AppLogger.tag("教程下载").d("下载完成")
        synchronized(downloading) {
            downloading.remove(name)
        }
    }

    /**
     * This runs when an observed lifecycle reaches ON_DESTROY. Because the instance is shared, it
     * cancels every pending download.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        AppLogger.d("清除下载连接")
        disposables.clear()
        synchronized(downloading) {
            downloading.clear()
        }
    }

    // [Boolean, String] 第一个为是否下载,第二个是视频路径
    fun checkLocalResource(resourceName: String): Pair<Boolean, String> {
        if (resourceName.startsWith("android.resource")) {
            return Pair(true, resourceName)
        }
        val path = AppDownloadResourceRepository.getInstance()
            .getResourcePath(resourceName, "video")
        val file = File(path)
        return if (file.exists()) {
            Pair(true, file.absolutePath)
        } else {
            Pair(false, "")
        }
    }
}
