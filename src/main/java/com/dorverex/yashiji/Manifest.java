/*
 * Declares the app's custom permission names as string constants so code can refer to them by
 * field.
 */
package com.dorverex.yashiji;

public final class Manifest {

  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.dorverex.yashiji.permission.JPUSH_MESSAGE";
    public static final String MIPUSH_RECEIVE = "com.dorverex.yashiji.permission.MIPUSH_RECEIVE";
  }
}
