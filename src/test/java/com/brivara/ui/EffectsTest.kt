/*
 * Drives the app's photo effects end to end under Robolectric. The base class adds helpers that
 * choose pictures in the picker grid, follow each started screen, wait out the progress dialog
 * around every effect request and read the red channel of a picture's middle pixel. The tests then
 * walk each effect from its Home tile through the detail screen and picker to its result screen.
 * Results are checked against the server's recorded request fields, and source and result colours
 * are compared with a tolerance of 8.
 */
package com.brivara.ui

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.androidx.basis.BasisTask
import com.androidx.utils.PlateMmkvUtils
import com.app.feedback.FeedbackActivity
import com.cq.magnifyi.unsmooth.AppTestBase
import com.cq.magnifyi.unsmooth.R
import com.dialog.ui.CenterProgressDialog
import com.dialog.ui.NativeAdDialog
import com.dialog.ui.UnlockDialog
import com.lorvono.app.ui.adapter.ChoosePicActivity
import com.network.api.ApiClient
import com.toolkit.utils.DataStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVideoView
import java.io.File
import java.net.ServerSocket
import java.net.Socket
import java.util.Collections
import kotlin.concurrent.thread

/** Pictures in the media store, and the way from the picker into an effect. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class EffectsTestBase : AppTestBase() {

    @Before
    fun store() = mediaStore()

    fun choose(picker: ChoosePicActivity, path: String) {
        // Both choose() and ticked() look up the grid by this id and the item by its url.
        val list = picker.findViewById<RecyclerView>(R.id.cgiv_bdjcmvx_qjfqhw)
        // If no item has this url, indexOfFirst gives -1, no holder is found and the !! below
        // throws.
        val position = picker.choosePicAdapter!!.data.indexOfFirst { it.url == path }
        // Scrolling and idling first let the RecyclerView bind a holder for a position that may be
        // off screen.
        list.scrollToPosition(position)
        idle()
        tap(list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById(R.id.qubia_iodx_sefnc))
    }

    /** The picker of effect [type] as the detail screen opens it. */
    fun picker(type: Int): ChoosePicActivity =
        Robolectric.buildActivity(ChoosePicActivity::class.java, Intent(app, ChoosePicActivity::class.java).putExtra("type", type)).setup().get()

    /** Chooses [pictures] in [picker] and taps "下一步". */
    fun next(picker: ChoosePicActivity, vararg pictures: String): ChoosePicActivity {
        // Pictures are chosen in the order passed, so for a two-picture effect the first argument
        // is the first picture.
        pictures.forEach { choose(picker, it) }
        tap(picker.findViewById(R.id.xafjm_uvfkgip_wbfxf))
        return picker
    }

    /** Effect [type] from the Home tab on [pictures]: its result screen [screen]. */
    fun <T : Activity> openEffect(type: Int, screen: Class<T>, vararg pictures: String): T = follow(next(openPicker(type), *pictures), screen)

    /**
     * A dismissed dialog reads as null here, so callers only ever see a dialog that is still on
     * screen.
     */
    fun shownDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /** Waits for the effect's answer: the progress dialog shows, then goes. */
    fun awaitEffect() {
        // The progress dialog must already show right after the triggering tap, which means the
        // request began during that tap.
        assertTrue(shownDialog() is CenterProgressDialog)
        // The wait also ends when the dialog is replaced by another dialog type, because a null or
        // a different dialog both pass the !is test.
        waitFor("the effect") { shownDialog() !is CenterProgressDialog }
    }

    /**
     * This is the most recent request the server recorded, read as a map of its fields such as
     * "type", "hairType" or "age".
     */
    fun lastEffect() = server.effects().last()

    /** Red of the middle pixel of what [view] shows, once it shows a picture. */
    fun shownRed(view: ImageView): Int {
        // Pictures load in the background, so the drawable is a BitmapDrawable only once loading
        // is done.
        waitFor("a picture") { view.drawable is BitmapDrawable }
        val bitmap = (view.drawable as BitmapDrawable).bitmap
        // The pixel is an ARGB int, so shifting right by 16 and masking with 0xFF keeps the red
        // byte. For the ground 0x2864C8 used below, that gives 0x28, which is 40.
        return bitmap.getPixel(bitmap.width / 2, bitmap.height / 2) shr 16 and 0xFF
    }

    /**
     * This reads the same middle-pixel red as shownRed, but from a file on disk, so source and
     * saved results can be compared.
     */
    fun red(path: String) = BitmapFactory.decodeFile(path).let { it.getPixel(it.width / 2, it.height / 2) shr 16 and 0xFF }

    /**
     * Saved results are read back from the "templates" list in DataStore.
     */
    fun templates() = DataStore.getInstance().getDataList<String>("templates")

    /** Whether the grid of [picker] shows the tick on [path]. */
    fun ticked(picker: ChoosePicActivity, path: String): Boolean {
        val list = picker.findViewById<RecyclerView>(R.id.cgiv_bdjcmvx_qjfqhw)
        // The tick view is the one inside the grid item whose url equals [path].
        val tick = list.findViewHolderForAdapterPosition(picker.choosePicAdapter!!.data.indexOfFirst { it.url == path })!!.itemView.findViewById<ImageView>(R.id.iag_prach_xvprh)
        waitFor("the tick") { tick.drawable is BitmapDrawable }
        val shown = (tick.drawable as BitmapDrawable).bitmap
        val on = BitmapFactory.decodeResource(app.resources, R.mipmap.kcnho_ddsiwz_mjweef)
        // Only the middle pixel is compared, so the check holds whenever the shown tick and the
        // mipmap agree at their centres.
        return shown.getPixel(shown.width / 2, shown.height / 2) == on.getPixel(on.width / 2, on.height / 2)
    }
}

