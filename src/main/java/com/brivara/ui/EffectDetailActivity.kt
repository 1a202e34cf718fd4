/*
 * Shows a detail screen for one effect chosen by the integer "type" extra, filling a title, a
 * subtitle and a Lottie animation for that type, then sends the user on to ChoosePicActivity with
 * the same type. initView stores the type in intentType and wires the back, start and feedback
 * buttons. The start button runs a permission check whose callback, and the matching
 * onActivityResult for request code 11111, both end in toEditType. toEditType runs
 * loadDefaultReward and, in its callback, opens the picker and closes this screen. The lifecycle
 * overrides resume, pause and cancel the same animation view.
 */
package com.brivara.ui

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.airbnb.lottie.LottieAnimationView
import com.common.utils.PrefsHelper
import com.cq.magnifyi.unsmooth.R
import com.cq.magnifyi.unsmooth.ui.splash.SplashActivityZs
import com.common.utils.ClickUtils
import com.common.utils.StatusBarUtils
import com.lorvono.app.ui.adapter.ChoosePicActivity
import com.app.feedback.FeedbackActivity
import com.brivara.app.base.BaseActivity2
import com.torrorex.ads.checkManagePermisssionOnActivitResult
import com.torrorex.ads.checkPermisssion
import com.torrorex.ads.loadDefaultReward
import com.torrorex.ads.permissionExternal
import org.jetbrains.anko.startActivity

class EffectDetailActivity: BaseActivity2() {

    /**
     * Holds the type read in initView so toEditType can forward it later. It starts at 1, the same
     * default getIntExtra uses, so a missing extra behaves exactly like type 1.
     */
    private var intentType = 1

    override fun setLayoutId(): Int {
        return R.layout.gwcgxmm_izxk
    }

