/*
 * Drives the material centre's screens under Robolectric the way a user does. Each test opens a
 * screen by intent through open, which records its controller so close can tear it down
 * afterwards. It then clicks views and waits on host.settle until a list fills, a database row
 * appears or the screen finishes. Every database read goes through offMain and runs on a worker
 * thread. A screen's answer is read by result from its shadow once it finishes with RESULT_OK, and
 * package fixtures come from the list repository the screens themselves use.
 */
package com.sysalor.material

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import android.view.View
import android.widget.ProgressBar
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.gms.ads.StandInAds
import com.google.android.material.tabs.TabLayout
import com.sysalor.ad.AdManager
import com.sysalor.common.util.ClickUtil
import com.sysalor.material.adapter.MaterialCenterAdapter
import com.sysalor.material.bean.MaterialCenterMutipleEntity
import com.sysalor.material.bean.MaterialRequestData
import com.sysalor.material.bean.db.MaterialPackageBean
import com.sysalor.material.repositorys.material.MaterialDbRepository
import com.sysalor.material.repositorys.material.MaterialListRepository
import com.sysalor.material.ui.activity.MaterialCenterActivity
import com.sysalor.material.ui.activity.MaterialDetailActivity
import com.sysalor.material.ui.activity.MultipleManageActivity
import com.sysalor.material.ui.activity.MultipleTypeMaterialCenterActivity
import com.sysalor.material.util.download.Config
import com.sysalor.material.util.download.MaterialDownloadManager
import com.sysalor.material.view.TextProgressBar
import localserver.MaterialRoutes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import start.AppTest

/** The material centre's screens, lists, downloads, detail pages, manage, font import and database. */
@RunWith(RobolectricTestRunner::class)
class MaterialCenterTest : AppTest() {

    /**
     * Builds the screen options for one API type, copying the vararg category ids into an
     * ArrayList: options("Font", 13) asks for category 13 only, and options("AtmosphereMaterial")
     * passes no category ids.
     */
    private fun options(type: String, vararg categories: Int) =
        MaterialOptions.newBuilder().materialTypeApi(type).categoryIds(arrayListOf(*categories.toTypedArray())).build()

    /**
     * Controllers of every screen open() started in the current test, in opening order; close()
     * walks them in reverse, and the ad test pauses the newest one through opened.last().
     */
    private val opened = mutableListOf<ActivityController<*>>()

