// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2): the headless fragment that asks the system for permissions.
package com.tbruyelle.rxpermissions2

import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment

class RxPermissionsFragment : Fragment() {

    private var pending: ((Map<String, Boolean>) -> Unit)? = null

    private val launcher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { results ->
        val then = pending
        pending = null
        then?.invoke(results)
    }

    fun request(permissions: Array<String>, then: (Map<String, Boolean>) -> Unit) {
        pending = then
        launcher.launch(permissions)
    }
}
