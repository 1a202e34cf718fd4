/*
 * Builds the account screen: a login header, a push-notification toggle, a four-column grid of
 * menu entries, a filing-record link and a settings link. Nearly every tap goes through
 * `loadInter`, and the real action runs only inside its callback. The menu entries are `MineItem`s
 * built in `initService`, and `MineAdapter` dispatches each click by matching the item's label
 * text. Account cancellation and agreement revocation share `mGoUnTask`, which `mHandler2` posts
 * after a 3 s delay. The login state lives in `PrefsHelper` keys, and `setLoginView` redraws the
 * header from them whenever login may have changed.
 */
package com.app.feedback

import android.content.Intent
import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.androidx.basis.BasisTask
import com.androidx.utils.PlateInsideActivityUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cq.magnifyi.unsmooth.R
import com.google.gson.Gson
import com.network.api.ApiClient
import com.common.util.AppInfo
import com.common.util.ChannelUtil
import com.common.utils.ClickUtils
import com.common.utils.PrefsHelper
import com.common.util.SearchHistoryUtil
import com.common.utils.StatusBarUtils
import com.common.utils.ToastUtils
import com.common.util.VersionUtil
import com.model.bean.ConfigRequest
import com.model.bean.MineItem
import com.model.bean.VersionInfo
import com.app.main.login.LoginActivity
import com.app.ui.web.WebUtil
import com.app.ui.base.BaseFragment
import com.torrorex.ads.click
import com.torrorex.ads.isLogin
import com.torrorex.ads.loadGGNative
import com.torrorex.ads.loadInter
import com.torrorex.ads.setPhone
import com.ui.dialog.AccountCancelDialog
import com.ui.dialog.DeleteUserDialog
import com.ui.dialog.VersionUpdateDialog
import com.config.manager.AgreementUtil
import com.devicekit.temperature.TemperatureManager

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import org.jetbrains.anko.support.v4.startActivity

class MineFragment : BaseFragment() {
    /**
     * Created in `initView` before `initService` runs, because `initService` calls `setList` on
     * it.
     */
    private lateinit var adapter: MineAdapter
    /**
     * Rebuilt from scratch by `initService`, so the grid shows exactly the entries added there.
     */
    private val list: java.util.ArrayList<MineItem> = arrayListOf()
    /**
     * Nothing is posted to this handler here; it is only cleared in `onDestroy`.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * Carries the delayed `mGoUnTask` posts from both confirmation dialogs.
     */
    var mHandler2 = Handler(Looper.getMainLooper())

    override fun onResume() {
        super.onResume()
        setLoginView()
        // Re-syncs the toggle with `TemperatureManager` on every resume, so a change made while
        // the screen was hidden shows up when the user returns.
        requireView().findViewById<ImageButton>(R.id.dmwmu_rdbmw_tnibod).isSelected = TemperatureManager.getInstance().push
        // `initView` sets "isFirst3" to true; the first resume that sees it clears it and loads
        // the native ad, so the ad loads once per `initView` rather than on every resume.
        if (PrefsHelper.getBoolean("isFirst3")) {
            PrefsHelper.set("isFirst3", false)
            requireActivity().loadGGNative(requireView().findViewById<FrameLayout>(R.id.loby_anrqhm_qtry))
        }
    }

    override fun initView() {
        PrefsHelper.set("isFirst3", true)

        // Pads the header below the status bar and sets the status-bar icon style for this screen.
        StatusBarUtils.setPaddingSmart(requireActivity(), requireView().findViewById<LinearLayout>(R.id.yhl_dwvtff_kpnpv))
        StatusBarUtils.darkMode(requireActivity(), false)

        // The button's selected state is the UI copy of `TemperatureManager.push`; the click
        // handler below keeps the two equal.
        requireView().findViewById<ImageButton>(R.id.dmwmu_rdbmw_tnibod).isSelected =
            TemperatureManager.getInstance().push

        requireView().findViewById<ImageButton>(R.id.dmwmu_rdbmw_tnibod)
            .click {
                // The interstitial call's callback is empty, so the toggle flips straight away
                // rather than waiting for the ad.
                requireActivity().loadInter {}
                // Reads the current state, stores its inverse, then writes that back to the
                // manager, e.g. selected=true becomes false and push is set to false.
                val s: Boolean = requireView().findViewById<ImageButton>(R.id.dmwmu_rdbmw_tnibod).isSelected
                requireView().findViewById<ImageButton>(R.id.dmwmu_rdbmw_tnibod).isSelected = !s

                TemperatureManager.getInstance().push =
                    requireView().findViewById<ImageButton>(R.id.dmwmu_rdbmw_tnibod).isSelected
            }

        // The settings entry is visible only when this `BasisTask` call returns true; otherwise it
        // is removed from layout.
        if (BasisTask.exeTaskEventResultBoolen(null, 5)) {
            requireView().findViewById<AppCompatTextView>(R.id.rumf_uzha_vomksk_ahkciy).visibility = View.VISIBLE
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.rumf_uzha_vomksk_ahkciy).visibility = View.GONE
        }

