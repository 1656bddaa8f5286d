/*
 * Exposes the app's C2D_MESSAGE permission name as a constant.
 */
package com.ralnevo.thepizzacompany;

public final class Manifest
{
  public static final class permission
  {
    public static final String C2D_MESSAGE = "com.ralnevo.thepizzacompany.permission.C2D_MESSAGE";
  }
}
