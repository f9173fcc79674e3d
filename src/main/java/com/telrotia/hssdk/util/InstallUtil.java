/*
 * Starts installing an APK from a file path, picking one of three routes by API level: a plain
 * file URI, a FileProvider content URI, or, on Android 8 and later, a check of the unknown-sources
 * permission that may send the user to settings first. An instance needs the Activity and path
 * given to the constructor, and then a call to install(). The static helpers find download files
 * in the app's external cache dir by taking the last segment of a download URL, check for and
 * remove installed packages, list a directory, and run shell commands to collect their output. The
 * cache helpers rely on HSSDK.getA() giving a usable context.
 */
package com.telrotia.hssdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.telrotia.hssdk.notproguard.HSSDK;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class InstallUtil {
    /**
     * Request code used when the unknown-sources settings screen is opened with
     * startActivityForResult. The host's activity results reach onActivityResult (through the
     * OnTencentResult that HSSDK.login returns), which resumes the install.
     */
    public static int UNKNOWN_CODE = 2000;
    /**
     * The install that sent the player to the unknown-sources settings; onActivityResult resumes it.
     */
    private static InstallUtil waiting;
    private Activity mAct;
    private String mPath;

    /**
     * Called with every activity result of the host; the one for UNKNOWN_CODE resumes the waiting
     * install, which asks again if the permission is still missing.
     */
    public static void onActivityResult(int requestCode) {
        if (requestCode == UNKNOWN_CODE && waiting != null) {
            InstallUtil install = waiting;
            waiting = null;
            install.install();
        }
    }

    public InstallUtil(Activity mAct, String path) {
        this.mAct = mAct;
        mPath = path;
    }

    public void install() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startInstallO();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                startInstallN();
            } else {
                startInstall();
            }
        }
    }

    private void startInstall() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" + mPath), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mAct.startActivity(intent);
    }

    private void startInstallN() {
        LogUtils.e(mPath);
        LogUtils.e(HSSDK.getMyPackageName());
        // The authority is the host package name plus ".fileprovider". It must match a
        // FileProvider in the manifest whose configured paths cover mPath, or getUriForFile throws
        // IllegalArgumentException.
        Uri apkUri = FileProvider.getUriForFile(mAct, HSSDK.getMyPackageName() + ".fileprovider", new File(mPath));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Gives the installer temporary read access to the content URI; without this grant it
        // cannot open the APK.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // 打开APK文件
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        mAct.startActivity(intent);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startInstallO() {
        // True only if the user has allowed this app to install unknown apps. If so, it goes
        // straight to the content-URI install.
        boolean isGranted = mAct.getPackageManager().canRequestPackageInstalls();
        LogUtils.e(isGranted);
        if (isGranted) {
            startInstallN();
        } else {
            // The dialog cannot be cancelled, so the user must pick a button. "确定" opens the
            // unknown-sources settings page for a result; "取消" only dismisses the dialog, and the
            // install is dropped.
            new AlertDialog.Builder(mAct).setCancelable(false).setTitle("安装应用需要打开未知来源权限，请去设置中开启权限")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                            waiting = InstallUtil.this;
                            mAct.startActivityForResult(intent, UNKNOWN_CODE);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            }).show();
        }
    }

    /**
     * Returns the bare names of direct children only, with no recursion and no full paths. It
     * returns null rather than an empty list when the path is not a readable directory, so callers
     * must null-check. An existing empty directory gives an empty list.
     */
    public static List<String> getFilesAllName(String path) {
        File file = new File(path);
        File[] files = file.listFiles();
        if (files == null) {
            Log.e("error", "空目录");
            return null;
        }
        List<String> s = new ArrayList<>();
        for (int i = 0; i < files.length; i++) {
            s.add(files[i].getName());
        }
        return s;
    }

    /**
     * getPackageInfo throws NameNotFoundException for an unknown package. That exception is caught
     * and leaves packageInfo null, which maps to false.
     */
    public static boolean inAppInstalled(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            System.out.println("没有安装");
            return false;
        } else {
            System.out.println("已经安装");
            return true;
        }
    }
    /**
     * 判断临时文件是否存在
     */
    public static boolean ifTempDownloading(String url){
        //获取应用名
        String[] str = url.split("/");
        // Takes the text after the last '/'. For example, ".../dl/game.apk" gives "game.apk", and
        // the method checks for "game.apk.temp" in the cache dir. String.split drops trailing
        // empty strings, so "a/b/" gives "b". Any query string stays part of the name.
        String appName = str[str.length - 1];
        String path = getMyCacheDir() + "/" + appName + ".temp";
        File file = new File(path);
        return file.exists();
    }

    /**
     * 判断文件是否下载完成
     */
    public static boolean ifDownloadComplete(String url){
        //获取应用名
        String[] str = url.split("/");
        String appName = str[str.length - 1];
        // A finished download is the same name without the ".temp" suffix.
        String path = getMyCacheDir() + "/" + appName;
        File file = new File(path);
        return file.exists();
    }

    /**
     * If the complete APK exists, only that file is deleted. The ".temp" partial is removed only
     * when no complete file is present, so one call deletes at most one file.
     */
    public static void delDownloadFile(String url){
        //获取应用名
        String[] str = url.split("/");
        String appName = str[str.length - 1];
        String path = getMyCacheDir() + "/" + appName;
        File file = new File(path);
        //如果有完整apk的话
        if (file.exists()) {
            file.delete();
        } else{
            path = getMyCacheDir() + "/" + appName + ".temp";
        file = new File(path);
        //如果有取消下载的半成品
        if (file.exists()) {
            file.delete();
            }
        }
    }

    public static String getMyCacheDir() {
        // The external app-specific cache dir, which every download-path helper above builds on.
        return HSSDK.getA().getExternalCacheDir().getPath();
    }

    public static String getInternalCacheDir() {
        File cacheDir = HSSDK.getA().getCacheDir();
        return cacheDir.getAbsolutePath();
    }

    // 卸载指定包名的APP
    public static void uninstallApp(String packageName) {
        Intent uninstall_intent = new Intent();
        uninstall_intent.setAction(Intent.ACTION_DELETE);
        // Builds the "package:<name>" URI that ACTION_DELETE expects. The system shows its own
        // uninstall confirmation, and this method returns without learning the outcome.
        uninstall_intent.setData(Uri.fromParts("package", packageName, ""));
        ActivityUtils.startActivity(uninstall_intent);
    }

    /**
     * Runtime.exec splits the string on whitespace and runs it without a shell. Both outputs are
     * read to their end, stderr on a thread of its own so that neither pipe fills, before it waits
     * for the exit; the process is destroyed at the end. Each stdout line is followed by '-',
     * stderr lines are concatenated, and the result is "out:err". For example, stdout "a","b" and
     * no stderr give "a-b-:". Any exception gives null.
     */
    public static String runCmd(String str) {
        Process process = null;
        try {
            System.out.println(str);
            Runtime runtime = Runtime.getRuntime();
            process = runtime.exec(str);
            BufferedReader successResult = new BufferedReader(new InputStreamReader(process.getInputStream()));
            final BufferedReader errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            StringBuilder successMsg = new StringBuilder();
            final StringBuilder errorMsg = new StringBuilder();
            Thread errorReader = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String s;
                        while ((s = errorResult.readLine()) != null) {
                            errorMsg.append(s);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            errorReader.start();

            String s;
            while ((s = successResult.readLine()) != null) {
                successMsg.append(s).append('-');
            }
            errorReader.join();
            process.waitFor();
            System.out.println(successMsg.toString() + ":" + errorMsg.toString());
            return successMsg.toString()+":"+errorMsg.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return null;
    }


    /**
     * Runs pm uninstall with no user prompt. It returns true only when the concatenated stdout
     * equals "success", ignoring case; any other output, an extra line or an exception gives
     * false. The finally block always closes both readers and destroys the process.
     */
    public static boolean uninstall(String packageName) {
        Process process = null;
        BufferedReader successResult = null;
        BufferedReader errorResult = null;
        StringBuilder successMsg = new StringBuilder();
        StringBuilder errorMsg = new StringBuilder();
        try {
            // The arguments are passed separately, so the package name is neither split nor read
            // by a shell.
            process = new ProcessBuilder("pm", "uninstall", packageName).start();
            successResult = new BufferedReader(new InputStreamReader(process.getInputStream()));
            errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            String s;
            while ((s = successResult.readLine()) != null) {
                successMsg.append(s);
            }
            while ((s = errorResult.readLine()) != null) {
                errorMsg.append(s);
            }

        } catch (Exception e) {
            LogUtils.d("e = " + e.toString());
        } finally {
            try {
                if (successResult != null) {
                    successResult.close();
                }
                if (errorResult != null) {
                    errorResult.close();
                }
            } catch (Exception e) {
                LogUtils.d("Exception : " + e.toString());
            }
            if (process != null) {
                process.destroy();
            }
        }
        return successMsg.toString().equalsIgnoreCase("success");
    }
    /**
     * Returns the last path segment, or "" when the path has no '/'. For example, "dir/game.apk"
     * gives "game.apk", but "game.apk" gives "".
     */
    public static String getInstallAppName(String path)
    {
        String appName = "";
        //获取应用名
        if (path.contains("/")) {
            String[] str = path.split("/");
            appName = str[str.length - 1];
        }
        return appName;
    }


}
