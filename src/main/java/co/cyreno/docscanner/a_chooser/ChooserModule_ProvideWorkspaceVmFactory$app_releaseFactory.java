/*
 * Supplies a ChooserVmFactory by passing a FileHelper, a DateHelper and a BmpEncoder to the held
 * ChooserModule's provideWorkspaceVmFactory$app_release. get resolves the three dependencies from
 * their providers and then lets the module build the result. If that result is null,
 * Preconditions.checkNotNull rejects it with a NullPointerException. The static proxy method skips
 * the providers and takes ready objects; create wraps the constructor.
 */
package co.cyreno.docscanner.a_chooser;

import co.cyreno.docscanner.util.BmpEncoder;
import co.cyreno.docscanner.util.DateHelper;
import co.cyreno.docscanner.util.FileHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ChooserModule_ProvideWorkspaceVmFactory$app_releaseFactory implements Factory<ChooserVmFactory> {
  private final ChooserModule module;

  private final Provider<FileHelper> filesProvider;

  private final Provider<DateHelper> datesProvider;

  private final Provider<BmpEncoder> bmpEncoderProvider;

  public ChooserModule_ProvideWorkspaceVmFactory$app_releaseFactory(
      ChooserModule module,
      Provider<FileHelper> filesProvider,
      Provider<DateHelper> datesProvider,
      Provider<BmpEncoder> bmpEncoderProvider) {
    this.module = module;
    this.filesProvider = filesProvider;
    this.datesProvider = datesProvider;
    this.bmpEncoderProvider = bmpEncoderProvider;
  }

  @Override
  public ChooserVmFactory get() {
    // Arguments are evaluated left to right, so files, dates and bmpEncoder are fetched from their
    // providers in that order before the module method runs. A failure in any provider stops the
    // call before the module is reached.
    return Preconditions.checkNotNull(
        module.provideWorkspaceVmFactory$app_release(
            filesProvider.get(), datesProvider.get(), bmpEncoderProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ChooserModule_ProvideWorkspaceVmFactory$app_releaseFactory create(
      ChooserModule module,
      Provider<FileHelper> filesProvider,
      Provider<DateHelper> datesProvider,
      Provider<BmpEncoder> bmpEncoderProvider) {
    return new ChooserModule_ProvideWorkspaceVmFactory$app_releaseFactory(
        module, filesProvider, datesProvider, bmpEncoderProvider);
  }

  public static ChooserVmFactory proxyProvideWorkspaceVmFactory$app_release(
      ChooserModule instance, FileHelper files, DateHelper dates, BmpEncoder bmpEncoder) {
    return Preconditions.checkNotNull(
        instance.provideWorkspaceVmFactory$app_release(files, dates, bmpEncoder),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
