/*
 * Holds a package-level log tag constant for the smart lock code.
 */
package com.torvero.jialebang.ui.smartlock

const val TAG = "BLUETOOTH"
