/*
 * Robolectric tests for the home fragment of MainActivity, run against one draft folder that is
 * written to disk before each test. openHome waits until the adapter holds four rows and all four
 * are laid out, because tap finds a row through its view holder. The tap and click helpers reset
 * the double-click guard, act, and then settle the host, so the tests can read the result at once.
 * The assertions check adapter rows, activity starts recorded by the shadow application, files on
 * disk, shared preferences, the media store and toasts.
 */
package com.prirara.retouch.ui.fragment.home

import android.Manifest
import android.content.ContentUris
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.prirara.retouch.R
import com.prirara.retouch.adapter.home.ProjectDraftAdapter
import com.prirara.retouch.project.Project
import com.prirara.retouch.ui.activity.MainActivity
import com.sysalor.common.util.ClickUtil
import com.sysalor.common.util.SPUtil
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import start.AppTest

/** The home screen's draft list, opening a draft, and select mode (delete, share, download). */
@RunWith(RobolectricTestRunner::class)
class HomeDraftsTest : AppTest() {
    /**
     * Folder of the single draft on disk; draftOnDisk sets it again before each test, and the
     * delete test checks that it is gone.
     */
    private lateinit var draft: File

    @Before
    fun draftOnDisk() {
        // a draft as the editor leaves it: filesDir/Project/<time>/preview.png
        draft = File(Project.projectDir, "1700000000000").apply { mkdirs() }
        // Encodes a real 8x8 PNG so the preview has content; the download test compares its bytes
        // with the copy in the media store.
        File(draft, "preview.png").outputStream().use {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        // Write storage is granted up front, so no test in this class has to answer a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /**
     * Both the data size and the child count must reach 4: only laid-out rows have view holders
     * for tap to find.
     */
    private fun openHome(): HomeFragment {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home = main.supportFragmentManager.findFragmentById(R.id.fragment_home) as HomeFragment
        host.settle(3000) { adapter(home).data.size == 4 && list(home).childCount == 4 }
        return home
    }

    /**
     * Looked up again from the fragment's view on every call, so it always returns the list that
     * is currently attached.
     */
    private fun list(home: HomeFragment) = home.requireView().findViewById<RecyclerView>(R.id.rv_project_draft)
    private fun adapter(home: HomeFragment) = list(home).adapter as ProjectDraftAdapter

    /** Taps (or long-presses) the card of the row at [position], as the user does. */
    private fun tap(home: HomeFragment, position: Int, long: Boolean = false) {
        ClickUtil.isFastDoubleClick(0, 0) // the last tap was elsewhere, not this view a moment ago
        // The row must already be laid out, or the `!!` throws. The click goes to card_item inside
        // the row, not to the row view itself.
        val card = list(home).findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.card_item)
        if (long) card.performLongClick() else card.performClick()
        host.settle(300)
    }

    /**
     * Same guard reset and settle as tap, but for a view found by id anywhere in the fragment's
     * layout.
     */
    private fun click(home: HomeFragment, id: Int) {
        ClickUtil.isFastDoubleClick(0, 0)
        home.requireView().findViewById<View>(id).performClick()
        host.settle(300)
    }

    @Test
    fun homeListsTheDraftOnDiskAndTheDemos() {
        val home = openHome()
        val rows = adapter(home).data
        // Row 0 has type 1, row 1 is the draft on disk (type 2), and rows 2 and 3 are the demos
        // (type 3).
        assertEquals(listOf(1, 2, 3, 3), rows.map { it.itemType })
        assertEquals(File(draft, "preview.png").absolutePath, rows[1].previewImage)
        // The demos are listed in order, so row 2 is projectDemo1; later tests tap row 2 for it.
        assertEquals(listOf("projectDemo1", "projectDemo2"), rows.drop(2).map { File(it.path).name })
        assertEquals(4, list(home).childCount)
    }

    @Test
    fun tappingADemoRebuildsItsWorkspaceAndOpensTheEditor() {
        val home = openHome()
        tap(home, 2)
        // Waits until any start is recorded. peek leaves the start queued, so nextStartedActivity
        // below still returns it.
        host.settle(2000) { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        val source = File(Project.demoProjectDir, "projectDemo1/source.png")
        // The demo's source.png exists with content only after the tap has rebuilt the demo's
        // workspace.
        assertTrue(source.length() > 0)
        val editor = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals("com.sysalor.editor.activity.EditorActivity", editor.component!!.className)
        // The editor is identified by class name string, and it gets the rebuilt source file as
        // its data Uri.
        assertEquals(Uri.fromFile(source), editor.data)
    }

    @Test
    fun selectModeTogglesRowsAndClosingClearsThem() {
        val home = openHome()
        click(home, R.id.iv_select)
        assertTrue(home.isSelectMode())
        assertTrue(adapter(home).data.all { it.isSelectMode })
        // Row 1 is selected once. Row 3 is tapped twice, which selects it and then clears it
        // again, giving [false, true, false, false].
        tap(home, 1)
        tap(home, 3)
        tap(home, 3)
        assertEquals(listOf(false, true, false, false), adapter(home).data.map { it.select })
        click(home, R.id.iv_image_close)
        assertFalse(home.isSelectMode())
        assertTrue(adapter(home).data.none { it.select || it.isSelectMode })
    }

    @Test
    fun deleteAfterConfirmRemovesTheSelectedDrafts() {
        val home = openHome()
        tap(home, 1, long = true) // a long press enters select mode with the pressed draft chosen
        // Row 2 (projectDemo1) is added to the selection that the long press began.
        tap(home, 2)
        click(home, R.id.iv_image_delete)
        // Nothing is deleted before the confirmation dialog is answered.
        assertTrue(draft.exists())
        val dialog = home.parentFragmentManager.findFragmentByTag("tips")!!
        // tv_sure comes from another module's R class, the one the dialog's layout belongs to.
        dialog.requireView().findViewById<View>(com.brarazo.gles.R.id.tv_sure).performClick()
        host.settle(300)
        assertFalse(draft.exists())
        // Deleting a demo stores false under sp_demo_project_one. It is read with a default of
        // true, so false means it was written.
        assertFalse(SPUtil.getSP("sp_demo_project_one", true))
        // drop(1) skips the type-1 row. Only projectDemo2 should follow, since the draft and the
        // first demo were both deleted.
        assertEquals(listOf("projectDemo2"), adapter(home).data.drop(1).map { File(it.path).name })
        assertFalse(home.isSelectMode())
    }

    @Test
    fun shareSendsThePreviewsOfTheSelectedDrafts() {
        val home = openHome()
        click(home, R.id.iv_select)
        tap(home, 1)
        click(home, R.id.iv_image_share)
        val chooser = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the real send intent in EXTRA_INTENT. The typed getters need API 33 or
        // later.
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.action)
        val uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        // One draft was selected, so exactly one preview Uri is sent.
        assertEquals(1, uris.size)
    }

    @Test
    fun downloadCopiesTheSelectedDraftsToThePublicFolder() {
        val home = openHome()
        click(home, R.id.iv_select)
        tap(home, 1)
        click(home, R.id.iv_image_download)
        // Select mode ends only when the download finishes, so that is the signal to wait for.
        host.settle(2000) { !home.isSelectMode() }
        // what the media store now holds (Robolectric's fake media provider keeps the files)
        val media = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        // Reads each row as an (_ID, RELATIVE_PATH) pair. generateSequence stops at the first
        // null, which comes when moveToNext returns false.
        val rows = resolver.query(media, arrayOf(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.RELATIVE_PATH), null, null, null)!!
            .use { c -> generateSequence { if (c.moveToNext()) c.getLong(0) to c.getString(1) else null }.toList() }
        assertEquals(1, rows.size)
        // trimEnd accepts the relative path with or without a trailing slash.
        assertEquals("DCIM/PixeLeap/MyWorks", rows[0].second.trimEnd('/'))
        val copy = resolver.openInputStream(ContentUris.withAppendedId(media, rows[0].first))!!.use { it.readBytes() }
        // The stored image must match the draft's preview.png byte for byte.
        assertArrayEquals(File(draft, "preview.png").readBytes(), copy)
        assertEquals(home.getString(R.string.a189), ShadowToast.getTextOfLatestToast())
        assertFalse(home.isSelectMode())
    }
}
