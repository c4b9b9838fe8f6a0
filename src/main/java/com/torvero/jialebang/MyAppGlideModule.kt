/*
 * Declares the app-wide Glide module; it overrides nothing, so Glide's defaults apply.
 */
package com.torvero.jialebang

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

@GlideModule
class MyAppGlideModule : AppGlideModule() {
}
