/*
 * Builds the app's storage paths and creates their folders, and saves, creates and copies files in
 * them. Most locations hang off getRootDir, which picks external storage when it is mounted and
 * the app cache directory when it is not, then appends "/ysj". getSDcardDir resolves the same way
 * but under "/tencent8". Each getter appends its sub-path and creates any missing folders before
 * returning, so callers get a directory that exists. saveFile writes a bitmap on a background
 * thread and reports the outcome through an optional Handler.
 */
package com.dorverex.yashiji.util;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dorverex.yashiji.app.YSJApplication;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件管理工具类
 */
public class FileUtils {

    /**
     * sdcard根目录文件夹名称
     */
    private static final String ROOT_DIR_PATH = "/ysj";

    /**
     * volley缓存文件夹名称
     */
    private static final String VOLLEY_CACHE = "/volley/cache/";

    /**
     * 图片（默认下载路径）
     */
    private static final String IMAGE_DOWNLOAD_IMAGES_PATH = "/Download/Images/";

    /**
     * 录音
     */
    private static final String IMAGE_RECORD_AUDIO_PATH = "/record/audio/";

    /**
     * 录像
     */
    private static final String IMAGE_RECORD_VIDEO_PATH = "/record/video/";

    /**
     * 录像的临时文件夹
     */
    private static final String IMAGE_RECORD_VIDEO_TEMP_PATH = "/record/video/temp/";

    /**
     * 存放视频缩略图
     */
    private static final String VIDEO_THUMB_PATH = "/record/video/thumbnail/";

    /**
     * 相机拍摄图片
     */
    private static final String IMAGE_TAKE_PATH = "/image/take/";

    /**
     * 图片裁剪保存临时路径
     */
    private static final String IMAGE_CUT_PATH = "/image/cut/";

    /**
     * sd卡根目录下的文件夹名称
     */
    private static final String KEY_ROOT = "/tencent8";
    /**
     * key文件夹
     */
    private static final String KEY = "/key/";
    /**
     * 对象存储目录
     */
    private static final String OBJECT = "/data/";

    /**
     * 分享图片存放路径
     */
    private static final String IMAGE_SHARE_PATH = "/image/shareimg/";
    /**
     * Fixed file names callers can join to getImageCutDir(); that directory string already ends in
     * "/", so plain concatenation gives a valid path.
     */
    public static final String IMAGE_CUT_NAME = "curImage.jpg";
    public static final String IMAGE_CUT_NAMES = "curImages.png";

    /**
     * 图片下载路径
     *
     * @return 地址
     */
    public static String getImageDownloadDir() {
        // Does not create the Images folder itself; getRootDir only makes ".../ysj". Callers that
        // need the folder go through getImageDownloadPath, which creates it.
        return getRootDir() + IMAGE_DOWNLOAD_IMAGES_PATH;
    }

