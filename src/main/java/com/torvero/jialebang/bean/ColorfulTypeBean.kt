/*
 * Holds a selectable id and title, with clone returning a field-by-field copy.
 */
package com.torvero.jialebang.bean

class ColorfulTypeBean : Cloneable {
    var is_selected = false
    var id = ""
    var title = ""

    public override fun clone(): ColorfulTypeBean {
        var bean: ColorfulTypeBean? = null
        try {
            bean = super.clone() as ColorfulTypeBean
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // A caught clone failure leaves bean null, so this line then throws.
        return bean!!
    }
}
