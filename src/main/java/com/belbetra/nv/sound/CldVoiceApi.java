package com.belbetra.nv.sound;

import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.setting.CldNvSetting;

/** Spoken prompts of the SDK's own (beside the guidance's), through the engine's voice, unless muted. */
public class CldVoiceApi {
	/** Speaks the text; kind is the prompt's kind in the engine's voice queue. */
	public static void PlayVoice(String text, int kind) {
		if (!CldNvSetting.isMute()) {
			CldNvBaseEnv.getHpSysEnv().getVoiceAPI().playText(text, kind);
		}
	}
}
