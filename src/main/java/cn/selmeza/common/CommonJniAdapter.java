/*
 * Implemented by MainActivity, which passes each event to ScriptEngine.dispatchEvent.
 */
package cn.selmeza.common;

/**
 * 向游戏脚本发送事件的通道
 */
public interface CommonJniAdapter {
    void sendEventToJs(String eventName, String data);
}
