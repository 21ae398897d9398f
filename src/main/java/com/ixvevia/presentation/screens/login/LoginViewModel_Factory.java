/*
 * Builds LoginViewModel objects by taking a UserRepository, a WechatService and a Context from
 * three providers and passing them to the constructor in that order. get() resolves every provider
 * on each call. newInstance lets a caller that already holds the three dependencies build the view
 * model without providers.
 */
package com.ixvevia.presentation.screens.login;

import android.content.Context;

import com.ixvevia.data.service.WechatService;
import com.ixvevia.domain.repository.UserRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class LoginViewModel_Factory implements Factory<LoginViewModel> {
  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<WechatService> wechatServiceProvider;

  private final Provider<Context> contextProvider;

  public LoginViewModel_Factory(Provider<UserRepository> userRepositoryProvider,
      Provider<WechatService> wechatServiceProvider, Provider<Context> contextProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
    this.wechatServiceProvider = wechatServiceProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public LoginViewModel get() {
    // Each call asks every provider again, so whether the repository, service and context are
    // shared or new depends on how those providers are scoped.
    return newInstance(userRepositoryProvider.get(), wechatServiceProvider.get(), contextProvider.get());
  }

  public static LoginViewModel_Factory create(Provider<UserRepository> userRepositoryProvider,
      Provider<WechatService> wechatServiceProvider, Provider<Context> contextProvider) {
    return new LoginViewModel_Factory(userRepositoryProvider, wechatServiceProvider, contextProvider);
  }

  public static LoginViewModel newInstance(UserRepository userRepository,
      WechatService wechatService, Context context) {
    return new LoginViewModel(userRepository, wechatService, context);
  }
}
