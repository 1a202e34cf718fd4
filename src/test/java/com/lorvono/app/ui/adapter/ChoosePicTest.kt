/*
 * Checks the picture picker opened by picker(type) from EffectsTestBase. The tests cover where a
 * chosen picture is routed for each type, how the grid lists stored pictures and keeps one choice,
 * and how the camera tile adds a new shot. Each test picks through next, choose and pickerCamera
 * and reads the ticks through ticked, all inherited helpers.
 */
package com.lorvono.app.ui.adapter

import android.app.Activity
import android.content.ContentValues
import android.provider.MediaStore
import com.brivara.ui.AgeFilterActivity
import com.brivara.ui.ComicComposeActivity
import com.brivara.ui.ComicCreateActivity
import com.brivara.ui.EffectsTestBase
import com.brivara.ui.PictureComposeActivity
import com.brivara.ui.VideoPreviewActivity
import com.brivara.ui.VideoPreviewAltActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

class ChoosePicTest : EffectsTestBase() {

    @Test
    fun theChosenPictureGoesToTheScreenOfItsType() {
        val path = picture("p.jpg").path
        // Each type is mapped to the activity that must open with the chosen picture; types
        // missing from the map are not checked here.
        val routes = mapOf(1 to PictureComposeActivity::class.java, 2 to AgeFilterActivity::class.java, 3 to AgeFilterActivity::class.java,
            5 to VideoPreviewActivity::class.java, 6 to AgeFilterActivity::class.java, 8 to ComicComposeActivity::class.java,
            9 to VideoPreviewActivity::class.java, 10 to VideoPreviewAltActivity::class.java, 11 to AgeFilterActivity::class.java,
            12 to AgeFilterActivity::class.java, 13 to ComicCreateActivity::class.java, 23 to AgeFilterActivity::class.java,
            25 to AgeFilterActivity::class.java)
        // Each type gets a fresh picker. The started intent must carry the type and the chosen
        // path as imageUri, and the picker must finish.
        routes.forEach { (type, screen) ->
            val picker = next(picker(type), path)
            val intent = started(picker)
            assertEquals(screen.name, intent.component!!.className)
            assertEquals(type, intent.getIntExtra("type", 0))
            assertEquals(path, intent.getStringExtra("imageUri"))
            assertTrue(picker.isFinishing)
        }
    }

    @Test
    fun gridListsStoredPicturesNewestFirstAndKeepsOneChoice() {
        val older = picture("older.jpg").path
        val newer = picture("newer.png").path
        File(older).parentFile!!.resolve("notes.txt").writeText("text")
        // MediaStore rows are added for a jpg that does not exist and for a text file; neither may
        // appear in the grid.
        listOf("gone.jpg", "notes.txt").forEach {
            app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                ContentValues().apply { put(MediaStore.Images.Media.DATA, File(older).parentFile!!.resolve(it).path) })
        }
        val picker = picker(3)
        // The grid must show an entry with an empty url first, then the stored pictures newest
        // first.
        assertEquals(listOf("", newer, older), picker.choosePicAdapter!!.data.map { it.url })

        next(picker)
        assertEquals("未选择照片", ShadowToast.getTextOfLatestToast())
        // Choosing newer after older must untick older, so at most one picture is ticked.
        choose(picker, older)
        choose(picker, newer)
        assertTrue(ticked(picker, newer))
        assertFalse(ticked(picker, older))
        // Choosing the ticked picture again unticks it, so next is refused again and the picker
        // stays open.
        choose(picker, newer)
        ShadowToast.reset()
        next(picker)
        assertEquals("未选择照片", ShadowToast.getTextOfLatestToast())
        assertFalse(picker.isFinishing)
    }

    @Test
    fun cameraTileTakesAPictureThatIsStoredAndChosen() {
        val old = picture("old.jpg")
        grantCamera()
        val picker = picker(13)
        val camera = pickerCamera(picker)
        assertTrue(camera.intent.getBooleanExtra("isTake", false))
        shoot(camera, old)
        val shot = shadowOf(camera).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(camera).resultCode)

        // The camera's result is passed back to the picker by hand, and 1500 ms are allowed for
        // the shot to be stored.
        shadowOf(picker).receiveResult(camera.intent, Activity.RESULT_OK, shot)
        idle(1500)
        val path = shot.getStringExtra("imageUri")!!
        assertEquals(path, storedPictures().last())
        // The new shot must be the newest stored picture, placed at index 1 just after the entry
        // with the empty url, and already ticked.
        assertEquals(path, picker.choosePicAdapter!!.data[1].url)
        assertTrue(ticked(picker, path))
        assertEquals(path, started(next(picker)).getStringExtra("imageUri"))
    }
}
