/*
 * Builds EffectVm instances for the lifecycle ViewModel provider and passes in the file and bitmap
 * helpers given at construction.
 */
package co.cyreno.docscanner.a_effect

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import co.cyreno.docscanner.util.BmpEncoder
import co.cyreno.docscanner.util.FileHelper

@Suppress("UNCHECKED_CAST")
class EffectVmFactory(
    private val files: FileHelper,
    private val bmpEncoder: BmpEncoder
) : ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a request for a supertype of EffectVm, while any unrelated
        // class reaches the exception.
        if (modelClass.isAssignableFrom(EffectVm::class.java)) {
            return EffectVm(files, bmpEncoder) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
