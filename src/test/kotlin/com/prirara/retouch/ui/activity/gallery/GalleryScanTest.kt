/*
 * Runs GalleryActivity and GalleryDetailActivity against MediaStoreProvider, a content provider
 * registered under MediaStore's authority that keeps an images table in SQLite and serves each
 * row's PNG file. Before each test, two photos are added, and their content URIs are kept in
 * insertion order. Each test opens the gallery, either from the home screen or directly with
 * options. It then taps a photo or its zoom icon and checks that ScanActivity is started with the
 * expected URI. Every tap first resets ClickUtil's double-click guard, and every wait is a
 * host.settle call with a condition.
 */
package com.prirara.retouch.ui.activity.gallery

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.photoscan.enhancer.remini.photomyne.colorize.scanner.R
import com.prirara.retouch.App
import com.prirara.retouch.bean.gallery.GalleryOptions
import com.prirara.retouch.ui.activity.MainActivity
import com.prirara.retouch.ui.activity.scan.ScanActivity
import com.sysalor.common.util.ClickUtil
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import start.AppTest

/** The gallery over the MediaStore, its detail pager, and the hand-over of the chosen photo to the scan. */
@RunWith(RobolectricTestRunner::class)
class GalleryScanTest : AppTest() {
    /**
     * Index 0 is the red photo and index 1 the blue one; the tests expect the gallery to list
     * index 1 first.
     */
    private lateinit var photos: List<Uri>

    /** Two photos in the device's MediaStore (Pictures/Trip/), the newer one blue. */
    @Before
    fun mediaStore() {
        // Storage permission is granted before any gallery starts, so that it can read the store.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Registering under MediaStore.AUTHORITY sends the app's content-resolver calls on
        // MediaStore URIs to this provider.
        val store = Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
        // The files are named photo0.png and photo1.png, by their list index.
        photos = listOf(Color.RED, Color.BLUE).mapIndexed { i, color -> store.add("photo$i.png", color) }
    }

    private fun grid(gallery: Activity) = gallery.findViewById<RecyclerView>(R.id.recycler_view)

    /**
     * Null while the adapter is unset or is not a BaseQuickAdapter, so a condition on it stays
     * false until the list is ready.
     */
    private fun photosShown(gallery: Activity) = (grid(gallery).adapter as? BaseQuickAdapter<*, *>)?.data?.size

    private fun openGallery(intent: Intent): Activity {
        val gallery = Robolectric.buildActivity(GalleryActivity::class.java, intent).setup().get()
        // Waits for both the data and at least two laid-out rows, because
        // findViewHolderForAdapterPosition finds only views that are bound.
        host.settle(3000) { photosShown(gallery) == 2 && grid(gallery).childCount >= 2 }
        assertEquals(2, photosShown(gallery)) // the two MediaStore photos
        return gallery
    }

    private fun tap(view: View) {
        ClickUtil.isFastDoubleClick(0, 0) // the last tap was elsewhere, not this view a moment ago
        view.performClick()
        // peekNextStartedActivity leaves the recorded start in place for the nextStartedActivity
        // read that follows.
        host.settle(2000) { shadowOf(app).peekNextStartedActivity() != null }
    }

    @Test
    fun homeGalleryListsTheMediaStoreAndTheTappedPhotoGoesToTheScan() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        host.settle(2000)
        App.getApp().updateVip(true)
        // The first card of the home project list opens the gallery.
        tap(main.findViewById<RecyclerView>(R.id.rv_project_draft).findViewHolderForAdapterPosition(0)!!
            .itemView.findViewById(R.id.card_item))
        val gallery = openGallery(shadowOf(app).nextStartedActivity)
        val folders = gallery.findViewById<RecyclerView>(R.id.rv_gallery_folder).adapter!!
        assertEquals(2, folders.itemCount) // "all" and Trip
        // Position 0 is the blue photo, photos[1], because of the newest-first order.
        tap(grid(gallery).findViewHolderForAdapterPosition(0)!!.itemView)
        val scan = shadowOf(app).nextStartedActivity
        assertEquals(ScanActivity::class.java.name, scan.component!!.className)
        assertEquals(photos[1], scan.data) // newest first
    }

    @Test
    fun detailPagerOpensAtTheZoomedPhotoAndGoScanHandsItToTheScan() {
        // Starts the gallery directly, with a GalleryOptions extra instead of the home card.
        val intent = Intent(app, GalleryActivity::class.java).putExtra("extra_gallery_options", GalleryOptions(true))
        val gallery = openGallery(intent)
        // The zoom icon on position 1, the red photo photos[0], opens the detail pager for a
        // result.
        tap(grid(gallery).findViewHolderForAdapterPosition(1)!!.itemView.findViewById(R.id.iv_zoom))
        val open = shadowOf(gallery).nextStartedActivityForResult
        // The detail screen is built from the very intent the gallery asked for, so it gets the
        // same extras.
        val detail = Robolectric.buildActivity(GalleryDetailActivity::class.java, open.intent).setup().get()
        val pager = detail.findViewById<ViewPager2>(R.id.view_pager2)
        host.settle(3000) { pager.adapter?.itemCount == 2 }
        // The pager opens on index 1, which the title shows 1-based as "2/2".
        assertEquals(1, pager.currentItem)
        assertEquals("2/2", detail.findViewById<TextView>(R.id.tv_title).text.toString())
        detail.findViewById<View>(R.id.tv_go_scan).performClick()
        host.settle(2000) { detail.isFinishing }
        // Hands the detail's result code and intent back to the gallery, as the system would; the
        // gallery then starts the scan with photos[0].
        shadowOf(gallery).receiveResult(open.intent, shadowOf(detail).resultCode, shadowOf(detail).resultIntent)
        val scan = shadowOf(app).nextStartedActivity
        assertEquals(ScanActivity::class.java.name, scan.component!!.className)
        assertEquals(photos[0], scan.data)
    }
}

