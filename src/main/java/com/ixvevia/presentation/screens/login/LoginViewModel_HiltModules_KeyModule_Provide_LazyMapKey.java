/*
 * Holds the class name that keys the LoginViewModel flag from KeyModule.provide, plus a static
 * field typed to that class.
 */
package com.ixvevia.presentation.screens.login;

public final class LoginViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static LoginViewModel keepFieldType;

  public static String lazyClassKeyName = "com.ixvevia.presentation.screens.login.LoginViewModel";
}
