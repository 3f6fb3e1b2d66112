/*
 * Game callback that receives a message code and a Bundle of its data.
 */
package com.pritatix.sdk.callback;

import android.os.Bundle;

public interface IPritaTixCallback {
    // code: BaseConstantUtil.MSG_*
    void callback(int code, Bundle bundle);
}
