package com.belbetra.navisdk.utils;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

import hmi.packages.HPGuidanceAPI;

import java.util.ArrayList;
import java.util.List;

/** Texts and icons of the guidance panels, from the engine's guidance information. */
public class CldGuideUtil {
	/** The distance over which the junction-view progress bars run down to the junction, in metres. */
	private static final int JV_DISTANCE = 300;
	private static boolean hud;

	/** The HUD (FullScreenGuideView) is on: it draws mirrored for the windscreen. */
	public static void setHud(boolean on) {
		hud = on;
	}

	public static boolean isHud() {
		return hud;
	}

	/** "850米" or "12.3公里", the number larger than its unit. */
	static SpannableStringBuilder distance(int metres) {
		String number = metres < 1000 ? String.valueOf(metres)
				: String.valueOf(Math.round(metres / 100.0) / 10.0).replace(".0", "");
		SpannableStringBuilder text = new SpannableStringBuilder(number);
		text.setSpan(new RelativeSizeSpan(1.4f), 0, number.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return text.append(metres < 1000 ? "米" : "公里");
	}

	public static Drawable drawNormalDirection(HPGuidanceAPI.HPGDInfo info) {
		return CldNaviSdkUtils.getDrawableByID(info.eNextTurn);
	}

	/** The turn after the next one; -1: the engine gives none. */
	public static int getNormalLinkTurn(HPGuidanceAPI.HPGDInfo info) {
		return -1;
	}

	public static SpannableStringBuilder getNextCrossDistance(HPGuidanceAPI.HPGDInfo info) {
		return distance(info.lNextTurnDistance);
	}

	public static SpannableStringBuilder getNextCrossRoadName(HPGuidanceAPI.HPGDInfo info) {
		return getNextCrossRoadName(info, false);
	}

	/** "进入 <road>" (nameOnly: the road alone), "目的地" before the destination, "无名路" for an unnamed road. */
	public static SpannableStringBuilder getNextCrossRoadName(HPGuidanceAPI.HPGDInfo info, boolean nameOnly) {
		if (info.eNextTurn == 5) {
			return new SpannableStringBuilder("目的地");
		}
		String road = info.szNextRoadName == null || info.szNextRoadName.length() == 0 ? "无名路" : info.szNextRoadName;
		return new SpannableStringBuilder(nameOnly ? road : "进入 " + road);
	}

	/** How far the junction is still ahead, 100 at JV_DISTANCE or more, 0 at the junction. */
	public static int getHalfJVProgress(HPGuidanceAPI.HPGDInfo info) {
		return Math.min(JV_DISTANCE, Math.max(0, info.lNextTurnDistance)) * 100 / JV_DISTANCE;
	}

	/** The lanes' icons: the engine gives lanes where the route's data has them, here none. */
	public static List<Drawable> getLanesDrawable(HPGuidanceAPI.HPGDInfo info) {
		return new ArrayList<Drawable>();
	}

	/** The service areas ahead on a highway: the engine gives none for these routes. */
	public static ArrayList<HPGuidanceAPI.HPGDPinInfo> getServiceList(HPGuidanceAPI.HPGDInfo info) {
		return new ArrayList<HPGuidanceAPI.HPGDPinInfo>();
	}

	public static CharSequence getHighWayDistanceOrNameText(HPGuidanceAPI.HPGDPinInfo pin, boolean name) {
		return name ? pin.uiName : distance(pin.lDistance);
	}

	/** "剩余12.3公里" (label false: without "剩余"). */
	public static SpannableStringBuilder getRemainDistance(HPGuidanceAPI.HPGDInfo info, boolean label) {
		SpannableStringBuilder text = distance(info.lRemDistance);
		return label ? text.insert(0, "剩余") : text;
	}

	/** "1小时5分钟" or "25分钟" (label true: after "约"). */
	public static SpannableStringBuilder getRemainTime(HPGuidanceAPI.HPGDInfo info, boolean label) {
		int minutes = (info.lRemTime + 59) / 60;
		String time = (minutes >= 60 ? minutes / 60 + "小时" : "") + (minutes % 60 > 0 || minutes < 60 ? minutes % 60 + "分钟" : "");
		return new SpannableStringBuilder(label ? "约" + time : time);
	}
}
