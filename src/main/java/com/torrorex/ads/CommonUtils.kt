/*
 * Gathers app-wide helpers: resource lookup, throttled clicks, soft keyboard control, login
 * gating, file and bitmap I/O with a tiled text watermark, OkHttp multipart bodies, ad loading,
 * permission flows, service checks and storage and RAM reports. Click throttling keeps its state
 * in two view tags, so each view tracks its own last click time and interval. Each ad loader runs
 * only when both BasisTask switches are on. It posts a 10-second fallback on a main-thread Handler
 * kept for that ad kind, and clears that fallback when the ad shows or closes. Permission helpers
 * show a rationale dialog before asking, and run the continuation only once access is held.
 */
package com.torrorex.ads

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.media.ExifInterface
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.StatFs
import android.provider.Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.annotation.AttrRes
import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import com.androidx.basis.BasisTask
import com.androidx.provider.callback.ResourceCallback
import com.androidx.provider.luck.LuckWork
import com.androidx.utils.PlateMmkvUtils
import com.androidx.utils.PlateStringUtils
import com.cq.magnifyi.unsmooth.R
import com.github.promeg.pinyinhelper.Pinyin
import com.tools.utils.DensityUtils
import com.common.utils.PrefsHelper
import com.common.utils.ToastUtils
import com.tools.utils.UiThreadUtils
import com.data.bean.AppInfo
import com.app.main.login.LoginActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import com.app.main.MainApplication
import com.ui.dialog.DeleteConfirmDialog
import com.ui.dialog.PermissionDeniedDialog
import com.ui.dialog.PermissionRationaleDialog
import com.widget.desktop.showApWidget
import com.service.keepalive.KeepAliveService
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.jetbrains.anko.startActivity
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.FileReader
import java.io.IOException
import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.Random
import java.util.regex.Pattern

fun Context.color(@ColorRes colorRes: Int) = ContextCompat.getColor(this, colorRes)
fun View.color(@ColorRes colorRes: Int) = context.color(colorRes)


fun Context.text(@StringRes textRes: Int) = resources.getString(textRes)
fun View.text(@StringRes textRes: Int) = context.text(textRes)

/**
 * resolveAttribute fills this TypedValue in place, and its boolean result is dropped; the caller
 * gets the resourceId field as it stands after the call.
 */
fun TypedValue.resourceId(@AttrRes resId: Int, theme: Resources.Theme): Int {
    return theme.resolveAttribute(resId, this, true).let { resourceId }
}


/**
 * A layoutId of -1 returns the group itself without inflating. Otherwise, with attachToRoot true,
 * LayoutInflater adds the new view and returns the root, so the caller gets the group and not the
 * inflated child.
 */
fun ViewGroup.inflate(@LayoutRes layoutId: Int, attachToRoot: Boolean = true): View =
    if (layoutId == -1) this
    else LayoutInflater.from(context).inflate(layoutId, this, attachToRoot)

/**
 * 解析 html text
 */
fun String?.htmlToSpanned(): CharSequence = if (isNullOrEmpty()) "" else HtmlCompat.fromHtml(
    this,
    HtmlCompat.FROM_HTML_MODE_LEGACY
)


/**
 * 设置点击间隔时间
 */
fun <T : View> T.withTrigger(delay: Long = 600): T {
    // Stores the interval in the tag that clickEnable reads; clickWithTrigger overwrites that tag
    // with its own time argument.
    triggerDelay = delay
    return this
}

/**
 * 设置点击事件
 */
fun <T : View> T.click(block: (T) -> Unit) = setOnClickListener { block(it as T) }

/**
 * 添加延迟时间
 */
fun <T : View> T.clickWithTrigger(time: Long = 600, block: (T) -> Unit) {
    // Each call stores the interval before the listener runs, so the listener reads the current
    // value.
    triggerDelay = time
    setOnClickListener {
        // Dropped clicks are not queued; the block simply does not run for them.
        if (clickEnable()) {
            block(it as T)
        }
    }
}

/**
 * With no tag set yet, the default of -601 makes the first click pass the default 600 ms check,
 * since now minus -601 is at least 600.
 */
private var <T : View> T.triggerLastTime: Long
    get() = if (getTag(1123460103) != null) getTag(1123460103) as Long else -601
    set(value) {
        setTag(1123460103, value)
    }
