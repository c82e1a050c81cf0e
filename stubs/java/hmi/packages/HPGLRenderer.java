// Stand-in for the native navigation engine's HPGLRenderer: the lock map updates take, the renderer switches the
// SDK sets, and the GL-surface callback interface. Draws nothing.
package hmi.packages;

public class HPGLRenderer {
    public static final Object SynMapViewUpdate = new Object();
    static volatile boolean mapGLRenderer, mapUpdateEnable;

    public interface HPOnGLCompletedInterface {
        void onGLCreated();
        void onGLChanged(int width, int height);
        void onGLDestroyed();
    }

    public static void setMapGLRenderer(boolean on) { mapGLRenderer = on; }

    public static void setMapUpdateEnable(boolean on) { mapUpdateEnable = on; }
}
