/*
 * Each provider is singleton-scoped in a @Singleton component, so every injection site shares one
 * DateHelper, one FileHelper and one BmpEncoder.
 */
package co.cyreno.docscanner.di

import co.cyreno.docscanner.util.BmpEncoder
import co.cyreno.docscanner.util.DateHelper
import co.cyreno.docscanner.util.FileHelper
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class AppModule {

    @Provides
    @Singleton
    fun provideDateHelper() = DateHelper()

    @Provides
    @Singleton
    fun provideFileHelper() = FileHelper()

    @Provides
    @Singleton
    fun provideBmpEncoder() = BmpEncoder()
}