private var <T : View> T.triggerDelay: Long
    get() = if (getTag(1123461123) != null) getTag(1123461123) as Long else 600
    set(value) {
        setTag(1123461123, value)
    }

/**
 * The last time is recorded even when a click is rejected, so repeated taps keep pushing the
 * window out. With a 600 ms delay, clicks at 1000 and 1400 ms reject the second one, and a third
 * at 1900 ms is also rejected, since it comes only 500 ms after 1400.
 */
private fun <T : View> T.clickEnable(): Boolean {
    val currentTime = System.currentTimeMillis()
    val canClick = currentTime - triggerLastTime >= triggerDelay
    triggerLastTime = currentTime
    return canClick
}


fun Activity.setBrightness(brightness: Float) {
    // The window attributes are reassigned after the change, because writing the field on the copy
    // alone does not reach the window.
    val lp = window.attributes
    lp.screenBrightness = brightness
    window.attributes = lp
}

fun View.showSoftInput() {
    // Focus is taken first so the input method attaches to this view.
    requestFocus()
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}

fun View.hideSoftInput() {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // The window token identifies the window whose keyboard is dismissed; flags 0 means no special
    // hide conditions.
    imm.hideSoftInputFromWindow(windowToken, 0)
}


fun Long.toDateTime(pattern: String):String{
    // The receiver is epoch milliseconds, formatted in the default locale; a new formatter per
    // call avoids sharing SimpleDateFormat between threads.
    return SimpleDateFormat(pattern,Locale.getDefault()).format(this)
}

/**
 * When logged in, runs then and returns true. Otherwise it opens LoginActivity and returns false,
 * and then is not run.
 */
fun Context.checkLogin(then:(()->Unit)? = null):Boolean{
    return if (isLogin()){
        then?.invoke()
        true
    }else{
        startActivity<LoginActivity>()
        false
    }
}

fun isLogin():Boolean{
    return PrefsHelper.getBoolean("is_login")
}


/**
 * 手机号中间四位替换为****
 */
fun setPhone(phhoneNumber:String):String{
    // Keeps the first three characters and everything from index 7, with four asterisks between,
    // so "13812345678" becomes "138****5678". Input shorter than seven characters makes substring
    // throw, and the result is "".
    return try {
        var replacePhone = phhoneNumber.substring(3, 7)
        replacePhone = replacePhone.replace(replacePhone, "****")
        phhoneNumber.substring(0, 3)+replacePhone+phhoneNumber.substring(7)
    } catch (e: Exception) {
        ""
    }
}


/**
 * 验证手机格式
 */
fun isMobileNO(mobiles: String?): Boolean {
    var isMobile = false
    return try{
        val p =
            Pattern.compile("^1[3-9]\\d{9}$")
        // A null input makes matcher throw, and the catch turns that into false.
        val m = p.matcher(mobiles)
        isMobile = m.matches()
        isMobile
    }catch (e:Exception){
        false
    }
}


/**
 * Reads in 1 KB chunks into memory. Returns null when the file cannot be opened or read, so
 * callers must check for null before use.
 */
