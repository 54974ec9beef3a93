/*
 * Callbacks for CommonApp.checkAndRequestPermissions: it either skips the request or waits, and
 * the result comes later.
 */
package cn.selmeza.common;

/**
 * 权限申请的回调
 */
public interface PermissionInterface {
    /**
     * 已向系统申请权限，等待结果
     */
    void onWaitPermissionsResult();

    /**
     * 权限已全部获得，或仍在上次申请后的冷却时间内，不再申请
     */
    void onAlreadyGetAllPermissionsOrInColdTime();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
