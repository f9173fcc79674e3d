/*
 * Asks the user to update the app and downloads and installs the new package. The forced-update
 * flag and the download URL are read from SPUtils. If forced, the cancel button becomes "退出"
 * (exit) and closes the app. The file name is taken from the last URL segment and stored under
 * InstallUtil's cache directory. The main button's text is also its state. While it reads "安装"
 * (install), a tap installs the downloaded file. Otherwise a tap starts a FileDownloader task,
 * which shows a percentage and switches the text to install when the download completes.
 */
package com.telrotia.hssdk.view;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.telrotia.hssdk.Constant;
import com.blankj.utilcode.util.SPUtils;
import com.telrotia.hssdk.notproguard.HSSDK;
import com.telrotia.hssdk.util.InstallUtil;
import com.telrotia.hssdk.util.ResourceUtil;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.Objects;

public class ShowDialogUpdate extends DialogFragment {
    private String titleStr;
    private String messageStr;
    private TextView showTitle;
    private TextView showMessage;
    private TextView showButton;
    private TextView showCancel;
    private ProgressButton progressButton;
    private TextView download_rate_text;
    private InstallUtil mInstallUtil;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views and resources come from HSSDK's activity rather than this fragment's activity.
        View view = LayoutInflater.from(HSSDK.getActivity()).inflate(ResourceUtil.getLayoutId(HSSDK.getActivity(), "dia_update_layout"), container, false);
        // A window feature must be requested before the dialog's content is set. The
        // DialogFragment sets that content after onCreateView, so this call works here.
        Objects.requireNonNull(getDialog().getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        showTitle = view.findViewById(ResourceUtil.getId(HSSDK.getActivity(), "show_title"));
        showMessage = view.findViewById(ResourceUtil.getId(HSSDK.getActivity(), "show_message"));
        showButton = view.findViewById(ResourceUtil.getId(HSSDK.getActivity(), "show_update"));
        showCancel = view.findViewById(ResourceUtil.getId(HSSDK.getActivity(), "show_cancel"));
        progressButton = view.findViewById(ResourceUtil.getId(HSSDK.getActivity(), "download_rate"));
        download_rate_text = view.findViewById(ResourceUtil.getId(HSSDK.getActivity(), "download_rate_text"));
        download_rate_text.setVisibility(View.INVISIBLE);
        // Only a stored value of exactly 1 marks the update as forced. Any other or missing value
        // leaves the cancel button visible with its normal text.
        int isF = SPUtils.getInstance().getInt(Constant.isUpdate);
        final String appUrl = SPUtils.getInstance().getString(Constant.APPDOWNLOADPATH);
        if (isF == 1) {
            showCancel.setText("退出");
        }else {
            showCancel.setVisibility(View.VISIBLE);
        }
        showCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text set above is the only record of the forced state. A forced update
                // finishes the activity and ends the process.
                if (showCancel.getText().equals("退出")){
                    getActivity().finish();
                    System.exit(0);
                }else{
                    dismiss();
                }
            }
        });
        // For "a/b/game.apk", split gives ["a","b","game.apk"] and the name is "game.apk".
        // Trailing empty parts are dropped, so "a/b/" yields "b". A URL with no "/" leaves the
        // name empty, and tempPath becomes just the cache directory plus "/".
        String appName = "";
        if(appUrl.contains("/")){
            String[] list = appUrl.split("/");
            appName = list[(list.length - 1)];
        }
        final String tempPath = InstallUtil.getMyCacheDir() + "/" + appName;
        // The progress button is always hidden. Progress is shown only through download_rate_text.
        progressButton.setVisibility(View.GONE);
        // A file already fully downloaded to tempPath skips straight to install, and the next tap
        // uses it without downloading again.
        if (InstallUtil.ifDownloadComplete(tempPath)) {
            showButton.setText("安装");
        }
        showButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showButton.getText().equals("安装")) {
                    Log.e("path_install", tempPath);
                    mInstallUtil = new InstallUtil(getActivity(), tempPath);
                    mInstallUtil.install();
                } else {
                    Log.e("path_download", tempPath);
                    download_rate_text.setVisibility(View.VISIBLE);
                    FileDownloader.getImpl().create(appUrl)
                            .setPath(tempPath)
                            .setListener(new FileDownloadListener() {
                                @Override
                                protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                                    Log.d("pending:", soFarBytes + "--" + totalBytes);
                                }

                                @Override
                                protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                                    // For example, 512 of 2048 bytes gives 25. If totalBytes is 0,
                                    // the double division yields NaN or Infinity, which the int
                                    // cast turns into 0 or Integer.MAX_VALUE.
                                    int i = (int) (((double) soFarBytes / (double) totalBytes) * 100.0);
                                    Log.e("正在下载：", i + "%");
                                    download_rate_text.setText("下载：" + i + "%");
                                }

                                @Override
                                protected void completed(BaseDownloadTask task) {
                                    // Switching the text makes the next tap take the install
                                    // branch.
                                    showButton.setText("安装");
                                    download_rate_text.setVisibility(View.INVISIBLE);
                                }

                                @Override
                                protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                                }

                                @Override
                                protected void error(BaseDownloadTask task, Throwable e) {
                                    // The button text stays unchanged, so another tap starts the
                                    // download again.
                                    download_rate_text.setText("下载失败");
                                }

                                @Override
                                protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                                }

                                @Override
                                protected void warn(BaseDownloadTask task) {
                                }

                                @Override
                                protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {
                                }

                                @Override
                                protected void blockComplete(BaseDownloadTask task) {

                                }
                            }).start();
                }
            }
        });
        showTitle.setText(titleStr);
        showMessage.setText(messageStr);
        return view;
    }

    /**
     * Call this before the dialog is shown. The strings are stored only in fields and applied in
     * onCreateView.
     */
    public void setMessage(String title, String message) {
        titleStr = title;
        messageStr = message;
    }

    public void shows(FragmentManager manager, String tag) {
        // commitAllowingStateLoss lets the prompt be added even after the activity has saved its
        // state.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

}