    override fun initView(savedInstanceState: Bundle?) {
        // When the activity is recreated, the splash screen is started again in a fresh task
        savedInstanceState?.let {
            val intent = Intent(this, SplashActivityZs::class.java)
            // Together these two flags make the splash the root of a cleared task. initView does
            // not return after this call, so the setup below still runs on this instance.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
        }
        StatusBarUtils.setPaddingSmart(this, findViewById<LinearLayout>(R.id.oang_pttgjn_jxbu))
        val intentData = intent
        if (intentData != null) {
            // getIntExtra returns 1 when the extra is absent.
            val type = intentData.getIntExtra("type", 1)
            intentType = type
            // Each branch sets the title and subtitle and loads an animation from an asset prefix
            // tied to the type. For example, type 3 loads display_znbm/data.json with its images
            // from display_znbm/images and starts playing. Values with no branch (0, 14 to 22, 24,
            // above 25) leave the layout's own texts and image. The buttons are still wired for
            // them, and the type is still forwarded.
            when (type) {
                1 -> {
                    findViewById<TextView>(R.id.amg_iude_mqibw).text = "漫画脸"
                    findViewById<TextView>(R.id.jvhe_ffutv_xghw_fjhuq).text = "一键生成专属你的漫画神颜"
                    // The images folder is set before the JSON in every animated branch, so the
                    // animation's bitmap layers resolve from the folder under the same prefix.
                    findViewById<LottieAnimationView>(R.id.vmo_xafpn_dmdmuiz).setImageAssetsFolder("display_mhl/images")
                    findViewById<LottieAnimationView>(R.id.vmo_xafpn_dmdmuiz).setAnimation("display_mhl/data.json")
                    findViewById<LottieAnimationView>(R.id.vmo_xafpn_dmdmuiz).playAnimation()
                }

                2 -> {
                    findViewById<TextView>(R.id.amg_iude_mqibw).text = "老照片修复"
                    findViewById<TextView>(R.id.jvhe_ffutv_xghw_fjhuq).text = "无损修复高清画质，还原你记忆中的色彩"
                    findViewById<LottieAnimationView>(R.id.vmo_xafpn_dmdmuiz).setImageAssetsFolder("display_lzpxf/images")
                    findViewById<LottieAnimationView>(R.id.vmo_xafpn_dmdmuiz).setAnimation("display_lzpxf/data.json")
                    findViewById<LottieAnimationView>(R.id.vmo_xafpn_dmdmuiz).playAnimation()
                }

                3 -> {
                    findViewById<TextView>(R.id.amg_iude_mqibw).text = "智能变美"
                    findViewById<TextView>(R.id.jvhe_ffutv_xghw_fjhuq).text = "智能匹配美颜数值，质感人像一键get"
                    findViewById<LottieAnimationView>(R.id.vmo_xafpn_dmdmuiz).setImageAssetsFolder("display_znbm/images")
                    findViewById<LottieAnimationView>(R.id.vmo_xafpn_dmdmuiz).setAnimation("display_znbm/data.json")
                    findViewById<LottieAnimationView>(R.id.vmo_xafpn_dmdmuiz).playAnimation()
                }

                4 -> {
                    findViewById<TextView>(R.id.amg_iude_mqibw).text = "人像年龄变换"
                    // Types 4, 8 and 9 set an empty subtitle, which replaces any text from the
                    // layout.
                    findViewById<TextView>(R.id.jvhe_ffutv_xghw_fjhuq).text = ""
                    findViewById<LottieAnimationView>(R.id.vmo_xafpn_dmdmuiz).setImageAssetsFolder("display_nlbh/images")
                    findViewById<LottieAnimationView>(R.id.vmo_xafpn_dmdmuiz).setAnimation("display_nlbh/data.json")
                    findViewById<LottieAnimationView>(R.id.vmo_xafpn_dmdmuiz).playAnimation()
                }

                5 -> {
                    findViewById<TextView>(R.id.amg_iude_mqibw).text = "活照片"
                    findViewById<TextView>(R.id.jvhe_ffutv_xghw_fjhuq).text = "智能图片插帧功能，让你的图片“动”起来"
                    findViewById<LottieAnimationView>(R.id.vmo_xafpn_dmdmuiz).setImageAssetsFolder("display_hzp/images")
                    findViewById<LottieAnimationView>(R.id.vmo_xafpn_dmdmuiz).setAnimation("display_hzp/data.json")
                    findViewById<LottieAnimationView>(R.id.vmo_xafpn_dmdmuiz).playAnimation()
                }

                6 -> {
                    findViewById<TextView>(R.id.amg_iude_mqibw).text = "人像抠图"
                    findViewById<TextView>(R.id.jvhe_ffutv_xghw_fjhuq).text = "智能抠图，发丝级细节处理"
                    findViewById<LottieAnimationView>(R.id.vmo_xafpn_dmdmuiz).setImageAssetsFolder("display_rxkt/images")
                    findViewById<LottieAnimationView>(R.id.vmo_xafpn_dmdmuiz).setAnimation("display_rxkt/data.json")
                    findViewById<LottieAnimationView>(R.id.vmo_xafpn_dmdmuiz).playAnimation()
                }

                7 -> {
                    findViewById<TextView>(R.id.amg_iude_mqibw).text = "人像融合"
                    findViewById<TextView>(R.id.jvhe_ffutv_xghw_fjhuq).text = "趣味玩法 秒变人脸"
                    findViewById<LottieAnimationView>(R.id.vmo_xafpn_dmdmuiz).setImageAssetsFolder("display_rxrh/images")
                    findViewById<LottieAnimationView>(R.id.vmo_xafpn_dmdmuiz).setAnimation("display_rxrh/data.json")
                    findViewById<LottieAnimationView>(R.id.vmo_xafpn_dmdmuiz).playAnimation()
                }

                8 -> {
                    findViewById<TextView>(R.id.amg_iude_mqibw).text = "百变发型"
                    findViewById<TextView>(R.id.jvhe_ffutv_xghw_fjhuq).text = ""
                    findViewById<LottieAnimationView>(R.id.vmo_xafpn_dmdmuiz).setImageAssetsFolder("display_bbfx/images")
                    findViewById<LottieAnimationView>(R.id.vmo_xafpn_dmdmuiz).setAnimation("display_bbfx/data.json")
                    findViewById<LottieAnimationView>(R.id.vmo_xafpn_dmdmuiz).playAnimation()
                }

                9 -> {
                    findViewById<TextView>(R.id.amg_iude_mqibw).text = "希区柯克"
                    findViewById<TextView>(R.id.jvhe_ffutv_xghw_fjhuq).text = ""
                    findViewById<LottieAnimationView>(R.id.vmo_xafpn_dmdmuiz).setImageAssetsFolder("display_xqkk/images")
                    findViewById<LottieAnimationView>(R.id.vmo_xafpn_dmdmuiz).setAnimation("display_xqkk/data.json")
                    findViewById<LottieAnimationView>(R.id.vmo_xafpn_dmdmuiz).playAnimation()
                }

                10 -> {
                    findViewById<TextView>(R.id.amg_iude_mqibw).text = "图片流动"
                    findViewById<TextView>(R.id.jvhe_ffutv_xghw_fjhuq).text = "让图片动起来，焕发自然活力"
                    findViewById<LottieAnimationView>(R.id.vmo_xafpn_dmdmuiz).setImageAssetsFolder("display_tpld/images")
                    findViewById<LottieAnimationView>(R.id.vmo_xafpn_dmdmuiz).setAnimation("display_tpld/data.json")
                    findViewById<LottieAnimationView>(R.id.vmo_xafpn_dmdmuiz).playAnimation()
                }

                11 -> {
                    findViewById<TextView>(R.id.amg_iude_mqibw).text = "图片拉伸修复"
                    findViewById<TextView>(R.id.jvhe_ffutv_xghw_fjhuq).text = "自动识别图像，修复过度拉伸"
                    findViewById<LottieAnimationView>(R.id.vmo_xafpn_dmdmuiz).setImageAssetsFolder("display_lsxf/images")
                    findViewById<LottieAnimationView>(R.id.vmo_xafpn_dmdmuiz).setAnimation("display_lsxf/data.json")
                    findViewById<LottieAnimationView>(R.id.vmo_xafpn_dmdmuiz).playAnimation()
                }

                12 -> {
                    findViewById<TextView>(R.id.amg_iude_mqibw).text = "风格转换"
                    findViewById<TextView>(R.id.jvhe_ffutv_xghw_fjhuq).text = "转换图片风格，打造艺术效果"
                    findViewById<LottieAnimationView>(R.id.vmo_xafpn_dmdmuiz).setImageAssetsFolder("display_fgzh/images")
                    findViewById<LottieAnimationView>(R.id.vmo_xafpn_dmdmuiz).setAnimation("display_fgzh/data.json")
                    findViewById<LottieAnimationView>(R.id.vmo_xafpn_dmdmuiz).playAnimation()
                }

                13 -> {
                    findViewById<TextView>(R.id.amg_iude_mqibw).text = "人像特效"
                    findViewById<TextView>(R.id.jvhe_ffutv_xghw_fjhuq).text = "多种风格特效，自拍更吸睛"
                    findViewById<LottieAnimationView>(R.id.vmo_xafpn_dmdmuiz).setImageAssetsFolder("display_rxtx/images")
                    findViewById<LottieAnimationView>(R.id.vmo_xafpn_dmdmuiz).setAnimation("display_rxtx/data.json")
                    findViewById<LottieAnimationView>(R.id.vmo_xafpn_dmdmuiz).playAnimation()
                }

                23 -> {
                    findViewById<TextView>(R.id.amg_iude_mqibw).text = "图片超分辨率"
                    findViewById<TextView>(R.id.jvhe_ffutv_xghw_fjhuq).text = "无损放大优化，图片瞬间清晰"
                    findViewById<LottieAnimationView>(R.id.vmo_xafpn_dmdmuiz).setImageAssetsFolder("display_tpcfbl/images")
                    findViewById<LottieAnimationView>(R.id.vmo_xafpn_dmdmuiz).setAnimation("display_tpcfbl/data.json")
                    findViewById<LottieAnimationView>(R.id.vmo_xafpn_dmdmuiz).playAnimation()
                }

                25 -> {
                    findViewById<TextView>(R.id.amg_iude_mqibw).text = "图片评分"
                    findViewById<TextView>(R.id.jvhe_ffutv_xghw_fjhuq).text = "AI智能打分，精确解析图片质量"
                    // Type 25 is the only branch that puts a static mipmap image on the animation
                    // view and loads no composition.
                    findViewById<LottieAnimationView>(R.id.vmo_xafpn_dmdmuiz).setImageResource(R.mipmap.ahqaf_eqaoo)
                }
            }
            // These listeners are attached only inside the non-null intent branch, so without an
            // intent the three buttons get no handlers.
            val ivBack = findViewById<ImageView>(R.id.tvej_pfqm_bakhj)
            ClickUtils.doubleClick(ivBack, object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    finish()
                }
            })

