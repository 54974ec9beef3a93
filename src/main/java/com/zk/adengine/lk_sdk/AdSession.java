/*
 * Holds what an ad's views share while they are built: the context that creates them, the
 * directory images come from, their listener, and a name-to-view map filled by
 * BaseLayerView.readBaseAttributes. Bounds are measured against the outermost BaseLayerView.
 */
package com.zk.adengine.lk_sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.View;

import com.zk.adengine.lk_interfaces.AdEventListener;
import com.zk.adengine.lk_interfaces.ImageSource;
import com.zk.adengine.lk_view.BaseLayerView;
import com.zk.adengine.lk_view.ClickJumpView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 一条广告的视图会话：上下文、资源目录、按名字登记的视图和事件监听
 */
public class AdSession {
    public final Context context;
    public AdEventListener eventListener;
    private final File resDir;
    private final Map<String, View> views = new HashMap<>();

    public AdSession(Context context, File resDir) {
        this.context = context;
        this.resDir = resDir;
    }

    public void registerView(String name, View view) {
        // A repeated name replaces the earlier view, and findViewByName returns null for unknown
        // names.
        views.put(name, view);
    }

    public View findViewByName(String name) {
        return views.get(name);
    }

    public Rect getLayerBounds(BaseLayerView view) {
        return boundsInRoot(view);
    }

    public Rect getJumpViewBounds(ClickJumpView view) {
        return boundsInRoot(view);
    }

    /**
     * 视图在最外层图层坐标系中的范围
     */
    private Rect boundsInRoot(View view) {
        // Adds each left and top offset while the parent is still a BaseLayerView. A view at (10,
        // 20) inside a layer whose own parent is no layer gives (10, 20) plus its size; the
        // outermost layer's position is never added.
        Rect bounds = new Rect(0, 0, view.getWidth(), view.getHeight());
        View current = view;
        while (current.getParent() instanceof BaseLayerView) {
            bounds.offset(current.getLeft(), current.getTop());
            current = (View) current.getParent();
        }
        return bounds;
    }

    /**
     * 从广告资源目录读取图片 src 并解码；type 为图片用途（3 背景）
     */
    public ImageSource loadImage(String src, View view, int type) {
        // Decodes once, at this point. BitmapFactory returns null for a missing or unreadable
        // file, and the returned source then hands out null.
        final Bitmap bitmap = BitmapFactory.decodeFile(new File(resDir, src).getPath());
        return new ImageSource() {
            @Override
            public Bitmap getBitmap() {
                return bitmap;
            }
        };
    }
}
