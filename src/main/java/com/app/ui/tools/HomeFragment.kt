/*
 * Builds the home screen of tool tiles and sends each tap to another screen. initView binds every
 * tile through ClickUtils.doubleClick, and most handlers start their screen inside a loadInter
 * callback, some also inside a checkPermisssion callback. Recognition tiles reach PhotoActivity
 * through toCamera, while effect tiles go through toFunctionalDisplayActivity, which may show an
 * UnlockDialog before toNext opens EffectDetailActivity. The "isFirst1" flag set in initView and
 * cleared in onResume limits loadGGNative to one resume, and "home_func_unlock_<type>" timestamps
 * written by toNext let later taps skip the dialog.
 */
package com.app.ui.tools

import android.content.Intent
import android.graphics.Paint
import androidx.core.view.children
import androidx.camera.lifecycle.ProcessCameraProvider
import com.androidx.basis.BasisTask
import com.app.main.MainApplication
import com.cq.magnifyi.unsmooth.R
import com.common.utils.ClickUtils
import com.toolkit.utils.DataStore
import com.common.utils.PrefsHelper
import com.common.utils.StatusBarUtils
import com.brivara.ui.EffectDetailActivity
import com.garnonex.result.CleanProgressActivity
import com.garnonex.result.CleanProgressActivity3
import com.garnonex.result.JunkCleanActivity
import com.garnonex.result.JunkScanActivity
import com.dialog.ui.UnlockDialog
import com.magnifier.app.photo.PhotoActivity
import com.app.ui.web.WebUtil
import com.app.ui.base.BaseFragment
import com.torrorex.ads.checkPermisssion
import com.torrorex.ads.loadFull
import com.torrorex.ads.loadGGNative
import com.torrorex.ads.loadInter
import com.torrorex.ads.permissionCamera
import com.torrorex.ads.permissionExternal
import kotlinx.android.synthetic.main.ftje_wnbve_lvbvb.*
import org.jetbrains.anko.internals.AnkoInternals

class HomeFragment : BaseFragment() {


    /**
     * Holds the most recently built dialog; a new one replaces it on each tap of a still-locked
     * type while both BasisTask switches are on.
     */
    private var useSpecialEffectDialog: UnlockDialog? = null
    override fun initData() {

    }

