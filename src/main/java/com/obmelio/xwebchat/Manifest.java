/*
 * Holds the application's C2D_MESSAGE permission name as a constant for code.
 */
package com.obmelio.xwebchat;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.obmelio.xwebchat.permission.C2D_MESSAGE";
  }
}
