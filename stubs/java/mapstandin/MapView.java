// Stand-in for a map service (a device and online service that can't run here): a plain area with a
// pin that the user places by touch; the point maps linearly onto a fixed latitude/longitude box.
package mapstandin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayOutputStream;

public class MapView extends View {

    private static final double NORTH = 25.35, SOUTH = 24.95, WEST = 55.05, EAST = 55.45;
    private final Paint pin = new Paint(Paint.ANTI_ALIAS_FLAG);
    private double latitude = (NORTH + SOUTH) / 2, longitude = (WEST + EAST) / 2;
    private Runnable onMove;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(200, 225, 200));
        pin.setColor(Color.rgb(200, 30, 30));
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Puts the pin on this point, kept inside the map's box. */
    public void setPosition(double lat, double lon) {
        latitude = Math.max(SOUTH, Math.min(NORTH, lat));
        longitude = Math.max(WEST, Math.min(EAST, lon));
        invalidate();
        if (onMove != null) {
            onMove.run();
        }
    }

    public void setOnMoveListener(Runnable listener) {
        onMove = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0 && getHeight() > 0) {
            setPosition(NORTH - (NORTH - SOUTH) * event.getY() / getHeight(), WEST + (EAST - WEST) * event.getX() / getWidth());
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x = (float) ((longitude - WEST) / (EAST - WEST) * getWidth());
        float y = (float) ((NORTH - latitude) / (NORTH - SOUTH) * getHeight());
        canvas.drawCircle(x, y, 12 * getResources().getDisplayMetrics().density, pin);
    }

    /** A PNG picture of the map as it is shown, as a map's snapshot. */
    public byte[] snapshot() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
