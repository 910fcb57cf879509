/*
 * Turns image streams and the first page of PDF files into bitmaps, and derives new bitmaps by
 * rotating, scaling or drawing through a color matrix. getBitmap checks the path extension with
 * isPdf and sends PDFs to the file renderer and everything else to the content-resolver decoder.
 * Decoding failures are logged and give null rather than throwing. The contrast, brightness,
 * grayscale and sepia methods each draw the source into a newly created bitmap and leave the
 * source untouched. No state is kept between calls.
 */
package co.cyreno.docscanner.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import android.os.ParcelFileDescriptor
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import timber.log.Timber

/**
 * Class with utility methods specific to Bitmaps
 */
class BmpEncoder {

    /**
     * PDF handling is chosen only by a .pdf ending on uri.path in any letter case; every other
     * URI, including content URIs, is opened through the content resolver.
     */
    fun getBitmap(context: Context, uri: Uri) : Bitmap? {
        return if (isPdf(uri.path))
            handlePdf(uri)
        else
            handlePng(context, uri)
    }

    /**
     * Under Matrix.postRotate, negative angles turn counterclockwise, so the default -90 turns a
     * 400x300 bitmap into 300x400; filtering smooths angles that are not right angles.
     */
    fun rotateCCW(bmp: Bitmap, angle: Float = -90f): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(angle)
        return Bitmap.createBitmap(bmp, 0, 0, bmp.width, bmp.height, matrix, true)
    }

    /**
     * Multiplies R, G and B by contrast with no offset and leaves alpha as is, so at 1.5 a channel
     * of 100 becomes 150 and one of 200 clamps to 255.
     */
    fun setContrast(bmp: Bitmap, contrast: Float): Bitmap {
        val cm = ColorMatrix(
                floatArrayOf(
                        contrast, 0f, 0f, 0f, 0f,
                        0f, contrast, 0f, 0f, 0f,
                        0f, 0f, contrast, 0f, 0f,
                        0f, 0f, 0f, 1f, 0f))

        // Keeps the source config, so the output has the same pixel format as the input.
        val ret = Bitmap.createBitmap(bmp.width, bmp.height, bmp.config)

        val canvas = Canvas(ret)

        val paint = Paint()
        paint.colorFilter = ColorMatrixColorFilter(cm)
        canvas.drawBitmap(bmp, 0f, 0f, paint)

        return ret
    }

    /**
     * Adds brightness to R, G and B on the 0..255 scale and leaves alpha alone; at 40 a channel of
     * 230 clamps to 255, and at -40 a channel of 20 clamps to 0.
     */
    fun setBrightness(bmp: Bitmap, brightness: Float): Bitmap {
        val matrix = ColorMatrix(floatArrayOf(
                1f, 0f, 0f, 0f, brightness,
                0f, 1f, 0f, 0f, brightness,
                0f, 0f, 1f, 0f, brightness,
                0f, 0f, 0f, 1f, 0f))

        val ret = Bitmap.createBitmap(bmp.width, bmp.height, bmp.config)

        val canvas = Canvas(ret)

        val paint = Paint()
        paint.colorFilter = ColorMatrixColorFilter(matrix)
        canvas.drawBitmap(bmp, 0f, 0f, paint)

        return ret
    }

    /**
     * Zero saturation produces shades of gray, not only pure black and white.
     */
    fun toBlackWhite(bmpOriginal: Bitmap): Bitmap {
        val height = bmpOriginal.height
        val width = bmpOriginal.width

        // The output is ARGB_8888 whatever the source config is.
        val bmpGrayScale = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmpGrayScale)
        val paint = Paint()
        val cm = ColorMatrix()
        cm.setSaturation(0f)
        paint.colorFilter = ColorMatrixColorFilter(cm)
        c.drawBitmap(bmpOriginal, 0f, 0f, paint)
        return bmpGrayScale
    }

    fun toSepia(src: Bitmap): Bitmap {
        val width = src.width
        val height = src.height
        val colorScale = ColorMatrix()
        colorScale.setSaturation(0f)

        val skewMatrix = ColorMatrix()
        // After desaturation blue is scaled by 0.8, so a gray of 200 becomes R 200, G 200, B 160,
        // a warm tint.
        skewMatrix.setScale(1f, 1f, 0.8f, 1f)
        colorScale.postConcat(skewMatrix)

        val filter = ColorMatrixColorFilter(colorScale)
        val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

        val canvas = Canvas(result)
        val paint = Paint()
        paint.colorFilter = filter
        canvas.drawBitmap(src, 0f, 0f, paint)

        return result
    }

    /**
     * Any exception while opening or decoding is logged, and null is returned.
     */
    private fun handlePng(context: Context, uri: Uri): Bitmap? {
        var bmp : Bitmap? = null
        try {
            val inputStream = context.contentResolver.openInputStream(uri)
            if (null != inputStream) {
                // use closes the stream even if decoding throws; decodeStream gives null for data
                // it cannot decode.
                bmp = inputStream.use { BitmapFactory.decodeStream(it) }
            }
        } catch (e: Exception) {
            Timber.e(e, "Failed to decode Document: %1s", uri.toString())
        }
        return bmp
    }
    /**
     * Renders only page 0 at the page's own size into an ARGB_8888 bitmap; a missing file or an
     * unreadable PDF is logged, and null is returned.
     */
    private fun handlePdf(uri: Uri): Bitmap? {
        var bmp: Bitmap? = null

        // The URI path is read as a local file path, so the URI must point at a file on disk.
        val pdfFile = File(uri.path)
        var descriptor: ParcelFileDescriptor? = null
        try {
            descriptor = ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY)
        } catch (e: FileNotFoundException) { /*FIX-ME: purposely swallowed*/
            Timber.e(e, "Can't open file for PDF: %1s", uri.path)
        }

        var renderer: PdfRenderer? = null
        if (descriptor != null) {
            try {
                renderer = PdfRenderer(descriptor)
            } catch (e:IOException) { /*FIX-ME: purposely swallowed*/
                Timber.e(e, "Can't render file for PDF: %1s", uri.path)
            }
        }
        if (renderer != null) {
            val page = renderer.openPage(0)
            if (null != page) {
                bmp =  Bitmap.createBitmap(page.width, page.height, Bitmap.Config.ARGB_8888)
                if (bmp != null ) {
                    page.render(bmp, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                    page.close()
                }
            }
        }
        // The renderer is closed before the descriptor it reads from; either may be null if
        // opening it failed.
        try {
            renderer?.close()
            descriptor?.close()
        } catch (e: IOException) {
            Timber.e(e, "Can't close PDF: %1s", uri.path)
        }
        return bmp
    }

    /**
     * Values outside 0..100 return bmp unchanged. 50 on 1000x800 gives 500x400, and no side
     * goes below one pixel.
     */
    fun compressBmpByPercent(bmp: Bitmap, percent: Float) : Bitmap {
        if (percent !in 0f..100f) return bmp // no change
        return  Bitmap.createScaledBitmap(bmp,
                (bmp.width * percent / 100).toInt().coerceAtLeast(1),
                (bmp.height * percent / 100).toInt().coerceAtLeast(1), true)
    }

    /**
     * Suffix check ignoring case: "scan.PDF" is true, and a null path is false.
     */
    fun isPdf(path: String?): Boolean {
        return null != path && path.endsWith(".pdf", true)
    }

}
