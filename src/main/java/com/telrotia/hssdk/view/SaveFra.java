/*
 * Shows a username and password from the dialog's arguments and saves a screenshot of the dialog
 * as a PNG on external storage. Once the first layout pass is done, it captures the view to a
 * bitmap. If the storage permission is already granted, it saves at once and the OK button only
 * dismisses. Otherwise the OK button asks for the storage permission group and saves the same
 * bitmap when permission is granted. Each saved file is announced to the media scanner so it
 * appears in the gallery.
 */
package com.telrotia.hssdk.view;

import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.PermissionUtils;
import com.telrotia.hssdk.util.CommonUtils;
import com.telrotia.hssdk.util.ResourceUtil;

import java.io.File;

public class SaveFra extends MyDiagFragment {
    private TextView username;
    private TextView password;
    private Button ok;
    private TextView to_login;
    /**
     * The root view is kept so the layout's child views can be found from it.
     */
    private View view;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(ResourceUtil.getLayoutId(getActivity().getApplicationContext(), "login_tip"), container, false);
        username = view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(), "username"));
        password = view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(), "password"));
        ok = view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(), "ok"));
        to_login = view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(), "to_login"));
        return view;
    }

    /**
     * The credentials travel in the arguments bundle and are read back in onViewCreated.
     */
    public static void show(FragmentManager manager, String username, String password) {
        SaveFra saveFra = new SaveFra();
        Bundle bundle = new Bundle();
        bundle.putString("username", username);
        bundle.putString("password", password);
        saveFra.setArguments(bundle);
        saveFra
                .show(manager, "");
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        username.setText(getArguments().getString("username", ""));
        password.setText(getArguments().getString("password", ""));
        // Posting defers the capture until after layout, when the view has its measured size.
        // Captured earlier, the view would have no size to draw.
        view.post(new Runnable() {
            @Override
            public void run() {
                // The bitmap is taken once, before the else branch changes the texts. The saved
                // image therefore shows the button and tip text as first laid out.
                final Bitmap bitmap = ImageUtils.view2Bitmap(view);
                // The check uses the read-storage permission string. The request below asks for
                // the whole STORAGE group.
                if (PermissionUtils.isGranted("android.permission.READ_EXTERNAL_STORAGE")) {
                    saveImg(bitmap);
                    to_login.setText("账号密码已经截图保存至您的相册");
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    });
                } else {
                    to_login.setText("账号密码将保存至您的相册");
                    ok.setText("保存到相册");
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // onDenied only shows a toast and leaves the dialog open, so the user
                            // can tap again and repeat the request.
                            PermissionUtils
                                    .permission(PermissionConstants.STORAGE)
                                    .callback(new PermissionUtils.SimpleCallback() {
                                        @Override
                                        public void onGranted() {
                                            saveImg(bitmap);
                                            CommonUtils.showToast("保存成功");
                                            dismiss();
                                        }

                                        @Override
                                        public void onDenied() {
                                            CommonUtils.showToast("请同意权限以保存图片");
                                        }
                                    })
                                    .request();
                        }
                    });

                }

            }
        });

    }

    private void saveImg(Bitmap bitmap) {
        // The file name is the current millisecond time followed by "account_info.png". A time of
        // 123 gives "<storage root>/123account_info.png", so repeated saves do not overwrite each
        // other.
        String file = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + System.currentTimeMillis() + "account_info.png";
        // The final true asks ImageUtils to recycle the bitmap after saving. Each path reaches
        // this call at most once per bitmap.
        ImageUtils.save(bitmap, file, Bitmap.CompressFormat.PNG, true);
        Uri uri = Uri.fromFile(new File(file));
        // The scan broadcast makes the new file visible to gallery apps without waiting for a full
        // media rescan.
        getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }

}