fun file2byte(tradeFile: File): ByteArray? {
    var buffer: ByteArray? = null
    try {
        FileInputStream(tradeFile).use { fis ->
            val bos = ByteArrayOutputStream()
            val b = ByteArray(1024)
            var n: Int
            while (fis.read(b).also { n = it } != -1) {
                bos.write(b, 0, n)
            }
            bos.close()
            buffer = bos.toByteArray()
        }
    } catch (e: FileNotFoundException) {
        e.printStackTrace()
    } catch (e: IOException) {
        e.printStackTrace()
    }
    return buffer
}




  fun  bitmapToByte(bitmap: Bitmap): ByteArray{
      val output: ByteArrayOutputStream = ByteArrayOutputStream()
      // PNG is lossless, so the quality of 100 has no effect here. The input bitmap is recycled,
      // and callers must not draw it afterwards.
      bitmap.compress(Bitmap.CompressFormat.PNG,100,output)
      bitmap.recycle()
      return output.toByteArray()
  }

    /**
     * Returns true only once the JPEG is written and flushed. A missing path or an I/O error is
     * printed and returns false.
     */
    fun saveBitmap(bm: Bitmap, f: File?): Boolean {
        try {
            FileOutputStream(f).use { fOut ->
                bm.compress(Bitmap.CompressFormat.JPEG, 100, fOut)
                fOut.flush()
            }
            return true
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return false
    }


    /**
     * 在图片上平铺绘制倾斜的文字
     */
    fun drawTextToBitmap(
        context: Context,
        mbitmap: Bitmap,
        text: String
    ): Bitmap {
        val w = mbitmap.width
        val h = mbitmap.height
        val bitmapConfig = mbitmap.config
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = context.resources.getColor(R.color.watermark_text)
        paint.textSize = DensityUtils.dp2px(14f).toFloat()
        paint.isAntiAlias = true
        // Draws on a mutable copy because the source may be immutable; the source is recycled near
        // the end, so only the returned bitmap stays valid.
        val bitmap = mbitmap.copy(bitmapConfig, true)
        val canvas = Canvas(bitmap)
        canvas.save()
        // The canvas turns 30 degrees counter-clockwise about its top-left corner, so each row of
        // text runs on a slant.
        canvas.rotate(-30f)
        val textWidth = paint.measureText(text)

        // Rows start one tenth of the height down and advance by that tenth plus 80 px. For h =
        // 1000 the rows fall at y = 100, 280, 460, 640, 820 and 1000.
        val tenthHeight = h / 10
        // Portrait images run rows up to the height and other images up to the width, so the
        // slanted text still spreads over the visible area.
        if (h > w) {
            var j = tenthHeight
            var i = 0
            while (j <= h) {
                // Odd rows start one text width to the right, so words on neighbouring rows
                // alternate like bricks; after the first word each step is two text widths.
                var s = i % 2 * textWidth
                // Starting at minus the width covers the part that the rotation pushes off to the
                // left.
                var x = -w.toFloat()
                while (true) {
                    x += s
                    if (!(x < w)) break
                    canvas.drawText(text, x, j.toFloat(), paint)
                    s = 2 * textWidth
                }
                j += tenthHeight + 80
                i++
            }

        } else {
            var j = tenthHeight
            var i = 0
            while (j <= w) {
                var s = i % 2 * textWidth
                var x = -w.toFloat()
                while (true) {
                    x += s
                    if (!(x < w)) break
                    canvas.drawText(text, x, j.toFloat(), paint)
                    s = 2 * textWidth
                }

                j += tenthHeight + 80
                i++
            }

        }

        mbitmap.recycle()
        canvas.restore()
        return bitmap
    }


    /*****
     *  复制文件
     */
    fun copySdcardFile(fromFile: String, toFile: String): Int {

        // Returns 0 on success and -1 on any failure. If the source cannot be opened, the target
        // is never created or touched.
        try {
            FileInputStream(fromFile).use { fosfrom ->
                try {
                    FileOutputStream(toFile).use { fosto ->
                        val bt = ByteArray(1024)
                        var c: Int
                        while (fosfrom.read(bt).also { c = it } > 0) {
                            fosto.write(bt, 0, c) //将内容写到新文件当中

                        }
                    }
                } catch (ex: Exception) {
                    // A copy that fails partway leaves no partial target behind.
                    File(toFile).delete()
                    throw ex
                }
            }
        } catch (ex: Exception) {
            return -1
        }

        return 0
    }


    /**
     * 旋转
     */
    fun rotaingImageView(angle: Int, bitmap: Bitmap?): Bitmap? {
        //旋转图片 动作
        val matrix = Matrix()
        // Rotates about the bitmap origin; createBitmap then returns a new bitmap sized to hold
        // the rotated content.
        matrix.postRotate(angle.toFloat())
        // 创建新的图片
        var resizedBitmap: Bitmap? = Bitmap.createBitmap(bitmap!!, 0, 0,
            bitmap.width, bitmap.height, matrix, true)
        // createBitmap may hand back the source itself, for example for a 0-degree turn, so the
        // source is recycled only when a distinct bitmap came back.
        if (resizedBitmap != bitmap && !bitmap.isRecycled) {
            bitmap.recycle()
        }
        return resizedBitmap
    }

    /**
     * 读取照片旋转角度
     */
    fun readPictureDegree(path: String?): Int {
        // Only the three plain rotation tags map to an angle. Mirrored orientations, missing tags
        // and read errors all give 0.
        var degree = 0
        try {
            val exifInterface = ExifInterface(path!!)
            val orientation = exifInterface.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL)
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> degree = 90
                ExifInterface.ORIENTATION_ROTATE_180 -> degree = 180
                ExifInterface.ORIENTATION_ROTATE_270 -> degree = 270
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return degree
    }

    /**
     * A null input returns null. Unlike rotaingImageView, the source bitmap is not recycled here,
     * so the caller still owns it.
     */
    fun rotateBitmap(bitmap: Bitmap?, degress: Int): Bitmap? {
        var bitmap = bitmap
        if (bitmap != null) {
            val m = Matrix()
            m.postRotate(degress.toFloat())
            bitmap = Bitmap.createBitmap(
                bitmap, 0, 0, bitmap.width,
                bitmap.height, m, true
            )
            return bitmap
        }
        return bitmap
    }


    /**
     * 将字符串转换为小写拼音
     */
    fun getPinYin(input: String):String{
        // Each character goes through Pinyin.toPinyin one at a time, and the results are joined
        // with no separator before lowercasing.
        var sb: StringBuilder
            sb = StringBuilder()
            val arr = input.toCharArray()
            for (curr in arr) {
                sb.append(Pinyin.toPinyin(curr))
            }
        return sb.toString().lowercase(Locale.getDefault())
    }

    fun getMutil(obj: String): RequestBody{
        // The string becomes a form part typed multipart/form-data, for use as a field next to
        // file parts.
        return RequestBody.create("multipart/form-data".toMediaTypeOrNull(),obj)
    }
    /**
     * 将文件转换为MultipartBody.Part对象
     *
     * @param file   要上传的文件
     * @param params 表单字段名
     */
    fun getMultPart(file: File, params: String): MultipartBody.Part {
        // "File" has no type/subtype slash, so toMediaTypeOrNull yields null and the body carries
        // no media type of its own.
        val requestBody = RequestBody.create("File".toMediaTypeOrNull(), file)
        return MultipartBody.Part.createFormData(params, file.name, requestBody)
    }


    fun showLongToast(str:String = "") {
        // The toast is posted to the UI thread, so this can be called from background threads; it
        // uses the application context.
        UiThreadUtils.runOnUiThread {
            val toast = Toast.makeText(MainApplication.CONTEXT, str, Toast.LENGTH_LONG)
            toast.show()
        }
    }



    /**
     * Permission sets passed to checkPermisssion.
     */
    val permissionCamera = arrayOf(Manifest.permission.CAMERA)

    val permissionExternal  = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)



