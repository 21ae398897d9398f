/*
 * Holds the class name that keys the RuleSettingViewModel flag from KeyModule.provide, plus a
 * static field typed to that class.
 */
package com.ixvevia.presentation.screens.rule;

public final class RuleSettingViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static RuleSettingViewModel keepFieldType;

  public static String lazyClassKeyName = "com.ixvevia.presentation.screens.rule.RuleSettingViewModel";
}
