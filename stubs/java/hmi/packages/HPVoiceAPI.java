// Stand-in for the native navigation engine's HPVoiceAPI: playGD makes the guidance prompt for the current
// guidance state (next turn, its distance and, but in the concise voice mode 0, the road after it) and playText
// takes the SDK's own text prompt; each is kept as the last prompt; it plays no sound. While the guidance voice
// settings (HPGuidanceAPI) say muted it speaks no prompt: playGD still answers 0 (the prompt is handled), playText 1.
package hmi.packages;

public class HPVoiceAPI {
    private final HPSysEnv env;
    private volatile String lastPrompt = "";

    HPVoiceAPI(HPSysEnv env) { this.env = env; }

    private HPGuidanceAPI.HPGDVoiceSettings voice() {
        HPGuidanceAPI.HPGDVoiceSettings voice = new HPGuidanceAPI.HPGDVoiceSettings();
        env.getGuidanceAPI().getVoiceSettings(voice);
        return voice;
    }

    public int playGD() {
        HPGuidanceAPI.HPGDInfo info = new HPGuidanceAPI.HPGDInfo();
        if (env.getGuidanceAPI().getGDInfo(info) != 0) return -1;
        HPGuidanceAPI.HPGDVoiceSettings voice = voice();
        if (voice.blMute) return 0;
        lastPrompt = info.lRemDistance <= 0 ? "arrived" : info.lNextTurnDistance + " m: " + info.eNextTurn
                + (voice.eVoiceMode == 0 ? "" : " to " + info.szNextRoadName);
        return 0;
    }

    public int playText(String text, int kind) {
        if (voice().blMute) return 1;
        lastPrompt = text;
        return 0;
    }

    public String getLastPrompt() { return lastPrompt; }
}
