/*
 * Stand-in for the old Google Maps add-on (com.google.android.maps), which no registry serves.
 * It draws no tiles: it keeps centre, zoom, layer and overlays, draws the overlays over a plain
 * background, hands taps to them and places child views (such as a balloon) at their map point.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {

    private static final int TILE_SIZE = 256;

    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController(this);
    private GeoPoint center = new GeoPoint(0, 0);
    private int zoom = 1;
    private boolean satellite;
    private boolean traffic;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(0xE8, 0xE4, 0xD8));
    }

    /**
     * This does nothing in this stub, whereas the real MapView shows its zoom buttons when this is
     * switched on.
     */
    public void setBuiltInZoomControls(boolean on) {
    }

    public MapController getController() {
        return controller;
    }

    public GeoPoint getMapCenter() {
        return center;
    }

    public int getZoomLevel() {
        return zoom;
    }

    int setZoom(int zoomLevel) {
        zoom = Math.max(1, Math.min(21, zoomLevel));
        requestLayout();
        invalidate();
        return zoom;
    }

    void setCenter(GeoPoint point) {
        center = point;
        requestLayout();
        invalidate();
    }

    /**
     * Satellite mode only changes the background colour here, whereas the real view shows
     * satellite imagery.
     */
    public void setSatellite(boolean on) {
        satellite = on;
        setBackgroundColor(on ? Color.rgb(0x40, 0x50, 0x40) : Color.rgb(0xE8, 0xE4, 0xD8));
    }

    public boolean isSatellite() {
        return satellite;
    }

    /**
     * The flag is only stored and no traffic is drawn, unlike the real view.
     */
    public void setTraffic(boolean on) {
        traffic = on;
    }

    public boolean isTraffic() {
        return traffic;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    /** Web Mercator pixels at the current zoom, with the centre in the middle of the view. */
    public Projection getProjection() {
        final double world = TILE_SIZE * Math.pow(2, zoom);
        final double cx = worldX(center, world);
        final double cy = worldY(center, world);
        return new Projection() {
            public Point toPixels(GeoPoint in, Point out) {
                Point p = out != null ? out : new Point();
                p.set((int) Math.round(getWidth() / 2.0 + worldX(in, world) - cx),
                        (int) Math.round(getHeight() / 2.0 + worldY(in, world) - cy));
                return p;
            }

            public GeoPoint fromPixels(int x, int y) {
                double wx = cx + x - getWidth() / 2.0;
                double wy = cy + y - getHeight() / 2.0;
                double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / world))));
                return new GeoPoint((int) Math.round(lat * 1e6), (int) Math.round((wx / world * 360 - 180) * 1e6));
            }
        };
    }

    private static double worldX(GeoPoint p, double world) {
        return (p.getLongitudeE6() / 1e6 + 180) / 360 * world;
    }

    private static double worldY(GeoPoint p, double world) {
        double lat = Math.toRadians(p.getLatitudeE6() / 1e6);
        return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * world;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Overlay overlay : overlays) {
            overlay.draw(canvas, this, false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            GeoPoint p = getProjection().fromPixels((int) event.getX(), (int) event.getY());
            for (int i = overlays.size() - 1; i >= 0; i--) {
                if (overlays.get(i).onTap(p, this)) {
                    return true;
                }
            }
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            Point p = getProjection().toPixels(lp.point, null);
            int left = p.x + lp.x - child.getMeasuredWidth() / 2;
            int top = p.y + lp.y - child.getMeasuredHeight();
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    /** Places a child with its bottom centre at a map point, moved by x, y pixels. */
    public static class LayoutParams extends ViewGroup.LayoutParams {

        public static final int BOTTOM_CENTER = 81;

        public final GeoPoint point;
        public final int x;
        public final int y;

        /**
         * The alignment argument is ignored and every child is placed bottom-centre, whereas the
         * real class honours the alignment it is given.
         */
        public LayoutParams(int width, int height, GeoPoint point, int x, int y, int alignment) {
            super(width, height);
            this.point = point;
            this.x = x;
            this.y = y;
        }
    }
}
