/*
 * Runs off the main thread: it fills in device information, then asks MdidSdkHelper for the OAID.
 * The callback may arrive later; when it does, a non-empty OAID is stored in PrefStore and also
 * handed to ReportParams.
 */
package trans.core;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;

import trans.common.ReportParams;
import trans.common.Utils;
import trans.store.PrefStore;

/**
 * 初始化时未取得OAID：在后台加载设备信息，并通过MSA SDK取得OAID，保存后用于上报
 */
public class BackgroundStarter implements Runnable {
    private final TransManager manager;
    private final Context context;

    public BackgroundStarter(TransManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void run() {
        manager.loadDeviceInfo(context);
        MdidSdkHelper.InitSdk(context, true, (isSupport, supplier) -> {
            // A null supplier or an empty OAID leaves the stored value unchanged.
            String oaid = supplier == null ? null : supplier.getOAID();
            if (Utils.isNotEmpty(oaid)) {
                PrefStore.getInstance().setOAID(oaid);
                new ReportParams().setOaid(oaid);
            }
        });
    }
}