class EffectsTest : EffectsTestBase() {

    @Test
    fun eachHomeEffectTileOpensItsDetailScreenWithTitleAndDemo() {
        // Each effect type maps to the title its detail screen must show.
        val titles = mapOf(1 to "漫画脸", 2 to "老照片修复", 3 to "智能变美", 4 to "人像年龄变换", 5 to "活照片", 6 to "人像抠图",
            7 to "人像融合", 8 to "百变发型", 9 to "希区柯克", 10 to "图片流动", 11 to "图片拉伸修复", 12 to "风格转换",
            13 to "人像特效", 23 to "图片超分辨率", 25 to "图片评分")
        // One main screen serves every tile. Each tap must start exactly one screen, because
        // follow() reads the latest started intent of main.
        val main = launchMain()
        titles.forEach { (type, title) ->
            tap(effectTile(main, type))
            val detail = follow(main, EffectDetailActivity::class.java)
            assertEquals(title, detail.findViewById<TextView>(R.id.amg_iude_mqibw).text)
            val demo = detail.findViewById<LottieAnimationView>(R.id.vmo_xafpn_dmdmuiz)
            // A demo counts as shown once it has either a Lottie composition or a bitmap drawable.
            waitFor("the demo of $type") { demo.composition != null || demo.drawable is BitmapDrawable }
            // The detail screen is finished before the next tile is tapped, so each loop round
            // starts from main again.
            detail.finish()
        }
    }

    @Test
    fun detailAsksForStorageThenOpensThePicker_feedbackOpensTheReport() {
        // All-files access starts off, so tapping the start button must go through the permission
        // dialog.
        allFiles(false)
        val main = launchMain()
        tap(effectTile(main, 11))
        val detail = follow(main, EffectDetailActivity::class.java)
        tap(detail.findViewById(R.id.llwqe_lqey_bhuqre_qcevfss))
        // The feedback screen receives the effect type (11) as its "jubao_type" extra.
        assertEquals(11, follow(detail, FeedbackActivity::class.java).intent.getIntExtra("jubao_type", 0))

        tap(detail.findViewById(R.id.vtmo_jegxsxl_hixib))
        tap(shownDialog()!!.findViewById(R.id.xafjm_uvfkgip_wbfxf))
        val settings = shadowOf(detail).nextStartedActivityForResult
        assertEquals(android.provider.Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION, settings.intent.action)
        // Clearing the started list makes the later started(detail) return the picker's intent and
        // not this settings intent.
        shadowOf(detail).clearNextStartedActivities()
        // A cancelled settings result must show the error toast and keep the detail screen open.
        shadowOf(detail).receiveResult(settings.intent, Activity.RESULT_CANCELED, null)
        idle()
        assertEquals("无法使用文件权限", ShadowToast.getTextOfLatestToast())
        assertFalse(detail.isFinishing)

        // Access is turned on before the OK result arrives, because the app checks the access mode
        // when the result comes back.
        allFiles(true)
        shadowOf(detail).receiveResult(settings.intent, Activity.RESULT_OK, null)
        idle()
        val picker = started(detail)
        assertEquals(ChoosePicActivity::class.java.name, picker.component!!.className)
        assertEquals(11, picker.getIntExtra("type", 0))
        // Once the picker has started with type 11, the detail screen finishes itself.
        assertTrue(detail.isFinishing)
    }

