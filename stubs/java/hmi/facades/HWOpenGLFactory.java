// Stand-in for the native navigation engine's HWOpenGLFactory: records whether the engine's OpenGL side is set
// up; draws nothing.
package hmi.facades;

public class HWOpenGLFactory {
    private static volatile boolean initialised;

    public static void initOpenGL(Object surface, int mode) { initialised = true; }

    public static void UninitOpenGL() { initialised = false; }
}
