/*
 * Empty public class: it declares no fields or methods of its own.
 */
package com.dorverex.yashiji.entity;

public class BaseBean {
}