            val tvStart = findViewById<TextView>(R.id.vtmo_jegxsxl_hixib)
            // Start leads to the permission check. The picker opens only through toEditType, from
            // that check's callback or from onActivityResult.
            ClickUtils.doubleClick(tvStart, object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    checkAndRequestPermission()
                }
            })

            val tvFeedbak = findViewById<AppCompatTextView>(R.id.llwqe_lqey_bhuqre_qcevfss)
            ClickUtils.doubleClick(tvFeedbak, object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    // Sends the fixed value 11 under "jubao_type", whatever intentType is. Unlike
                    // the start path, this screen does not finish, so back returns here.
                    startActivity<FeedbackActivity>("jubao_type" to 11)
                }
            })
        }
    }

    /**
     * Passes permissionExternal, 0 and request code 11111 to checkPermisssion, with toEditType as
     * the callback. onActivityResult tests for the same 11111, so the two values must change
     * together.
     */
    private fun checkAndRequestPermission(){
        checkPermisssion (permissionExternal,0,
            requestCode = 11111
        ){
            toEditType()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results for request code 11111 are handled here; every other result goes only to
        // super. The callback is again toEditType, so the picker can open from either path.
        if (requestCode == 11111){
            checkManagePermisssionOnActivitResult(){
                toEditType()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Plays again the animation that onPause halted, after a stop or only a pause.
        findViewById<LottieAnimationView>(R.id.vmo_xafpn_dmdmuiz).playAnimation()
    }

    override fun onPause() {
        super.onPause()
        // Both keys are written as true on every pause, for any type, before the animation is
        // paused.
        PrefsHelper.set("isFirst", true)
        PrefsHelper.set("isFirst1", true)
        findViewById<LottieAnimationView>(R.id.vmo_xafpn_dmdmuiz).pauseAnimation()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the animation that onResume restarts and onPause halts, after super.onDestroy
        // has run.
        findViewById<LottieAnimationView>(R.id.vmo_xafpn_dmdmuiz).cancelAnimation()
    }

    /**
     * Has no work to do. All setup happens in initView.
     */
    override fun initData() {

    }

    /**
     * Runs loadDefaultReward on this activity and, in its callback, opens ChoosePicActivity with
     * the stored type and isCameraToGallery set to false. A screen opened with type 3 therefore
     * passes "type" = 3. finish() follows inside the same callback, so pressing back in the picker
     * does not return to this screen.
     */
    private fun toEditType(){
        this@EffectDetailActivity.loadDefaultReward{
            startActivity<ChoosePicActivity>("type" to intentType,"isCameraToGallery" to false)
            finish()
        }
    }
}
