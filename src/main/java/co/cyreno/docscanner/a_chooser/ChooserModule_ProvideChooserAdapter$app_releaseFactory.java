/*
 * Supplies ChooserAdapter objects by calling provideChooserAdapter$app_release on the held
 * ChooserModule each time get runs. A null result is not returned: Preconditions.checkNotNull
 * throws a NullPointerException with the given message instead. The static proxy method makes the
 * same check for a module passed in directly, and create wraps the constructor.
 */
package co.cyreno.docscanner.a_chooser;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ChooserModule_ProvideChooserAdapter$app_releaseFactory implements Factory<ChooserAdapter> {
    private final ChooserModule module;

    public ChooserModule_ProvideChooserAdapter$app_releaseFactory(ChooserModule module) {
        this.module = module;
    }

    @Override
    public ChooserAdapter get() {
        return Preconditions.checkNotNull(
                module.provideChooserAdapter$app_release(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ChooserModule_ProvideChooserAdapter$app_releaseFactory create(ChooserModule module) {
        return new ChooserModule_ProvideChooserAdapter$app_releaseFactory(module);
    }

    public static ChooserAdapter proxyProvideChooserAdapter$app_release(ChooserModule instance) {
        return Preconditions.checkNotNull(
                instance.provideChooserAdapter$app_release(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
