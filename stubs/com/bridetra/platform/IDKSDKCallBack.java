/* Stand-in for the platform login and billing SDK's callback type: this project can't have the SDK. */
package com.bridetra.platform;

public interface IDKSDKCallBack {

    /** Receives the SDK's answer as JSON text. */
    void onResponse(String response);
}
