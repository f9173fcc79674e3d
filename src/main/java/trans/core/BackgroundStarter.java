package trans.core;

import android.content.Context;

/**
 * 初始化时未取得OAID：在后台加载设备信息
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
    }
}
