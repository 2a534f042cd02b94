/*
 * Exercises the editor's tool screens under Robolectric. Each test opens the first demo draft,
 * taps a tile by item type with tapTile, builds the recorded screen with open, works its views and
 * hands the result back with handBack. handBack delivers the tool's result to the editor by hand,
 * then waits until the editor shows a new bitmap and temp.png exists in the project folder. Tests
 * that need data seed it before opening a screen: filter packages in MaterialDbRepository, image
 * files in projectDemo1 or BitmapCache fields. The last tests show single dialogs directly and
 * check their texts and listeners.
 */
package com.sysalor.editor

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.View
import android.widget.SeekBar
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.gms.ads.StandInAds
import com.prirara.retouch.ad.AdStrategyImpl
import com.prirara.retouch.project.Project
import com.sysalor.ad.AdManager
import com.sysalor.common.util.ClickUtil
import com.sysalor.component.bean.material.EditorMaterialJumpData
import com.sysalor.editor.activity.AdjustActivity
import com.sysalor.editor.activity.BlReduceActivity
import com.sysalor.editor.activity.ChangeColorActivity
import com.sysalor.editor.activity.CompareActivity
import com.sysalor.editor.activity.CropRatioActivity
import com.sysalor.editor.activity.EditorActivity
import com.sysalor.editor.activity.FilterActivity
import com.sysalor.editor.activity.FrameActivity
import com.sysalor.editor.adapter.main.MainEditorFunAdapter
import com.sysalor.editor.bean.FilterItemBean
import com.sysalor.editor.cache.BitmapCache
import com.sysalor.editor.dialog.FaceNumErrorDialog
import com.sysalor.material.bean.db.MaterialDbBean
import com.sysalor.material.bean.db.MaterialPackageBean
import com.sysalor.material.repositorys.material.MaterialDbRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import kotlin.math.abs
import start.AppTest

