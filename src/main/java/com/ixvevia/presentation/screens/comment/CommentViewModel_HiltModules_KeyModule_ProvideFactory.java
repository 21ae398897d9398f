/*
 * Supplies the KeyModule flag as a Dagger Factory: create() returns one shared instance, and get()
 * delegates to provide(), which returns KeyModule's constant true.
 */
package com.ixvevia.presentation.screens.comment;

import dagger.internal.Factory;

public final class CommentViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static CommentViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return CommentViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Built on first access to InstanceHolder, which the JVM initializes exactly once, even with
   * concurrent callers.
   */
  private static final class InstanceHolder {
    static final CommentViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CommentViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
