/*
 * Lists the file types a scan can be saved as.
 */
package co.cyreno.docscanner.d_save

enum class FORMAT {
    PNG,
    PDF
}
