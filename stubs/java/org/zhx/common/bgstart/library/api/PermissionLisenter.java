// Stand-in for the bgstart library (not to be had here): the answer to a background-start permission request.
package org.zhx.common.bgstart.library.api;

public interface PermissionLisenter {
    void cancel();

    void onDenied();

    void onGranted();
}
