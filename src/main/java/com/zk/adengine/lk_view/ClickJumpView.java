/*
 * A childless view placed by its element's x, y, w and h. inflate reads those, registers any name,
 * then skips to the end tag, so the caller's parser continues after it.
 */
package com.zk.adengine.lk_view;

import android.view.View;

import com.zk.adengine.lk_sdk.AdSession;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * 跳转区域：会话以它的范围作为跳转区
 */
public class ClickJumpView extends View {
    private final AdSession session;

    public ClickJumpView(AdSession session) {
        super(session.context);
        this.session = session;
    }

    public void inflate(XmlPullParser parser) throws XmlPullParserException, IOException {
        BaseLayerView.readBaseAttributes(this.session, this, parser);
        BaseLayerView.skip(parser);
    }
}
