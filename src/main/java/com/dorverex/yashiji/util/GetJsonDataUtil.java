/*
 * Reads a file from the app's assets into one string, line by line.
 */
package com.dorverex.yashiji.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 将json文件转为字符串
 */

public class GetJsonDataUtil {
    /**
     * 获得json文件中的数据
     *
     * @param context  上下文对象
     * @param fileName json文件名称
     * @return
     */
    public String getJson(Context context, String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            BufferedReader bergan = new BufferedReader(new InputStreamReader(assetManager.open(fileName)));
            String line;
            // readLine strips line breaks, so the lines are joined with no separator. This is
            // harmless for JSON. On an IOException the text read so far is returned, which is
            // empty if the asset could not be opened.
            while ((line = bergan.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }
}
