/*
 * Supplies a CropVmFactory by calling CropModule.provideDocTrimmerVmFactory$app_release with a
 * FileHelper and a BmpEncoder taken from two providers. Nothing is cached here, so each get
 * resolves both providers and calls the module again. A null result is rejected with a
 * NullPointerException through Dagger's Preconditions. This applies both in get and in the static
 * proxy, which takes arguments that are already resolved.
 */
package co.cyreno.docscanner.a_crop;

import co.cyreno.docscanner.util.BmpEncoder;
import co.cyreno.docscanner.util.FileHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CropModule_ProvideDocTrimmerVmFactory$app_releaseFactory implements Factory<CropVmFactory> {
  private final CropModule module;

  private final Provider<FileHelper> fileHelperProvider;

  private final Provider<BmpEncoder> bmpEncoderProvider;

  public CropModule_ProvideDocTrimmerVmFactory$app_releaseFactory(CropModule module,
      Provider<FileHelper> fileHelperProvider, Provider<BmpEncoder> bmpEncoderProvider) {
    this.module = module;
    this.fileHelperProvider = fileHelperProvider;
    this.bmpEncoderProvider = bmpEncoderProvider;
  }

  @Override
  public CropVmFactory get() {
    // Java evaluates the arguments left to right, so the file helper provider is asked first and
    // the BmpEncoder provider second, both before the module method runs.
    return Preconditions.checkNotNull(
        module.provideDocTrimmerVmFactory$app_release(fileHelperProvider.get(), bmpEncoderProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static CropModule_ProvideDocTrimmerVmFactory$app_releaseFactory create(CropModule module,
      Provider<FileHelper> fileHelperProvider, Provider<BmpEncoder> bmpEncoderProvider) {
    return new CropModule_ProvideDocTrimmerVmFactory$app_releaseFactory(module, fileHelperProvider, bmpEncoderProvider);
  }

  public static CropVmFactory proxyProvideDocTrimmerVmFactory$app_release(CropModule instance,
      FileHelper fileHelper, BmpEncoder bmpEncoder) {
    return Preconditions.checkNotNull(
        instance.provideDocTrimmerVmFactory$app_release(fileHelper, bmpEncoder),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