    override fun initView() {
        StatusBarUtils.darkMode(requireActivity(), false)

        ProcessCameraProvider.getInstance(MainApplication.CONTEXT)

        // Set on every initView so that the next onResume calls loadGGNative once and then clears
        // the flag.
        PrefsHelper.set("isFirst1",true)

        // The permission check runs only inside the loadInter callback, so CameraActivity starts
        // only after both callbacks run.
        ClickUtils.doubleClick(kgei_kezmnz_nsaofi, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                requireActivity().loadInter{
                    requireActivity().checkPermisssion(permissionCamera, 2){
                        AnkoInternals.internalStartActivity(requireActivity(), CameraActivity::class.java, emptyArray())
                    }
                }

            }

        })

        ClickUtils.doubleClick(mgwpg_gnbe_oiner_ougszru, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                toCamera(2)

            }

        })

        ClickUtils.doubleClick(fmy_rtmj_nkglu_tsugw, object : ClickUtils.OnEvent {
            override fun onEventClick() {

                requireActivity().loadInter{
                    requireActivity().checkPermisssion(permissionExternal, 1){
                        AnkoInternals.internalStartActivity(requireActivity(), TempCheckActivity::class.java, emptyArray())
                    }
                }
            }

        })

        ClickUtils.doubleClick(nzlz_bebx_hdxyfta, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                requireActivity().loadInter{
                    requireActivity().checkPermisssion(permissionExternal, 1){
                        AnkoInternals.internalStartActivity(requireActivity(), ApkCleanActivity::class.java, emptyArray())
                    }
                }

            }

        })

        // The underline flag is added to the paint flags already set.
        bbg_qpek_ljhodl.paint.flags = bbg_qpek_ljhodl.paint.flags or Paint.UNDERLINE_TEXT_FLAG

        // this@HomeFragment is needed because a plain this here is the OnEvent listener, not the
        // fragment.
        ClickUtils.doubleClick(tpe_cmzar_nmnhjt, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                requireActivity().loadInter{
                    WebUtil.showWeb1(
                        this@HomeFragment.requireContext(),
                        "https://beian.miit.gov.cn/#/Integrated/recordQuery",
                        "备案"
                    )
                }

            }

        })

        // Pairs each tile with the activity it opens, so all five share one handler that starts
        // the paired screen, with no extras, inside the loadInter callback.
        listOf(home_torch to TorchActivity::class.java, home_wx_clean to CleanProgressActivity::class.java,
            home_junk_clean to JunkCleanActivity::class.java, home_speed_up to CleanProgressActivity3::class.java,
            home_junk_scan to JunkScanActivity::class.java).forEach { (tile, screen) ->
            ClickUtils.doubleClick(tile, object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    requireActivity().loadInter {
                        AnkoInternals.internalStartActivity(requireActivity(), screen, emptyArray())
                    }
                }
            })
        }

        // Each recognition or effect tile carries its type as its tag.
        listOf(home_recognitions to ::toCamera, home_effects to ::toFunctionalDisplayActivity).forEach { (grid, open) ->
            grid.children.forEach { tile ->
                ClickUtils.doubleClick(tile, object : ClickUtils.OnEvent {
                    // Both targets take an Int type, so one loop binds both grids; the tag is read
                    // at tap time, e.g. a tag "4" passes 4, and a missing or non-numeric tag
                    // throws on that tap.
                    override fun onEventClick() {
                        open((tile.tag as String).toInt())
                    }
                })
            }
        }
    }


    override fun onResume() {
        super.onResume()
        // True only after initView has set it since the last clear, so loadGGNative is not called
        // again on later returns to this screen.
        if (PrefsHelper.getBoolean("isFirst1")) {

            PrefsHelper.set("isFirst1",false)


            requireActivity().loadGGNative(pdtu_cvmroe_legml)
        }
    }

    /**
     * Passes the type as the "contentType" extra, e.g. the mgwpg_gnbe_oiner_ougszru tile always
     * opens PhotoActivity with contentType 2.
     */
    private fun toCamera(type: Int) {
        requireActivity().loadInter{
            val intent = Intent(requireContext(), PhotoActivity::class.java)
            intent.putExtra("contentType", type)
            startActivity(intent)
        }

    }


    private fun toFunctionalDisplayActivity(type: Int) {
        // Without both switches on, every type opens directly with no dialog and no recorded
        // unlock.
        if (BasisTask.isTotalWOnoff() && BasisTask.isInsideLOnoff()) {

            // already unlocked earlier by watching a video
            if (PrefsHelper.getLong("home_func_unlock_${type}") > 0)
                toNext(type, false)
            else {
                // Read once per dialog; each tryIt increments this captured copy and stores it, so
                // three tries from a stored 0 save 1, 2, then 3.
                var tryCount = DataStore.getInstance().getParam("tryCount", 0) as Int
                activity?.run {
                    useSpecialEffectDialog =
                        UnlockDialog(this, type, recommend = false, false)
                    useSpecialEffectDialog!!.setOnSelectButtonListener(object :
                        UnlockDialog.OnSelectQuitListener {
                        // sure takes the loadFull path, which records the unlock; tryIt records
                        // nothing, so the dialog appears again on the next tap of that type.
                        override fun sure() {
                            toNext(type, true)
                        }

                        override fun tryIt() {
                            DataStore.getInstance().setParam("tryCount", ++tryCount)
                            toNext(type, false)
                        }

                    })

                    useSpecialEffectDialog!!.show()
                }
            }


        } else {
            toNext(type, false)
        }
    }

    private fun toNext(type: Int, isShowVideo: Boolean) {
        if (BasisTask.isTotalWOnoff() && BasisTask.isInsideLOnoff() && isShowVideo) {
            requireActivity().loadFull{
                // Written inside the loadFull callback, so e.g. "home_func_unlock_3" is set only
                // when that callback runs, after which type 3 skips the dialog.
                PrefsHelper.set("home_func_unlock_${type}", System.currentTimeMillis())
                startActivity(
                    Intent(requireActivity(), EffectDetailActivity::class.java).putExtra(
                        "type",
                        type
                    )
                )
            }
        } else {
            startActivity(
                Intent(requireActivity(), EffectDetailActivity::class.java).putExtra(
                    "type",
                    type
                )
            )
        }

    }

    /**
     * The synthetic view names used in initView must exist in this layout.
     */
    override fun setLayoutResId(): Int {

        return R.layout.ftje_wnbve_lvbvb
    }


}
