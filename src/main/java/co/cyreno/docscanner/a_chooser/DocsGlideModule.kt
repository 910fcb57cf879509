package co.cyreno.docscanner.a_chooser

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

/** App-wide Glide module */
@GlideModule
class DocsGlideModule: AppGlideModule()
