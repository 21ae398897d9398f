/*
 * Builds a WechatRepositoryImpl for Dagger from a single WechatApiService provider. Each get()
 * reads the provider once and constructs a new repository around that service.
 */
package com.ixvevia.data.repository;

import com.ixvevia.data.remote.WechatApiService;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class WechatRepositoryImpl_Factory implements Factory<WechatRepositoryImpl> {
  private final Provider<WechatApiService> wechatApiServiceProvider;

  public WechatRepositoryImpl_Factory(Provider<WechatApiService> wechatApiServiceProvider) {
    this.wechatApiServiceProvider = wechatApiServiceProvider;
  }

  @Override
  public WechatRepositoryImpl get() {
    // The service is fetched here rather than in the constructor, so the provider is not touched
    // until a repository is requested.
    return newInstance(wechatApiServiceProvider.get());
  }

  public static WechatRepositoryImpl_Factory create(
      Provider<WechatApiService> wechatApiServiceProvider) {
    return new WechatRepositoryImpl_Factory(wechatApiServiceProvider);
  }

  public static WechatRepositoryImpl newInstance(WechatApiService wechatApiService) {
    return new WechatRepositoryImpl(wechatApiService);
  }
}
