/*
 * Started service that uses FileDownloader to download the file named by the url extra into
 * InstallUtil's cache directory. When the download completes it installs the file through
 * InstallUtil and stops itself, and on an error it shows a toast and stops.
 */
package com.telrotia.hssdk.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.telrotia.hssdk.notproguard.HSSDK;

/**
 * 后台下载更新包（extra "url"），下载完成后安装
 */
public class VersionControl extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Null, because the service is only started and never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String url = intent.getStringExtra("url");
        // The file name is the text after the last slash, so a/b/game.apk is saved as game.apk,
        // and a url without a slash keeps its whole text.
        final String path = InstallUtil.getMyCacheDir() + "/" + url.substring(url.lastIndexOf('/') + 1);
        FileDownloader.getImpl().create(url).setPath(path).setListener(new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                // The install uses HSSDK.getA() as its context and runs before the service stops.
                new InstallUtil(HSSDK.getA(), path).install();
                stopSelf();
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                CommonUtils.showToast("下载失败，请稍后重试");
                stopSelf();
            }

            @Override
            protected void warn(BaseDownloadTask task) {
            }
        }).start();
        // The system does not recreate this service after killing it.
        return START_NOT_STICKY;
    }
}
