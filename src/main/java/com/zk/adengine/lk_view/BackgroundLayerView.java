/*
 * A layer view that paints a solid color or a session-loaded bitmap behind its children, with both
 * read from XML attributes, and that can hold touches back from those children. inflate reads the
 * base attributes and may register a one-shot global layout listener that reports an
 * "onGlobalLayout" event to the session's event listener. It then applies the background and
 * parses the content. Touches are refused while the clickable flag is off or when a gesture lands
 * inside the bounds of the view named "jump"; applyClickMode sets or flips that flag.
 */
package com.zk.adengine.lk_view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.zk.adengine.lk_interfaces.ImageSource;
import com.zk.adengine.lk_sdk.AdSession;

import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class BackgroundLayerView extends BaseLayerView {
    private ImageSource background;
    ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private boolean clickable = true;
    private Rect jumpBounds = null;

    /**
     * A null view or any type other than these two yields null, and isTouchOnJump then reports
     * false.
     */
    private Rect findBounds(View view) {
        if (view instanceof BaseLayerView) {
            return this.session.getLayerBounds((BaseLayerView) view);
        } else {
            return view instanceof ClickJumpView ? this.session.getJumpViewBounds((ClickJumpView) view) : null;
        }
    }

    // Bounds of the "jump" view are captured on ACTION_DOWN; touches inside them are not dispatched here.
    private boolean isTouchOnJump(MotionEvent event) {
        // The bounds are looked up once per gesture and reused for the following MOVE and UP
        // events.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.jumpBounds = this.findBounds(this.session.findViewByName("jump"));
        }

        // Until a jump view with bounds is found, every touch falls through to normal dispatch.
        return this.jumpBounds != null ? this.jumpBounds.contains((int) event.getX(), (int) event.getY()) : false;
    }

    private void registerLayoutListener(String value) {
        try {
            // Only the exact value "1" turns on the layout callback; null, empty or other values
            // leave layoutListener null.
            if (!TextUtils.isEmpty(value) && "1".equals(value)) {
                this.layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            // With no session or event listener, the listener stays registered and
                            // tries again on the next layout pass.
                            if (BackgroundLayerView.this.session != null && BackgroundLayerView.this.session.eventListener != null) {
                                Map params = new HashMap();
                                if (!TextUtils.isEmpty(BackgroundLayerView.this.name)) {
                                    params.put("name", BackgroundLayerView.this.name);
                                }

                                params.put("type", "onGlobalLayout");
                                BackgroundLayerView.this.session.eventListener.onEvent(BackgroundLayerView.this, params);
                                // The listener removes itself after the first report, so the event
                                // fires once per registration.
                                BackgroundLayerView.this.getViewTreeObserver().removeOnGlobalLayoutListener(BackgroundLayerView.this.layoutListener);
                                BackgroundLayerView.this.layoutListener = null;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                };
                this.getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    public boolean inflate(XmlPullParser parser, String tag) {
        try {
            this.parseBaseAttributes(parser);
            this.registerLayoutListener(parser.getAttributeValue(null, "viewlistener"));
            String bg = parser.getAttributeValue(null, "bg");
            // A missing bg keeps the default background. A value starting with '#' is parsed as a
            // color, as in "#FF0000", and anything else goes to the session as an image source. An
            // empty string throws at charAt, and the catch below makes inflate return false.
            if (bg == null) {
            } else if (bg.charAt(0) == '#') {
                this.setBackgroundColor(Color.parseColor(bg));
            } else {
                this.background = this.session.loadImage(bg, this, 3);
            }

            // The content parser's result becomes inflate's result, and any exception during these
            // steps gives false.
            return this.parseContent(parser, tag);
        } catch (Exception e) {
            return false;
        }
    }

    public BackgroundLayerView(AdSession session) {
        super(session);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!this.clickable) {
            return false;
        } else {
            // Returning false declines the whole gesture, so neither this view nor its children
            // handle a touch inside the jump bounds.
            return this.isTouchOnJump(event) ? false : super.dispatchTouchEvent(event);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (this.background != null && this.background.getBitmap() != null) {
            // The bitmap is drawn unscaled at the view's origin before super.draw, so the children
            // are painted on top of it.
            canvas.drawBitmap(this.background.getBitmap(), 0.0F, 0.0F, null);
        }

        super.draw(canvas);
    }

    @Override
    public void applyClickMode(String mode) {
        // Any other mode string leaves the flag unchanged, and a null mode throws.
        if (mode.equals("true")) {
            this.clickable = true;
        } else if (mode.equals("false")) {
            this.clickable = false;
        } else if (mode.equals("toggle")) {
            this.clickable = !this.clickable;
        }

    }

    @Override
    public boolean isClickable() {
        return this.clickable;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        try {
            // The children are dropped on detach, and any failure while removing them is
            // swallowed.
            if (this.getChildCount() > 0) {
                this.removeAllViews();
            }
        } catch (Throwable ignored) {
        }

    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        this.getVisibility();
    }

    public void setFrameVisibilityChanged(BackgroundLayerView.FrameVisibilityListener listener) {
    }

    public interface FrameVisibilityListener {
    }
}