/**
 * One handler per ad kind, so clearing one kind's pending timeout with
 * removeCallbacksAndMessages(null) leaves the others' timeouts alone.
 */
private val newHandlerInter = Handler(Looper.getMainLooper())

private val newHandlerFull = Handler(Looper.getMainLooper())

private val newHandlerReward = Handler(Looper.getMainLooper())

private val newHandlerDefaultReward = Handler(Looper.getMainLooper())







/**
 * 开关都打开时才加载广告
 */
fun Activity.loadGGNative(viewGroup: ViewGroup, type:Int = 0){
    // When either switch is off, nothing is loaded and the container stays as it is; type is
    // passed through to LuckWork unchanged.
    if (BasisTask.isTotalWOnoff()&& BasisTask.isInsideLOnoff()){
        LuckWork.loadN(
            this,
            BasisTask.getBasisEntryByPID(BasisTask.decryption(BasisTask.BASIS_THREE)),viewGroup,true,type)
    }
}

/**
 * 开关都打开时才加载广告
 */
fun Activity.loadInter(then:(()->Unit)? = null){
    if (BasisTask.isTotalWOnoff()&& BasisTask.isInsideLOnoff()){
       // Besides both switches, this task check must pass before an interstitial is requested;
       // when it fails, then runs at once.
       val hasShowAd=  BasisTask.exeTaskEventResultBoolen(null, 5)
        if (hasShowAd){
            LuckWork.loadV(
                this,
                BasisTask.getBasisEntryByPID(BasisTask.decryption(BasisTask.BASIS_ONE)),  true,
                object : ResourceCallback {
                override fun onClose() {
                    newHandlerInter.removeCallbacksAndMessages(null)
                    then?.invoke()
                }

                override fun onShow() {
                    newHandlerInter.removeCallbacksAndMessages(null)
                }
            })

            // The fallback runs then after 10 s if the ad has neither shown nor closed. onShow
            // cancels it, and onClose cancels it and runs then.
            newHandlerInter.postDelayed({
                then?.invoke()
            }, 10000)
        }else{
            newHandlerInter.removeCallbacksAndMessages(null)
            then?.invoke()
        }

    }else{
        // Pending fallbacks are cleared before the immediate call, so an earlier timeout on this
        // handler cannot fire then later.
        newHandlerInter.removeCallbacksAndMessages(null)
        then?.invoke()
    }
}


