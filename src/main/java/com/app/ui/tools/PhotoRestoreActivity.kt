/*
 * Shows a photo passed in the intent and, on the first button press, restores it through a remote
 * call and saves the result as a new document, after which the same button renames that document.
 * Control runs from the button to startTensile, which compresses the image with Luban, gets a
 * token from OcrManager and calls stretchRestore; the results come back through the LiveData
 * watched in startObserve. The restore observer writes the image and inserts the document, and the
 * id observer finishes the screen through toComplate. Shared state is photos from the intent,
 * photoDaoBean set after a restore, and the button's text, which decides the mode.
 */
package com.app.ui.tools

import android.os.Bundle
import android.util.Base64
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.cq.magnifyi.unsmooth.R
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.common.utils.ClickUtils
import com.brivara.app.core.FileUtils2 as FileUtils
import com.common.utils.PrefsHelper
import com.common.utils.StatusBarUtils
import com.app.module.ocr.OcrManager
import com.app.ui.base.BaseActivity
import com.database.entity.DocumentItem
import com.document.model.Photo
import com.scanner.app.util.FileStorage
import com.camera.viewmodel.CameraViewModel
import com.torrorex.ads.loadGGNative
import com.ui.dialog.CommonTipDialog
import com.ui.dialog.InputDialog
import com.ui.dialog.LoadingDialog
import org.koin.androidx.viewmodel.ext.android.getViewModel
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener
import java.io.File

