// Stand-in for the old Baidu map SDK's com.baidu.mapapi.MapView (not served by any registry).
// No map tiles are drawn (child 0 is a blank map surface, child 1 the zoom controls): it paints
// its overlays (markers and their titles) over a plain background, places child views by the
// GeoPoint of their LayoutParams, and hands taps to the overlays. Projection: plain equirectangular, 256 * 2^zoom pixels for 360 degrees.
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ZoomControls;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
    GeoPoint center = new GeoPoint(0, 0);
    int zoom = 12;
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController(this);

    public MapView(Context context) {
        super(context);
        init(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /** Its own children, as in the SDK: [0] the map surface, [1] the zoom controls (apps remove it by index). */
    private void init(Context context) {
        setWillNotDraw(false);
        addView(new View(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, null, 0));
        ZoomControls zoomControls = new ZoomControls(context);
        zoomControls.setOnZoomInClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.setZoom(zoom + 1);
            }
        });
        zoomControls.setOnZoomOutClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.setZoom(zoom - 1);
            }
        });
        addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, 0));
    }

    public MapController getController() {
        return controller;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    private double scale() {
        return 256.0 * Math.pow(2, zoom) / 360.0;
    }

    Point toPixels(GeoPoint p) {
        int x = (int) Math.round(getWidth() / 2.0 + (p.getLongitudeE6() - center.getLongitudeE6()) / 1e6 * scale());
        int y = (int) Math.round(getHeight() / 2.0 - (p.getLatitudeE6() - center.getLatitudeE6()) / 1e6 * scale());
        return new Point(x, y);
    }

    GeoPoint fromPixels(int x, int y) {
        int lon = (int) Math.round(center.getLongitudeE6() + (x - getWidth() / 2.0) / scale() * 1e6);
        int lat = (int) Math.round(center.getLatitudeE6() - (y - getHeight() / 2.0) / scale() * 1e6);
        return new GeoPoint(lat, lon);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Overlay o : new ArrayList<Overlay>(overlays)) o.draw(canvas, this, false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) return true;
        for (int i = overlays.size() - 1; i >= 0; i--) {
            Overlay o = overlays.get(i);
            boolean handled = o instanceof ItemizedOverlay
                    ? ((ItemizedOverlay<?>) o).dispatchTap((int) event.getX(), (int) event.getY(), this)
                    : o.onTap(fromPixels((int) event.getX(), (int) event.getY()), this);
            if (handled) break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            int x = 0, y = 0;
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp instanceof LayoutParams && ((LayoutParams) lp).point != null) {
                LayoutParams mlp = (LayoutParams) lp;
                Point p = toPixels(mlp.point);
                x = p.x + mlp.x - w / 2;
                y = p.y + mlp.y - h;
            }
            child.layout(x, y, x + w, y + h);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, 0);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p.width, p.height, null, 0);
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public static final int TOP = 48, BOTTOM = 80, LEFT = 3, RIGHT = 5, CENTER = 17, CENTER_HORIZONTAL = 1,
                CENTER_VERTICAL = 16, BOTTOM_CENTER = 81, TOP_LEFT = 51;
        public GeoPoint point;
        public int x;
        public int y;
        public int alignment;

        public LayoutParams(int width, int height, GeoPoint point, int alignment) {
            this(width, height, point, 0, 0, alignment);
        }

        public LayoutParams(int width, int height, GeoPoint point, int x, int y, int alignment) {
            super(width, height);
            this.point = point;
            this.x = x;
            this.y = y;
            this.alignment = alignment;
        }
    }
}
