// Stand-in for the native navigation engine's HPGLRenderer: the lock map updates take, the renderer switches the
// SDK sets, and the GL-surface callback interface. Draws nothing: a frame the SDK requests (requestRender) is run on
// the main Looper, the first one creating the GL surface at the screen's size (HPOSEXAPI) and telling the GL
// listener, each one handing the map view's settings to its before-update listener (HPMapView.update).
package hmi.packages;

public class HPGLRenderer {
    public static final Object SynMapViewUpdate = new Object();
    static volatile boolean mapGLRenderer, mapUpdateEnable;
    private static HPOnGLCompletedInterface glListener;
    private static boolean surfaceCreated;

    public interface HPOnGLCompletedInterface {
        void onGLCreated();
        void onGLChanged(int width, int height);
        void onGLDestroyed();
    }

    public static void setMapGLRenderer(boolean on) { mapGLRenderer = on; }

    public static void setMapUpdateEnable(boolean on) { mapUpdateEnable = on; }

    public static synchronized void setOnGLCompletedListener(HPOnGLCompletedInterface l) { glListener = l; }

    /** Asks for a frame of the map, while updates are enabled. */
    public static void requestRender() {
        if (!mapUpdateEnable) return;
        HPSysEnv.post(new Runnable() {
            public void run() { drawFrame(); }
        });
    }

    private static void drawFrame() {
        HPSysEnv env = HPAppEnv.getSysEnv();
        HPOnGLCompletedInterface l;
        synchronized (HPGLRenderer.class) {
            l = surfaceCreated ? null : glListener;
            surfaceCreated |= l != null;
        }
        if (l != null) {
            l.onGLCreated();
            l.onGLChanged(env.getOSEXAPI().getScreenWidth(), env.getOSEXAPI().getScreenHeight());
        }
        synchronized (SynMapViewUpdate) { env.getMapView().update(); }
    }
}
