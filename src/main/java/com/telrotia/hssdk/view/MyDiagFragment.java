/*
 * Base class for the SDK's dialog fragments that adds a way to show them with state loss allowed.
 */
package com.telrotia.hssdk.view;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

/**
 * SDK对话框基类
 */
public class MyDiagFragment extends DialogFragment {

    /**
     * 状态已保存时也能显示
     */
    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // Avoids the exception a plain commit throws after onSaveInstanceState, but the dialog can
        // be lost if the activity is restored.
        ft.commitAllowingStateLoss();
    }
}
