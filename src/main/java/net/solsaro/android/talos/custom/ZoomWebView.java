/*
 * Adds pinch detection to a JS bridge web view and forwards each pinch step to the page as a
 * "zoomSvg" handler call. A step sends "zoomIn" or "zoomOut", and the handler's reply is shown as
 * a long Toast. Every touch event is still passed to the base class, so the page's own scrolling
 * and touch handling continue. Pinch state lives in isZoom and oldDist: a second finger landing
 * starts tracking, and a finger lifting or a cancelled gesture stops it.
 */
package net.solsaro.android.talos.custom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Toast;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;

import net.solsaro.android.talos.activity.TalosApplication;

public class ZoomWebView extends BridgeWebView {

    private static final int NONE = 0;
    private static final int MOVE = 1;
    private static final int ZOOM = 2;

    private static final int ROTATION = 1;

    /**
     * Only isZoom, oldDist and midPoint change in onTouchEvent; the other fields keep their
     * initial values.
     */
    private int mode = NONE;

    private float oldDist;
    private float oldDistance;

    private Matrix matrix = new Matrix();
    private Matrix savedMatrix = new Matrix();

    private PointF start = new PointF();
    // 两个按下的手指的触摸点的中点
    private PointF midPoint = new PointF();
    private float zoomScale = 0f;
    private int rotate = 0;

    private boolean isZoom = false;

    public ZoomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking the action removes the pointer index bits, so a second finger landing or lifting
        // matches its case whichever pointer it is.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            // The baseline distance is taken when a second finger lands, and again at each zoom
            // step sent during the move.
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = motionSpacing(event);// 计算两个手指间的距离
                midPoint(midPoint, event);
                isZoom = true;
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                isZoom = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isZoom) {
                    // A step is sent once the fingers have opened or closed by more than 50 px
                    // from the baseline; fingers held still or moved less send nothing.
                    float newDist = motionSpacing(event);
                    // E.g. a baseline of 200 and a new spread of 260 sends zoomIn and makes 260
                    // the new baseline, so a long spread sends several steps, one for each 50 px
                    // passed.
                    if (newDist > oldDist + 50) {
                        //放大
                        callHandler("zoomSvg", "zoomIn", new CallBackFunction() {
                            @Override
                            public void onCallBack(String data) {
                                Toast.makeText(TalosApplication.getContext(), data, Toast.LENGTH_LONG).show();
                            }
                        });
                        oldDist = newDist;
                    }
                    // This check uses oldDist after any reset above, so one move event can send at
                    // most one step in practice.
                    if (newDist < oldDist - 50) {
                        //缩小
                        callHandler("zoomSvg", "zoomOut", new CallBackFunction() {
                            @Override
                            public void onCallBack(String data) {
                                Toast.makeText(TalosApplication.getContext(), data, Toast.LENGTH_LONG).show();
                            }
                        });
                        oldDist = newDist;
                    }
                }
                break;
        }
        // Returning the base class's result keeps normal web view touch handling for every event,
        // including pinch events.
        return super.onTouchEvent(event);
    }

    // 触碰两点间距离
    private float spacing(MotionEvent event) {
        // Uses the first two pointers only; the caller must make sure at least two are down.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
    }

    // 触碰两点间距离
    private float motionSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
    }

    // 取手势中心点
    private void midPoint(PointF point, MotionEvent event) {
        // Averages the first two pointers' coordinates to get the centre of the gesture.
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }
}
