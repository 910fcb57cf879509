/*
 * Dagger singleton component that combines Android injection with the app-wide and per-activity
 * builder modules; the App instance is bound through the builder, and the built component then
 * injects that App.
 */
package co.cyreno.docscanner.di

import co.cyreno.docscanner.App
import dagger.BindsInstance
import dagger.Component
import dagger.android.support.AndroidSupportInjectionModule
import javax.inject.Singleton

@Singleton
@Component(modules = [
    AndroidSupportInjectionModule::class,
    AppModule::class,
    BuildersModule::class])
interface AppComponent {

    fun inject(app : App)

    @Component.Builder
    interface Builder {
        @BindsInstance fun application(application : App): Builder
        fun build() : AppComponent
    }
}
