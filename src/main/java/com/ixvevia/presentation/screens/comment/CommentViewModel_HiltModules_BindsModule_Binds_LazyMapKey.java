/*
 * Holds the fully qualified class name used as the string map key for the CommentViewModel
 * BindsModule entry.
 */
package com.ixvevia.presentation.screens.comment;

public final class CommentViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static CommentViewModel keepFieldType;

  public static String lazyClassKeyName = "com.ixvevia.presentation.screens.comment.CommentViewModel";
}
