/*
 * Builds a UserRepositoryImpl for Dagger from a UserDao provider and a UserApiService provider.
 * get() resolves both on each call and passes them to newInstance, so nothing is cached here and
 * repeated calls give separate repositories.
 */
package com.ixvevia.data.repository;

import com.ixvevia.data.dao.UserDao;
import com.ixvevia.data.remote.UserApiService;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class UserRepositoryImpl_Factory implements Factory<UserRepositoryImpl> {
  private final Provider<UserDao> userDaoProvider;

  private final Provider<UserApiService> apiServiceProvider;

  public UserRepositoryImpl_Factory(Provider<UserDao> userDaoProvider,
      Provider<UserApiService> apiServiceProvider) {
    this.userDaoProvider = userDaoProvider;
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public UserRepositoryImpl get() {
    return newInstance(userDaoProvider.get(), apiServiceProvider.get());
  }

  /**
   * Same as calling the constructor; the providers are stored unread until the first get().
   */
  public static UserRepositoryImpl_Factory create(Provider<UserDao> userDaoProvider,
      Provider<UserApiService> apiServiceProvider) {
    return new UserRepositoryImpl_Factory(userDaoProvider, apiServiceProvider);
  }

  public static UserRepositoryImpl newInstance(UserDao userDao, UserApiService apiService) {
    return new UserRepositoryImpl(userDao, apiService);
  }
}
