/*
 * Stand-in for the old Google Maps add-on (com.google.android.maps), which no registry serves.
 * A list of items, each drawn with the marker at its point; a tap on a marker goes to onTap(index).
 */
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

    private final Drawable defaultMarker;
    private final List<Item> items = new ArrayList<Item>();

    public ItemizedOverlay(Drawable defaultMarker) {
        this.defaultMarker = defaultMarker;
    }

    protected abstract Item createItem(int i);

    public abstract int size();

    protected final void populate() {
        items.clear();
        for (int i = 0; i < size(); i++) {
            items.add(createItem(i));
        }
    }

    public final Item getItem(int position) {
        return items.get(position);
    }

    protected boolean onTap(int index) {
        return false;
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        Projection projection = mapView.getProjection();
        for (Item item : items) {
            setMarkerBounds(projection.toPixels(item.getPoint(), null));
            defaultMarker.draw(canvas);
        }
    }

    /** The item whose marker (bottom centre on its point) holds the tapped pixel gets the tap. */
    @Override
    public boolean onTap(GeoPoint p, MapView mapView) {
        Projection projection = mapView.getProjection();
        Point tap = projection.toPixels(p, null);
        for (int i = items.size() - 1; i >= 0; i--) {
            setMarkerBounds(projection.toPixels(items.get(i).getPoint(), null));
            Rect b = defaultMarker.getBounds();
            if (tap.x >= b.left && tap.x <= b.right && tap.y >= b.top && tap.y <= b.bottom) {
                return onTap(i);
            }
        }
        return false;
    }

    private void setMarkerBounds(Point p) {
        int w = defaultMarker.getIntrinsicWidth();
        int h = defaultMarker.getIntrinsicHeight();
        defaultMarker.setBounds(p.x - w / 2, p.y - h, p.x + w - w / 2, p.y);
    }
}
