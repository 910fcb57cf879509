/*
 * Stores scanned pages as PNG or single-page PDF files in a folder on external storage, and keeps
 * PNG scratch files in a separate hidden folder. The hidden folder is created at construction and
 * again by either temp-file method if it has gone missing, so deleteTempFolder can remove it
 * between uses. The documents folder is never created implicitly: createDocsDir must succeed
 * before the save methods can open their output streams. Lookups, name checks and listing all read
 * that same folder.
 */
package co.cyreno.docscanner.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.pdf.PdfDocument
import android.net.Uri
import android.os.Environment
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import timber.log.Timber

class FileHelper {

    companion object {
        private const val ROOT_DIR_NAME = "AnzDocScanner"
        private const val TEMP_DIR_NAME = "tempDocAnz"
        const val PDF_EXTENSION = ".pdf"
        private const val PNG_EXTENSION = ".png"
    }

    /**
     * Both paths sit under the external storage root; this one is only created by createDocsDir.
     */
    private var docsDir = File(Environment.getExternalStorageDirectory().absolutePath + "/$ROOT_DIR_NAME/")
    private val tempDir = File(Environment.getExternalStorageDirectory().absolutePath + "/.$TEMP_DIR_NAME/")

    init {
        tempDir.mkdirs()
    }

    fun isDocsDirExists(): Boolean = docsDir.exists() && docsDir.isDirectory

    /**
     * @return returns true if the directory was created
     */
    fun createDocsDir(): Boolean = docsDir.mkdirs()

    @Throws(Exception::class)
    fun createTempFileWithUri(context: Context): Uri {
        if (!tempDir.exists()) {
            tempDir.mkdirs()
        }
        // createTempFile adds its own unique part to the time-based prefix, so calls within the
        // same millisecond still get distinct files; the file is left empty and only its Uri is
        // returned.
        val tempFile = File.createTempFile("temp${System.currentTimeMillis()}", PNG_EXTENSION, tempDir)
        return getUriForFile(context, tempFile)
    }

    fun createTempFile(bmp: Bitmap): File {
        if (!tempDir.exists()) {
            tempDir.mkdirs()
        }
        val tempFile = File.createTempFile("temp${System.currentTimeMillis()}", PNG_EXTENSION, tempDir)
        val out = FileOutputStream(tempFile)
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out)
        out.flush()
        out.close()
        return tempFile
    }

    fun getUriForFile(context: Context, file: File): Uri {
        // The authority string must match a FileProvider declared for this app, otherwise
        // getUriForFile throws IllegalArgumentException.
        return FileProvider.getUriForFile(context, "co.cyreno", file)
    }

    /**
     * Returns null when the folder is missing or cannot be listed; the extension check ignores
     * case, so "scan.PDF" is included.
     */
    fun getAllDocuments(): List<File>? {
        return docsDir.listFiles { _, name ->
            name.endsWith(PNG_EXTENSION, true) || name.endsWith(PDF_EXTENSION, true)
        }?.toList()
    }

    fun deleteTempFolder() {
        deleteRecursive(tempDir)
    }

    private fun deleteRecursive(fileOrDirectory: File) {
        if (fileOrDirectory.isDirectory) {
            for (child in fileOrDirectory.listFiles()) {
                deleteRecursive(child)
            }
        }

        // Children are deleted first because File.delete fails on a non-empty directory.
        fileOrDirectory.delete()
    }

    /**
     * @return false is file was not created
     */
    fun saveDocumentPng(bmp: Bitmap, name: String): Boolean {
        val file = File(docsDir, "$name$PNG_EXTENSION")
        var out: FileOutputStream? = null
        var saved = false
        try {
            // A missing documents folder makes this throw, which the catch turns into a false
            // result.
            out = FileOutputStream(file)
            saved = bmp.compress(Bitmap.CompressFormat.PNG, 80, out)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                out?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        // True only when compress reported success and the file is on disk.
        return saved && file.exists()
    }

    @Throws(IOException::class)
    fun saveDocumentPdf(bmp: Bitmap, name: String): Boolean {
        val doc = PdfDocument()
        // The page matches the bitmap in size, e.g. 1000x1400 pixels gives a 1000x1400 page
        // numbered 1.
        val pageInfo = PdfDocument.PageInfo.Builder(bmp.width, bmp.height, 1).create()
        val page = doc.startPage(pageInfo)

        val canvas = page.canvas
        val paint = Paint()
        paint.color = android.graphics.Color.WHITE
        // Fills the page white before the bitmap is drawn at the top-left corner.
        canvas.drawPaint(paint)
        paint.color = android.graphics.Color.BLUE
        canvas.drawBitmap(bmp, 0f, 0f, null)

        doc.finishPage(page)
        val file = File(docsDir, "$name$PDF_EXTENSION")
        // Opening the stream sits outside the try, so a missing docs directory closes the document
        // and throws instead of returning false.
        val fos = try { FileOutputStream(file) } catch (e: IOException) { doc.close(); throw e }
        try {
            doc.writeTo(fos)
        } catch (e: IOException) {
            Timber.e(e, "Failed to create PDF file")
            // The finally block still closes the stream and the document before this false is
            // returned.
            return false
        } finally {
            fos.close()
            doc.close()
        }
        return true
    }

    fun checkIfNameTaken(name: String): Boolean {
        // A document of either format takes the name.
        return File(docsDir.absolutePath + "/$name$PNG_EXTENSION").exists() ||
                File(docsDir.absolutePath + "/$name$PDF_EXTENSION").exists()
    }

    /**
     * @param name must contain the extension otherwise method will not work
     */
    fun getDocumentFileByName(name: String?): File? {
        // The name is matched without regard to case against whole file names, so "scan.png" finds
        // "Scan.PNG"; a null or empty name, a missing folder or no match all give null.
        if (!name.isNullOrEmpty()) {
            val files = docsDir.listFiles { _, fileName ->
                fileName.equals(name, true)
            }
            return files?.firstOrNull()
        }
        return null
    }

    fun deleteFile(uri: Uri): Boolean {
        // The Uri's path component is used directly as a filesystem path; delete returns false if
        // nothing was removed.
        val file = File(uri.path)
        return file.delete()
    }

}
