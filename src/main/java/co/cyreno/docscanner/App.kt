/*
 * Sets up the process at startup. It plants a Timber tree that tags logs with line numbers and
 * starts Crashlytics through Fabric. It then builds the Dagger component and injects this object,
 * which fills the injector that activities are served from. When the system reports low memory, it
 * deletes the temporary folder through FileHelper.
 */
package co.cyreno.docscanner

import android.app.Activity
import android.app.Application
import co.cyreno.docscanner.di.DaggerAppComponent
import co.cyreno.docscanner.util.FileHelper
import com.crashlytics.android.Crashlytics
import com.crashlytics.android.core.CrashlyticsCore
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasActivityInjector
import io.fabric.sdk.android.Fabric
import javax.inject.Inject
import timber.log.Timber

class App : Application(), HasActivityInjector {

    @Inject
    lateinit var dispatchingActivityInjector: DispatchingAndroidInjector<Activity>

    /**
     * The injector is assigned only by the inject call at the end of onCreate, so reading it
     * before then throws for an uninitialized lateinit.
     */
    override fun activityInjector(): AndroidInjector<Activity> = dispatchingActivityInjector

    override fun onCreate() {
        super.onCreate()
        Timber.plant(LineNumberDebugTree())
        val core = CrashlyticsCore.Builder()
                .disabled(false)
                .build()
        @Suppress("DEPRECATION")
        Fabric.with(this, Crashlytics.Builder().core(core).build())

        DaggerAppComponent.builder().application(this).build().inject(this)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        FileHelper().deleteTempFolder()
    }
}
