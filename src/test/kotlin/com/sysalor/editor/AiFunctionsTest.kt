/*
 * Drives the editor's AI tiles end to end under Robolectric. Each test opens a demo draft through
 * the host helpers inherited from AppTest, taps a tile and runs AiLoadingActivity against the
 * local server's routes. It then checks the intent of the screen that loading starts and the files
 * the job left behind. The path is openEditor, then runTile (or faceTile, which first checks a
 * faceless picture), with next popping started intents one at a time. AiRoutes.JOBS_QUEUED and
 * LocalServer.SERVED are read as running records, so tests use their last entry or compare counts
 * taken before and after a run.
 */
package com.sysalor.editor

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import com.prirara.retouch.pay.PayHook
import com.prirara.retouch.project.Project
import com.prirara.retouch.ui.activity.vip.VipMainSubscriptionActivity
import com.sysalor.common.util.ClickUtil
import com.sysalor.component.service.export.wrap.ExportServiceWrap
import com.sysalor.editor.activity.AiLoadingActivity
import com.sysalor.editor.activity.ChangeAgeActivity
import com.sysalor.editor.activity.CompareActivity
import com.sysalor.editor.activity.DynamicFaceActivity
import com.sysalor.editor.activity.EditorActivity
import com.sysalor.editor.activity.EmotionEditActivity
import com.sysalor.editor.adapter.main.MainEditorFunAdapter
import com.sysalor.editor.cache.BitmapCache
import com.sysalor.editor.dialog.CompareDialog
import com.sysalor.editor.view.editor.EditorView
import localserver.AiRoutes
import localserver.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.mp4parser.IsoFile
import org.mp4parser.boxes.iso14496.part12.TrackBox
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import java.io.File
import start.AppTest