        adapter = MineAdapter()
        // With four columns, nine entries lay out as rows of 4, 4 and 1; when the cancel-account
        // entry is left out, eight entries fill two full rows.
        requireView().findViewById<RecyclerView>(R.id.rqz_drma_bnzoa_danx).layoutManager =
            GridLayoutManager(requireActivity(), 4)
        requireView().findViewById<RecyclerView>(R.id.rqz_drma_bnzoa_danx).adapter = adapter

        // Must run after the adapter is attached, since it pushes the list into it.
        initService()

        requireView().findViewById<TextView>(R.id.bbg_qpek_ljhodl).paint.flags = Paint.UNDERLINE_TEXT_FLAG

        // `ClickUtils.doubleClick` wraps each listener; the filing-record page opens in `WebUtil`
        // only after the interstitial callback.
        ClickUtils.doubleClick(requireView().findViewById<LinearLayout>(R.id.tpe_cmzar_nmnhjt),
            object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    requireActivity().loadInter {
                        WebUtil.showWeb1(
                            requireContext(),
                            "https://beian.miit.gov.cn/#/Integrated/recordQuery",
                            "备案"
                        )
                    }
                }
            })

        ClickUtils.doubleClick(requireView().findViewById<AppCompatTextView>(R.id.rumf_uzha_vomksk_ahkciy), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                requireActivity().loadInter {
                    startActivity<SettingActivity>()
                }
            }
        })

        // Sets up the login header and its two click targets last, after the rest of the view is
        // ready.
        loginTodo()
    }

    var mVersionDialogPSGX: VersionUpdateDialog? = null
    private var unRegistAccountDialogTwoGX: AccountCancelDialog? = null
    /**
     * Runs 3 s after a cancel or revoke confirmation. It wipes the login keys, the agreement flag,
     * the push setting and the search history, then pops every tracked activity.
     */
    val mGoUnTask = Runnable {
        // Drops any other pending posts on `mHandler2`, including a second queued copy of this
        // task from a repeated confirmation.
        mHandler2.removeCallbacksAndMessages(null)

        //清除
        PrefsHelper.set("is_login", false)
        PrefsHelper.set("login_token", "")
        PrefsHelper.set("login_phone", "")
        AgreementUtil.saveAgreement(false)
        TemperatureManager.getInstance().push = false
        SearchHistoryUtil.clearHistory()
        PlateInsideActivityUtil.getInstance().popAllActivity()
    }

    /**
     * Second step of account cancellation, reached from the first dialog's confirm listener.
     */
    fun showUnRegistAccoutTwo() {
        // The dialog is created once with mode 1 and reused; the confirm listener is set again on
        // each call, which replaces the old one.
        if (unRegistAccountDialogTwoGX == null) unRegistAccountDialogTwoGX = AccountCancelDialog(requireActivity(), 1)
        unRegistAccountDialogTwoGX!!.setSurekListen {
            Toast.makeText(requireActivity(), "已注销，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
            mHandler2.postDelayed(mGoUnTask, 3 * 1000L)
        }
        unRegistAccountDialogTwoGX!!.show()
    }

    var unRegistAccountDialogGX: AccountCancelDialog? = null
    var GXDeleteUserDialog: DeleteUserDialog? = null
    /**
     * Clears the list first so repeated calls do not duplicate entries. The labels added here must
     * match the `when` branches in `MineAdapter` exactly, or their taps do nothing.
     */
    fun initService() {
        list.clear()

        list.add(MineItem("用户协议", R.mipmap.wohnot_jcreo_gkle))
        list.add(MineItem("隐私协议", R.mipmap.fxzt_lcocam))
        list.add(MineItem("关于我们", R.mipmap.djxkfsu_cncipun))
        list.add(MineItem("意见反馈", R.mipmap.wqbui_rwwdfq_puvzug))
        list.add(MineItem("第三方SDK", R.mipmap.tjgz_pbsyy))
        list.add(MineItem("个人信息", R.mipmap.nspi_cyztrm_afceuz))
        list.add(MineItem("检测更新", R.mipmap.wozyc_ebyr))
        list.add(MineItem("撤销协议", R.mipmap.bjka_hsqbjg_kefcf))

        val channel = ChannelUtil.getChannel(requireActivity())
        // The cancel-account entry is added only when the channel name lacks the prefix checked
        // here.
        if (!channel.startsWith("vivo")) {
            list.add(MineItem("注销账号", R.mipmap.fmyedmb_svqucwt))
        }

        // `setList` is followed by a full `notifyDataSetChanged` refresh.
        adapter.setList(list)
        adapter.notifyDataSetChanged()
    }

    /**
     * Holds only the most recent update-check job.
     */
    var launch1: Job? = null

    /**
     * Binds each `MineItem`'s label and icon to a grid cell and routes taps by label.
     */
    inner class MineAdapter : BaseQuickAdapter<MineItem, BaseViewHolder>(R.layout.orqilef_isnpbu_dlnv) {
        override fun convert(holder: BaseViewHolder, item: MineItem) {
            val name = item.name
            holder.setText(R.id.sgb_kzzuc_bsujdp, name)

            holder.setImageResource(R.id.yjus_ypmzqab_oqiyu_cbqjbvx, item.img)
            // The click listener is set again on every bind, so a recycled cell always acts on its
            // current item.
            holder.itemView.setOnClickListener {
                requireActivity().loadInter {
                    // Matches on the displayed label. A label with no branch, for example one
                    // changed in `initService` but not here, falls through silently.
                    when (name) {
                        "隐私协议" -> {
                            WebUtil.showWeb(requireActivity(), "privacy_agreement", "隐私协议", 0)
                        }

                        "用户协议" -> {
                            WebUtil.showWeb(requireActivity(), "user_agreement", "用户协议", 0)
                        }

                        "个人信息" -> {
                            WebUtil.showWeb(requireActivity(), "detailed_list_agreement", "收集个人信息明示清单")
                        }

                        "第三方SDK" -> {
                            WebUtil.showWeb(requireActivity(), "sdk_list_agreement", "第三方SDK列表")
                        }

                        "注销账号" -> {
                            // First cancellation dialog, mode 0, created once; confirming it opens
                            // the mode-1 dialog through `showUnRegistAccoutTwo`.
                            if (unRegistAccountDialogGX == null) unRegistAccountDialogGX = AccountCancelDialog(
                                requireActivity(), 0
                            )
                            unRegistAccountDialogGX!!.setSurekListen { showUnRegistAccoutTwo() }
                            unRegistAccountDialogGX!!.show()
                        }

                        "检测更新" -> {
                            // Asks the config service for the "version_message_info" value for
                            // this app source and channel.
                            val configRequest = ConfigRequest()
                            configRequest.appSource = "atfdj"
                            configRequest.channelName = ChannelUtil.getChannel(requireActivity())
                            configRequest.configKey = "version_message_info"

                            // The request is cancelled when the view is gone; launch1 only keeps
                            // the latest job and each tap starts a new one.
                            launch1 = viewLifecycleOwner.lifecycleScope.launch {
                                try {
                                    // Any failure from here on, including the non-null assertions
                                    // on the version fields, lands in the catch below.
                                    val service = ApiClient(1).service

                                    val response = service.getUpdate(configRequest)
                                    val dataDTO = response.data

                                    // Only code 200 with a non-null data object, a non-empty
                                    // config value and status 1 can lead to the update dialog;
                                    // every other path shows the same "already latest" toast.
                                    if (response.code == 200) {
                                        if (dataDTO != null) {
                                            val configValue = dataDTO.configValue

                                            if (!configValue.isNullOrEmpty()) {
                                                val versionInfo: VersionInfo? =
                                                    Gson().fromJson(dataDTO.configValue, VersionInfo::class.java)

                                                if (dataDTO.status == 1) {
                                                    // With no version id, the coroutine ends with no
                                                    // toast.
                                                    val versionId = versionInfo?.versionId ?: return@launch
                                                    // `VersionUtil.isUpdata` compares the installed
                                                    // version name with the server's `versionId`; the
                                                    // dialog appears only when it returns true.
                                                    val isUpdata = VersionUtil.isUpdata(AppInfo.getAppVersionName(), versionId)

                                                    if (isUpdata) {
                                                        // A new dialog is built for each positive check and
                                                        // replaces the field's previous instance.
                                                        mVersionDialogPSGX = VersionUpdateDialog(
                                                            requireActivity(),
                                                            versionId, versionInfo.versionBody!!, versionInfo.downloadUrl!!,
                                                            versionInfo.mustUpdate!!
                                                        )

                                                        mVersionDialogPSGX!!.show()
                                                    } else {
                                                        ToastUtils.showShort("您已是最新版本")
                                                    }
                                                } else {
                                                    ToastUtils.showShort("您已是最新版本")
                                                }
                                            } else {
                                                ToastUtils.showShort("您已是最新版本")
                                            }
                                        } else {
                                            ToastUtils.showShort("您已是最新版本")
                                        }
                                    } else {
                                        ToastUtils.showShort("您已是最新版本")
                                    }
                                } catch (e: Exception) {
                                    // When the view is destroyed, cancellation surfaces here as an
                                    // exception while `isActive` is false, so no toast is shown.
                                    if (isActive) ToastUtils.showShort("您已是最新版本")
                                }
                            }
                        }

                        "关于我们" -> {
                            startActivity<AboutActivity>()
                        }

                        "意见反馈" -> {
                            startActivity<FeedbackActivity>()
                        }

                        "撤销协议" -> {
                            if (GXDeleteUserDialog == null) GXDeleteUserDialog =
                                DeleteUserDialog(requireActivity())

                            GXDeleteUserDialog!!.setSureListen {
                                Toast.makeText(requireActivity(), "已撤销协议，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
                                // Same 3 s delayed exit as the second cancellation dialog, using
                                // the shared `mGoUnTask`.
                                mHandler2.postDelayed(mGoUnTask, 3 * 1000L)
                            }

                            GXDeleteUserDialog!!.show()
                        }

                        "设置" -> {
                            startActivity<SettingActivity>()
                        }
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears only `mHandler`; `mHandler2` is not touched here.
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Request code 100 matches both login launches in `loginTodo`; a result code of 200 redraws
     * the header.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            super.onActivityResult(requestCode, resultCode, data)

            if (requestCode == 100) {
                if (resultCode == 200) {
                    setLoginView()
                }
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Calls `setLoginView` before wiring the clicks, so the header is correct from the first
     * frame.
     */
    fun loginTodo() {
        setLoginView()

        ClickUtils.doubleClick(requireView().findViewById<AppCompatTextView>(R.id.ekpz_frgyaec_waac_rnfsny),
            object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    requireActivity().loadInter {
                        // This logout clears only the three login keys and stays on the screen;
                        // unlike `mGoUnTask`, it keeps the agreement flag, the push setting, the
                        // history and the open activities.
                        if (isLogin()) {
                            PrefsHelper.set("is_login", false)
                            PrefsHelper.set("login_token", "")
                            PrefsHelper.set("login_phone", "")

                            setLoginView()
                        } else {
                            startActivityForResult(Intent(requireActivity(), LoginActivity::class.java), 100)
                        }
                    }
                }
            })

        // Tapping the avatar opens login only when logged out; when logged in, it does nothing.
        ClickUtils.doubleClick(requireView().findViewById<ImageView>(R.id.mvorc_dsmx_zlxhha), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                if (!isLogin()) {
                    requireActivity().loadInter {
                        startActivityForResult(Intent(requireActivity(), LoginActivity::class.java), 100)
                    }
                }
            }
        })
    }

    /**
     * Shows the logout control only when `isLogin()` is true, and fills the name line from the
     * stored phone.
     */
    private fun setLoginView() {
        if (isLogin()) {
            requireView().findViewById<AppCompatTextView>(R.id.ekpz_frgyaec_waac_rnfsny).visibility = View.VISIBLE

            val phone = PrefsHelper.getString("login_phone")
            // When logged in with an empty stored phone, the name line keeps whatever text it
            // already had.
            if (!phone.isNullOrEmpty()) {
                requireView().findViewById<TextView>(R.id.xygyo_lhpvmzs_wzgsag_otsjg).text = setPhone(PrefsHelper.getString("login_phone"))
            }
        } else {
            // When logged out, the prompt text replaces any phone number shown earlier.
            requireView().findViewById<TextView>(R.id.xygyo_lhpvmzs_wzgsag_otsjg).text = "点击头像登录"
            requireView().findViewById<AppCompatTextView>(R.id.ekpz_frgyaec_waac_rnfsny).visibility = View.GONE
        }
    }

    /**
     * All data setup happens in `initView`; this hook is empty.
     */
    override fun initData() {}

    /**
     * The layout id passed to `BaseFragment`, which must contain every view id looked up above.
     */
    override fun setLayoutResId(): Int {
        return R.layout.onxsfm_gfuh_rtchb
    }
}
