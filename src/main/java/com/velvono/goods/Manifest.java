/*
 * Exposes one permission name string as a constant that other code can reference.
 */
package com.velvono.goods;

public final class Manifest {

  public static final class permission {
    public static final String C2D_MESSAGE = "com.velvono.goods.permission.C2D_MESSAGE";
  }
}