/** The editor's tools open from their tiles, change the picture and hand it back to the editor. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EditorToolsTest : AppTest() {
    /**
     * A getter, so the File is built anew on each read.
     */
    private val projectDir get() = File(Project.demoProjectDir, "projectDemo1")

    @Before
    fun storage() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /** The first demo draft, tapped on the home screen, in the editor. */
    private fun openEditor() = host.openDemoInEditor()
    private fun tiles(editor: EditorActivity) = host.tiles(editor)

    private fun image(editor: EditorActivity) = editor.editorView!!.layers[0].bitmap!!

    /** Taps the tile of [type]; returns the intent of the screen it started for a result. */
    private fun tapTile(editor: EditorActivity, type: Int): Intent? {
        // indexOfFirst gives -1 for a type not shown, and the view holder lookup below then fails.
        val index = (tiles(editor).adapter as MainEditorFunAdapter).data.indexOfFirst { it.itemType == type }
        tiles(editor).scrollToPosition(index)
        host.settle(300)
        // Each check of the condition pops one pending start, so the empty loop runs until none
        // are left and a start read after the tap can only come from it.
        while (shadowOf(editor).nextStartedActivityForResult != null) {
            // screens started before the tap (the editor itself)
        }
        ClickUtil.isFastDoubleClick(0, 0)
        tiles(editor).findViewHolderForAdapterPosition(index)!!.itemView.performClick()
        // Up to three seconds for a start; none may come, as when the tile answers with a dialog.
        host.settle(3000) { shadowOf(editor).peekNextStartedActivityForResult() != null }
        // Returns null when nothing was started or the start had a negative request code, that is,
        // when no result was asked for.
        return shadowOf(editor).nextStartedActivityForResult?.takeIf { it.requestCode >= 0 }?.intent
    }

    /**
     * Asserts that the intent targets cls, then builds that activity through resume and gives it
     * 2.5 s to load.
     */
    private fun <T : Activity> open(intent: Intent, cls: Class<T>): T {
        assertEquals(cls.name, intent.component!!.className)
        val tool = Robolectric.buildActivity(cls, intent).setup().get()
        host.settle(2500)
        return tool
    }

    /** Waits for [tool] to finish, hands its result to the editor, returns the editor's new picture. */
    private fun handBack(editor: EditorActivity, intent: Intent, tool: Activity, before: Bitmap): Bitmap {
        // Up to eight seconds for the tool to finish on its own; its result code must then be
        // RESULT_OK.
        host.settle(8000) { tool.isFinishing }
        assertTrue(tool.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(tool).resultCode)
        // Robolectric does not route results back to the caller, so the tool's code and data are
        // delivered to the editor's onActivityResult together with the original intent.
        shadowOf(editor).receiveResult(intent, shadowOf(tool).resultCode, shadowOf(tool).resultIntent)
        // Identity check: any new bitmap object on the layer ends the wait, together with temp.png
        // existing; differs then requires a real change in size or pixels.
        host.settle(5000) { image(editor) !== before && File(projectDir, "temp.png").exists() }
        val after = image(editor)
        assertTrue(differs(before, after))
        assertTrue(File(projectDir, "temp.png").exists())
        return after
    }

    /**
     * A size mismatch short-circuits the check, so sameAs only runs on bitmaps of equal size.
     */
    private fun differs(a: Bitmap, b: Bitmap) = a.width != b.width || a.height != b.height || !a.sameAs(b)

    /**
     * The 300 ms pause lets work posted by the click run before the next step.
     */
    private fun click(activity: Activity, id: Int) {
        ClickUtil.isFastDoubleClick(0, 0)
        activity.findViewById<View>(id).performClick()
        host.settle(300)
    }

    private fun solid(color: Int, w: Int, h: Int): Bitmap =
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }

    @Test
    fun filterTileAppliesADownloadedLookupTableAtTheChosenStrength() {
        // a downloaded filter: a lookup table that turns every colour red
        val lut = File(app.filesDir, "lut/red.png").apply { parentFile!!.mkdirs() }
        // Written as PNG, which is lossless, so the table keeps exact colour values.
        lut.outputStream().use { solid(Color.RED, 512, 512).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val red = MaterialPackageBean().apply {
            themeId = "red"; categoryId = 1; isDownload = true
            // One material entry pointing at the table file, with categoryId 1 on both the package
            // and the entry.
            materialBeans = listOf(MaterialDbBean().apply { id = "red-1"; categoryId = 1; pic = lut.path; themeName = "Red" })
        }
        // Saved on a separate thread and joined, so the packages are stored before the editor
        // opens.
        Thread { MaterialDbRepository.instance.savePackages(listOf(red)) }.apply { start(); join() }
        val editor = openEditor()
        val before = image(editor)
        val intent = tapTile(editor, 6)!!
        val filter = open(intent, FilterActivity::class.java)
        val list = filter.findViewById<RecyclerView>(R.id.rv_filters)
        host.settle(3000) { list.childCount > 0 }
        // Tapping the first row must select the red filter, as the colour checks below require.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        host.settle(500)
        // Progress 50 is taken as half strength; the checks below expect a linear blend.
        filter.findViewById<SeekBar>(R.id.seek_bar).progress = 50
        click(filter, R.id.iv_export)
        val after = handBack(editor, intent, filter, before)
        // half strength: each channel half way between the picture's and red
        val x = before.width / 2
        val y = before.height / 2
        val a = before.getPixel(x, y)
        val b = after.getPixel(x, y)
        // For example, a centre pixel of red 100, green 60 and blue 200 must become about 177.5,
        // 30 and 100, each within 2.
        assertEquals((Color.red(a) + 255) / 2f, Color.red(b).toFloat(), 2f)
        assertEquals(Color.green(a) / 2f, Color.green(b).toFloat(), 2f)
        assertEquals(Color.blue(a) / 2f, Color.blue(b).toFloat(), 2f)
    }

    @Test
    fun filterListOpenedAtAMaterialPagesOnPastItsFirstPage() {
        // twelve downloaded filters, more than the list's page of ten
        val lut = File(app.filesDir, "lut/grey.png").apply { parentFile!!.mkdirs() }
        lut.outputStream().use { solid(Color.GRAY, 512, 512).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Twelve packages f1 to f12 share one grey table; only their ids and names differ.
        val packages = (1..12).map { n ->
            MaterialPackageBean().apply {
                themeId = "f$n"; categoryId = 1; isDownload = true
                materialBeans = listOf(MaterialDbBean().apply { id = "f$n-1"; categoryId = 1; pic = lut.path; themeName = "F$n" })
            }
        }
        // Joined for the same reason as above: all twelve are stored before the editor opens.
        Thread { MaterialDbRepository.instance.savePackages(packages) }.apply { start(); join() }
        val editor = openEditor()
        // opened from the material centre at the first filter
        val intent = tapTile(editor, 6)!!.putExtra(FilterActivity.MATERIAL_DATA, EditorMaterialJumpData(1, "f1", "f1", "f1-1", lut.path))
        // The extra points the screen at package f1 in category 1, entry f1-1, with the table's
        // path.
        val filter = open(intent, FilterActivity::class.java)
        val list = filter.findViewById<RecyclerView>(R.id.rv_filters)
        // Lambdas, so each check reads the list's current adapter and data rather than a snapshot.
        val adapter = { list.adapter as BaseQuickAdapter<*, *> }
        // Rows with an empty themeId are not counted, and the set removes duplicates.
        val themes = { adapter().data.map { (it as FilterItemBean).themeId }.filter { it.isNotEmpty() }.toSet() }
        // At least ten themes means the first page has loaded.
        host.settle(3000) { list.childCount > 0 && themes().size >= 10 }
        // Asks the load-more module for the next page directly instead of scrolling to the list's
        // end.
        adapter().loadMoreModule.loadMoreToLoading()
        // Both remaining themes must arrive, twelve in all.
        host.settle(3000) { themes().size == 12 }
        assertEquals(12, themes().size)
    }

    @Test
    fun frameTilePutsAFrameAroundThePicture() {
        val editor = openEditor()
        val before = image(editor)
        val intent = tapTile(editor, 13)!!
        val frame = open(intent, FrameActivity::class.java)
        val list = frame.findViewById<RecyclerView>(R.id.rv_frame)
        // More than two rows must be laid out before position 2 can be tapped.
        host.settle(3000) { list.childCount > 2 }
        // 0 is "none", 1 a line: 2 is the first frame of the assets
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        host.settle(3000)
        click(frame, R.id.iv_export)
        val after = handBack(editor, intent, frame, before)
        // The size stays the same; handBack has already shown that the pixels changed.
        assertEquals(before.width to before.height, after.width to after.height)
    }

    @Test
    fun cropTileCutsThePictureToTheChosenRatio() {
        val editor = openEditor()
        val before = image(editor)
        val intent = tapTile(editor, 1)!!
        val crop = open(intent, CropRatioActivity::class.java)
        val ratios = crop.findViewById<RecyclerView>(R.id.crop_ratio_recycler_view)
        // More than two rows must be laid out before position 2 is tapped.
        host.settle(3000) { ratios.childCount > 2 }
        // free, line, then 1:1
        ratios.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        host.settle(1000)
        click(crop, R.id.iv_confirm)
        val after = handBack(editor, intent, crop, before)
        // Square within 2 px.
        assertEquals(after.width.toFloat(), after.height.toFloat(), 2f)
        // No larger than the shorter side: a 600×800 picture gives at most 600×600.
        assertTrue(after.width <= minOf(before.width, before.height))
    }

    @Test
    fun adjustTileStraightensTheMarkedQuadrilateral() {
        val editor = openEditor()
        val before = image(editor)
        val intent = tapTile(editor, 111)!!
        val adjust = open(intent, AdjustActivity::class.java)
        // The untouched source, whose pixels the corners of the result are compared with.
        val source = BitmapFactory.decodeFile(File(projectDir, "source.png").path)
        // the quadrilateral starts as the middle half of the picture
        click(adjust, R.id.iv_fun)
        host.settle(3000)
        click(adjust, R.id.iv_done)
        // single() fails if no dialog or more than one is showing; its tv_sure button confirms.
        val tips = adjust.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
        tips.requireView().findViewById<View>(R.id.tv_sure).performClick()
        val after = handBack(editor, intent, adjust, before)
        // the result is that middle half: its corners show the source's pixels at 1/4 and 3/4
        assertEquals(source.width / 2f / (source.height / 2f), after.width.toFloat() / after.height, 0.05f)
        // Sampled two and three pixels inside each corner, on both images alike, with the source
        // points moved inward from its 1/4 and 3/4 marks.
        assertClose(source.getPixel(source.width / 4 + 2, source.height / 4 + 2), after.getPixel(2, 2))
        assertClose(source.getPixel(source.width * 3 / 4 - 3, source.height * 3 / 4 - 3), after.getPixel(after.width - 3, after.height - 3))
    }

    /**
     * Compares red, green and blue via shifts 16, 8 and 0; alpha is not checked. Each channel may
     * differ by at most 39, so 0x80 against 0xA0 (32 apart) passes and 0x80 against 0xB0 (48
     * apart) fails.
     */
    private fun assertClose(expected: Int, actual: Int) {
        for (shift in intArrayOf(16, 8, 0)) {
            assertTrue("${Integer.toHexString(expected)} ~ ${Integer.toHexString(actual)}",
                abs(((expected shr shift) and 0xff) - ((actual shr shift) and 0xff)) < 40)
        }
    }

    @Test
    fun backlightTileShowsItsIntroThenLightensTheDarkAreas() {
        val editor = openEditor()
        val before = image(editor)
        val intent = tapTile(editor, 112)!!
        val reduce = open(intent, BlReduceActivity::class.java)
        // the intro dialog on the first opens
        val intro = reduce.supportFragmentManager.findFragmentByTag("BlReduceDialog") as DialogFragment
        // The intro must be dismissed through tv_start before the strength steps are used.
        intro.requireView().findViewById<View>(R.id.tv_start).performClick()
        host.settle(2000)
        click(reduce, R.id.step_5)
        host.settle(1000)
        click(reduce, R.id.iv_done)
        val after = handBack(editor, intent, reduce, before)
        val x = before.width / 2
        val y = before.height / 2
        // Compared at the centre pixel only.
        assertTrue(luminance(after.getPixel(x, y)) > luminance(before.getPixel(x, y)))
    }

    /**
     * Luma with weights 0.299, 0.587 and 0.114 scaled by 1000 to stay in integers: white gives
     * 255000, pure green 149685.
     */
    private fun luminance(c: Int) = Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114

    /**
     * PNG is lossless and ignores the quality argument.
     */
    private fun save(bitmap: Bitmap, file: File) = file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }

    /** A picture unlike [source]: its colours inverted, as an AI result stands in for. */
    private fun inverted(source: Bitmap): Bitmap {
        // A mutable copy, so the source bitmap is left unchanged.
        val out = source.copy(Bitmap.Config.ARGB_8888, true)
        val px = IntArray(out.width * out.height)
        out.getPixels(px, 0, out.width, 0, 0, out.width, out.height)
        // XOR with 0x00ffffff flips the three colour channels and keeps alpha: 0xFF102030 becomes
        // 0xFFEFDFCF.
        for (i in px.indices) px[i] = px[i] xor 0x00ffffff
        out.setPixels(px, 0, out.width, 0, 0, out.width, out.height)
        return out
    }

    @Test
    fun compareScreenShowsItsTutorialAndExportsTheResultIntoTheEditor() {
        val editor = openEditor()
        val before = image(editor)
        // what AiLoadingActivity leaves for the compare screen: the input as temp.png, the result as compare.png
        val result = inverted(before)
        save(before, File(projectDir, "temp.png"))
        save(result, File(projectDir, "compare.png"))
        // Built directly instead of through the loading screen, with the same click position the
        // enhance run passes.
        val intent = Intent(editor, CompareActivity::class.java)
            .putExtra(CompareActivity.PROJECT_PATH, projectDir.path).putExtra("intent_click_pos", 101152)
        val compare = open(intent, CompareActivity::class.java)
        // The course button must show the dialog tagged courseDialog, with its cv_course view on
        // screen.
        click(compare, R.id.iv_course)
        val course = compare.supportFragmentManager.findFragmentByTag("courseDialog") as DialogFragment
        assertTrue(course.dialog!!.isShowing)
        assertTrue(course.requireView().findViewById<View>(R.id.cv_course).isShown)
        course.dismiss()
        host.settle(300)
        click(compare, R.id.iv_export)
        // Export is expected to put the result straight into the editor with no handBack step, and
        // to close the compare screen.
        host.settle(5000) { image(editor) !== before }
        assertTrue(compare.isFinishing)
        val after = image(editor)
        assertTrue(after.sameAs(result))
    }

    /** A function handing its result to the editor may show a non-VIP user the editor's interstitial main_2. */
    @Test
    fun aFinishedFunctionShowsTheEditorsInterstitialWhenAdsFill() {
        // Turns on fill in StandInAds, the condition the test's name asks for.
        StandInAds.fill = true
        AdStrategyImpl.getInstance().setCount("Mainfunction_ad", 3) // home's draft tap, past its cap, opens the editor with no ad
        val editor = openEditor()
        // Waits up to five seconds for main_2 to be cached before any function is reported
        // finished.
        host.settle(5000) { AdManager.getInstance().hasCachedAd("main_2") }
        // Cleared so only show broadcasts sent from here on are counted.
        shadowOf(app).clearBroadcastIntents()
        // Each show of main_2 is counted by broadcasts with this action.
        val shown = { shadowOf(app).broadcastIntents.count { it.action == "main_2.com.sysalor.ad.onAdShow" } }
        // its strategy shows it after about one function in two
        var functions = 0
        // The counter is bumped only while nothing has been shown, so at most 20 finish broadcasts
        // are sent.
        while (shown() == 0 && functions++ < 20) {
            editor.sendBroadcast(Intent(EditorActivity.ACTION_FUNC_FINISH))
            host.settle(1000) { shown() > 0 }
        }
        // Exactly one: the loop stops after the first show, and a second show within the same
        // settle fails here.
        assertEquals(1, shown())
    }

    @Test
    fun changeColorScreenOpensFromItsIntentAndHandsBackTheColouredPicture() {
        val editor = openEditor()
        // The editor's picture goes in as the input; color.png in the project folder holds the
        // coloured result the screen must hand back.
        BitmapCache.inputBitmap = image(editor)
        val coloured = inverted(image(editor))
        save(coloured, File(projectDir, "color.png"))
        // Cleared so a value left from an earlier step cannot satisfy the check at the end.
        BitmapCache.outputBitmap = null
        // The screen's own start helper; its recorded intent is popped and built into the
        // activity.
        ChangeColorActivity.startActivity(editor, projectDir.path)
        val intent = shadowOf(app).nextStartedActivity
        val screen = open(intent, ChangeColorActivity::class.java)
        click(screen, R.id.iv_export)
        host.settle(3000) { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // The output must be exactly the picture saved as color.png.
        assertTrue(BitmapCache.outputBitmap!!.sameAs(coloured))
    }

    @Test
    fun faceToolsOnAFacelessPictureShowTheFaceNumberError() {
        val editor = openEditor()
        // a paid user: the change-age tile runs without an unlock step
        com.sysalor.common.BaseContext.instance.isVip = true
        // The finally restores VIP off even when the assertion fails, since BaseContext.instance
        // outlives this test.
        try {
            // null: no screen was started for a result; the tile answers with an error dialog
            // instead.
            assertEquals(null, tapTile(editor, 108))
        } finally {
            com.sysalor.common.BaseContext.instance.isVip = false
        }
        // The cast fails the test if a dialog of another kind holds the tag.
        val error = editor.supportFragmentManager.findFragmentByTag("errorDialog") as FaceNumErrorDialog
        assertEquals(editor.getString(R.string.p230), error.titleText.text.toString())
        error.sureText.performClick()
        host.settle(300)
        // After the tap the dialog is no longer added to its fragment manager.
        assertFalse(error.isAdded)
    }

    @Test
    fun changeAgeErrorDialogShowsItsTipAndCloses() {
        val editor = openEditor()
        var sure = false
        // Built with the content text p372 and the got_it label.
        val dialog = com.sysalor.editor.dialog.ChangeAgeErrorDialog.newInstance(editor.getString(R.string.p372), editor.getString(R.string.got_it))
        dialog.setOnClickListener { sure = true }
        dialog.show(editor.supportFragmentManager, "errorDialog")
        host.settle(300)
        assertEquals(editor.getString(R.string.p372), dialog.contentText.text.toString())
        dialog.sureText.performClick()
        host.settle(300)
        assertTrue(sure)
        // The tap must both reach the listener and dismiss the dialog.
        assertFalse(dialog.isAdded)
    }

    @Test
    fun musicDialogListsTheServersMusicAndDownloadsTheChosenOne() {
        val editor = openEditor()
        var chosen: String? = null
        val dialog = com.sysalor.editor.dialog.MusicSelectDialog.newInstance(-1)
        dialog.messageListener = { path, _, _ -> chosen = path }
        dialog.show(editor.supportFragmentManager, "music")
        // Lambdas, so each check reads the dialog's current view.
        val list = { dialog.requireView().findViewById<RecyclerView>(R.id.rv_music) }
        val fail = { dialog.requireView().findViewById<View>(R.id.cl_fail) }
        // Up to eight seconds for either outcome of the list request: rows, or the failure panel.
        host.settle(8000) { dialog.view != null && (list().childCount > 0 || fail().isShown) }
        assertTrue(dialog.dialog!!.isShowing)
        // The test passes on either outcome: on failure it checks retry, otherwise the download.
        if (fail().isShown) {
            // the material server gave no list: retry asks for the page again
            dialog.requireView().findViewById<View>(R.id.tv_retry).performClick()
            // Retry shows the loading panel at once, before the new request ends.
            assertTrue(dialog.requireView().findViewById<View>(R.id.cl_loading).isShown)
            host.settle(8000) { fail().isShown }
            assertTrue(fail().isShown)
            // Returning ends the test here, so the download part runs only when the list loaded.
            return
        }
        // the first piece is downloaded on the first tap and handed to the host on the next
        list().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        host.settle(8000)
        // The same row is tapped again after the download wait.
        list().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        host.settle(500)
        // chosen is set by messageListener; the !! fails if it was never called, and length > 0
        // needs a non-empty file at that path.
        assertTrue(File(chosen!!).length() > 0)
    }
}
