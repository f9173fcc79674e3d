// Stand-in for the 37 games SDK's BaseGameSDKCallback (an outside SDK that is not part of this project).
package com.games37.h5gamessdk;

import android.os.Bundle;

public interface BaseGameSDKCallback {
    void onSuccess(int code, Bundle extras);

    void onFailure(int code, String msg);
}
