/*
 * Gives fixed answers to BaseDialog2's hooks: centered, full width scale, no title, not
 * cancelable, zero offsets, zero animation and layout ids, and empty dismissDialog and viewCreated
 * bodies. Because the class is open, subclasses can override any of these.
 */
package com.ui.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View

open class SimpleDialog : BaseDialog2() {



    override fun getX(): Int = 0

    override fun getY(): Int = 0

    override fun hasTitle(): Boolean = false

    override fun isCancelable(): Boolean = false

    override fun dimAmountIsZero(): Boolean = false

    override fun setWidthScale(): Float = 1.0f

    override fun getGravity(): Int {

        return Gravity.CENTER

    }


    override fun animIn(): Int{
   
        return 0

    }


    override fun animOut(): Int {
        return 0
    }

    override fun dismissDialog() {

    }

    override fun getLayoutId(): Int {
        return 0
    }

    override fun viewCreated(view: View, savedInstanceState: Bundle?) {
        
    }





}
