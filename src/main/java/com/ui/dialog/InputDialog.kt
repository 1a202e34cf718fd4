/*
 * Collects one line of text, and the title string drives its behavior. The title sets the maximum
 * input length and decides what confirm does with an empty field. init wires close and confirm,
 * then reapplies the stored title, hint and content through setContent. It also loads loadGGNative
 * content through the Activity cast from mcontext. setContent can be called again later to retitle
 * and refill the same dialog.
 */
package com.ui.dialog

import android.app.Activity
import android.content.Context
import android.text.InputFilter
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.cq.magnifyi.unsmooth.R
import com.common.utils.ClickUtils
import com.common.utils.ToastUtils
import com.torrorex.ads.loadGGNative

class InputDialog(
    context: Context,
    title: String,
    private var hint: String? = null,
    private var content: String? = null
) : BaseDialog(context) {

    private val contentViewId = R.layout.gxpqch_kqdziz
    /**
     * Kept apart from the non-null constructor parameter so that setContent can store null.
     */
    private var title: String? = title
    var onClickListen: OnClickListen? = null

    override fun getContentViewId(): Int {
        return contentViewId
    }

    override fun setExitAnim(): Nothing? {
        return null
    }

    override fun setEnterAnim(): Nothing? {
        return null
    }

    override fun setWidthScale(): Float {
        return 0.8F
    }

    override fun init() {

        findViewById<TextView>(R.id.mrlyd_uwxxhkv_zyvs_zorisp).setOnClickListener {
            dismiss()

        }


        ClickUtils.doubleClick(findViewById(R.id.msxrj_ubhvxtw_iaey_zixf), object : ClickUtils.OnEvent{
            override fun onEventClick() {
                // The whole handler sits inside the listener's run block, so confirm does nothing
                // without a listener. dismiss and findViewById still resolve to the dialog,
                // because the listener interface declares neither.
                onClickListen?.run {

                    val content = findViewById<EditText>(R.id.xfe_bcin_ytcuyco_kybcj).text.toString().trim()
                    // Non-empty trimmed text is handed over, and then the field is cleared for
                    // reuse. Empty text shows a toast for the folder and file-name titles, is
                    // passed through for the watermark title and is ignored for any other title.
                    if (content.isNotEmpty()) {
                        dismiss()
                        this.onClickConfrim(content)
                        findViewById<EditText>(R.id.xfe_bcin_ytcuyco_kybcj).setText("")
                     
                    }else if (title == "新建文件夹") {
                        ToastUtils.showShort("文件夹名称不能为空")
                    } else if (title == "重命名" || title == "文件名") {
                        ToastUtils.showShort("文件名称不能为空")

                    }else if (title == "添加水印") {
                        // the watermark may be confirmed empty
                        dismiss()
                        this.onClickConfrim(content)
                        findViewById<EditText>(R.id.xfe_bcin_ytcuyco_kybcj).setText("")
                    }
                }

            }
           
        })
        // Inside init these names mean the properties, so this reapplies the values given to the
        // constructor.
        setContent(title, hint, content)


        val activity = mcontext as Activity
        val frameLayout: FrameLayout = findViewById(R.id.pdtu_cvmroe_legml)
        activity.loadGGNative(frameLayout,1)

    }
    /**
     * Each argument overwrites its field, but a null one leaves the view alone. For example,
     * setContent("重命名") nulls the stored hint and content, yet the EditText keeps its old hint and
     * text.
     */
    fun setContent(title: String? = null, hint: String? = null, content: String? = null){
        this.title = title
        this.hint = hint
        this.content = content
        // Runs after title is updated, so the length limit follows the new title.
        setMaxLeather()

        title?.run {
            findViewById<TextView>(R.id.tof_crbrtbi_wccqgif_tlwhcj).text = title

        }
        hint?.run {
            findViewById<EditText>(R.id.xfe_bcin_ytcuyco_kybcj).hint = hint

        }
        content?.run {
            findViewById<EditText>(R.id.xfe_bcin_ytcuyco_kybcj).setText(content)
            findViewById<EditText>(R.id.xfe_bcin_ytcuyco_kybcj).setSelection(content.length)
        }
    }

    /**
     * Replaces the EditText filters with a single LengthFilter. The limit is 30 for the watermark
     * title, 8 for the new-folder title and 25 for any other title, including null, so "重命名"
     * allows 25 characters.
     */
    private fun setMaxLeather(){
        if (title == "添加水印") {
            findViewById<EditText>(R.id.xfe_bcin_ytcuyco_kybcj).filters = arrayOf(
                InputFilter.LengthFilter(30) //设置最大字符数
            )
        }else if (title == "新建文件夹"){
            findViewById<EditText>(R.id.xfe_bcin_ytcuyco_kybcj).filters = arrayOf(
                InputFilter.LengthFilter(8) //设置最大字符数
            )


        }else{
            findViewById<EditText>(R.id.xfe_bcin_ytcuyco_kybcj).filters = arrayOf(
                InputFilter.LengthFilter(25) //设置最大字符数
            )
        }
    }

    interface OnClickListen {
        fun onClickConfrim(content: String)
    }

    fun setConfirmListen(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }

}
