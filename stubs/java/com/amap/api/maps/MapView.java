// Stand-in for the AMap map SDK's MapView (com.amap.api:3dmap, a native renderer that can't load on a JVM).
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.location.Location;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.GroundOverlay;
import com.amap.api.maps.model.GroundOverlayOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.List;

/**
 * A view showing an AMap. It has no map tiles: it draws a plain background with the ground overlays, lines,
 * markers and the device's own position on it, and a tap on a marker goes to the map's marker click listener.
 */
public class MapView extends View {
    private static final String STATE_CAMERA = "com.amap.api.maps.MapView.camera";
    private static final int BACKGROUND_COLOR = 0xfff2efe9;
    // Size in pixels of a marker that has no icon of its own, drawn as a dot.
    private static final int DEFAULT_MARKER_SIZE = 24;

    private AMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private float downX;
    private float downY;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public AMap getMap() {
        if (map == null) {
            map = new AMap(this);
        }
        return map;
    }

    /**
     * Puts back the camera saved by onSaveInstanceState, if the state holds one.
     */
    public void onCreate(Bundle savedInstanceState) {
        double[] camera = savedInstanceState == null ? null : savedInstanceState.getDoubleArray(STATE_CAMERA);
        if (camera != null) {
            getMap().moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                    new LatLng(camera[0], camera[1]), (float) camera[2], (float) camera[3], (float) camera[4])));
        }
    }

    /**
     * Nothing to do: the stand-in has no rendering thread to start.
     */
    public void onResume() {
    }

    /**
     * Nothing to do: the stand-in has no rendering thread to stop.
     */
    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
        if (map != null) {
            CameraPosition camera = map.getCameraPosition();
            outState.putDoubleArray(STATE_CAMERA, new double[]{camera.target.latitude, camera.target.longitude,
                    camera.zoom, camera.tilt, camera.bearing});
        }
    }

    /**
     * Stops the map's locating and drops what is on it.
     */
    public void onDestroy() {
        if (map != null) {
            map.destroy();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (map != null) {
            map.onViewSizeChanged();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                boolean tap = Math.hypot(event.getX() - downX, event.getY() - downY) <= touchSlop;
                if (tap && map != null) {
                    map.onTap(event.getX(), event.getY());
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Where a marker's icon lies in the view: the icon's bottom centre sits on the marker's position.
     */
    RectF markerArea(Marker marker, Projection projection) {
        Point point = projection.toScreenLocation(marker.getPosition());
        Bitmap icon = iconOf(marker);
        float width = icon == null ? DEFAULT_MARKER_SIZE : icon.getWidth();
        float height = icon == null ? DEFAULT_MARKER_SIZE : icon.getHeight();
        return new RectF(point.x - width / 2, point.y - height, point.x + width / 2, point.y);
    }

    private Bitmap iconOf(Marker marker) {
        BitmapDescriptor icon = marker.getOptions().getIcon();
        return icon == null ? null : icon.getBitmap(getContext());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(BACKGROUND_COLOR);
        if (map == null) {
            return;
        }
        Projection projection = map.getProjection();
        paint.setAlpha(255);
        for (GroundOverlay overlay : map.groundOverlays) {
            GroundOverlayOptions options = overlay.getOptions();
            Bitmap image = options.getImage() == null ? null : options.getImage().getBitmap(getContext());
            if (image != null && options.getBounds() != null) {
                Point northWest = projection.toScreenLocation(new LatLng(options.getBounds().northeast.latitude,
                        options.getBounds().southwest.longitude));
                Point southEast = projection.toScreenLocation(new LatLng(options.getBounds().southwest.latitude,
                        options.getBounds().northeast.longitude));
                paint.setAlpha(Math.round((1 - options.getTransparency()) * 255));
                canvas.drawBitmap(image, null, new RectF(northWest.x, northWest.y, southEast.x, southEast.y), paint);
                paint.setAlpha(255);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        for (Polyline polyline : map.polylines) {
            PolylineOptions options = polyline.getOptions();
            paint.setColor(options.getColor());
            paint.setStrokeWidth(options.getWidth());
            List<LatLng> points = options.getPoints();
            for (int i = 1; i < points.size(); i++) {
                Point from = projection.toScreenLocation(points.get(i - 1));
                Point to = projection.toScreenLocation(points.get(i));
                canvas.drawLine(from.x, from.y, to.x, to.y, paint);
            }
        }
        paint.setStyle(Paint.Style.FILL);
        for (Marker marker : map.markers) {
            RectF area = markerArea(marker, projection);
            Bitmap icon = iconOf(marker);
            if (icon != null) {
                canvas.drawBitmap(icon, null, area, paint);
            } else {
                paint.setColor(0xffe53935);
                canvas.drawCircle(area.centerX(), area.centerY(), DEFAULT_MARKER_SIZE / 2f, paint);
            }
        }
        Location myLocation = map.getMyLocation();
        if (myLocation != null) {
            Point point = projection.toScreenLocation(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()));
            paint.setColor(0xff1e88e5);
            canvas.drawCircle(point.x, point.y, DEFAULT_MARKER_SIZE / 3f, paint);
        }
    }
}