/** Each AI tile of the editor runs its job on the AI server stand-in and shows the server's result. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AiFunctionsTest : AppTest() {

    /**
     * Runs before every test, so any check for WRITE_EXTERNAL_STORAGE on the saving, download and
     * export paths finds it granted.
     */
    @Before
    fun storage() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /**
     * Several tests turn VIP on through the PayHook instance; clearing it after each test keeps
     * that state from reaching the next one.
     */
    @After
    fun unpaid() {
        PayHook.getInstance().setVip(false)
    }

    /** The editor as a user reaches it: home, the demo draft at [position] (1: a blue picture, 2: a skin-toned one). */
    private fun openEditor(position: Int = 1) = host.openDemoInEditor(position)
    private fun tiles(editor: EditorActivity) = host.tiles(editor)

    /**
     * Waits up to wait milliseconds until some activity start is pending, then takes it. Peeking
     * leaves the queue alone while nextStartedActivity removes the entry, so two calls in a row
     * return two different starts, and the !! throws if nothing was started in time.
     */
    private fun next(wait: Long = 3000): Intent {
        host.settle(wait) { shadowOf(app).peekNextStartedActivity() != null }
        return shadowOf(app).nextStartedActivity!!
    }

    /** Taps the AI tile [type]; AiLoadingActivity (course dialog: start) runs and hands on; returns the screen it opens. */
    private fun runTile(editor: EditorActivity, type: Int): Intent {
        // Item types in adapter order, so indexOf gives the tile's position; a type not in the
        // list yields -1 and the view holder lookup below then fails.
        val funs = (tiles(editor).adapter as MainEditorFunAdapter).data.map { it.itemType }
        tiles(editor).scrollToPosition(funs.indexOf(type))
        // A scroll takes effect only after layout, and findViewHolderForAdapterPosition returns
        // null for a position not laid out, hence the pause before the tap.
        host.settle(300)
        ClickUtil.isFastDoubleClick(0, 0)
        tiles(editor).findViewHolderForAdapterPosition(funs.indexOf(type))!!.itemView.performClick()
        // Robolectric only records started intents, so the loading screen is created by hand from
        // the recorded intent and brought to resumed with setup.
        val loading = next()
        assertEquals(AiLoadingActivity::class.java.name, loading.component!!.className)
        val screen = Robolectric.buildActivity(AiLoadingActivity::class.java, loading).setup().get()
        // the course dialog shows on the first visits; after it the screen goes on by itself
        host.settle(3000) { screen.isFinishing || screen.supportFragmentManager.fragments.any { it is CompareDialog } }
        // firstOrNull: on later visits there is no course dialog and this step is skipped.
        screen.supportFragmentManager.fragments.filterIsInstance<CompareDialog>().firstOrNull()?.let { course ->
            ClickUtil.isFastDoubleClick(0, 0)
            course.requireView().findViewById<View>(R.id.tv_start).performClick()
        }
        // The loading screen runs the job and polls the server before handing on, so this wait is
        // far longer than next's default of three seconds.
        return next(20000)
    }

    /** The newest file the AI client downloaded from the server. */
    private fun lastDownload(): File =
        File(app.filesDir, "cutoutImage").listFiles()!!.maxByOrNull { it.lastModified() }!!

    /**
     * Counts download polls served so far; callers compare a value taken before a tile run with
     * one taken after, since the helper never resets the count.
     */
    private fun polls() = LocalServer.SERVED.count { it.startsWith("v4/downLoad/") }

    private fun projectDir() = File(Project.demoProjectDir, "projectDemo1")

    /**
     * Runs a face tile twice as a VIP user. On draft 1 it must only raise the dialog tagged
     * errorDialog. On draft 2 it goes through runTile, and the intent of the resulting screen is
     * returned.
     */
    private fun faceTile(type: Int): Intent {
        PayHook.getInstance().setVip(true)
        // the blue demo has no face: the editor says so and stays
        val blue = openEditor(1)
        val funs = (tiles(blue).adapter as MainEditorFunAdapter).data.map { it.itemType }
        tiles(blue).scrollToPosition(funs.indexOf(type))
        host.settle(300)
        ClickUtil.isFastDoubleClick(0, 0)
        tiles(blue).findViewHolderForAdapterPosition(funs.indexOf(type))!!.itemView.performClick()
        // At most two seconds for the error dialog; the assertion after it fails the test if the
        // editor never showed one.
        host.settle(2000) { blue.supportFragmentManager.findFragmentByTag("errorDialog") != null }
        assertTrue(blue.supportFragmentManager.findFragmentByTag("errorDialog") != null)
        // A fresh editor on the second draft; the first editor is left where it stopped.
        return runTile(openEditor(2), type)
    }

    @Test
    fun enhanceTileComparesTheServersUpscaledImage() {
        val editor = openEditor()
        val input = editor.editorView!!.layers[0].bitmap!!
        // Taken before the run so the poll assertion below counts only this run's polls.
        val polled = polls()
        val compare = runTile(editor, 110)
        assertEquals(CompareActivity::class.java.name, compare.component!!.className)
        // The click position the loading screen passes on to CompareActivity for this tile.
        assertEquals(101152, compare.getIntExtra("intent_click_pos", 0))
        assertTrue(AiRoutes.JOBS_QUEUED.last().startsWith("v3/increase"))
        assertTrue(polls() - polled >= 2) // one WAIT, then the result
        val result = BitmapFactory.decodeFile(File(projectDir(), "compare.png").path)
        // The result must be the input doubled on each side: an input of 600×800 must come back as
        // 1200×1600.
        assertEquals(input.width * 2 to input.height * 2, result.width to result.height)
        // Built by hand from the recorded intent; after a second it must still be open with what
        // the loading screen left in the project folder.
        val screen = Robolectric.buildActivity(CompareActivity::class.java, compare).setup().get()
        host.settle(1000)
        assertFalse(screen.isFinishing)
    }

    @Test
    fun colouriseTileComparesTheServersColouredImage() {
        // This tile is run as a VIP user.
        PayHook.getInstance().setVip(true)
        val compare = runTile(openEditor(), 107)
        assertEquals(101147, compare.getIntExtra("intent_click_pos", 0))
        assertTrue(AiRoutes.JOBS_QUEUED.last().startsWith("v1/addColor"))
        val result = BitmapFactory.decodeFile(File(projectDir(), "compare.png").path)
        // sameAs compares size, config and every pixel, so compare.png must be exactly the newest
        // downloaded file.
        assertTrue(result.sameAs(BitmapFactory.decodeFile(lastDownload().path)))
    }

    @Test
    fun emoteTileOpensTheCartoonEditorWithTheServersImage() {
        PayHook.getInstance().setVip(true)
        val emotion = runTile(openEditor(), 113)
        assertEquals(EmotionEditActivity::class.java.name, emotion.component!!.className)
        assertTrue(AiRoutes.JOBS_QUEUED.last().startsWith("v1/animeAvatar"))
        // The path of the server's picture; the !! fails the test if the extra is missing.
        val path = emotion.getStringExtra("emotion_path")!!
        val screen = Robolectric.buildActivity(EmotionEditActivity::class.java, emotion).setup().get()
        host.settle(2000)
        // The first child of fl_editor_emote is the EditorView; its bottom layer must hold the
        // file at emotion_path pixel for pixel.
        val shown = (screen.findViewById<ViewGroup>(R.id.fl_editor_emote).getChildAt(0) as EditorView).layers[0].bitmap!!
        assertTrue(shown.sameAs(BitmapFactory.decodeFile(path)))
        ClickUtil.isFastDoubleClick(0, 0)
        screen.findViewById<View>(R.id.iv_export).performClick()
        // Export is expected to finish the screen and leave the shown picture in
        // BitmapCache.outputBitmap.
        host.settle(2000) { screen.isFinishing }
        assertTrue(BitmapCache.outputBitmap!!.sameAs(shown))
    }

    @Test
    fun changeAgeAppliesTheServersFaceForTheChosenAge() {
        val intent = faceTile(108)
        assertEquals(ChangeAgeActivity::class.java.name, intent.component!!.className)
        val screen = Robolectric.buildActivity(ChangeAgeActivity::class.java, intent).setup().get()
        val ages = screen.findViewById<RecyclerView>(R.id.rv_change_age_func)
        val faces = screen.findViewById<RecyclerView>(R.id.rv_age_faces)
        val ageList = ages.adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>
        // Waits until the age list has more than one entry and the face list exactly one, the
        // state in which an age can be picked.
        host.settle(3000) { ageList.itemCount > 1 && faces.adapter?.itemCount == 1 }
        val editor = screen.findViewById<ViewGroup>(R.id.fl_change_age_editor).getChildAt(0) as EditorView
        // Kept as a reference: the wait below compares identity, so any new bitmap object on the
        // layer ends it, even one with equal pixels.
        val before = editor.layers[0].bitmap!!
        // the user taps the second age
        ClickUtil.isFastDoubleClick(0, 0)
        // Calls the adapter's click listener directly with position 1 instead of tapping a row, so
        // no scrolling or layout is needed.
        ageList.getOnItemClickListener()!!.onItemClick(ageList, ages, 1)
        host.settle(20000) { editor.layers[0].bitmap !== before }
        assertTrue(AiRoutes.JOBS_QUEUED.last().startsWith("v3/changeAgePic"))
        // The face shown for the chosen age must be the newest download.
        assertTrue(editor.layers[0].bitmap!!.sameAs(BitmapFactory.decodeFile(lastDownload().path)))
    }

    /** The tracks ("vide", "soun") and the seconds of an MP4 file, as a device's media framework reads them. */
    private fun mp4(path: String) = IsoFile(path).use { file ->
        val movie = file.movieBox
        // Handler types in track order, paired with duration divided by timescale: a movie header
        // of duration 45000 at timescale 1000 gives 45.0 seconds. use closes the IsoFile even when
        // reading throws.
        movie.getBoxes(TrackBox::class.java).map { it.mediaBox.handlerBox.handlerType } to movie.movieHeaderBox.duration.toDouble() / movie.movieHeaderBox.timescale
    }

    /** The videos in the device's MediaStore: each one's folder and file. */
    private fun savedVideos() = app.contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
        arrayOf(MediaStore.MediaColumns.RELATIVE_PATH, MediaStore.MediaColumns.DATA), null, null, null)!!
        .use { c -> generateSequence { if (c.moveToNext()) c.getString(0) to File(c.getString(1)) else null }.toList() }

    @Test
    fun dynamicFacePlaysTheServersVideoAndExportsItToMoviesForTwoTemplates() {
        val intent = faceTile(109)
        assertEquals(DynamicFaceActivity::class.java.name, intent.component!!.className)
        // The screen is opened with template_id "1".
        assertEquals("1", intent.getStringExtra("template_id"))
        val screen = Robolectric.buildActivity(DynamicFaceActivity::class.java, intent).setup().get()
        val fragment = screen.dynamicFaceFragment!!
        val view = fragment.requireView()
        val list = view.findViewById<RecyclerView>(R.id.rv_dynamic_face_list)
        // Waits until the template list has an adapter before it is cast.
        host.settle(20000) { list.adapter != null }
        val templates = list.adapter as com.sysalor.editor.adapter.dynamic.DynamicFaceAdapter
        // Robolectric's shadow of the player's VideoView exposes the path it was given, which the
        // waits compare with the fragment's videoPath.
        val player = shadowOf(view.findViewById<ViewGroup>(R.id.video_player).getChildAt(0) as VideoView)
        // Template 0 is used as the screen opens; from template 1 on, the test picks it through
        // the adapter's click listener.
        for (template in 0..1) {
            if (template > 0) {
                ClickUtil.isFastDoubleClick(0, 0)
                templates.getOnItemClickListener()!!.onItemClick(templates, list, template)
            }
            // Ready means the template has a selected media path, the black background is gone and
            // the player holds the fragment's video. These three may settle in any order, so all
            // are polled together.
            host.settle(20000) {
                templates.getSelectMedia(template).isNotEmpty() && screen.getBlackBg().visibility == View.GONE &&
                    player.videoPath == fragment.videoPath
            }
            assertTrue(AiRoutes.JOBS_QUEUED.last().startsWith("v1/picFaceDriven"))
            // the server's video is the template's result; the player shows its picture track
            assertEquals(lastDownload().path, fragment.outputPath)
            // The adapter keeps the downloaded output as the template's selected media.
            assertEquals(fragment.outputPath, templates.getSelectMedia(template))
            val (tracks, seconds) = mp4(fragment.outputPath)
            assertEquals(listOf("vide", "soun"), tracks)
            assertEquals(fragment.videoPath, player.videoPath)
            // The played file carries only the picture track, while outputPath carries video and
            // sound.
            assertEquals(listOf("vide"), mp4(fragment.videoPath).first)
            // Robolectric's retriever answers only with metadata registered on it. The duration
            // goes in as milliseconds in a string, so a 4.2 s clip gives "4200" for any later
            // length lookup on that path.
            ShadowMediaMetadataRetriever.addMetadata(fragment.outputPath, MediaMetadataRetriever.METADATA_KEY_DURATION, "${(seconds * 1000).toLong()}")
            // export: the clip looped to at least 10 s, with its sound, in the public movies folder
            ClickUtil.isFastDoubleClick(0, 0)
            view.findViewById<View>(R.id.iv_export).performClick()
            val loading = view.findViewById<View>(R.id.view_loading)
            // Each pass exports one video, so after template t the MediaStore must hold t + 1 of
            // them, and the loading overlay must be hidden.
            host.settle(20000) { loading.visibility != View.VISIBLE && savedVideos().size == template + 1 }
            // The query has no sort order; the last row is taken as this pass's export.
            val (folder, saved) = savedVideos().last()
            // RELATIVE_PATH ends with a slash, so the public movies folder reads "Movies/".
            assertEquals(Environment.DIRECTORY_MOVIES + "/", folder)
            val (savedTracks, savedSeconds) = mp4(saved.path)
            assertEquals(listOf("vide", "soun"), savedTracks)
            // The export loops the clip, so the saved file lasts at least ten seconds even when
            // the template's clip is shorter.
            assertTrue(savedSeconds >= 10)
        }
    }

    /** From the export screen: 2K of a small image is the AI upscale for VIP users, the subscription screen for others. */
    @Test
    fun export2KSavesTheEnhancedImageForVipAndAsksOthersToSubscribe() {
        // A plain resumed Activity serves as the caller of exportImage.
        val editor = Robolectric.buildActivity(Activity::class.java).setup().get()
        ExportServiceWrap.exportImage(editor, 10048, Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888))
        // The export screen's intent; its class is read from the intent rather than named in the
        // test.
        val exportIntent = next()
        // Builds a new export screen from the same intent on each call. It waits up to three
        // seconds for the 2K VIP badge, then taps PNG, 2K and export in that order.
        fun exportAt2K(): Activity {
            val screen = Robolectric.buildActivity(Class.forName(exportIntent.component!!.className).asSubclass(Activity::class.java), exportIntent).setup().get()
            // a small picture: 2K and 4K carry the VIP badge
            host.settle(3000) { screen.findViewById<View>(com.prirara.retouch.R.id.iv_vip_2K).visibility == View.VISIBLE }
            for (id in listOf(com.prirara.retouch.R.id.cl_png, com.prirara.retouch.R.id.cl_2K, com.prirara.retouch.R.id.tv_export)) {
                ClickUtil.isFastDoubleClick(0, 0)
                screen.findViewById<View>(id).performClick()
            }
            return screen
        }
        PayHook.getInstance().setVip(true)
        val vip = exportAt2K()
        host.settle(20000) { vip.isFinishing }
        // The route record carries the input size, so the 600×800 upload reads "v3/increase
        // 600x800".
        assertTrue(AiRoutes.JOBS_QUEUED.last().startsWith("v3/increase 600x800"))
        val media = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        // With no sort order, moveToLast takes the provider's last row as the new image; getLong
        // throws if the query came back empty.
        val id = app.contentResolver.query(media, arrayOf(MediaStore.MediaColumns._ID), null, null, null)!!
            .use { c -> c.moveToLast(); c.getLong(0) }
        val bytes = app.contentResolver.openInputStream(android.content.ContentUris.withAppendedId(media, id))!!.use { it.readBytes() }
        val saved = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        // The 600×800 input doubled on each side.
        assertEquals(1200 to 1600, saved.width to saved.height)

        // not VIP: the export button offers the subscription (its screen is the VIP service's) and nothing is sent
        PayHook.getInstance().setVip(false)
        // Taken before the unpaid run so the last assertion can show that no job was added.
        val queued = AiRoutes.JOBS_QUEUED.size
        // Drains every recorded start left from the VIP run, so next() below sees only what the
        // unpaid export starts.
        while (shadowOf(app).nextStartedActivity != null) continue
        val unpaid = exportAt2K()
        host.settle(2000)
        // For a non-VIP user the export button must show the string p182.
        assertEquals(unpaid.getString(com.prirara.retouch.R.string.p182), unpaid.findViewById<android.widget.TextView>(com.prirara.retouch.R.id.tv_export).text)
        // Tapping export must start the subscription screen and leave the export screen open.
        assertEquals(VipMainSubscriptionActivity::class.java.name, next().component!!.className)
        assertFalse(unpaid.isFinishing)
        assertEquals(queued, AiRoutes.JOBS_QUEUED.size)
    }
}
