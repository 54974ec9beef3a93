/*
 * Inflates background layer views from small XML strings through an AdSession rooted at the app's
 * files directory. It then checks colour and image backgrounds, rejection of malformed markup,
 * layout event reporting, and touch handling. The image test writes a PNG into that directory
 * before naming it in bg. Native graphics mode is used because the test draws into a real Bitmap
 * and reads pixels back.
 */
package com.zk.adengine.lk_view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.util.Xml;
import android.view.MotionEvent;
import android.view.View;

import com.zk.adengine.lk_sdk.AdSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundLayerViewTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new test instance for each test, so each test gets its own session, and the
     * eventListener set in one test never reaches another.
     */
    private final AdSession session = new AdSession(context, context.getFilesDir());

    /**
     * Always inflates with root tag "layer", and fails the test at once if inflate reports false.
     */
    private BackgroundLayerView inflate(String xml) throws Exception {
        BackgroundLayerView layer = new BackgroundLayerView(session);
        assertTrue(layer.inflate(parser(xml), "layer"));
        return layer;
    }

    /**
     * nextTag leaves the parser on the root start tag before it is handed to inflate.
     */
    private static XmlPullParser parser(String xml) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        parser.nextTag();
        return parser;
    }

    /**
     * Measures with EXACTLY specs and lays the view out at the origin, so the view and its
     * children have real bounds before drawing or touch dispatch.
     */
    private static void layout(View view, int size) {
        view.measure(View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, size, size);
    }

    @Test
    public void colourAndImageBackgroundsWithTheImageUnderTheChildren() throws Exception {
        assertEquals(Color.RED, ((ColorDrawable) inflate("<layer bg=\"#ff0000\"/>").getBackground()).getColor());

        Bitmap red = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), "bg.png"))) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The unknown element and its nested child are skipped whole, leaving one child: the 5 by
        // 5 green layer.
        BackgroundLayerView layer = inflate("<layer bg=\"bg.png\"><layer bg=\"#00ff00\" w=\"5\" h=\"5\"/><unknown><a/></unknown></layer>");
        assertEquals(1, layer.getChildCount());
        layout(layer, 10);
        Bitmap drawn = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        layer.draw(new Canvas(drawn));
        // Pixel (1,1) lies inside the 5 by 5 green child and (8,8) lies outside it. Finding green
        // over red at one and red at the other shows the image is drawn beneath the children.
        assertEquals(Color.GREEN, drawn.getPixel(1, 1));
        assertEquals(Color.RED, drawn.getPixel(8, 8));
    }

    @Test
    public void malformedXmlFails() throws Exception {
        // An unclosed element and a non-numeric x both make inflate return false instead of
        // throwing.
        assertFalse(new BackgroundLayerView(session).inflate(parser("<layer><layer></layer>"), "layer"));
        assertFalse(new BackgroundLayerView(session).inflate(parser("<layer x=\"left\"/>"), "layer"));
    }

    @Test
    public void viewListenerReportsOneGlobalLayout() throws Exception {
        List<Map> events = new ArrayList<>();
        session.eventListener = (view, params) -> events.add(params);
        BackgroundLayerView layer = inflate("<layer name=\"root\" viewlistener=\"1\"/>");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(layer);
        // The first idle lets the initial layout run, and the second follows requestLayout. Only
        // one event is expected across both, so a single global layout is reported.
        shadowOf(Looper.getMainLooper()).idle();
        layer.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, events.size());
        assertEquals("onGlobalLayout", events.get(0).get("type"));
        assertEquals("root", events.get(0).get("name"));
    }

    @Test
    public void touchesFollowTheClickModeAndSkipTheJumpArea() throws Exception {
        BackgroundLayerView layer = inflate(
                "<layer name=\"root\"><layer><clickjump name=\"jump\" x=\"50\" y=\"50\" w=\"20\" h=\"20\"/></layer></layer>");
        layout(layer, 100);
        List<MotionEvent> handled = new ArrayList<>();
        layer.setOnTouchListener((v, event) -> handled.add(event));

        // A touch at (10,10) is outside the 20 by 20 clickjump area at (50,50) and reaches the
        // listener, which returns true. A touch at (60,60) falls inside that area and is not
        // handled, so only one event is recorded.
        assertTrue(layer.dispatchTouchEvent(down(10, 10)));
        assertFalse(layer.dispatchTouchEvent(down(60, 60)));
        assertEquals(1, handled.size());

        // Click mode "false" leaves the same touch unhandled. "toggle" then makes the view
        // clickable again, and "true" keeps it so, which brings the recorded touches to two.
        layer.applyClickMode("false");
        assertFalse(layer.dispatchTouchEvent(down(10, 10)));
        layer.applyClickMode("toggle");
        assertTrue(layer.isClickable());
        layer.applyClickMode("true");
        assertTrue(layer.dispatchTouchEvent(down(10, 10)));
        assertEquals(2, handled.size());
    }

    /**
     * A down event with zero times and no meta state; only its position matters here.
     */
    private static MotionEvent down(float x, float y) {
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0);
    }
}
