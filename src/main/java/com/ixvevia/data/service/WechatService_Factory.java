/*
 * Builds a WechatService for Dagger from a Context provider, constructing a new service on every
 * get() call.
 */
package com.ixvevia.data.service;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class WechatService_Factory implements Factory<WechatService> {
  private final Provider<Context> contextProvider;

  public WechatService_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public WechatService get() {
    return newInstance(contextProvider.get());
  }

  public static WechatService_Factory create(Provider<Context> contextProvider) {
    return new WechatService_Factory(contextProvider);
  }

  /**
   * Static so code that already holds a Context can construct the service without a provider.
   */
  public static WechatService newInstance(Context context) {
    return new WechatService(context);
  }
}
