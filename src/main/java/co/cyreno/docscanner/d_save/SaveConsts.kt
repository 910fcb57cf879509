/*
 * These are the defaults SaveDialog reports when its settings panel stays collapsed.
 */
package co.cyreno.docscanner.d_save

const val DEFAULT_SAVE_QUALITY = 60
val DEFAULT_SAVE_FORMAT = FORMAT.PNG
