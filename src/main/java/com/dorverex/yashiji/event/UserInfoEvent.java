/*
 * Empty class with no fields, so only its type can carry meaning.
 */
package com.dorverex.yashiji.event;

public class UserInfoEvent {
}
