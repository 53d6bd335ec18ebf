/*
 * An annotated module lets Glide's annotation processor generate the app's Glide setup.
 */
package com.renbefen.android.utils

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

@GlideModule
class RenbeFenGlideModule : AppGlideModule()