    @Test
    fun unlockDialogGuardsEffectsWhileAdsAreOn() {
        // With the ad switch on, tapping an effect tile shows the unlock dialog and not the detail
        // screen.
        PlateMmkvUtils.set(BasisTask.AD_SWITCH, true)
        val main = launchMain()
        tap(effectTile(main, 3))
        val dialog = shownDialog() as UnlockDialog
        assertEquals("观看激励视频后解锁", dialog.findViewById<TextView>(R.id.uenj_qhsl_oigadl_taeah).text)
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.tnhh_ahxiaf_lwpngso).visibility)
        // This button is hidden, yet its click handler is called directly. It must count one try
        // in "tryCount" and still start the screen for type 3.
        dialog.findViewById<View>(R.id.tnhh_ahxiaf_lwpngso).performClick()
        idle()
        assertEquals(1, DataStore.getInstance().getParam("tryCount", 0))
        assertEquals(3, started(main).getIntExtra("type", 0))

        tap(effectTile(main, 3))
        (shownDialog() as UnlockDialog).findViewById<View>(R.id.zhmw_brmrol_gkgahv).performClick()
        idle()
        assertEquals(3, started(main).getIntExtra("type", 0))

        tap(effectTile(main, 3))
        // After those two unlocks, type 3 opens with no dialog, while type 2 is still guarded
        // below, so unlocking applies to one effect type.
        assertNull(shownDialog())
        assertEquals(3, started(main).getIntExtra("type", 0))
        tap(effectTile(main, 2))
        assertTrue(shownDialog() is UnlockDialog)
    }

    @Test
    fun comicStylesAreFetchedOnceEachAndTheChosenOneIsSaved() {
        val path = picture("face.jpg", 0x2864C8).path
        // Type 13 runs through the Home tile, the detail screen and the picker into the comic
        // screen with one picture.
        val screen = openEffect(13, ComicCreateActivity::class.java, path)
        val preview = screen.findViewById<ImageView>(R.id.rnk_dxkyzr_pczepnz_eqqeo)
        tap(screen.findViewById(R.id.arw_tbizs_kmggv))
        awaitEffect()
        assertEquals(13, (lastEffect()["type"] as Number).toInt())
        assertEquals("pixar", lastEffect()["hairType"])
        // The preview must show the server's result, whose middle red differs from the source's by
        // more than 8.
        assertNotEquals(red(path).toDouble(), shownRed(preview).toDouble(), 8.0)

        tap(screen.findViewById(R.id.dxosk_ttyfald_zvpkj_gywl))
        // Generating again after this tap must reuse the result already fetched: no progress
        // dialog shows and the server still holds one request.
        tap(screen.findViewById(R.id.arw_tbizs_kmggv))
        assertNull(shownDialog())
        assertEquals(1, server.effects().size)

        tap(screen.findViewById(R.id.jvxa_girtfo_gyfb_ievif))
        // Saving adds exactly one template path. The same path becomes the last media row, the
        // toast reports success and the screen closes.
        val saved = templates().single()
        assertNotEquals(red(path).toDouble(), red(saved).toDouble(), 8.0)
        assertEquals(saved, storedPictures().last())
        assertEquals("保存完成", ShadowToast.getTextOfLatestToast())
        assertTrue(screen.isFinishing)

        // The hair effect (type 8) opens its picker directly, with no Home tile, and must send
        // hairType "901".
        val hair = follow(next(picker(8), path), ComicComposeActivity::class.java)
        tap(hair.findViewById(R.id.hcdb_wjbi_demvbxr_bdtydrq))
        awaitEffect()
        assertEquals("901", lastEffect()["hairType"])
        tap(hair.findViewById(R.id.jvxa_girtfo_gyfb_ievif))
        // The second save is put before the first, so the templates list runs newest first.
        assertEquals(listOf(storedPictures().last(), saved), templates())
    }

    @Test
    fun aReplyThatComesAfterTheScreenIsGoneIsDropped() {
        val path = picture("late.jpg", 0x2864C8).path
        // Each screen is built straight from an intent carrying the effect type and the picture
        // path.
        fun <T : Activity> screen(type: Class<T>, effect: Int) = Robolectric.buildActivity(type, Intent(app, type).putExtra("type", effect).putExtra("imageUri", path)).setup()
        val comic = screen(ComicCreateActivity::class.java, 13)
        // Idling 1000 ms passes the click debounce before the button is clicked directly.
        idle(1000)
        comic.get().findViewById<View>(R.id.arw_tbizs_kmggv).performClick()
        // The age screen starts its own request as soon as it is set up, so the progress dialog
        // shows without a tap.
        val age = screen(AgeFilterActivity::class.java, 3)
        assertTrue(shownDialog() is CenterProgressDialog)
        // Both screens are destroyed before the server's replies can arrive.
        comic.pause().stop().destroy()
        age.pause().stop().destroy()
        waitFor("both requests") { server.effects().size == 2 }
        // About 2 s of wall time lets the late replies arrive and their posted callbacks run. The
        // replies must leave no dialog showing.
        repeat(40) { Thread.sleep(50); idle() }
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })

        // A request that fails after the video screens are gone shows no dialog on them.
        val silent = ServerSocket(0)
        // The list is synchronized because the accept thread adds to it while the test thread
        // reads its size.
        val held = Collections.synchronizedList(mutableListOf<Socket>())
        // This server accepts connections but never answers. runCatching ends the loop once
        // close() makes accept() throw.
        thread { runCatching { while (true) held += silent.accept() } }
        ApiClient.setBaseUrl("http://127.0.0.1:${silent.localPort}/")
        // Both video screens send their requests during setup, for types 5 and 10.
        val videos = listOf(screen(VideoPreviewActivity::class.java, 5), screen(VideoPreviewAltActivity::class.java, 10))
        waitFor("both video requests") { held.size == 2 }
        // Destroying the screens before closing the sockets makes both requests fail only after
        // the screens are gone.
        videos.forEach { it.pause().stop().destroy() }
        silent.close()
        held.forEach { it.close() }
        repeat(40) { Thread.sleep(50); idle() }
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
    }

    @Test
    fun ageChangeAsksForAnAgeSendsItAndSavesTheResult() {
        val path = picture("me.jpg").path
        val picker = next(openPicker(4), path)
        // After "next", this effect shows a dialog first; confirming it with its default keeps age
        // 5.
        tap(shownDialog()!!.findViewById(R.id.icyet_axodmps_ykvx_znnvg))
        val screen = follow(picker, AgeFilterActivity::class.java)
        val label = screen.findViewById<TextView>(R.id.una_xjgi_yeewn)
        assertEquals("5岁的你", label.text)
        awaitEffect()
        assertEquals(5, (lastEffect()["age"] as Number).toInt())

        tap(label)
        val ages = shownDialog()!!
        // Row 1 of the age wheel stands for 70, as the label and the request field show below.
        ages.findViewById<com.photo.editor.ui.widget.WheelView>(R.id.ocb_szmuke_ccke_ucaj).setSelection(1)
        idle()
        tap(ages.findViewById(R.id.icyet_axodmps_ykvx_znnvg))
        awaitEffect()
        assertEquals("70岁的你", label.text)
        assertEquals(70, (lastEffect()["age"] as Number).toInt())

        tap(screen.findViewById(R.id.hdio_txjx_opuv))
        assertTrue(File(templates().single()).isFile)
        // The first media row is me.jpg itself, inserted by picture(). The rows after it must be
        // exactly the saved templates.
        assertEquals(templates(), storedPictures().drop(1))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun cutOutIsSavedAsPngKeepingItsTransparentGround() {
        // Black text on a coloured ground gives the cut-out something to separate.
        val screen = openEffect(6, AgeFilterActivity::class.java, picture("cut.jpg", 0x2864C8, "AB").path)
        awaitEffect()
        tap(screen.findViewById(R.id.hdio_txjx_opuv))
        val saved = templates().single()
        assertTrue(saved.endsWith(".png"))
        // The alpha byte at the corner must be 0. ushr 24 keeps only that byte with no sign
        // carried over, so 0x00FFFFFF gives 0.
        assertEquals(0, BitmapFactory.decodeFile(saved).getPixel(0, 0) ushr 24)
    }

    @Test
    fun scoringShowsFourScores_fusionSendsBothPictures_styleTransferItsStyle() {
        val first = picture("a.jpg", 0x2864C8).path
        val second = picture("b.jpg", 0xC83228).path
        val scores = openEffect(25, AgeFilterActivity::class.java, first)
        awaitEffect()
        assertEquals(View.VISIBLE, scores.findViewById<View>(R.id.jkryx_yfjrqup_kkmjs).visibility)
        listOf(R.id.yyvaf_rdtn_isof, R.id.uet_bsbvnb_mbtklyy, R.id.hnthf_adlsn_fwewcvn_bazj, R.id.djp_jbfisl_rrdrom).forEach {
            // Each score must have two decimals, such as "87.50".
            assertTrue(scores.findViewById<TextView>(it).text.matches(Regex("\\d+\\.\\d\\d")))
        }
        val button = scores.findViewById<TextView>(R.id.hdio_txjx_opuv)
        assertEquals("完成", button.text)
        tap(button)
        assertTrue(scores.isFinishing)

        val pair = openPicker(7)
        choose(pair, first)
        // After one of two pictures, the next button shows a count of 1 out of 2.
        assertEquals("下一步1/2", pair.findViewById<TextView>(R.id.xafjm_uvfkgip_wbfxf).text)
        choose(pair, second)
        assertTrue(ticked(pair, first) && ticked(pair, second))
        // Both pictures are already chosen, so next() only taps the button.
        val fusion = follow(next(pair), AgeFilterActivity::class.java)
        awaitEffect()
        // The second picture travels as the "image2" field.
        assertTrue((lastEffect()["image2"] as String).isNotEmpty())
        assertNotEquals(red(first).toDouble(), shownRed(fusion.findViewById(R.id.cun_zkudp_pphym_quhufv)).toDouble(), 8.0)

        follow(next(picker(12), first), AgeFilterActivity::class.java)
        awaitEffect()
        assertEquals("jzcartoon", lastEffect()["cartoonType"])
    }

    @Test
    fun videoEffectsPlayTheReturnedClip_liveOneIsSavedToTheAlbum() {
        val path = picture("live.jpg").path
        val screen = openEffect(5, VideoPreviewActivity::class.java, path)
        awaitEffect()
        val video = screen.findViewById<VideoView>(R.id.mvb_xdit_oevst)
        assertEquals(View.VISIBLE, video.visibility)
        assertEquals(ShadowVideoView.START, shadowOf(video).currentVideoState)
        val clip = File(shadowOf(video).videoPath).readBytes()
        // Bytes 4 to 7 of an MP4 file hold its "ftyp" box type, so the played clip is the returned
        // MP4.
        assertEquals("ftyp", String(clip, 4, 4))

        tap(screen.findViewById(R.id.cmln_rmen_keislm_bpsgd))
        // Saving must insert exactly one row into the video table.
        val row = media.tables.getValue("/external/video/media").single()
        assertEquals("video/mp4", row.getAsString(MediaStore.Video.Media.MIME_TYPE))
        // MediaRows maps the content URI of row 1 to a cache file. The bytes written there must
        // equal the played clip.
        assertTrue(clip.contentEquals(media.file(Uri.parse("content://media/external/video/media/1")).readBytes()))
        assertTrue(screen.isFinishing)

        val flow = follow(next(picker(10), path), VideoPreviewAltActivity::class.java)
        awaitEffect()
        assertEquals(10, (lastEffect()["type"] as Number).toInt())
        assertEquals(ShadowVideoView.START, shadowOf(flow.findViewById<VideoView>(R.id.mvb_xdit_oevst)).currentVideoState)
    }

    @Test
    fun unreachableServiceShowsTheAdDialog_aRetryIsSavedToTheStore() {
        val path = picture("x.jpg", 0x2864C8).path
        val screen = openEffect(1, PictureComposeActivity::class.java, path)
        // Nothing listens on port 1 on the local host, so the next request fails to connect.
        ApiClient.setBaseUrl("http://127.0.0.1:1/")
        tap(screen.findViewById(R.id.ydaap_dbqhh_zcdifrc))
        // A failed request shows the ad dialog.
        waitFor("the failure") { shownDialog() is NativeAdDialog }
        // Saving with no result only shows the error toast.
        tap(screen.findViewById(R.id.lmj_zwojp_hdmok_fquzgkg))
        assertEquals("图像合成失败，请重新合成", ShadowToast.getTextOfLatestToast())

        // The real server is restored, so the retry on the same screen succeeds.
        ApiClient.setBaseUrl(server.url())
        tap(screen.findViewById(R.id.ydaap_dbqhh_zcdifrc))
        awaitEffect()
        assertEquals("jpcartoon_head", lastEffect()["cartoonType"])
        tap(screen.findViewById(R.id.lmj_zwojp_hdmok_fquzgkg))
        val saved = storedPictures().last()
        assertNotEquals(red(path).toDouble(), red(saved).toDouble(), 8.0)
        assertTrue(screen.isFinishing)
    }
}
