/*
 * Downloads a file through Retrofit, streams it into a folder on external storage and reports to a
 * DownloadListener. A lazily created singleton holds one OkHttpClient and Retrofit pair.
 * downloadFile() prepares the target path, issues the request on the io scheduler, receives the
 * body on the main thread and hands it to a new thread that runs writeFileSDcard(). The target
 * file and path are instance fields set by each downloadFile() call, and the finish callback
 * reports the stored path.
 */
package com.dorverex.yashiji.download;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.dorverex.yashiji.common.Constants;
import com.dorverex.yashiji.common.net.ApiService;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class DownLoadUtils {

    String baseUrl = Constants.BASE_URL;
    private Retrofit mRetrofit;
    private OkHttpClient mHttpClient;
    /**
     * Connect, read and write timeouts, in seconds.
     */
    private static final int TIMEOUT = 10;
    private File mFile;
    private String mVideoPath;
    private Context context;
    private Thread mThread; //写文件线程
    private static final String TAG = "GsonUtils";
    private static final String PLAY_VIDEO_URL = "http://api.app-host.example/protocol/app-release.apk";
    private static final String PATH_CHALLENGE_VIDEO = Environment.getExternalStorageDirectory() + "/DownloadFileTwo";

    /**
     * Private so that instances come only from getInstance(). Requests through the default
     * overload all share this client's 10-second timeouts.
     */
    private DownLoadUtils() {
        mHttpClient = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT, TimeUnit.SECONDS)
                .build();
        mRetrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(mHttpClient)
                .build();
    }

    private static volatile DownLoadUtils mInstance;


    public static DownLoadUtils getInstance() {
        if (null == mInstance) {
            // Double-checked locking on the volatile field builds one instance even if several
            // threads race on the first call.
            synchronized (Retrofit.class) {
                if (null == mInstance) {
                    mInstance = new DownLoadUtils();
                }
            }
        }
        return mInstance;
    }


    /**
     * Drops the singleton so the next getInstance() builds a fresh client and Retrofit.
     */
    public static void clearInstance() {
        if (null != mInstance) {
            synchronized (Retrofit.class) {
                if (null != mInstance) {
                    mInstance = null;
                }
            }
        }
    }


    /**
     * Uses the singleton's own Retrofit, whose base URL is Constants.BASE_URL.
     */
    public void downloadFile(String url, DownloadListener downloadListener) {
        downloadFile(url, mRetrofit, downloadListener);
    }

    public void downloadFile(String url, Retrofit retrofit, final DownloadListener downloadListener) {
        mFile = new File(PATH_CHALLENGE_VIDEO);
        if (!mFile.exists() || !mFile.isDirectory()) {
            mFile.mkdirs();
        }
        // The name keeps its leading slash. For a URL ending in "/files/app.apk", substring gives
        // "/app.apk", and the path becomes the folder plus "/app.apk".
        int i = url.lastIndexOf('/');
        if (i != -1) {
            String name = url.substring(i);
            mVideoPath = PATH_CHALLENGE_VIDEO + name;
        }
        mFile = new File(mVideoPath);
        retrofit.create(ApiService.class)
                .downloadFile(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(final ResponseBody responseBody) {
                        // The body arrives on the main thread, so writing it moves to a separate
                        // thread to keep network and disk reads off the UI thread. Listener calls
                        // from writeFileSDcard therefore come from that thread.
                        mThread = new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                writeFileSDcard(responseBody, mFile, downloadListener);
                            }
                        };
                        mThread.start();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Request failures reach the listener on the main thread.
                        downloadListener.onFailure();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    /**
     * Copies the body to the file in 1 KB chunks and reports progress as a whole-number percentage
     * when the content length is known. onFinish receives mVideoPath, not the file argument.
     */
    public void writeFileSDcard(ResponseBody response, File file, DownloadListener listener) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            listener.onStart();
            byte[] fileReader = new byte[1024];
            long fileSizeDownload = 0;
            inputStream = response.byteStream();
            // contentLength() is -1 when the server sends no length. In that case no progress is
            // reported, and onFinish fires once after the stream ends.
            long size = response.contentLength();
            outputStream = new FileOutputStream(file);
            while (true) {
                int read = inputStream.read(fileReader);
                if (read == -1) {
                    break;
                }
                outputStream.write(fileReader, 0, read);
                fileSizeDownload += read;
                if (size > 0) {
                    // Integer division reaches 100 only when all expected bytes have arrived. With
                    // size 2048, the first 1024-byte read gives 50 and the second gives 100, which
                    // triggers onFinish.
                    int percentage = (int) (fileSizeDownload * 100 / size);
                    listener.onProgress(percentage);
                    if (percentage == 100) {
                        listener.onFinish(mVideoPath);
                    }
                }
            }
            if (size <= 0) {
                listener.onFinish(mVideoPath);
            }
        } catch (FileNotFoundException e) {
            Log.d(TAG, "Exception=" + e.getMessage());
            listener.onFailure();
            e.printStackTrace();
        } catch (IOException e) {
            Log.d(TAG, "Exception=" + e.getMessage());
            listener.onFailure();
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
