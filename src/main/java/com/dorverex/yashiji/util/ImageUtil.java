package com.dorverex.yashiji.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.dorverex.yashiji.common.util.ControllerUtils;
import com.dorverex.yashiji.common.util.ToastUtil;
import com.dorverex.yashiji.listener.UploadListener;
import com.dorverex.yashiji.network.NetObserver;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片工具
 */
public class ImageUtil {

    /**
     * 头像/封面图片的选取与上传：拍照或从相册选择，压缩后上传头像
     */
    public static class ImageUploadUtil {

        /**
         * Request codes of the two pickers. Neither is 0, which LiveBroadcastActivity uses for its
         * goods picker.
         */
        private static final int TAKE_PHOTO = 101;
        private static final int CHOOSE_PHOTO = 102;
        private static final String FILE_PROVIDER = "com.dorverex.yashiji.my.fileProvider";

        private static ImageUploadUtil instance;

        /**
         * Where the camera writes the last photo; kept so the result can be read back.
         */
        private File takeFile;

        public static ImageUploadUtil getInstance() {
            if (instance == null) {
                instance = new ImageUploadUtil();
            }
            return instance;
        }

        /**
         * Asks for the camera permission, then opens the camera; a refusal shows a toast.
         */
        public void checkPermission(Activity activity) {
            new RxPermissions((FragmentActivity) activity).request(android.Manifest.permission.CAMERA)
                    .subscribe(granted -> {
                        if (granted) {
                            takePhoto(activity);
                        } else {
                            ToastUtil.showToast(activity, "请开启相机权限");
                        }
                    });
        }

        private void takePhoto(Activity activity) {
            takeFile = new File(FileUtils.getImageTakeDir(), System.currentTimeMillis() + ".jpg");
            Uri uri = FileProvider.getUriForFile(activity.getApplicationContext(), FILE_PROVIDER, takeFile);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                activity.startActivityForResult(intent, TAKE_PHOTO);
            } catch (ActivityNotFoundException e) {
                ToastUtil.showToast(activity, "未找到相机");
            }
        }

        /**
         * Opens the photo album; the chosen image comes back as the result's data URI.
         */
        public void startPictureActivity(Activity activity) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            try {
                activity.startActivityForResult(intent, CHOOSE_PHOTO);
            } catch (ActivityNotFoundException e) {
                ToastUtil.showToast(activity, "未找到相册");
            }
        }

        /**
         * Handles the camera and album results; any other result is ignored. The picture is
         * compressed and uploaded as the head image with the given type, and the listener gets
         * the new image URL or the failure message.
         */
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data, String type, UploadListener listener) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            File source;
            if (requestCode == TAKE_PHOTO) {
                source = takeFile;
            } else if (requestCode == CHOOSE_PHOTO && data != null && data.getData() != null) {
                source = copyToFile(activity, data.getData());
            } else {
                return;
            }
            Bitmap bitmap = source == null ? null : BitmapUtil.getImage(source.getAbsolutePath());
            if (bitmap == null) {
                listener.onFail("图片读取失败");
                return;
            }
            BitmapUtil.saveBitmapFile(source.getAbsolutePath(), bitmap, file -> upload(file, type, listener));
        }

        /**
         * The chosen image is copied into the app's folder first, so any content URI can be read.
         */
        private File copyToFile(Activity activity, Uri uri) {
            File file = new File(FileUtils.getImageTakeDir(), "album.jpg");
            try (InputStream in = activity.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                if (in == null) {
                    return null;
                }
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                return file;
            } catch (IOException | SecurityException e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * modifyHeadImg sends its second argument as the "type" part and its third, the user id,
         * as "userId". The reply's result is the new head image URL.
         */
        private void upload(File file, String type, UploadListener listener) {
            ControllerUtils.getUserControllerInstance().modifyHeadImg(file, type, SharedUtils.getId(), new NetObserver<String>(String.class) {
                @Override
                protected void onSuccess(String headImgUrl) {
                    listener.onSuccess(headImgUrl);
                }

                @Override
                protected void onFail(String code, String message) {
                    listener.onFail(message);
                }

                @Override
                protected void onError(String msg) {
                    listener.onFail(msg);
                }
            });
        }
    }
}
