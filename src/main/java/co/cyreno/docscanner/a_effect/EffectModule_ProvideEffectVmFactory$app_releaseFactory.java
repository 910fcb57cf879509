/*
 * Supplies an EffectVmFactory by calling EffectModule.provideEffectVmFactory$app_release with a
 * FileHelper and a BmpEncoder drawn from two providers. Nothing is cached here, so each get
 * resolves both providers and calls the module anew. A null from the module becomes a
 * NullPointerException through Dagger's Preconditions, in get and in the static proxy alike.
 */
package co.cyreno.docscanner.a_effect;

import co.cyreno.docscanner.util.BmpEncoder;
import co.cyreno.docscanner.util.FileHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EffectModule_ProvideEffectVmFactory$app_releaseFactory implements Factory<EffectVmFactory> {
  private final EffectModule module;

  private final Provider<FileHelper> filesProvider;

  private final Provider<BmpEncoder> bmpEncoderProvider;

  public EffectModule_ProvideEffectVmFactory$app_releaseFactory(EffectModule module,
      Provider<FileHelper> filesProvider, Provider<BmpEncoder> bmpEncoderProvider) {
    this.module = module;
    this.filesProvider = filesProvider;
    this.bmpEncoderProvider = bmpEncoderProvider;
  }

  @Override
  public EffectVmFactory get() {
    return Preconditions.checkNotNull(
        module.provideEffectVmFactory$app_release(filesProvider.get(), bmpEncoderProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static EffectModule_ProvideEffectVmFactory$app_releaseFactory create(EffectModule module,
      Provider<FileHelper> filesProvider, Provider<BmpEncoder> bmpEncoderProvider) {
    return new EffectModule_ProvideEffectVmFactory$app_releaseFactory(module, filesProvider, bmpEncoderProvider);
  }

  /**
   * Lets a caller that already holds the module and both dependencies invoke the module method
   * directly. It keeps the same null check and skips the providers.
   */
  public static EffectVmFactory proxyProvideEffectVmFactory$app_release(EffectModule instance,
      FileHelper files, BmpEncoder bmpEncoder) {
    return Preconditions.checkNotNull(
        instance.provideEffectVmFactory$app_release(files, bmpEncoder),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
