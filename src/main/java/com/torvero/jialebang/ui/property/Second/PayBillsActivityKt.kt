/*
 * Key marking address selection opened from the bills screen.
 */
package com.torvero.jialebang.ui.property.Second

const val PAYBILLS_TYPE="PAYBILLS_TYPE"
