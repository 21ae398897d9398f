/*
 * Supplies a WechatApiService for Dagger from a Retrofit provider, in the same way as the user API
 * factory: get() fetches Retrofit and calls the static provideWechatApiService, which delegates to
 * NetworkModule.INSTANCE.
 */
package com.ixvevia.di;

import com.ixvevia.data.remote.WechatApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideWechatApiServiceFactory implements Factory<WechatApiService> {
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideWechatApiServiceFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public WechatApiService get() {
    return provideWechatApiService(retrofitProvider.get());
  }

  public static NetworkModule_ProvideWechatApiServiceFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideWechatApiServiceFactory(retrofitProvider);
  }

  public static WechatApiService provideWechatApiService(Retrofit retrofit) {
    // Wrapping the call in checkNotNullFromProvides makes a null service fail at once with a
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideWechatApiService(retrofit));
  }
}
