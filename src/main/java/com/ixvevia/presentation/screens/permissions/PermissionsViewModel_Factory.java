/*
 * Builds PermissionsViewModel objects from a Context provider and a UserApiService provider,
 * passing them to the constructor in that order. get() resolves both providers on each call.
 * newInstance builds directly from dependencies the caller already has.
 */
package com.ixvevia.presentation.screens.permissions;

import android.content.Context;

import com.ixvevia.data.remote.UserApiService;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PermissionsViewModel_Factory implements Factory<PermissionsViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<UserApiService> apiServiceProvider;

  public PermissionsViewModel_Factory(Provider<Context> contextProvider,
      Provider<UserApiService> apiServiceProvider) {
    this.contextProvider = contextProvider;
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public PermissionsViewModel get() {
    // Both providers are read on every call, so their scoping decides whether instances are
    // reused.
    return newInstance(contextProvider.get(), apiServiceProvider.get());
  }

  public static PermissionsViewModel_Factory create(Provider<Context> contextProvider,
      Provider<UserApiService> apiServiceProvider) {
    return new PermissionsViewModel_Factory(contextProvider, apiServiceProvider);
  }

  public static PermissionsViewModel newInstance(Context context, UserApiService apiService) {
    return new PermissionsViewModel(context, apiService);
  }
}