/**
 * 开关都打开时才加载广告
 */
fun Activity.loadFull(then:(()->Unit)? = null){
    // Same flow as loadInter, but with no task check, its own placement entry and its own handler.
    if (BasisTask.isTotalWOnoff()&& BasisTask.isInsideLOnoff()){
        LuckWork.loadV(this, BasisTask.getBasisEntryByPID(BasisTask.decryption(BasisTask.BASIS_TWO)),true, object :
            ResourceCallback {
            override fun onClose() {
                newHandlerFull.removeCallbacksAndMessages(null)
                then?.invoke()
            }

            override fun onShow() {
                newHandlerFull.removeCallbacksAndMessages(null)
            }
        })
        // A 10 s fallback runs then unless onShow or onClose clears it first.
        newHandlerFull.postDelayed({
            then?.invoke()
        }, 10000)

    }else{
        newHandlerFull.removeCallbacksAndMessages(null)
        then?.invoke()
    }


}


/**
 * 开关都打开时才加载广告
 */
fun Activity.loadReward(then:(()->Unit)? = null){
    // Uses the same switches and 10 s fallback as loadFull, with the BASIS_FOUR entry and its own
    // handler.
    if (BasisTask.isTotalWOnoff()&& BasisTask.isInsideLOnoff()){
        LuckWork.loadV(this,  BasisTask.getBasisEntryByPID(BasisTask.decryption(BasisTask.BASIS_FOUR)), true,object :
            ResourceCallback {
            override fun onClose() {
                newHandlerReward.removeCallbacksAndMessages(null)
                then?.invoke()
            }

            override fun onShow() {
                newHandlerReward.removeCallbacksAndMessages(null)
            }
        })
        newHandlerReward.postDelayed({
            then?.invoke()
        }, 10000)

    }else{
        newHandlerReward.removeCallbacksAndMessages(null)
        then?.invoke()
    }


}


/**
 * Uses the same placement as loadReward, but then runs only on onRewardFinish. Closing early or an
 * error shows a toast or nothing, and the continuation stays blocked.
 */
fun Activity.loadDefaultReward(then:(()->Unit)? = null){
    if (BasisTask.isTotalWOnoff()&& BasisTask.isInsideLOnoff()){
        LuckWork.loadV(this,  BasisTask.getBasisEntryByPID(BasisTask.decryption(BasisTask.BASIS_FOUR)), true,object :
            ResourceCallback {
            override fun onClose() {
                // Closing without a finished reward only clears the timeout and does not run then.
                newHandlerDefaultReward.removeCallbacksAndMessages(null)
            }

            override fun onRewardFinish(i: Int, s: String?) {
                newHandlerDefaultReward.removeCallbacksAndMessages(null)
            then?.invoke()
            }

            override fun onShow() {
                newHandlerDefaultReward.removeCallbacksAndMessages(null)

            }

            override fun onError() {
                newHandlerDefaultReward.removeCallbacksAndMessages(null)
               ToastUtils.showLong("看完激励视频才可解锁使用哦")
            }
        })

        // The timeout here only shows a retry toast and never runs then.
        newHandlerDefaultReward.postDelayed({
            ToastUtils.showShort("加载失败，请重新再试")
        }, 10000)
    }else{
        // With ads switched off, the feature unlocks at once with no reward step.
        newHandlerDefaultReward.removeCallbacksAndMessages(null)
        then?.invoke()
    }


}









