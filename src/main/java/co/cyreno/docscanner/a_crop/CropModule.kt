/*
 * Provides a CropVmFactory, cached for the CropScope, built from the injected FileHelper and
 * BmpEncoder passed as its files and bmpEncoder arguments.
 */
package co.cyreno.docscanner.a_crop

import co.cyreno.docscanner.di.scopes.CropScope
import co.cyreno.docscanner.util.BmpEncoder
import co.cyreno.docscanner.util.FileHelper

import dagger.Module
import dagger.Provides

@Module
class CropModule {
    @Provides
    @CropScope
    internal fun provideDocTrimmerVmFactory(
            fileHelper: FileHelper,
            bmpEncoder: BmpEncoder
    ): CropVmFactory = CropVmFactory(
            files = fileHelper,
            bmpEncoder = bmpEncoder
    )
}
