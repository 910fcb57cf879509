/*
 * Builds ChooserVm for ViewModelProvider from the three helpers it holds and rejects any class to
 * which ChooserVm cannot be assigned.
 */
package co.cyreno.docscanner.a_chooser

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import co.cyreno.docscanner.util.BmpEncoder
import co.cyreno.docscanner.util.DateHelper
import co.cyreno.docscanner.util.FileHelper

class ChooserVmFactory(
    private val files: FileHelper,
    private val dates: DateHelper,
    private val bmpEncoder: BmpEncoder
): ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (!modelClass.isAssignableFrom(ChooserVm::class.java)) {
            throw IllegalArgumentException("Unknown ViewModel class")
        }

        // Arguments follow ChooserVm's constructor order with the date helper first, and the cast
        // holds because of the check above.
        return ChooserVm(dates, files, bmpEncoder) as T
    }
}
