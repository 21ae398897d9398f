/*
 * Builds CommentViewModel instances for Dagger from five providers held as final fields. Each
 * get() pulls a SavedStateHandle, a Context, a WechatService, a UserRepository and a
 * UserApiService, then hands them to newInstance, which calls the ViewModel constructor in that
 * order. The public constructor and create() are equivalent ways to build the factory, and neither
 * resolves any dependency.
 */
package com.ixvevia.presentation.screens.comment;

import android.content.Context;

import androidx.lifecycle.SavedStateHandle;

import com.ixvevia.data.remote.UserApiService;
import com.ixvevia.data.service.WechatService;
import com.ixvevia.domain.repository.UserRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CommentViewModel_Factory implements Factory<CommentViewModel> {
  /**
   * The SavedStateHandle comes through a provider like the other dependencies, so each ViewModel
   * receives whatever handle that provider yields when get() runs.
   */
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<Context> contextProvider;

  private final Provider<WechatService> wechatServiceProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<UserApiService> userApiServiceProvider;

  public CommentViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<Context> contextProvider, Provider<WechatService> wechatServiceProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<UserApiService> userApiServiceProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.contextProvider = contextProvider;
    this.wechatServiceProvider = wechatServiceProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.userApiServiceProvider = userApiServiceProvider;
  }

  @Override
  public CommentViewModel get() {
    // Every call fetches all five dependencies again and builds a fresh CommentViewModel; the
    // argument order must match newInstance's parameter list.
    return newInstance(savedStateHandleProvider.get(), contextProvider.get(), wechatServiceProvider.get(), userRepositoryProvider.get(), userApiServiceProvider.get());
  }

  public static CommentViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider, Provider<Context> contextProvider,
      Provider<WechatService> wechatServiceProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<UserApiService> userApiServiceProvider) {
    return new CommentViewModel_Factory(savedStateHandleProvider, contextProvider, wechatServiceProvider, userRepositoryProvider, userApiServiceProvider);
  }

  /**
   * Static, so a caller already holding the dependencies can build the ViewModel without a factory
   * instance.
   */
  public static CommentViewModel newInstance(SavedStateHandle savedStateHandle, Context context,
      WechatService wechatService, UserRepository userRepository, UserApiService userApiService) {
    return new CommentViewModel(savedStateHandle, context, wechatService, userRepository, userApiService);
  }
}
