/*
 * Holds intent-extra keys for this package; DATA carries the bill.
 */
package com.torvero.jialebang.ui.property.Second

const val DATA = "data"
const val PAYBILLSDETAILTYPE = "PAYBILLSDETAILTYPE"