/**
 * 删除文件确认弹窗
 */
fun Activity.deleteFileDialog(size:Int,then:(()->Unit)? = null){
  // then runs only when the user agrees; a dismissed dialog does nothing.
  val dialog = DeleteConfirmDialog(this,size)
    dialog.setOnClickAgree(object : DeleteConfirmDialog.OnClickListen {
        override fun onClickAgree() {
            then?.invoke()
        }
    })
    dialog.show()
}


fun FragmentActivity.getAppList(getNumber:Int = 12): List<AppInfo> {
    val list = arrayListOf<AppInfo>()
    val pm: PackageManager = this.getPackageManager()
    // GET_UNINSTALLED_PACKAGES also lists apps that were uninstalled but kept their data.
    val installedPackages: List<ApplicationInfo> = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES)
    for (i in installedPackages.indices) {
        // System apps are skipped, so only user-installed apps are offered.
        if (installedPackages[i].flags and ApplicationInfo.FLAG_SYSTEM != 0) {
            continue
        }

        val appName = installedPackages[i].loadLabel(pm).toString()
        val packageName = installedPackages[i].packageName
        val icon = installedPackages[i].loadIcon(pm)

        // The size check comes after loading the label and icon, so the loop stops as soon as
        // getNumber entries have been collected.
        if (list.size == getNumber) break
        // These package names are always left out of the list.
        if ("com.cq.magnifyi.unsmooth" == packageName || "com.cmic.mmnes" == packageName || packageName ==  "com.cq.magnifyi.unsmooth") continue
        // An entry is kept only if it has an icon and a non-empty label.
        if (icon != null  && (appName.isNotEmpty())){
            list.add(AppInfo(appName,packageName,icon,false))
        }
    }


    // When no app qualifies, four built-in entries with empty package names are returned, so the
    // caller never gets an empty list.
    if (list.size == 0){
        list.add(AppInfo("微信","",resources.getDrawable(R.mipmap.ic_wechat,null),false))
        list.add(AppInfo("抖音","",resources.getDrawable(R.mipmap.ic_douyin,null),false))
        list.add(AppInfo("支付宝","",resources.getDrawable(R.mipmap.ic_alipay,null),false))
        list.add(AppInfo("钉钉","",resources.getDrawable(R.mipmap.ic_dingtalk,null),false))
    }

    // The list is shuffled, so the order changes from call to call.
    list.shuffle()

    println("返回数据的个数"+list.size)
    return list
}



/**
 * Stored under "diary_id"; getDiaryId reads the same key.
 */
fun setDiaryId(id:Int){
    PrefsHelper.set("diary_id",id)
}

fun getDiaryId():Int{
   return PrefsHelper.getInt("diary_id")
}


/**
 * For use after the all-files settings screen returns: on Android 11 and up, then runs only if
 * access is now granted, or else a toast is shown. Below Android 11, then runs directly.
 */
fun  checkManagePermisssionOnActivitResult(then:(()->Unit)? = null){
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        if (!Environment.isExternalStorageManager()) {
            ToastUtils.showLong("无法使用文件权限")
        }else{
            then?.invoke()
        }
    } else {
        then?.invoke()
    }

}


/**
 * 校验权限，type 为 0 或 1 时在 Android 11 及以上申请所有文件访问权限
 *
 * 默认检验权限是否存在
 */
