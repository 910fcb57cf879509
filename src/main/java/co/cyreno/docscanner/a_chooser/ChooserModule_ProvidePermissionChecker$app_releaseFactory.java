/*
 * Supplies PermissionChecker objects by calling providePermissionChecker$app_release on the held
 * ChooserModule. Preconditions.checkNotNull turns a null result into a NullPointerException
 * carrying the given message. The static proxy method does the same for a module passed in.
 */
package co.cyreno.docscanner.a_chooser;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ChooserModule_ProvidePermissionChecker$app_releaseFactory implements Factory<PermissionChecker> {
    private final ChooserModule module;

    public ChooserModule_ProvidePermissionChecker$app_releaseFactory(ChooserModule module) {
        this.module = module;
    }

    @Override
    public PermissionChecker get() {
        // Nothing is cached here: each get asks the module again, so whether callers share one
        // PermissionChecker is up to the module method.
        return Preconditions.checkNotNull(
                module.providePermissionChecker$app_release(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ChooserModule_ProvidePermissionChecker$app_releaseFactory create(
            ChooserModule module) {
        return new ChooserModule_ProvidePermissionChecker$app_releaseFactory(module);
    }

    public static PermissionChecker proxyProvidePermissionChecker$app_release(ChooserModule instance) {
        return Preconditions.checkNotNull(
                instance.providePermissionChecker$app_release(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
