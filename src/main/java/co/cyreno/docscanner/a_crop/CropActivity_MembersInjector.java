/*
 * Sets a CropActivity's mVmFactory field from a held CropVmFactory provider, asking the provider
 * once per injectMembers call. Static helpers build the injector or assign a factory that is
 * already resolved.
 */
package co.cyreno.docscanner.a_crop;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CropActivity_MembersInjector implements MembersInjector<CropActivity> {
  private final Provider<CropVmFactory> mVmFactoryProvider;

  public CropActivity_MembersInjector(Provider<CropVmFactory> mVmFactoryProvider) {
    this.mVmFactoryProvider = mVmFactoryProvider;
  }

  public static MembersInjector<CropActivity> create(
      Provider<CropVmFactory> mVmFactoryProvider) {
    return new CropActivity_MembersInjector(mVmFactoryProvider);
  }

  @Override
  public void injectMembers(CropActivity instance) {
    injectMVmFactory(instance, mVmFactoryProvider.get());
  }

  public static void injectMVmFactory(CropActivity instance, CropVmFactory mVmFactory) {
    // This is a direct field write, so mVmFactory must stay visible within this package and must
    // not become private.
    instance.mVmFactory = mVmFactory;
  }
}