fun FragmentActivity.checkPermisssion(permissions: Array<String>,type:Int = 0,requestCode: Int = -1,then:(()->Unit)? = null){
    // On Android 11 and up, types 0 and 1 check only all-files access, and the permissions array
    // is not consulted.
    if (type == 0 || type == 1){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {

                val permissionRationaleDialog = PermissionRationaleDialog(this, type)
                permissionRationaleDialog.setOnClickAgree(object : PermissionRationaleDialog.OnClickListen {
                    override fun onClickAgree() {
                        val intent = Intent(ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)
                        // The result comes back through onActivityResult under requestCode, where
                        // checkManagePermisssionOnActivitResult re-checks the grant. Without a
                        // requestCode the grant is re-checked here when the settings screen returns.
                        if (requestCode < 0) {
                            // The result callback re-checks all-files access when the settings
                            // screen returns, and runs then only if access was granted.
                            activityResultRegistry.register("checkPermisssion", ActivityResultContracts.StartActivityForResult()) {
                                checkManagePermisssionOnActivitResult(then)
                            }.launch(intent)
                        } else startActivityForResult(intent, requestCode)
                    }

                })
                permissionRationaleDialog.show()

            }else{
                then?.invoke()
            }
        } else {
            // Below Android 11, or for other types, the runtime permissions in the array are
            // checked instead.
            if (isGranted(*permissions)){
                then?.invoke()
            }else{
                val permissionRationaleDialog = PermissionRationaleDialog(this, type)
                permissionRationaleDialog.setOnClickAgree(object : PermissionRationaleDialog.OnClickListen {
                    override fun onClickAgree() {
                        val rxPermissions = RxPermissions(this@checkPermisssion)
                        // requestEachCombined emits one combined result, so granted is true only
                        // when every listed permission was granted.
                        rxPermissions
                            .requestEachCombined(*permissions)
                            .subscribe({ permission ->
                                if (permission.granted) {
                                    then?.invoke()
                                } else {
                                    // If any permission is refused, the denied dialog for the same
                                    // type is shown and then does not run.
                                    PermissionDeniedDialog(this@checkPermisssion, type).show()

                                }


                            })
                    }

                })
                permissionRationaleDialog.show()
            }
        }
    }else{
        // Types other than 0 and 1 skip the all-files check on every API level and use runtime
        // permissions only.
        if (isGranted(*permissions)){
            then?.invoke()
        }else{
            val permissionRationaleDialog = PermissionRationaleDialog(this, type)
            permissionRationaleDialog.setOnClickAgree(object : PermissionRationaleDialog.OnClickListen {
                override fun onClickAgree() {
                    val rxPermissions = RxPermissions(this@checkPermisssion)
                    rxPermissions
                        .requestEachCombined(*permissions)
                        .subscribe({ permission ->
                            if (permission.granted) {
                                then?.invoke()
                            } else {
                                PermissionDeniedDialog(this@checkPermisssion, type).show()

                            }


                        })
                }

            })
            permissionRationaleDialog.show()
        }

    }




}


/**
 * Returns true for an empty array. A null entry throws at the !! instead of counting as denied.
 */
fun isGranted(vararg permissions: String?):Boolean{
    permissions.forEach {
        if (!isGranted(it!!)){
            return false
        }
    }
    return true
}


private fun isGranted(permission: String): Boolean {
    // Before Android 6.0 permissions are granted at install, so the check always passes there. It
    // reads the grant through the application context.
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
            ContextCompat.checkSelfPermission(MainApplication.CONTEXT, permission) == PackageManager.PERMISSION_GRANTED
}



fun showNotify(context: Context){
    val intent = Intent(context,  KeepAliveService::class.java)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        // From Android 8.0 a background start must go through startForegroundService, and the
        // service must then call startForeground soon after.
        context.startForegroundService(intent)
    } else {
        context.startService(intent)
    }
}


/**
 * 检测服务是否正在运行
 */
fun isServiceRunning(context: Context, serviceClass: Class<*>): Boolean{
    val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
     // Loop through the running services
     for (service in manager.getRunningServices(Integer.MAX_VALUE)){
         // Matches on the fully qualified class name. From Android 8.0, getRunningServices lists
         // only the caller's own services.
         if (serviceClass.name == service.service.className){
             // If the service is running then return true
             return true
         }
     }
     return false
}


/**
 * 获取外部存储可用空间大小
 */
fun getAvailableExternalMemorySize(): Long{
    // availableBlocks times blockSize gives the free bytes.
    val file = Environment.getExternalStorageDirectory()
    val stat = StatFs(file.path)
    // Both values are widened to Long before multiplying, so large volumes do not overflow Int.
    val availableBlocks = stat.availableBlocks.toLong()
    val blockSize = stat.blockSize.toLong()
    return availableBlocks * blockSize
}