class PhotoRestoreActivity : BaseActivity<CameraViewModel>() {
    /**
     * Built on first failure and reused for later failures.
     */
    private var JSCommonTipDialog: CommonTipDialog? = null
    private var isLoad=false
    /**
     * Read from the "photos" extra. Later code uses it with !! and takes paths[0], so it needs a
     * photo with at least one path.
     */
    var photos: Photo? = null
    private var editContentDialog: InputDialog? = null
    var GXProgressDialog: LoadingDialog? = null
    /**
     * Set only by the restore observer. The id observer and the rename listener use it with !!, so
     * they depend on a restore having finished first.
     */
    var photoDaoBean:DocumentItem?= null
    override fun setLayoutId(): Int = R.layout.gsgakr_ncvd_rfdd

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtils.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.wpea_jtihw_eyuon_ydeo))
        val intent = intent
        if (intent != null) {
            photos = intent.getParcelableExtra("photos")
        }
        if (photos != null) {
            // Only the first path is previewed, and only that path is sent for restoring.
            Glide.with(this).load(photos!!.paths!![0]).into(findViewById<ImageView>(R.id.msid_kuklado_azpnmeo_cyffksh))
        }
        findViewById<ImageView>(R.id.vrjpv_vtzmo_kmow).setOnClickListener {
            // The back button sets the "isFirst" flag before closing, on every exit through it.
            PrefsHelper["isFirst"] = true
            finish()
        }
        findViewById<TextView>(R.id.tof_crbrtbi_wccqgif_tlwhcj).text = "图像恢复"
        findViewById<TextView>(R.id.inzqv_xjkei_nqtg_femfxl).text = "下一步"
        ClickUtils.doubleClick(findViewById<TextView>(R.id.inzqv_xjkei_nqtg_femfxl), object : ClickUtils.OnEvent {
            override fun onEventClick() {

                // The button's own label picks the action: it starts as the next-step label and
                // becomes the rename label only in toComplate, after a successful save.
                if (findViewById<TextView>(R.id.inzqv_xjkei_nqtg_femfxl).text.toString().trim() == "下一步") {
                    if (GXProgressDialog == null) {
                        // Created once with 2 steps. Progress moves from 0 here, to 1 when the
                        // token arrives, to 2 when the restored image arrives.
                        GXProgressDialog = LoadingDialog(this@PhotoRestoreActivity, 2)
                    }
                    GXProgressDialog!!.showDialog(supportFragmentManager)
                    GXProgressDialog!!.updateProgress(0,2)
                    startTensile()
                } else if (findViewById<TextView>(R.id.inzqv_xjkei_nqtg_femfxl).text.toString().trim() == "重命名") {
                    if (editContentDialog == null) {
                        // Built only on the first rename, so the title view text and the photo
                        // title it is given are the values at that moment. Later renames reuse
                        // this dialog.
                        editContentDialog = InputDialog(
                            this@PhotoRestoreActivity,
                            "重命名",
                            findViewById<TextView>(R.id.tof_crbrtbi_wccqgif_tlwhcj).text.toString().trim(),
                            photos!!.title
                        )
                    }
                    editContentDialog!!.setConfirmListen(object: InputDialog.OnClickListen{
                        override fun onClickConfrim(content: String) {
                            if (content.isNotEmpty()){
                                // Only this rename's observer may hear the status, and not the
                                // tag an earlier rename left behind.
                                mViewModel.status.removeObservers(this@PhotoRestoreActivity)
                                mViewModel.status.value = ""
                              // The new title goes on the saved item before updateFile, so the
                              // update carries the new name. An empty input is ignored.
                              photoDaoBean!!.title = content
                                mViewModel.updateFile(photoDaoBean!!,"update_tensile_insert")
                                mViewModel.status.observe(
                                    this@PhotoRestoreActivity,
                                    Observer {
                                        if (it == "update_tensile_insert"){
                                            PrefsHelper["isrefresh"] =true
                                            findViewById<TextView>(R.id.tof_crbrtbi_wccqgif_tlwhcj).text = content

                                        }
                                    }
                                )
                            }
                        }

                    })

                    editContentDialog!!.show()
                }
            }
        })
    }

    override fun initVM(): CameraViewModel {
        return getViewModel()
    }

    override fun startObserve() {
        // The restored picture is written to a file and saved as a new document; the screen shows
        // it once the document has its row id.
        mViewModel.getGXStretchRestoreData().observe(this, Observer {
            // A null response or an empty image counts as a failure. The progress dialog is closed
            // and the tip ends the screen.
            val image = it?.image
            if (image.isNullOrEmpty()) {
                GXProgressDialog?.dismiss()
                showTip()
                return@Observer
            }
            GXProgressDialog?.updateProgress(2, 2)
            // Each restore gets its own file named with the current milliseconds, so an earlier
            // result is not overwritten.
            val file = FileStorage.getSaveFile(this, "restore_${System.currentTimeMillis()}.jpg")
            file.writeBytes(Base64.decode(image, Base64.DEFAULT))
            val item = DocumentItem()
            item.title = photos!!.title
            item.creatTime = System.currentTimeMillis()
            item.type = photos!!.type
            // A null cardType is stored as an empty string.
            item.cardType = photos!!.cardType ?: ""
            // Stored as a JSON array holding one path. The id observer parses it back and uses
            // element 0.
            item.images = Gson().toJson(listOf(file.absolutePath))
            photoDaoBean = item
            mViewModel.insertFile(item, "save_tensile_insert")
        })
        mViewModel.id.observe(this, Observer {
            // Giving the item its id lets a later updateFile from rename refer to this row. A null
            // photoDaoBean is skipped here, but the !! below would then throw.
            photoDaoBean?.id = it
            PrefsHelper["isrefresh"] = true
            GXProgressDialog?.dismiss()
            // Example: images of ["/x/restore_5.jpg"] parses to a one-item list, and
            // "/x/restore_5.jpg" is shown.
            toComplate(Gson().fromJson<List<String>>(photoDaoBean!!.images, object : TypeToken<List<String>>() {}.type)[0])
        })
    }
   private fun startTensile(){
       // With Luban's ignoreBy(100), images under 100 KB are left uncompressed, so onSuccess can
       // receive the original file.
       Luban.with(this).load(photos?.paths!![0]).ignoreBy(100)
           .setCompressListener(object : OnCompressListener {
               override fun onStart() {}
               override fun onSuccess(file: File) {
                   OcrManager.initOcr(this@PhotoRestoreActivity,null,object:OcrManager.TokenListener{
                       // Reaching this callback moves progress to step 1 whether or not a token
                       // came back. A null or empty token fails below.
                       override fun onResult(accessToke: String?) {
                           GXProgressDialog?.updateProgress(1, 2)
                           try {
                                 // The image goes out Base64-encoded with NO_WRAP, so the request
                                 // field holds one string with no line breaks. The bytes come from
                                 // the compressed file.
                                 val images=String(
                                     Base64.encode(
                                         FileUtils.readFileByBytes(
                                             file.absolutePath
                                         ), Base64.NO_WRAP
                                     )
                                 )
                               val hashMap = HashMap<String, String>()
                               hashMap["image"] = images
                               if (!accessToke.isNullOrEmpty()){
                                   // This call returns nothing here. The outcome arrives in the
                                   // getGXStretchRestoreData observer.
                                   mViewModel.stretchRestore(accessToke, hashMap)
                               } else {
                                   GXProgressDialog?.dismiss()
                                   showTip()
                               }

                           } catch (e: Exception) {
                               e.printStackTrace()
                                   // If reading or encoding fails, the progress dialog is closed
                                   // and the failure tip shown.
                                   GXProgressDialog?.dismiss()
                                   showTip()

                           }
                       }

                   })

               }

               // A compression error ends the flow the same way as a failed restore.
               override fun onError(e: Throwable) {
                   GXProgressDialog?.dismiss()
                   showTip()
               }
           }).launch()

   }
    /**
     * Switches the screen into rename mode: the button label changes, the back icon is swapped,
     * the title is reset to the photo title and the restored file replaces the preview. Then a
     * native ad is loaded into its container.
     */
    private fun toComplate(path: String) {
        findViewById<TextView>(R.id.inzqv_xjkei_nqtg_femfxl).text = "重命名"
        findViewById<ImageView>(R.id.vrjpv_vtzmo_kmow).setImageResource(R.mipmap.loraj_uacoa_zywevxy)
        findViewById<TextView>(R.id.tof_crbrtbi_wccqgif_tlwhcj).text = photos!!.title
        Glide.with(this).load(path).into(findViewById<ImageView>(R.id.msid_kuklado_azpnmeo_cyffksh))
        loadGGNative(findViewById<FrameLayout>(R.id.pdtu_cvmroe_legml))
    }

    private fun showTip() {
        if (JSCommonTipDialog == null) {
            JSCommonTipDialog = CommonTipDialog(this, "", "图片恢复失败", false)
        }
        JSCommonTipDialog!!.show()
        // The listener is set again on each show, replacing the previous one. Confirming always
        // finishes the activity, so any failure ends the screen.
        JSCommonTipDialog!!.setConfirmListen(object : CommonTipDialog.OnClickListen {
            override fun onClickConfrim() {
                finish()
            }

        })
    }
}
