/*
 * Callback that CommonApp.onBackPressed calls once exit is allowed; MainActivity finishes inside
 * it.
 */
package cn.selmeza.common;

/**
 * 退出确认回调
 */
public interface CommonExitInterface {
    void onExitConfirm();
}
