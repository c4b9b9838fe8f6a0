// Stand-in for Anko's toast, textColor and imageResource extensions (org.jetbrains.anko).
package org.jetbrains.anko

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

fun Context.toast(message: CharSequence): Toast = Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }

/**
 * This stub reads back currentTextColor, unlike Anko, whose textColor has no getter and fails when
 * read.
 */
var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)

var ImageView.imageResource: Int
    @Deprecated("ImageView keeps no resource id", level = DeprecationLevel.ERROR)
    get() = throw UnsupportedOperationException("'imageResource' has no getter")
    set(value) = setImageResource(value)