fun getToalAvailableInternalMemorySize(): String {
    val file = Environment.getDataDirectory()
    val stat = StatFs(file.path)
    val blockSize = stat.blockSizeLong
    val totalBlocks = stat.blockCountLong
    val ls = longArrayOf(2L * 1024 * 1024 * 1024, 4L * 1024 * 1024 * 1024, 8L * 1024 * 1024 * 1024, 16L * 1024 * 1024 * 1024, 32L * 1024 * 1024 * 1024, 64L * 1024 * 1024 * 1024, 128L * 1024 * 1024 * 1024, 256L * 1024 * 1024 * 1024, 512L * 1024 * 1024 * 1024, 1024L * 1024 * 1024 * 1024, 2048L * 1024 * 1024 * 1024)
    val ss = arrayOf("2GB", "4GB", "8GB", "16GB", "32GB", "64GB", "128GB", "256GB", "512GB", "1024GB", "2048GB")
    var count = 0
    // count is the number of thresholds the total strictly exceeds, capped at 10. A volume of 54
    // GB exceeds 2 through 32 GB, giving count 5 and "64GB". Anything up to 2 GB gives "2GB", and
    // anything past 2048 GB still gives "2048GB".
    for ((i, l) in ls.withIndex()) {
        if (totalBlocks * blockSize > l) {
            count = i+1
            if (count==11) count--
        }else{
            break
        }
    }
    return ss[count]
}

fun getTotalRam(): String {
    val path = "/proc/meminfo"
    var firstLine: String? = null
    try {
        val fileReader = FileReader(path)
        val br = BufferedReader(fileReader, 4096)
        // The first meminfo line looks like "MemTotal: 5843120 kB"; splitting on whitespace makes
        // the second token the kB count.
        firstLine = br.readLine().split("\\s+".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1]
        br.close()
    } catch (e: Exception) {
        e.printStackTrace()
    }
    // kB divided by 1024 squared gives GB, rounded up: 5843120 kB is about 5.57, which becomes
    // "6GB". A read failure gives "0GB".
    val totalRam = if (firstLine != null) Math.ceil(((firstLine.toFloat() / (1024 * 1024)).toDouble())).toInt() else 0
    return totalRam.toString() + "GB" //返回1GB/2GB/3GB/4GB之类的
}




fun getSystemAvaialbeMemorySize(context: Context): Long{
    val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

    val memoryInfo = ActivityManager.MemoryInfo()
    activityManager.getMemoryInfo(memoryInfo)
    // availMem is in bytes and is the memory currently available to the system, not the device
    // total.
    return memoryInfo.availMem
}




fun createAppWidget(context: Context?){
    // This if has no braces, so it guards the whole nested if below it: both checks must pass.
    if ( isCreateAppWidget(context))
    if (  BasisTask.exeTaskEventResultBoolen(null, 5)){
        //Android 8.0 及以上才创建widget
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            // The creation time is saved before the pin request is made, and any exception from
            // showApWidget is discarded.
            PlateMmkvUtils.set(PlateStringUtils.getString(com.androidx.provider.R.string.widget_create_time), System.currentTimeMillis())
            try {
                context?.showApWidget()
            }catch (e:Exception){
            }
        }
    }
}

fun isCreateAppWidget(context: Context?):Boolean{
    // Returns false once the isCreateWg flag is set, below Android 8.0, or when the launcher does
    // not support pinned widgets.
    if ( PrefsHelper.getBooleanNew("isCreateWg"))  return false
    // Android 8.0 is the first level with isRequestPinAppWidgetSupported.
    if (Build.VERSION.SDK_INT<Build.VERSION_CODES.O) return false
    return  AppWidgetManager.getInstance(context).isRequestPinAppWidgetSupported

}


/**
 * 获取指定范围内的随机数
 * @param min 最小值
 * @param max 最大值
 */

fun getRandom(min: Int, max: Int): Int {
    val random = Random()

    // Both ends are inclusive: for min 3 and max 5, nextInt(3) gives 0 to 2, and adding 3 gives 3
    // to 5. max must be at least min, or nextInt throws.
    return  random.nextInt(max - min + 1) + min

}


//单位换算
fun getUnitValue(size:Float,base:Float):Int {
   var size = size
   var index = 0
   // Divides by base while the value is above it, at most four times, and truncates the result;
   // the unit index is not returned. For 1536 with base 1024, one division gives 1.5, which
   // becomes 1.
   while (size > base&&index < 4) {
       size /= base
       index++;
   }

    return size.toInt()
}
