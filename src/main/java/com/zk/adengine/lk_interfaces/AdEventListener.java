package com.zk.adengine.lk_interfaces;

import android.view.View;

import java.util.Map;

/**
 * 广告视图向外报告事件，params 中 "type" 为事件名，"name" 为视图名
 */
public interface AdEventListener {
    /**
     * params is a raw Map. Its keys are described above.
     */
    void onEvent(View view, Map params);
}
