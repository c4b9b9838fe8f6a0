/*
 * Holds a bank card's bank, bank name and card number, all nullable.
 */
package com.torvero.jialebang.bean

data class CardBean(
    val bank: String?,
    val bank_name: String?,
    val card_no: String?
)
