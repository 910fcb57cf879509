/*
 * Base view model that loads bitmaps from URIs through the encoder, writes bitmaps to temp files
 * and returns URIs for them, and shrinks images to fit a screen size. Both scaling methods use one
 * factor, the larger of the width and height ratios. This keeps the aspect ratio and never
 * enlarges an image.
 */
package co.cyreno.docscanner.base

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.net.Uri

import androidx.lifecycle.ViewModel

import co.cyreno.docscanner.util.BmpEncoder
import co.cyreno.docscanner.util.FileHelper

open class BaseVm(val mFiles: FileHelper, val mBmpEncoder: BmpEncoder) : ViewModel() {

    fun getBitmapFromUri(context: Context, originalBmpUri: Uri): Bitmap?{

        return mBmpEncoder.getBitmap(context, originalBmpUri)

    }

    fun getUriForBmp(context: Context, bmp: Bitmap): Uri? {

        return mFiles.getUriForFile(context, mFiles.createTempFile(bmp))

    }

    fun scaleByBitmap(target: Bitmap, screenDimens: Point): Bitmap? {

        // Example: a 4000x3000 target on a 1080x1920 screen gives ratios of 3.70 and 1.56, so the
        // scale is 3.70 and the result is 1080x810.
        val scale = Math.max(
                target.width.toFloat() / screenDimens.x,
                target.height.toFloat() / screenDimens.y
        )

        // A scale of 1 or less returns the same bitmap object without copying it.
        return if (scale > 1) Bitmap.createScaledBitmap(target, (target.width / scale).toInt(), (target.height / scale).toInt(), false)
        else target
    }

    fun scaleByUri(context: Context, uri: Uri, screenDimens: Point): Uri? {

        // Returns null when the URI cannot be decoded into a bitmap.
        val target: Bitmap = mBmpEncoder.getBitmap(context, uri) ?: return null

        val scale = Math.max(
                target.width.toFloat() / screenDimens.x,
                target.height.toFloat() / screenDimens.y
        )

        // A new temp file is written in both branches, even when no scaling was needed.
        return if (scale > 1) mFiles.getUriForFile(context,
                mFiles.createTempFile(
                        Bitmap.createScaledBitmap(target, (target.width / scale).toInt(), (target.height / scale).toInt(), false))
        )
        else mFiles.getUriForFile(context, mFiles.createTempFile(target))
    }

}
