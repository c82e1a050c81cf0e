// Stand-in for the native navigation engine's HPGLAPI: keeps the GL control parameters (layers not drawn) per
// kind. The engine's pictures (icons in its resource file) are not part of the stand-in: getPicture gives none.
// Draws nothing.
package hmi.packages;

import java.util.HashMap;
import java.util.Map;

public class HPGLAPI {
    public static class HPGLControlParams {
        private final HPOSALDefine.CNV_GL_NODISLAYERID noDisLayer = new HPOSALDefine.CNV_GL_NODISLAYERID();
        public HPOSALDefine.CNV_GL_NODISLAYERID getNoDisLayer() { return noDisLayer; }
    }

    private final Map<Integer, HPGLControlParams> params = new HashMap<Integer, HPGLControlParams>();

    public synchronized int setContrlParam(HPGLControlParams p, int kind) {
        params.put(kind, p);
        return 0;
    }

    /** The engine's picture of the id; null: no picture file here. */
    public android.graphics.Bitmap getPicture(int id) { return null; }
}
