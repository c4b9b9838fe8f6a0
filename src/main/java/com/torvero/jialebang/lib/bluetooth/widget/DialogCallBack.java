/*
 * Base callback whose cancel and commit hooks do nothing unless overridden.
 */
package com.torvero.jialebang.lib.bluetooth.widget;

public class DialogCallBack {

    //取消按钮
    public void cancel() {

    }

    //确定按钮
    public void commit() {

    }
}
