package lansabex.com.toyplanesimulator;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import lansabex.com.toyplanesimulator.views.GameActivity;

/**
 * Starts GameActivity under Robolectric and plays the GL thread's part, which Robolectric's
 * GLSurfaceView never does: onSurfaceCreated, onSurfaceChanged, then one onDrawFrame per frame at a
 * 60 FPS pace of the scheduler's clock, running what the frame posted to the UI thread.
 */
public class Game {
    public static final Duration FRAME = Duration.ofNanos(16_666_667);
    public final ActivityController<GameActivity> controller;
    public final GameActivity activity;
    public final GameRenderer renderer;

    public Game() {
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
        renderer = activity.getRenderer();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, metrics.widthPixels, metrics.heightPixels);
    }

    public void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(FRAME);
        renderer.onDrawFrame(null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Plays frames until done holds; fails after max frames. */
    public void until(BooleanSupplier done, int max) {
        for (int i = 0; !done.getAsBoolean(); i++) {
            if (i == max) {
                throw new AssertionError("not reached in " + max + " frames");
            }
            frame();
        }
    }

    public void frames(int count) {
        for (int i = 0; i < count; i++) {
            frame();
        }
    }

    public <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    /** The view with this id that is on screen now (several overlays reuse ids), or null. */
    public View shown(int id) {
        return find(activity.getWindow().getDecorView(), id);
    }

    private static View find(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static boolean shows(View view) {
        return view != null && view.isShown();
    }

    /** A finger moved to (x, y) inside the view. */
    public static void drag(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y, 0));
    }

    public static void release(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
    }
}
