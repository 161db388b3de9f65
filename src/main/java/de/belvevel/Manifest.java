/*
 * Holds the app's custom permission name as a compile-time string constant.
 */
package de.belvevel;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "ch.belvevel.permission.C2D_MESSAGE";
  }
}