    /**
     * Resolves the base folder each time it is called, so the result can switch between external
     * storage and the cache dir if the mount state changes. mkdirs also creates missing parents;
     * its boolean result is ignored.
     */
    public static String getRootDir() {
        String st = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            st = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + ROOT_DIR_PATH;
        } else {
            st = YSJApplication.getContext().getApplicationContext().getCacheDir()
                    .getAbsolutePath() + ROOT_DIR_PATH;
        }
        File folder = new File(st);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return st;
    }

    /**
     * sd卡根目录路径
     *
     * @return
     */
    public static String getSDcardDir() {

        // Same mounted/unmounted choice as getRootDir, but under a separate "/tencent8" folder
        // rather than "/ysj".
        String st = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            st = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + KEY_ROOT;
        } else {
            st = YSJApplication.getContext().getApplicationContext()
                    .getCacheDir().getAbsolutePath() + KEY_ROOT;
        }
        File folder = new File(st);
        if (!folder.exists()) {
            folder.mkdirs();
        }

        return st;
    }

    /**
     * 录音路径
     *
     * @return
     */
    public static String getRecordAudioDir() {
        String st = getRootDir() + IMAGE_RECORD_AUDIO_PATH;
        File folder = new File(st);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return st;
    }

    /**
     * 录像路径
     *
     * @return
     */
    public static String getRecordVideoDir() {
        String st = getRootDir() + IMAGE_RECORD_VIDEO_PATH;
        File folder = new File(st);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return st;
    }

    /**
     * 项目存储路径
     *
     * @return
     */
    public static String getMobileDir() {
        // KEY is "/key/", so the result is ".../ysj/key/"; the "/tencent8" root from getSDcardDir
        // is not involved here.
        String st = getRootDir() + KEY;
        File folder = new File(st);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return st;
    }

    /**
     * 录像临时文件保存路径
     *
     * @return
     */
    public static String getRecordVideoTempDir() {
        String st = getRootDir() + IMAGE_RECORD_VIDEO_TEMP_PATH;
        File folder = new File(st);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return st;
    }

    /**
     * 下载图片保存路径
     *
     * @return
     */
    public static String getImageDownloadPath() {
        // Builds a unique file name from the current time in milliseconds, e.g.
        // ".../ysj/Download/Images/<millis>.jpg". Two calls in the same millisecond get the same
        // name.
        String st = getImageDownloadDir();
        File folder = new File(st);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        String downloadImageName = System.currentTimeMillis() + ".jpg";
        // new File drops the trailing "/" of the directory string, so File.separator is added back
        // here before the name.
        return folder + File.separator + downloadImageName;
    }

    /**
     * 下载图片保存路径
     *
     * @param url 图片url
     * @return
     */
    public static String getImageDownloadPath(final String url) {
        // Takes everything after the last "/" as the file name: "a/b/pic.png" gives "pic.png".
        // With no "/" lastIndexOf returns -1, the substring starts at 0, and the whole url is
        // used. Any query string stays in the name.
        String downloadImageName = url.substring(url.lastIndexOf("/") + 1,
                url.length());
        String st = getImageDownloadDir();
        File folder = new File(st);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder + File.separator + downloadImageName;
    }

    /**
     * 图片裁剪地址
     *
     * @return
     */
    public static String getImageCutDir() {
        String st = getRootDir() + IMAGE_CUT_PATH;
        File folder = new File(st);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return st;
    }

    /**
     * 相机拍摄图片
     *
     * @return
     */
    public static String getImageTakeDir() {
        String st = getRootDir() + IMAGE_TAKE_PATH;
        File folder = new File(st);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return st;
    }

    /**
     * 视频缩略图地址
     *
     * @return
     */
    public static String getVideoThumbnailPath() {
        String st = getRootDir() + VIDEO_THUMB_PATH;
        File folder = new File(st);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return st;
    }

    /**
     * 保存图片
     *
     * @param dir      文件夹
     * @param fileName 文件名
     */
    public static void saveFile(Handler handler3, final Bitmap bm, final String dir, final String fileName) {
        // A null bitmap or an existing target file returns at once, and no Handler message is sent
        // in either case.
        if (bm == null) {
            return;
        }
        File baseDir = new File(dir);
        if (!baseDir.exists()) {
            // mkdir creates only the last folder level, so the parent of dir must already exist.
            baseDir.mkdir();
        }
        File file = new File(baseDir, fileName);
        if (file.exists()) {
            //检查图片是否存在
            return;
        }
        // The write runs on a new thread, so the method returns before the file is written. The
        // result arrives later on the Handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                BufferedOutputStream bos = null;
                // 1 成功，-1 异常，0 其他错误
                int result = 0;
                try {
                    File f = new File(dir + "/" + fileName);
                    bos = new BufferedOutputStream(new FileOutputStream(f));

                    // JPEG at quality 80, whatever extension fileName carries.
                    bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                    bos.flush();
                    result = 1;
                } catch (Exception e) {
                    e.printStackTrace();
                    result = -1;
                } finally {
                    if (bos != null) {
                        try {
                            bos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // The bitmap is recycled after both success and failure, so the caller must
                    // not draw or reuse bm after passing it here. A bitmap skipped because the
                    // file already exists is not recycled.
                    if (bm != null && !bm.isRecycled()) {
                        bm.recycle();
                    }
                    if (handler3 != null) {
                        // The message carries what = 999, and arg1 holds the result code described
                        // above. It is delivered on the Handler's own thread.
                        Message message = new Message();
                        message.what = 999;
                        message.arg1 = result;
                        handler3.sendMessage(message);
                    }
                }
            }
        }).start();
    }

    /**
     * volley框架缓存图片路径
     *
     * @return 地址
     */
    public static String getVolleyCache() {
        String st = getRootDir() + VOLLEY_CACHE;
        File folder = new File(st);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return st;
    }

    /**
     * filePath and fileName are joined with no separator, so filePath must end with "/". The
     * directory strings from this class do. Returns the File even if createNewFile failed, or null
     * if building it threw.
     */
    public static File makeFilePath(String filePath, String fileName) {
        File saveFile = null;
        makeRootDirectory(filePath);
        try {
            saveFile = new File(filePath + fileName);
            if (!saveFile.exists()) {
                saveFile.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return saveFile;
    }

    /**
     * mkdir creates only the final folder, so this succeeds only when the parent directory already
     * exists. Failures are logged and not rethrown.
     */
    public static void makeRootDirectory(String filePath) {
        File file = null;
        try {
            file = new File(filePath);
            if (!file.exists()) {
                file.mkdir();
            }
        } catch (Exception e) {
            Log.i("error:", e + "");
        }
    }
    /**
     * 对象更新路径
     *
     * @return
     */
    public static String getObjectDir(String name) {
        // Creates ".../ysj/data/" and an empty file with the given name inside it. It returns that
        // file's path. An existing file is left as it is.
        String st = getRootDir() + OBJECT;
        File folder = new File(st);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File files = new File(st + name);
        if (!files.exists()) {
            try {
                files.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return st + name;
    }

    /**
     * 存放分享图片的路径
     */
    public static File getShareImageDir() {
        // Returns the folder as a File, unlike the string getters. Its path has no trailing "/".
        String st = getRootDir() + IMAGE_SHARE_PATH;
        File folder = new File(st);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }

    /**
     * 下载图片保存路径
     *
     * @return
     */
    public static String getShareImageDownload() {
        String st = getShareImageDir().getAbsolutePath();
        File folder = new File(st);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        String downloadImageName = System.currentTimeMillis() + ".jpg";
        return folder + File.separator + downloadImageName;
    }

    /**
     * Copies in 1 KB chunks and prints the running byte total to standard output after each chunk.
     * A missing source does nothing, and any exception is printed and swallowed.
     */
    public static void copy(String oldPath, String newPath) {
        try {
            File file = new File(oldPath);
            if (file.exists()) {
                // 文件存在时
                InputStream inStream = new FileInputStream(oldPath); // 读入原文件
                FileOutputStream fs = new FileOutputStream(newPath);
                int byteSum = 0;
                byte[] buffer = new byte[1024];
                int byteRead = 0;
                while ((byteRead = inStream.read(buffer)) != -1) {
                    byteSum += byteRead; // 字节数 文件大小
                    System.out.println(byteSum);
                    fs.write(buffer, 0, byteRead);
                }
                inStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
