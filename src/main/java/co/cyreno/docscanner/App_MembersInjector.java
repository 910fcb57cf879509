/*
 * Sets the single injectable field of an App. injectMembers asks the held provider for a
 * DispatchingAndroidInjector<Activity> and passes it to the static
 * injectDispatchingActivityInjector, which writes it into the instance's
 * dispatchingActivityInjector field. create is a static shortcut for the constructor.
 */
package co.cyreno.docscanner;

import android.app.Activity;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

/**
 * 包含模板类中注入器实现代码
 *
 * @PackageName: co.cyreno.docscanner
 * @ClassName: App_MembersInjector
 */
public final class App_MembersInjector implements MembersInjector<App> {
    private final Provider<DispatchingAndroidInjector<Activity>> dispatchingActivityInjectorProvider;

    public App_MembersInjector(
            Provider<DispatchingAndroidInjector<Activity>> dispatchingActivityInjectorProvider) {
        this.dispatchingActivityInjectorProvider = dispatchingActivityInjectorProvider;
    }

    public static MembersInjector<App> create(
            Provider<DispatchingAndroidInjector<Activity>> dispatchingActivityInjectorProvider) {
        return new App_MembersInjector(dispatchingActivityInjectorProvider);
    }

    @Override
    public void injectMembers(App instance) {
        // The provider is asked anew on each call, so whether two App instances get the same
        // injector depends on how that provider is scoped.
        injectDispatchingActivityInjector(instance, dispatchingActivityInjectorProvider.get());
    }

    public static void injectDispatchingActivityInjector(App instance,
                                                         DispatchingAndroidInjector<Activity> dispatchingActivityInjector) {
        instance.dispatchingActivityInjector = dispatchingActivityInjector;
    }
}
