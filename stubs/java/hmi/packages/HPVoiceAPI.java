// Stand-in for the native navigation engine's HPVoiceAPI: playGD makes the guidance prompt for the current
// guidance state (next turn, its distance, the road after it) and playText takes the SDK's own text prompt; each
// is kept as the last prompt; it plays no sound.
package hmi.packages;

public class HPVoiceAPI {
    private final HPSysEnv env;
    private volatile String lastPrompt = "";

    HPVoiceAPI(HPSysEnv env) { this.env = env; }

    public int playGD() {
        HPGuidanceAPI.HPGDInfo info = new HPGuidanceAPI.HPGDInfo();
        if (env.getGuidanceAPI().getGDInfo(info) != 0) return -1;
        lastPrompt = info.lRemDistance <= 0 ? "arrived"
                : info.lNextTurnDistance + " m: " + info.eNextTurn + " to " + info.szNextRoadName;
        return 0;
    }

    public int playText(String text, int kind) {
        lastPrompt = text;
        return 0;
    }
}
