/*
 * Fills MainActivity's userRepository and wechatService fields from two Dagger providers, calling
 * each provider's get once per injectMembers call.
 */
package com.ixvevia;

import com.ixvevia.data.service.WechatService;
import com.ixvevia.domain.repository.UserRepository;

import dagger.MembersInjector;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<WechatService> wechatServiceProvider;

  public MainActivity_MembersInjector(Provider<UserRepository> userRepositoryProvider,
      Provider<WechatService> wechatServiceProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
    this.wechatServiceProvider = wechatServiceProvider;
  }

  // A static factory equivalent to the constructor. It keeps the provider references without
  // calling get.
  public static MembersInjector<MainActivity> create(
      Provider<UserRepository> userRepositoryProvider,
      Provider<WechatService> wechatServiceProvider) {
    return new MainActivity_MembersInjector(userRepositoryProvider, wechatServiceProvider);
  }

  // The user repository is assigned before the WeChat service. If either provider throws, the
  // later field stays unset.
  @Override
  public void injectMembers(MainActivity instance) {
    injectUserRepository(instance, userRepositoryProvider.get());
    injectWechatService(instance, wechatServiceProvider.get());
  }

  // Assigns the field directly, which is possible because the field is not private in
  // MainActivity.
  public static void injectUserRepository(MainActivity instance, UserRepository userRepository) {
    instance.userRepository = userRepository;
  }

  public static void injectWechatService(MainActivity instance, WechatService wechatService) {
    instance.wechatService = wechatService;
  }
}