/** The device's MediaStore for the test: its images table in SQLite, each row's file served from disk. */
class MediaStoreProvider : ContentProvider() {
    /**
     * Created by onCreate. SQLiteDatabase.create(null) gives an in-memory database, so each
     * provider starts with an empty table.
     */
    private lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        db = SQLiteDatabase.create(null)
        // The column names match MediaStore's. The autoincrement _id gives the photos ids 1 and 2
        // in order of insertion.
        db.execSQL(
            "create table images (_id integer primary key autoincrement, bucket_id text, bucket_display_name text," +
                " relative_path text, _data text, _display_name text, mime_type text, _size integer," +
                " width integer, height integer, date_modified integer)"
        )
        return true
    }

    /** A 60x40 photo of [color] saved in Pictures/Trip/ and entered in the table. */
    fun add(name: String, color: Int): Uri {
        // Files are written under the app's external files folder, and the row's _data column
        // points at them.
        val dir = File(context!!.getExternalFilesDir(null), "Pictures/Trip").apply { mkdirs() }
        val file = File(dir, name)
        // A 60x40 ARGB bitmap filled with one color, so each photo can be told apart by color
        // alone.
        val bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val row = ContentValues().apply {
            put("bucket_id", "trip"); put("bucket_display_name", "Trip"); put("relative_path", "Pictures/Trip/")
            put("_data", file.path); put("_display_name", name); put("mime_type", "image/png")
            // date_modified is stored in seconds: lastModified in milliseconds divided by 1000.
            put("_size", file.length()); put("width", 60); put("height", 40); put("date_modified", file.lastModified() / 1000)
        }
        // db.insert returns the new row id, which is appended to EXTERNAL_CONTENT_URI to make the
        // photo's content URI.
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, db.insert("images", null, row))
    }

    /**
     * The URI is ignored, so any query goes to the images table.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sortOrder: String?): Cursor =
        db.query("images", projection, selection, args, null, null, sortOrder)

    /**
     * The Bundle form of query reads selection, arguments, sort order and limit from the standard
     * ContentResolver keys. A missing key gives null, which means no filter, no order or no limit.
     */
    override fun query(uri: Uri, projection: Array<String>?, queryArgs: Bundle?, cancel: CancellationSignal?): Cursor {
        val q = queryArgs ?: Bundle()
        return db.query(
            "images", projection, q.getString(android.content.ContentResolver.QUERY_ARG_SQL_SELECTION),
            q.getStringArray(android.content.ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS), null, null,
            q.getString(android.content.ContentResolver.QUERY_ARG_SQL_SORT_ORDER),
            q.getString(android.content.ContentResolver.QUERY_ARG_SQL_LIMIT)
        )
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        // Finds the file path by the id at the end of the URI; the requested mode is not used.
        val path = db.rawQuery("select _data from images where _id = ?", arrayOf(ContentUris.parseId(uri).toString()))
            .use { it.moveToFirst(); it.getString(0) }
        // The file is always opened read-only.
        return ParcelFileDescriptor.open(File(path), ParcelFileDescriptor.MODE_READ_ONLY)
    }

    /**
     * The rest is fixed: every type is image/png, inserts return null, and deletes and updates
     * change nothing.
     */
    override fun getType(uri: Uri) = "image/png"
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}
