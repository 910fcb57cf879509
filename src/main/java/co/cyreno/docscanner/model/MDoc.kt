/*
 * Document entry with date text, name, uri, optional bitmap and a mutable selection flag.
 */
package co.cyreno.docscanner.model

import android.graphics.Bitmap
import android.net.Uri

data class MDoc (
        val date : String,
        val name: String,
        val uri: Uri,
        val bmp: Bitmap?,
        var isSelected: Boolean = false
)
