/*
 * FileProvider subclass that adds no behaviour, so all of its logic is inherited.
 */
package com.dorverex.yashiji.provider;

import androidx.core.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
