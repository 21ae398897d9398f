/*
 * Declares an empty public final class with no fields, methods or constructors.
 */
package com.ixvevia;

public final class IxveViaApplication_ComponentTreeDeps {
}
