package com.ui.dialog

import android.app.Activity

/** Account cancellation confirm: [step] 0 is the first warning, 1 the final confirmation. */
class AccountCancelDialog(activity: Activity, step: Int) : MineConfirmDialog(
    activity,
    if (step == 0) "注销账号" else "再次确认",
    if (step == 0) "注销账号后，您的登录信息和使用记录将被清除且无法恢复，确定继续注销吗？"
    else "注销后将清除账号数据并退出应用，确定注销账号吗？",
    if (step == 0) "继续注销" else "确定注销"
)