    /** Opens a screen by its intent; the screens a test leaves open close after it, as the app's would. */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent = Intent(app, cls)): T =
        Robolectric.buildActivity(cls, intent).also { opened += it }.setup().get()

    @After
    fun close() {
        // Newest first, so a screen started from another is destroyed before its caller;
        // runCatching keeps a failure in one screen's lifecycle calls from leaving the others
        // open.
        opened.reversed().forEach { runCatching { it.pause().stop().destroy() } }
    }

    private fun openCenter(options: MaterialOptions): MaterialCenterActivity =
        open(MaterialCenterActivity::class.java, Intent(app, MaterialCenterActivity::class.java).putExtra("com.sysalor.material.material_options", options))

    /**
     * The list and grid screens here all use the recycler_view id, so this finds the list under
     * any root, whether an activity's decor view or a fragment's view.
     */
    private fun list(root: View) = root.findViewById<RecyclerView>(R.id.recycler_view)

    private fun adapterOf(list: RecyclerView) = list.adapter as MaterialCenterAdapter

    /**
     * Entries without a package bean, such as the VIP card at position 0 in the list test, are
     * dropped, so index i here is adapter position i + 1 there: themes(list)[0] belongs to the row
     * tap(list, 1) clicks.
     */
    private fun themes(list: RecyclerView) = adapterOf(list).data.mapNotNull { it.materialPackageBean?.themeId }

    private fun tap(list: RecyclerView, position: Int) {
        // A RecyclerView binds holders only for laid-out rows, and
        // findViewHolderForAdapterPosition returns null for the rest, which the !! below turns
        // into a failure. The scroll brings the row on screen, and the 300 ms settle lays it out
        // before the lookup.
        list.scrollToPosition(position)
        host.settle(300)
        ClickUtil.isFastDoubleClick(0, 0)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /** Room refuses the main thread, which the test runs on. */
    private fun <T> offMain(block: () -> T): T {
        var value: Result<T>? = null
        // runCatching captures a failure in the block so getOrThrow rethrows it on the test thread
        // instead of losing it on the worker. join waits for the result and makes the worker's
        // write to value visible, so value is set once join returns.
        Thread { value = runCatching(block) }.apply { start(); join() }
        return value!!.getOrThrow()
    }

    private fun rows(themeId: String) = offMain { MaterialDbRepository.instance.getPackagesByTheme(themeId) }

    /** The first package the server lists for type, as the list screens map it. */
    private fun serverPackage(type: String): MaterialPackageBean =
        offMain { MaterialListRepository.instance.getMaterialPackages(type, 1, 1).blockingFirst() }[0]

    /**
     * Starts the download with a default Config and waits up to 8 seconds for a row under the
     * package's theme. It asserts nothing itself, so a download that never lands fails at the
     * caller's next check.
     */
    private fun download(bean: MaterialPackageBean) {
        MaterialDownloadManager.newBuilder().setMaterialPackageBean(bean).setConfig(Config()).startDownload()
        host.settle(8000) { rows(bean.themeId).isNotEmpty() }
    }

    /** The theme ids a manage grid lists. */
    private fun managed(grid: RecyclerView) = (grid.adapter as BaseQuickAdapter<*, *>).data
        .map { (it as MaterialCenterMutipleEntity).materialPackageBean!!.themeId }

    /** Deletes the grid's first package as the user does: its delete button, then the dialog's confirm. */
    private fun deleteFirst(grid: RecyclerView, dialogs: FragmentManager) {
        ClickUtil.isFastDoubleClick(0, 0)
        // In the manage grid an item's iv_download view is its delete button; it opens a
        // confirmation dialog tagged deleteDialog, which the 500 ms settle gives time to attach
        // before the lookup.
        grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_download).performClick()
        host.settle(500)
        // The !! and requireView fail the test if no dialog showed; the callers then wait for the
        // row and the grid item to go.
        dialogs.findFragmentByTag("deleteDialog")!!.requireView().findViewById<View>(R.id.tv_positive).performClick()
    }

    /**
     * Returns null unless the screen is finishing with RESULT_OK, so a screen still open or
     * finished without that code reads as no answer, and the caller's !! fails there.
     */
    private fun result(activity: Activity): MaterialRequestData? {
        val shadow = shadowOf(activity)
        if (!activity.isFinishing || shadow.resultCode != Activity.RESULT_OK) return null
        return shadow.resultIntent?.getSerializableExtra("material_result_data") as MaterialRequestData?
    }

    @Test
    fun shopScreenOpensFromItsIntents() {
        // Opened with no extras, the shop shows five categories with one page and tab each. The
        // wait targets fragment f0, the tag ViewPager2's fragment adapter gives the page at
        // position 0, because its list fills only after the server answers.
        val shop = open(MultipleTypeMaterialCenterActivity::class.java)
        val pager = shop.findViewById<ViewPager2>(R.id.viewpager)
        host.settle(5000) { shop.supportFragmentManager.findFragmentByTag("f0")?.view?.let { themes(list(it)).isNotEmpty() } == true }
        assertEquals(5, pager.adapter!!.itemCount)
        assertEquals(5, shop.findViewById<TabLayout>(R.id.tab_layout).tabCount)
        val first = themes(list(shop.supportFragmentManager.findFragmentByTag("f0")!!.requireView()))
        assertTrue(first.all { it.startsWith("ShopCutoutBackgroundMaterial-") })
        // one type given: its category is asked of the server, and it is the only tab
        val single = open(MultipleTypeMaterialCenterActivity::class.java,
            Intent(app, MultipleTypeMaterialCenterActivity::class.java).putExtra("MATERIAL_RESULT", options("AtmosphereMaterial")))
        // The adapter may be set after setup, hence the ?. in the wait; with a single page the tab
        // strip is hidden instead of showing one tab.
        host.settle(5000) { single.findViewById<ViewPager2>(R.id.viewpager).adapter?.itemCount == 1 }
        assertEquals(1, single.findViewById<ViewPager2>(R.id.viewpager).adapter!!.itemCount)
        assertEquals(View.GONE, single.findViewById<TabLayout>(R.id.tab_layout).visibility)
    }

    @Test
    fun manageScreenListsTheDownloadsOfEveryCategoryAndDeletes() {
        // Two packages of different types, so each manage tab can be shown to list only its own
        // category's downloads.
        val sticker = serverPackage("Stickers_polish_ver")
        val atmosphere = serverPackage("AtmosphereMaterial")
        download(sticker)
        download(atmosphere)
        val manage = open(MultipleManageActivity::class.java)
        // The manage activity hosts exactly one fragment, and that fragment's child manager owns
        // the pager's pages; single() fails on none or several.
        val screen = manage.supportFragmentManager.fragments.single()
        val pager = manage.findViewById<ViewPager2>(R.id.viewpager)
        host.settle(5000) { pager.adapter?.itemCount == 8 }
        // one tab per category group, all categories: stickers are the third, atmospheres the fourth
        assertEquals(8, manage.findViewById<TabLayout>(R.id.tab_layout).tabCount)
        fun grid(tab: Int): RecyclerView {
            pager.currentItem = tab
            // Selecting the tab makes the pager create page fragment f<tab>; the wait ends once
            // that page's grid lists at least one package.
            host.settle(5000) { screen.childFragmentManager.findFragmentByTag("f$tab")?.view?.let { managed(list(it)).isNotEmpty() } == true }
            return list(screen.childFragmentManager.findFragmentByTag("f$tab")!!.requireView())
        }
        assertEquals(listOf(sticker.themeId), managed(grid(2)))
        val atmospheres = grid(3)
        assertEquals(listOf(atmosphere.themeId), managed(atmospheres))
        deleteFirst(atmospheres, screen.childFragmentManager)
        // The wait needs both the database row and the grid item gone; the sticker row staying at
        // one shows the delete touched only the atmosphere theme.
        host.settle(3000) { rows(atmosphere.themeId).isEmpty() && atmospheres.adapter!!.itemCount == 0 }
        assertEquals(0, atmospheres.adapter!!.itemCount)
        assertTrue(rows(atmosphere.themeId).isEmpty())
        assertEquals(1, rows(sticker.themeId).size)
        // and back leaves the screen
        manage.findViewById<View>(R.id.iv_back).performClick()
        assertTrue(manage.isFinishing)
    }

    @Test
    fun listPagesDownloadsAndReturnsTheChosenMaterial() {
        // With clickListItemDownload set, a tap on an undownloaded item starts its download, as
        // the later taps show.
        val options = options("Stickers_polish_ver", 2).apply { clickListItemDownload = true }
        val center = openCenter(options)
        val list = list(center.window.decorView)
        host.settle(5000) { themes(list).isNotEmpty() }
        // page 1: the VIP card, then 6 packages of 3 themes
        assertEquals(1, adapterOf(list).data[0].itemType)
        assertEquals(18, themes(list).size)
        // scrolling to the end loads page 2 (2 packages), then the end of the list
        list.scrollToPosition(adapterOf(list).itemCount - 1)
        host.settle(4000) { themes(list).size == 24 }
        list.scrollToPosition(adapterOf(list).itemCount - 1)
        host.settle(2000)
        // Page 1's 18 themes plus page 2's 6 give 24; the second scroll to the end must add
        // nothing, and 24 distinct ids show page 2 did not repeat page 1.
        assertEquals(24, themes(list).size)
        assertEquals(24, themes(list).toSet().size)
        // a first tap downloads a package, a second returns it: two downloaded, the second chosen
        tap(list, 1)
        // The wait needs both the stored row and the item's downloading flag cleared, so the tap
        // at position 2 is made only after the first download has finished.
        host.settle(8000) { rows(themes(list)[0]).isNotEmpty() && !adapterOf(list).data[1].isDownloading }
        val themeId = themes(list)[1]
        tap(list, 2)
        host.settle(8000) { rows(themeId).isNotEmpty() && !adapterOf(list).data[2].isDownloading }
        // single() holds that the package is stored as one row; each of its three materials must
        // point to an existing file, with the path as the failure message.
        val stored = rows(themeId).single()
        assertEquals(3, stored.materialBeans!!.size)
        stored.materialBeans!!.forEach { assertTrue(it.pic, File(it.pic!!).isFile) }
        // The repeat tap on a downloaded item returns it and finishes the screen rather than
        // downloading again; the pause lets the list take in the finished download first.
        host.settle(500)
        tap(list, 2)
        host.settle(2000) { center.isFinishing }
        val chosen = result(center)!!
        assertEquals(themeId, chosen.themeId)
        // 2 is the category id the screen was opened with.
        assertEquals(2, chosen.categoryId)
        // the caller finds the stored file by the pic's name (MaterialPackageManager.findPackageByPic)
        assertEquals(File(stored.materialBeans!![0].pic!!).name, File(chosen.pic).name)
    }

    @Test
    fun detailPageDownloadsThenApplies() {
        val bean = serverPackage("AtmosphereMaterial")
        val detail = open(MaterialDetailActivity::class.java,
            Intent(app, MaterialDetailActivity::class.java).putExtra("material_package_bean", bean))
        val button = detail.findViewById<TextProgressBar>(R.id.text_progress_bar)
        host.settle(2000)
        // Opening the detail screen stores nothing; the first click downloads, and the second,
        // once the row exists, finishes the screen with that theme as its answer.
        assertTrue(rows(bean.themeId).isEmpty())
        button.performClick()
        host.settle(8000) { rows(bean.themeId).isNotEmpty() }
        // Exactly one row: the package is stored once, not once per material.
        assertEquals(1, rows(bean.themeId).size)
        host.settle(1000)
        button.performClick()
        host.settle(1000) { detail.isFinishing }
        assertEquals(bean.themeId, result(detail)!!.themeId)
    }

    /** With an ad to show, the download's ad dialog still closes when the user leaves within its second after 100%. */
    @Test
    fun downloadAdDialogClosesAfterTheUserLeaves() {
        // With fill set, ad requests come back filled; the wait for a cached ad under the download
        // key ensures the click has an ad for its dialog.
        StandInAds.fill = true
        val bean = serverPackage("AtmosphereMaterial")
        val detail = open(MaterialDetailActivity::class.java,
            Intent(app, MaterialDetailActivity::class.java).putExtra("material_package_bean", bean))
        host.settle(5000) { AdManager.getInstance().canUseCachedAd("materialdownload_ad_native") }
        detail.findViewById<TextProgressBar>(R.id.text_progress_bar).performClick()
        // Looked up by tag on every call, since the dialog is added after the click and removed
        // later; progress() reads null while it is absent.
        fun dialog() = detail.supportFragmentManager.findFragmentByTag("downloadAdDialog")
        fun progress() = dialog()?.view?.findViewById<ProgressBar>(R.id.progess)?.progress
        host.settle(8000) { progress() == 100 }
        assertEquals(100, progress())
        // the user leaves the screen: it stops and saves its state
        opened.last().pause().stop()
        host.settle(3000) { dialog() == null }
        assertNull(dialog())
    }

    @Test
    fun tutorialDetailDownloadsItsVideoAndCountsAFavour() {
        val bean = serverPackage("Tutorial_Video")
        assertEquals(17, bean.categoryId)
        val detail = open(MaterialDetailActivity::class.java,
            Intent(app, MaterialDetailActivity::class.java).putExtra("material_package_bean", bean))
        // No click here: opening the page alone downloads the video and sends one favour, which
        // the local server counts under the theme id.
        host.settle(10000) { rows(bean.themeId).isNotEmpty() && MaterialRoutes.FAVORS[bean.themeId] != null }
        val video = File(rows(bean.themeId).single().materialBeans!![0].pic!!)
        assertTrue(video.path, video.isFile && video.path.endsWith(".mp4"))
        assertEquals(1, MaterialRoutes.FAVORS[bean.themeId])
        // The screen stays open after the download and does not finish with a result.
        assertFalse(detail.isFinishing)
    }

    @Test
    fun manageShowsAndDeletesADownloadedPackage() {
        val bean = serverPackage("Stickers_polish_ver")
        download(bean)
        // The paths are read before the delete so the test can check the files leave the disk, not
        // just the database.
        val files = rows(bean.themeId).single().materialBeans!!.map { File(it.pic!!) }
        val center = openCenter(options("Stickers_polish_ver", 2))
        host.settle(2000)
        center.findViewById<View>(R.id.iv_manager).performClick()
        host.settle(2000)
        // iv_manager adds the manage fragment to the centre, so it is the newest fragment in the
        // manager.
        val manager = center.supportFragmentManager.fragments.last()
        val grid = manager.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        host.settle(2000) { (grid.adapter?.itemCount ?: 0) > 0 }
        assertEquals(listOf(bean.themeId), managed(grid))
        deleteFirst(grid, center.supportFragmentManager)
        host.settle(3000) { rows(bean.themeId).isEmpty() }
        assertTrue(rows(bean.themeId).isEmpty())
        assertTrue(files.none { it.exists() })
        host.settle(1000) { grid.adapter!!.itemCount == 0 }
        assertEquals(0, grid.adapter!!.itemCount)
    }

    /** A document picker's answer: the font file the test hands it. */
    class FontDocuments : ContentProvider() {
        override fun onCreate() = true
        /**
         * Answers any uri with a single row, the font's display name and a font mime type;
         * openFile opens that file read-only, and the write methods change nothing.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
            MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, "mime_type")).apply { addRow(arrayOf(font.name, "font/ttf")) }
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(font, ParcelFileDescriptor.MODE_READ_ONLY)
        override fun getType(uri: Uri) = "font/ttf"
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

        companion object {
            /**
             * An absolute path on the machine running the tests; the import test compares its
             * length with the imported copy.
             */
            val font = File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf")
        }
    }

    @Test
    fun importsAUserFont() {
        // Registers the provider under authority test.fonts, which the uri handed back to the
        // picker names, so the import reads the font through it.
        Robolectric.setupContentProvider(FontDocuments::class.java, "test.fonts")
        val center = openCenter(options("Font", 13))
        host.settle(5000) { center.findViewById<RecyclerView>(R.id.recycler_view)?.let { themes(it).isNotEmpty() } == true }
        val list = list(center.window.decorView)
        // The entry of item type 14 must be at position 1, and tapping it must start a document
        // picker for a result.
        val importAt = adapterOf(list).data.indexOfFirst { it.itemType == 14 }
        assertEquals(1, importAt)
        tap(list, importAt)
        val picker = shadowOf(center).nextStartedActivityForResult!!
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.action)
        // Feeds the picker's answer straight back to the centre, as if the user had chosen the
        // font.
        shadowOf(center).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://test.fonts/DejaVuSans.ttf")))
        host.settle(5000) { center.isFinishing }
        val chosen = result(center)!!
        // The theme id is import_font_ plus the display name the provider reports; equal lengths
        // show the whole file was copied, and the stored row keeps category 13.
        assertEquals("import_font_DejaVuSans.ttf", chosen.themeId)
        assertTrue(chosen.needSelect)
        assertEquals(FontDocuments.font.length(), File(chosen.pic).length())
        assertEquals(13, rows(chosen.themeId).single().categoryId)
    }

    @Test
    fun threeDBackgroundZipIsUnpackedToItsBackgroundAndForeground() {
        val bean = offMain { MaterialListRepository.instance.getMaterialPackages("ShopCutoutBackgroundMaterial", 1, 2).blockingFirst() }
            .first { it.categoryId == 7 }
        download(bean)
        val stored = rows(bean.themeId).single().materialBeans!!.single()
        assertTrue(File(stored.picBgImage!!).isFile && stored.picBgImage!!.endsWith("_bg.png"))
        assertTrue(File(stored.picFgImage!!).isFile && stored.picFgImage!!.endsWith("_fg0.png"))
    }

    @Test
    fun savedPackagesMergeTheirMaterialsAndPageByCategoryAndLock() {
        val repository = MaterialDbRepository.instance
        val packages = offMain { MaterialListRepository.instance.getMaterialPackages("QuickArt_Filter_shop", 1, 2).blockingFirst() }
        assertEquals(6, packages.size)
        // Six packages whose adLock values cycle 0, 1, 2, two of each.
        assertEquals(listOf(0, 1, 2, 0, 1, 2), packages.map { it.adLock })
        offMain { repository.savePackages(packages) }
        // saving one material again under its theme keeps one row and one copy per pic
        val again = packages[0].clone().apply { materialBeans = listOf(packages[0].materialBeans!![0]) }
        offMain { repository.savePackages(listOf(again)) }
        // rows().single() fails on a second row, and a count of three rules out both replacing the
        // stored list with the one material and appending a copy of it.
        assertEquals(3, rows(packages[0].themeId).single().materialBeans!!.size)
        // free and VIP packages only, two at a time
        val page1 = offMain { repository.queryPackages(listOf(1), listOf(0, 2), 0, 2) }
        val page2 = offMain { repository.queryPackages(listOf(1), listOf(0, 2), 2, 2) }
        assertEquals(2, page1.size)
        assertEquals(2, page2.size)
        assertTrue((page1 + page2).all { it.adLock != 1 })
        // Offsets 0 and 2 with a count of 2 split the four packages with lock 0 or 2 into two
        // pages; four distinct ids show the pages do not overlap.
        assertEquals(4, (page1 + page2).map { it.themeId }.toSet().size)
    }
}
