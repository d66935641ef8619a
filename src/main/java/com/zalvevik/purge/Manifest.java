/*
 * Holds the package's C2D_MESSAGE permission name as a constant for code that needs to refer to
 * it.
 */
package com.zalvevik.purge;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.zalvevik.purge.permission.C2D_MESSAGE";
  }
}
