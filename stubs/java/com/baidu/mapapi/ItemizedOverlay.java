// Stand-in for the old Baidu map SDK's com.baidu.mapapi.ItemizedOverlay: a layer of markers.
// draw() paints each item's marker and title where the MapView places its point; a tap on a
// marker calls onTap(index), elsewhere onTap(point, mapView).
package com.baidu.mapapi;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
    private final Drawable defaultMarker;
    private final List<Item> items = new ArrayList<Item>();
    private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ItemizedOverlay(Drawable defaultMarker) {
        this.defaultMarker = defaultMarker;
        titlePaint.setColor(Color.BLACK);
        titlePaint.setTextSize(24);
    }

    protected static Drawable boundCenter(Drawable d) {
        if (d != null) {
            int w = d.getIntrinsicWidth(), h = d.getIntrinsicHeight();
            d.setBounds(-w / 2, -h / 2, w - w / 2, h - h / 2);
        }
        return d;
    }

    protected abstract Item createItem(int i);

    public abstract int size();

    protected final void populate() {
        items.clear();
        for (int i = 0; i < size(); i++) items.add(createItem(i));
    }

    public Item getItem(int i) {
        return items.get(i);
    }

    /** The focused item (the SDK brings it forward); nothing reads it here. */
    public void setFocus(Item item) {
    }

    protected boolean onTap(int index) {
        return false;
    }

    @Override
    public boolean onTap(GeoPoint point, MapView mapView) {
        return false;
    }

    private Drawable markerOf(Item item) {
        Drawable d = item.getMarker(0);
        return d != null ? d : defaultMarker;
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        if (shadow) return;
        for (Item item : items) {
            if (item.getPoint() == null) continue;
            Point p = mapView.toPixels(item.getPoint());
            Drawable d = markerOf(item);
            if (d != null) {
                canvas.save();
                canvas.translate(p.x, p.y);
                d.draw(canvas);
                canvas.restore();
            }
            if (item.getTitle() != null && item.getTitle().length() > 0) {
                canvas.drawText(item.getTitle(), p.x + 20, p.y, titlePaint);
            }
        }
    }

    /** MapView: a tap at (x, y) in view pixels. */
    boolean dispatchTap(int x, int y, MapView mapView) {
        for (int i = items.size() - 1; i >= 0; i--) {
            Item item = items.get(i);
            if (item.getPoint() == null) continue;
            Point p = mapView.toPixels(item.getPoint());
            Drawable d = markerOf(item);
            Rect r = d != null ? new Rect(d.getBounds()) : new Rect(-20, -20, 20, 20);
            if (r.isEmpty()) r.set(-20, -20, 20, 20);
            r.offset(p.x, p.y);
            if (r.contains(x, y)) return onTap(i);
        }
        return onTap(mapView.fromPixels(x, y), mapView);
    }
}
