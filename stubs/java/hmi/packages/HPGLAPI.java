// Stand-in for the native navigation engine's HPGLAPI: keeps the GL control parameters (layers not drawn) per
// kind. Draws nothing.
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
}
