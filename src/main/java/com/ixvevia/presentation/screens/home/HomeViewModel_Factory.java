/*
 * Builds HomeViewModel instances for Dagger from six providers: RuleRepository, UserRepository,
 * WechatService, UserApiService, WechatRepository and Context. The constructor and create() only
 * store the providers, so no dependency is resolved until get(). get() pulls one value from each
 * provider and passes them to newInstance, which calls the HomeViewModel constructor directly,
 * with Context as its last parameter.
 */
package com.ixvevia.presentation.screens.home;

import android.content.Context;

import com.ixvevia.data.remote.UserApiService;
import com.ixvevia.data.service.WechatService;
import com.ixvevia.domain.repository.RuleRepository;
import com.ixvevia.domain.repository.UserRepository;
import com.ixvevia.domain.repository.WechatRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class HomeViewModel_Factory implements Factory<HomeViewModel> {
  private final Provider<RuleRepository> ruleRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<WechatService> wechatServiceProvider;

  private final Provider<UserApiService> userApiServiceProvider;

  private final Provider<WechatRepository> wechatRepositoryProvider;

  /**
   * Context is the last constructor parameter here, so it is also the last provider argument in
   * create() and in the constructor.
   */
  private final Provider<Context> contextProvider;

  public HomeViewModel_Factory(Provider<RuleRepository> ruleRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<WechatService> wechatServiceProvider,
      Provider<UserApiService> userApiServiceProvider,
      Provider<WechatRepository> wechatRepositoryProvider, Provider<Context> contextProvider) {
    this.ruleRepositoryProvider = ruleRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.wechatServiceProvider = wechatServiceProvider;
    this.userApiServiceProvider = userApiServiceProvider;
    this.wechatRepositoryProvider = wechatRepositoryProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public HomeViewModel get() {
    // Each call resolves all six dependencies in parameter order and returns a new HomeViewModel.
    // Resolving a provider can build that dependency's own graph, so any failure while building a
    // dependency surfaces here.
    return newInstance(ruleRepositoryProvider.get(), userRepositoryProvider.get(), wechatServiceProvider.get(), userApiServiceProvider.get(), wechatRepositoryProvider.get(), contextProvider.get());
  }

  public static HomeViewModel_Factory create(Provider<RuleRepository> ruleRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<WechatService> wechatServiceProvider,
      Provider<UserApiService> userApiServiceProvider,
      Provider<WechatRepository> wechatRepositoryProvider, Provider<Context> contextProvider) {
    return new HomeViewModel_Factory(ruleRepositoryProvider, userRepositoryProvider, wechatServiceProvider, userApiServiceProvider, wechatRepositoryProvider, contextProvider);
  }

  /**
   * Static, so the ViewModel can be built from ready dependencies without a factory instance.
   */
  public static HomeViewModel newInstance(RuleRepository ruleRepository,
      UserRepository userRepository, WechatService wechatService, UserApiService userApiService,
      WechatRepository wechatRepository, Context context) {
    return new HomeViewModel(ruleRepository, userRepository, wechatService, userApiService, wechatRepository, context);
  }
}
