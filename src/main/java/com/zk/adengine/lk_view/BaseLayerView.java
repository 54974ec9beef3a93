/*
 * Builds a tree of FrameLayout layers from XML. readBaseAttributes sets a view's layout from the
 * current start tag and registers it by name. parseContent then walks the children up to the
 * matching end tag and adds layers and jump views as child views. Any parse failure becomes a
 * false return, not an exception.
 */
package com.zk.adengine.lk_view;

import android.view.View;
import android.widget.FrameLayout;

import com.zk.adengine.lk_sdk.AdSession;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * 由 XML 描述的图层：位置与大小取自 x、y、w、h 属性（像素，缺省时占满父图层），按 name 登记到会话
 */
public class BaseLayerView extends FrameLayout {
    private static final String TAG_LAYER = "layer";
    private static final String TAG_JUMP = "clickjump";

    protected AdSession session;
    protected String name;

    public BaseLayerView(AdSession session) {
        super(session.context);
        this.session = session;
    }

    protected void parseBaseAttributes(XmlPullParser parser) {
        this.name = readBaseAttributes(this.session, this, parser);
    }

    /**
     * Must be called while the parser is on the element's START_TAG. x and y become margins, so
     * w=100 and x=30 give a 100-pixel-wide view 30 pixels from the parent's left edge.
     */
    static String readBaseAttributes(AdSession session, View view, XmlPullParser parser) {
        LayoutParams params = new LayoutParams(readInt(parser, "w", LayoutParams.MATCH_PARENT),
                readInt(parser, "h", LayoutParams.MATCH_PARENT));
        params.leftMargin = readInt(parser, "x", 0);
        params.topMargin = readInt(parser, "y", 0);
        view.setLayoutParams(params);
        String name = parser.getAttributeValue(null, "name");
        if (name != null) {
            session.registerView(name, view);
        }
        return name;
    }

    private static int readInt(XmlPullParser parser, String attr, int def) {
        String value = parser.getAttributeValue(null, attr);
        // A non-numeric value throws NumberFormatException, which parseContent catches and reports
        // as false.
        return value == null ? def : Integer.parseInt(value.trim());
    }

    /**
     * 读取子元素直到 tag 的结束标签，认识的元素（图层、跳转视图）作为子视图加入，不认识的跳过；XML 有误时返回 false
     */
    protected boolean parseContent(XmlPullParser parser, String tag) {
        try {
            int event = parser.next();
            // For <layer><clickjump/><foo><bar/></foo></layer> with tag "layer", the jump view is
            // added, foo and bar are skipped, and the loop ends at </layer>.
            while (event != XmlPullParser.END_TAG || !tag.equals(parser.getName())) {
                if (event == XmlPullParser.END_DOCUMENT) {
                    return false;
                }
                if (event == XmlPullParser.START_TAG) {
                    String child = parser.getName();
                    if (TAG_LAYER.equals(child)) {
                        BackgroundLayerView layer = new BackgroundLayerView(this.session);
                        // A failed child aborts the whole parse, and that layer is not added.
                        if (!layer.inflate(parser, child)) {
                            return false;
                        }
                        addView(layer);
                    } else if (TAG_JUMP.equals(child)) {
                        ClickJumpView jump = new ClickJumpView(this.session);
                        jump.inflate(parser);
                        addView(jump);
                    } else {
                        skip(parser);
                    }
                }
                event = parser.next();
            }
            return true;
        } catch (XmlPullParserException | IOException | RuntimeException e) {
            return false;
        }
    }

    /**
     * 跳过当前元素直到它的结束标签
     */
    static void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Expects the parser on a START_TAG. depth counts the open elements, so the method stops
        // on that element's own END_TAG, and reaching the document's end first throws.
        int depth = 1;
        while (depth > 0) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                depth++;
            } else if (event == XmlPullParser.END_TAG) {
                depth--;
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of document");
            }
        }
    }

    /**
     * 点击模式："true"、"false"、"toggle"，由图层实现
     */
    public void applyClickMode(String mode) {
    }
}
