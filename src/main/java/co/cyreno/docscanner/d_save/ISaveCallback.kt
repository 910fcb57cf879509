/*
 * Receives the file name, format and quality that a user confirms in SaveDialog.
 */
package co.cyreno.docscanner.d_save

interface ISaveCallback {
    fun onFileSaveConfirmed(name: String, format: FORMAT, compression: Int)
}
