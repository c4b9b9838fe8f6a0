/*
 * A no-op callback, passed wherever a () -> Unit is required.
 */
package com.torvero.jialebang.ui.order

object ShowMsgDialogCallback : () -> Unit {
    override fun invoke() {
        //什么也不做
    }
}
