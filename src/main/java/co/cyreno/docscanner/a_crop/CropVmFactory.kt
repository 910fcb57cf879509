/*
 * Builds CropVm instances with the shared FileHelper and BmpEncoder for ViewModelProvider; any
 * other requested class throws IllegalArgumentException.
 */
package co.cyreno.docscanner.a_crop

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import co.cyreno.docscanner.util.BmpEncoder
import co.cyreno.docscanner.util.FileHelper

class CropVmFactory(
    private val files: FileHelper,
    private val bmpEncoder: BmpEncoder
) : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // The check also passes when a supertype of CropVm is requested, for example ViewModel
        // itself.
        if (modelClass.isAssignableFrom(CropVm::class.java)) {
            return CropVm(files, bmpEncoder) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
