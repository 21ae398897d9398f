/*
 * Holds the class name that keys the PermissionsViewModel flag from KeyModule.provide, plus a
 * static field typed to that class.
 */
package com.ixvevia.presentation.screens.permissions;

public final class PermissionsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static PermissionsViewModel keepFieldType;

  public static String lazyClassKeyName = "com.ixvevia.presentation.screens.permissions.PermissionsViewModel";
}
