// Stand-in for the native navigation engine's HPSysEnv: the one engine environment that hands out its APIs, and
// the hook through which engine messages reach the SDK. Hook: HPSysEnv.setEngineMsgListener(l); each message
// (msgId, wParam, lParam) is delivered on the main Looper to l.onEngineMessage. Messages sent: 1033 keyword
// search done (total, total), 1034 near search done (total, total), 1037 along-route search done (total, total),
// 1036 cloud sync done (category, 32).
package hmi.packages;

import android.os.Handler;
import android.os.Looper;
import hmi.mapctrls.HPMapView;

public class HPSysEnv {
    public interface HPEngineMsgListener {
        void onEngineMessage(int msgId, int wParam, int lParam);
    }

    private static volatile HPEngineMsgListener msgListener;

    public static void setEngineMsgListener(HPEngineMsgListener listener) { msgListener = listener; }

    static void postMessage(final int msgId, final int wParam, final int lParam) {
        post(new Runnable() {
            public void run() {
                HPEngineMsgListener l = msgListener;
                if (l != null) l.onEngineMessage(msgId, wParam, lParam);
            }
        });
    }

    static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }

    private final HPLocAPI locAPI = new HPLocAPI(this);
    private final HPMapView mapView = new HPMapView();
    private final HPPOISearchAPI poiSearchAPI = new HPPOISearchAPI(this);
    private final HPRoutePlanAPI routePlanAPI = new HPRoutePlanAPI(this);
    private final HPRestrictAPI restrictAPI = new HPRestrictAPI(this);
    private final HPGuidanceAPI guidanceAPI = new HPGuidanceAPI(this);
    private final HPCommonAPI commonAPI = new HPCommonAPI(this);
    private final HPHistoryPositionAPI historyPositionAPI = new HPHistoryPositionAPI();
    private final HPMathAPI mathAPI = new HPMathAPI();
    private final HPOSEXAPI osexAPI = new HPOSEXAPI();
    private final HPGLAPI glAPI = new HPGLAPI();
    private final HPVoiceAPI voiceAPI = new HPVoiceAPI(this);

    public HPLocAPI getLocAPI() { return locAPI; }
    public HPMapView getMapView() { return mapView; }
    public HPPOISearchAPI getPOISearchAPI() { return poiSearchAPI; }
    public HPRoutePlanAPI getRoutePlanAPI() { return routePlanAPI; }
    public HPRestrictAPI getRestrictAPI() { return restrictAPI; }
    public HPGuidanceAPI getGuidanceAPI() { return guidanceAPI; }
    public HPCommonAPI getCommonAPI() { return commonAPI; }
    public HPHistoryPositionAPI getHistoryPositionAPI() { return historyPositionAPI; }
    public HPMathAPI getMathAPI() { return mathAPI; }
    public HPOSEXAPI getOSEXAPI() { return osexAPI; }
    public HPGLAPI getGLAPI() { return glAPI; }
    public HPVoiceAPI getVoiceAPI() { return voiceAPI; }
}
