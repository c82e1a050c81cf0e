/*
 * Wraps the native restriction, route-plan and guidance APIs with helpers that restriction checks
 * build on. Text helpers pick a "$" tag from a type mask and cut tagged segments out of
 * "<<"-separated restriction text. Route helpers read total and remaining distance, walk route
 * segments link by link to collect road UIDs over a given length, and memoize UID lists on route
 * objects and on RouteAttInfo. Road-UID queries share one static buffer, so getRdUids and
 * getRoadUidsByLink fill it and copy it out while holding lock. Limit checks read the current
 * drive condition through parameter handle 1 and may override its start time before calling the
 * restriction API.
 */
package com.belbetra.nv.hy.main;

import android.text.TextUtils;

import com.belbetra.nv.hy.base.CheckPoint;
import com.belbetra.nv.hy.base.DisLimitObject;
import com.belbetra.nv.hy.base.HyObject;
import com.belbetra.nv.hy.base.NarrowRoad;
import com.belbetra.nv.hy.base.RouLimitObject;
import com.belbetra.nv.hy.base.RouteAttInfo;
import com.belbetra.nv.hy.base.TollPoint;
import com.belbetra.nv.hy.impl.IconListenerImpl;
import com.belbetra.nv.hy.impl.RuleDetourImpl;
import com.belbetra.nv.hy.impl.TranLimitTypeImpl;
import com.belbetra.nv.hy.listener.ItfSets;
import com.belbetra.nv.hy.utils.HyHelper;
import com.belbetra.nv.hy.utils.HyLog;
import com.belbetra.nv.hy.utils.RoadNameFinder;
import com.belbetra.nv.route.CldRoute;

import hmi.packages.HPAppEnv;
import hmi.packages.HPDefine.HPIntResult;
import hmi.packages.HPDefine.HPLongResult;
import hmi.packages.HPDefine.HPWPoint;
import hmi.packages.HPGuidanceAPI;
import hmi.packages.HPGuidanceAPI.HPGDRDInfo;
import hmi.packages.HPPOISearchAPI;
import hmi.packages.HPRestrictAPI;
import hmi.packages.HPRestrictAPI.HPRestrictDriveCondition;
import hmi.packages.HPRoutePlanAPI;
import hmi.packages.HPRoutePlanAPI.HPRPLink;
import hmi.packages.HPRoutePlanAPI.HPRPSegment;
import hmi.packages.HPRoutePlanAPI.HPRoadUID;
import hmi.packages.HPSysEnv;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RoadRestrictHelper extends HyObject {
	protected final int initialStatus = 1;
	protected final int defaultLevelA = 6;
	protected final int defaultLevelB = 6;
	protected final int defaultLevelC = 5;

	/**
	 * Binds the system environment and restriction API once; every parameter, time and limit-rule
	 * call below goes through restrictAPI.
	 */
	protected RoadRestrictHelper() {
		sysEnv = HPAppEnv.getSysEnv();
		restrictAPI = sysEnv.getRestrictAPI();
	}

	protected int setRestrictParam(int handle, Object param) {
		return restrictAPI.setParams(handle, param);
	}

	public int getRestrictParam(int handle, Object param) {
		return restrictAPI.getParams(handle, param);
	}

	protected static HashMap<String, DisLimitObject> disLimitCacheA;
	protected static HashMap<String, DisLimitObject> disLimitCacheB;
	protected static HPRoadUID[] uidBuffer;
	/**
	 * Capacity of the shared UID buffer, and also the step budget of the route walk in
	 * collectRoadUidsAlongRoute.
	 */
	protected short uidBufferSize = 400;
	protected ItfSets.IGetIconListener iconListener = new IconListenerImpl();
	protected ItfSets.ITranLimitType tranLimitType = new TranLimitTypeImpl();
	protected ItfSets.IRuleRouteDetour ruleRouteDetour = new RuleDetourImpl();

	protected HPSysEnv sysEnv;
	protected HPRestrictAPI restrictAPI;

	/**
	 * Adds textTemp unless an entry already covers it. An equal entry or a longer entry with
	 * textTemp as its prefix keeps the list unchanged. An entry that is a prefix of textTemp is
	 * replaced by it, unless textTemp contains the marker. Example: ["$1A"] plus "$1AB" gives
	 * ["$1AB"], and then adding "$1A" changes nothing. Empty or null input is ignored.
	 */
	private void mergeSegment(List<String> texts, String textTemp) {
		if (!TextUtils.isEmpty(textTemp)) {
			boolean bAdd = true;
			for (int i = 0; i < texts.size(); i++) {
				if (TextUtils.equals(textTemp, texts.get(i))) {
					bAdd = false;
					break;
				} else if (textTemp.startsWith(texts.get(i)) && !textTemp.contains("@\u9356\u54c4\u7159")) {
					texts.set(i, textTemp);
					bAdd = false;
					break;
				} else if (texts.get(i).startsWith(textTemp)) {
					bAdd = false;
					break;
				}
			}
			if (bAdd) {
				texts.add(textTemp);
			}
		}
	}

	/**
	 * 功能：解析文本
	 * 
	 * @param strSrc
	 *            原始文本
	 * @param strKey
	 *            子文本头部
	 * @return 整理后的文本
	 */
	private String buildSegmentText(String strKey, String strSrc) {
		// Example with key "$1" and source "$1A<<$1AB<<$2C": splitting gives three parts, "$2C" is
		// dropped for the wrong key, "$1AB" replaces "$1A" in the merge, and the final cut returns
		// "AB". Null or empty source gives "".
		if (!TextUtils.isEmpty(strSrc)) {
			if (strSrc.contains("&&")) {
				strSrc = strSrc.replaceAll("&&", "<<");
			}
			String text = strSrc;
			if (strSrc.contains("<<")) {
				// 按 << 拆分字符串，去掉单向标记后合并相同前缀的分段
				String[] strSegA = strSrc.split("<<");
				String strSegStart;
				List<String> strResultList = new ArrayList<String>();
				int count = strSegA.length;
				for (int i = 0; i < count; i++) {
					String subString = strSegA[i].trim();
					// 去掉单向标记及其后的内容
					if (subString.contains("@\u9356\u54c4\u7159")) {
						subString = subString.substring(0, subString.indexOf("@\u9356\u54c4\u7159"));
					}
					// Only segments tagged with this key are kept; segments carrying other "$"
					// tags are discarded.
					if (subString.startsWith(strKey)) {
						mergeSegment(strResultList, subString);
					}
				}
				int len = strResultList.size();
				if (len > 0) {
					StringBuilder sb = new StringBuilder(128);
					for (int i = 0; i < len; i++) {
						String strSegTemp = "";
						// The first entry keeps its key so that collectTextSegments below can find
						// where the text starts, while later entries drop it so the joined text
						// holds the key only once.
						if (i == 0) {
							strSegTemp = strResultList.get(i);
						} else {
							strSegTemp = strResultList.get(i).substring(strKey.length());
						}
						// Single '<' separators become spaces and newlines are removed so that
						// each merged segment stays on its own line after joining with "\n".
						if (strSegTemp.contains("<") || strSegTemp.contains("@\u9356\u54c4\u7159")) {
							strSegStart = strSegTemp.replaceAll("<", " ").replaceAll("\n", "")
									.replaceAll("@\u9356\u54c4\u7159\u951b\ufffd", "")
									.replaceAll("@\u9356\u54c4\u7159", "");
						} else {
							strSegStart = strSegTemp;
						}
						sb.append(strSegStart);
						if (i != len - 1) {
							sb.append("\n");
						}
					}
					text = sb.toString();
				}
			}
			// When the source had no "<<", text is still the raw source and only this cut is
			// applied.
			return collectTextSegments(strKey, text);
		}

		return "";
	}

	/**
	 * 功能：截取text中的分段子文本
	 * 
	 * @param text
	 *            原始文本
	 * @param searchText
	 *            头字符标记串
	 * @return 有效的子文本
	 */
	private String collectTextSegments(String searchText, String text) {
		String strReturn = "";
		if (text != null) {
			text = new String(text);
		}
		int start = text != null ? text.indexOf(searchText) : -1;
		// Collects every run that starts at searchText and ends at the next "<<", skipping runs
		// already collected. Example: "$1abc<<$1def" yields "$1abc<" then "$1def", and removing
		// the key gives "abc<def".
		while (start >= 0) {
			text = text.substring(start);
			int segStart = text.indexOf(searchText);
			int segEnd = text.indexOf("<<");
			if (segEnd >= 0) {
				// Using segEnd + 1 keeps one '<' of the "<<" pair, so collected segments stay
				// separated by a single '<'.
				String segment = text.substring(segStart, segEnd + 1);
				if (!strReturn.contains(segment)) {
					strReturn += segment;
				}
				text = text.substring(segEnd + 1);
				start = text.indexOf(searchText);
			} else {
				strReturn += text.substring(segStart);
				start = -1;
			}
		}
		if (!TextUtils.isEmpty(strReturn)) {
			// Every occurrence of the key is removed, including any found inside a segment body.
			strReturn = strReturn.replace(searchText, "");
		}
		return strReturn;
	}

	/**
	 * 根据 mask 选择 $ 标记并格式化文本，所有的&&统一用<<替代
	 * 
	 * @param mask
	 *            类型掩码
	 * @param txt
	 *            原始文本
	 * @param trans
	 *            引导模式下 true 取 $3，false 取 $4
	 * @param cut
	 *            true 合并相同标记的分段文本，false 只截取标记后的子文本
	 */
	protected String formatByFlags(int mask, String txt, boolean trans, boolean cut) {
		// The tag is chosen by mask bits in priority order. Bit 8 gives "$2", bits 0x10 or 0x20
		// give "$1", bit 0x40 gives "$3" or "$4" depending on trans, and bit 0x20000000 gives
		// "$4". With none of these bits set, the bare "$" is used. Example: mask 0x48 picks "$2"
		// because bit 8 wins over bit 0x40.
		String strResult = txt;
		boolean needFormatMask = (mask & 8) > 0;
		boolean hasLowCostMode = (mask & 0x20) > 0;
		boolean hasNavMode = (mask & 0x10) > 0;
		boolean hasGuideMode = (mask & 0x40) > 0;
		boolean hasSpecialMode = (mask & 0x20000000) > 0;

		// Null, empty or untagged text is returned unchanged.
		if (!TextUtils.isEmpty(strResult)) {
			if (strResult.contains("$")) {
				String strFormat = "$";
				if (needFormatMask) {
					strFormat = "$2";
				} else if (hasLowCostMode || hasNavMode) {
					strFormat = "$1";
				} else if (hasGuideMode) {
					if (trans) {
						strFormat = "$3";
					} else {
						strFormat = "$4";
					}
				} else if (hasSpecialMode) {
					strFormat = "$4";
				}
				if (strResult.contains("&&")) {
					strResult = strResult.replace("&&", "<<");
				}
				if (cut) {
					return buildSegmentText(strFormat, strResult);
				} else {
					return collectTextSegments(strFormat, strResult);
				}
			}
		}
		return strResult;
	}

	/**
	 * 选择性的格式化文本信息，只截取标记后的子文本
	 * 
	 * @param mask
	 *            类型掩码
	 * @param txt
	 *            原始文本
	 * @param trans
	 *            引导模式下 true 取 $3，false 取 $4
	 */
	protected String formatByFlags(int mask, String txt, boolean trans) {
		return formatByFlags(mask, txt, trans, false);
	}

	protected int getHyType(int hpType) {
		return tranLimitType.getHyType(hpType, 0);
	}

	protected int getHyTypeOfLowestBit(int hpTypeMask) {
		// Scans from bit 0 upward for the lowest set bit. Example: mask 0x14 stops at 4. A mask of
		// zero leaves bit at 1 << 31 after the loop.
		int bit = 0;
		for (int i = 0; i < 32; i++) {
			bit = 1 << i;
			if ((hpTypeMask & bit) > 0) {
				break;
			}
		}
		return getHyType(bit);
	}

	protected int getHpType(int hyType) {
		return tranLimitType.getHpType(hyType, 0);
	}

	public String getTypeText(int hyType) {
		return tranLimitType.getTypeText(hyType, 0);
	}

	public int getIcon(int hyType, int mask) {
		return iconListener.getIcon(hyType, mask, "", 0);
	}

	public String getNearestRoadName(final DisLimitObject limitObject, HPWPoint ptCenter, boolean reGet) {
		// In coordinate-to-road mode the name is looked up synchronously within radius 20.
		// Otherwise an asynchronous lookup may be started and this method returns "".
		boolean cooridToRoad = HyHelper.isCoordinateToRoad();
		String roadName = "";
		if (cooridToRoad) {
			String tempName = RoadNameFinder.getRoadNameByPoint(ptCenter, 20);
			if (tempName != null) {
				roadName = tempName;
			}
		} else {
			if (reGet && HyHelper.isAsyncRoadNameEnabled() && poiSearchApi != null && ptCenter != null
					&& ptCenter.x > 0 && ptCenter.y > 0) {
				// The truncated timestamp serves as the request id; the callback writes the road
				// name into limitObject only when the reply carries this same id.
				final int time = (int) System.currentTimeMillis();
				HPPOISearchAPI.HPPSGetNearestInfoInterface listener = new HPPOISearchAPI.HPPSGetNearestInfoInterface() {
					@Override
					public void OnGetNearestInfo(int errCode, int reqID, String address, int distance) {
						if (reqID == time) {
							limitObject.setRoadName(address);
						}
					}
				};
				int ret = poiSearchApi.asyncGetNearestRoadName(ptCenter, 20, listener, time);
				HyLog.log("hy268_log", "asyncGetNearestRoadName:ret=" + ret);
			}
		}
		return roadName;
	}

	public int getMeterDistanceTo(HPWPoint to) {
		HPWPoint from = new HPWPoint();
		sysEnv.getMapView().getCenter(0, from);
		// Distance in metres from the map view centre to the point, with both coordinates
		// truncated to int.
		return (int) sysEnv.getMathAPI().getLengthByMeter((int) to.x, (int) to.y, (int) from.x, (int) from.y);
	}

	protected int getDefaultPointLevel() {
		return getDefaultSearchLevel((HPWPoint)null);
	}

	protected static boolean hasRoutes() {
		return (routePlanApi != null) && (routePlanApi.getNumOfRoutes() > 0);
	}

	protected boolean isLinkOnRoute(int cellID, int linkID, int districtOrder) {
		HPLongResult _curSegIdx = new HPLongResult();
		HPLongResult _curLinkIdxinSeg = new HPLongResult();
		HPLongResult _curSegIdxinRoute = new HPLongResult();
		HPLongResult _curLinkIdxinRoute = new HPLongResult();
		routePlanApi.getCurSegIdxAndLinkIdx(_curSegIdx, _curLinkIdxinSeg,

		_curSegIdxinRoute, _curLinkIdxinRoute);
		HPLongResult routeCount = new HPLongResult();
		HPLongResult segmentCount = new HPLongResult();
		routePlanApi.getNumOfItems(routeCount, segmentCount);
		int totalSegs = segmentCount.getData();
		int totalRoutes = routeCount.getData();
		// Linear scan of every link in every segment. A link matches only when cell, link and
		// district order all agree; segments or links the API fails to return are skipped.
		for (short r = 0; r < totalSegs; r++) {
			HPRPSegment segment = new HPRPSegment();
			if (routePlanApi.getSegmentByIndex(r, segment) == 0) {
				int count = segment.NumOfLinks;
				HPRoutePlanAPI.HPRPLink link = new HPRoutePlanAPI.HPRPLink();
				for (short i = 0; i < count; i++) {
					if (routePlanApi.getLinkByIndex(r, i, link) == 0) {
						if ((link.CellID == cellID) && (link.LinkID == linkID) && (link.DistrictOrder == districtOrder)) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	protected int getRoutePlanMode() {
		// A calculation parameter set in the environment takes precedence over the route module's
		// current plan mode.
		if (hyEnv.calpara != null) {
			return hyEnv.calpara.condition;
		}
		return CldRoute.getRoutePlanMode();
	}

	protected int getRouteTotalDistance(HPLongResult outTime) {
		int rpMode = getRoutePlanMode();
		HPLongResult result = new HPLongResult();
		// Callers may pass outTime to receive the time; otherwise a throwaway holder absorbs it.
		HPLongResult time = outTime != null ? outTime : new HPLongResult();
		guidanceApi.getTotalDistanceAndTime(rpMode, result, time);
		return result.getData();
	}

	protected int getRemainDistance(HPLongResult outTime) {
		int rpMode = getRoutePlanMode();
		HPLongResult result = new HPLongResult();
		HPLongResult time = (outTime != null) ? outTime : new HPLongResult();
		guidanceApi.getRemDistanceAndTime(-1, rpMode, result, time);
		return result.getData();
	}

	protected int getTraveledDistance() {
		HPGuidanceAPI guidance4Key = guidanceApi;
		int traveledD = 0;
		if (guidance4Key != null) {
			// Traveled distance is total minus remaining. Example: 12000 total and 4500 remaining
			// give 7500, and a negative difference is reported as 0.
			int rpTotalD = getRouteTotalDistance(null);
			int remnantD = getRemainDistance(null);
			int result = rpTotalD - remnantD;
			if (result >= 0) {
				traveledD = result;
			}
		}
		return traveledD;
	}

	protected int[] getRoadTypeFilter(int mask, boolean hpType) {
		boolean onlySpecial = false;
		boolean onlyMotorWay = false;
		boolean onlyMainRoad = false;
		List<Integer> aryRDType = new ArrayList<Integer>();
		// Bit 1 adds four road types and bits 2 or 4 add six more; both together give ten, in
		// insertion order. A mask with none of these bits yields an empty array.
		onlySpecial = (mask & 1) > 0;
		onlyMotorWay = (mask & 2) > 0;
		onlyMainRoad = (mask & 4) > 0;
		if (onlySpecial) {
			aryRDType.add(128);
			aryRDType.add(256);
			aryRDType.add(64);
			aryRDType.add(536870912);
		}
		if (onlyMotorWay || onlyMainRoad) {
			aryRDType.add(8);
			aryRDType.add(32);
			aryRDType.add(16);
			aryRDType.add(1024);
			aryRDType.add(2);
			aryRDType.add(512);
		}
		int[] acceptableRDTypeList = new int[aryRDType.size()];
		for (int i = 0; i < aryRDType.size(); i++) {
			acceptableRDTypeList[i] = aryRDType.get(i);
		}
		return acceptableRDTypeList;
	}
	
	protected List<HPRoadUID> getRdUids(int mask){
		// The lock is needed because the buffer is static and shared with getRoadUidsByLink.
		synchronized (lock) { 
		List<HPRoadUID> uids = new ArrayList<HPRoadUID>();
		if (guidanceApi != null) {
			HPRoadUID[] buffer = getUidBuffer();
			HPLongResult pCount = new HPLongResult();
			// pCount carries the buffer capacity in and the filled count out.
			pCount.setData(buffer.length);	
			guidanceApi.getRDUIDs(mask, buffer, pCount);
			int count = pCount.getData();	
			if (pCount.getErrorCode() == 0 && count > 0) {		
				for (int i = 0; i < count; i++) {
					// Each entry is copied because the shared buffer is overwritten by the next
					// query.
					HPRoadUID uid = new HPRoadUID();
					uid.UID = buffer[i].UID;
					uid.DistrictOrder = buffer[i].DistrictOrder;
					uid.CellID = buffer[i].CellID;
					uids.add(uid);
				}
			}
		}
		return uids;
	  }
	}

	protected List<HPRoadUID> getCachedRpUids(RouteAttInfo rhw, int mask, boolean insureCache) {
		// Results are cached per mask in rhw.rRpUids, including empty lists, so they are fetched
		// once. With insureCache set, only the cache is read and null may be returned.
		List<HPRoadUID> uids = rhw.rRpUids.get(mask);
		if (uids == null && !insureCache) {
			 uids = getRdUids(mask);
			 rhw.rRpUids.put(mask, uids);
		}
		return uids;
	}
	
	protected List<HPRoadUID> getRoadUidsByLink(int districtOrder, int cellID, int linkID) {
		synchronized (lock) {
			List<HPRoadUID> uids = new ArrayList<HPRoadUID>();
			HPRoadUID[] buffer = getUidBuffer();
			// The returned count bounds the copy; entries are copied out for the same
			// buffer-sharing reason as in getRdUids.
			int count =  routePlanApi.getRoadUIDByLinkID(cellID, (short) districtOrder, (short) linkID, (short) buffer.length, buffer);
			for (int i = 0; i < count; i++) {
				HPRoadUID uid = new HPRoadUID();
				uid.CellID = buffer[i].CellID;
				uid.DistrictOrder = buffer[i].DistrictOrder;
				uid.UID = buffer[i].UID;
				uids.add(uid);
			}		
			return uids;
		}
	}

	protected void setGuidanceParam(int param) {
		HPLongResult temp = new HPLongResult();
		temp.setData(param);
		restrictAPI.setParams(3, temp);
	}

	protected boolean hasCommonUid(List<HPRoadUID> srcUids, List<HPRoadUID> dstUids) {
		// Null or empty lists give false. Source UIDs of zero or below are skipped and never count
		// as a match.
		int mCount = srcUids != null ? srcUids.size() : 0;
		int nCount = dstUids != null ? dstUids.size() : 0;
		boolean hasCommon = false;
		if (mCount > 0 && nCount > 0) {
			for (int i = 0; i < mCount; i++) {
				if (hasCommon) {
					break;
				}
				int uid = srcUids.get(i).UID;
				if (uid > 0) {
					for (int j = 0; j < nCount; j++) {
						if (uid == dstUids.get(j).UID) {
							hasCommon = true;
							break;
						}
					}
				}
			}
		}
		return hasCommon;
	}

	protected int checkTimeRestrictAt(int kind, int offsetRange, int hpType) {
		int phase = 2;
		int oldOffsetRange;
		// Offsets within the first half of the scan range use phase 2 and farther ones use phase
		// 1. Example: with maxDisScaned 10000, an offset of 3000 gives phase 2 and one of 6000
		// gives phase 1. Both phases pass minsForImpact.
		if (offsetRange < hyEnv.settings.maxDisScaned / 2) {
			oldOffsetRange = hyEnv.settings.minsForImpact;
			phase = 2;
		} else {
			oldOffsetRange = hyEnv.settings.minsForImpact;
			phase = 1;
		}
		return restrictAPI.checkTimeRestrict(kind, phase, oldOffsetRange);
	}

	protected int getPointToStartDistance(HPWPoint pt) {
		HPLongResult resDistance = new HPLongResult();
		HPLongResult resTime = new HPLongResult();
		// A failed query returns 0, the same value as a point at the route start.
		if (routePlanApi.getPointToStartDistance(pt, 5, resDistance, resTime) == 0) {
			return resDistance.getData();
		}
		return 0;
	}

	protected HPRoadUID[] getUidBuffer() {
		// Allocated lazily with the uidBufferSize of the first caller, then shared by all
		// instances. getRdUids and getRoadUidsByLink take lock before using it.
		if (uidBuffer == null) {
			uidBuffer = new HPRoadUID[uidBufferSize];
			for (int i = 0; i < uidBufferSize; i++) {
				uidBuffer[i] = new HPRoadUID();
			}
		}
		return uidBuffer;
	}

	protected void fetchRpItemDistances(RouteAttInfo rhw) {
		// status[6] is 1 while distances are being fetched and 2 once done.
		rhw.status[6] = 1;
		long kill = System.currentTimeMillis();
		HPGuidanceAPI guidance4Key = guidanceApi;
		int count = guidance4Key.getRDCount();
		if (count > 0) {
			int[] distances = rhw.arrRpDis;
			// The existing array is reused when large enough. Items the API fails to return keep
			// their previous value, or 0 in a fresh array.
			if (distances == null || distances.length < count) {
				distances = new int[count];
			}
			HPGDRDInfo item = new HPGuidanceAPI.HPGDRDInfo();
			for (int i = 0; i < count; i++) {
				if (guidance4Key.getRDItem(i, item) == 0) {
					distances[i] = item.lLength;
				}
			}
			rhw.arrRpDis = distances;
		}
		HyLog.log("hy268_performance", "fetchRpItemDist:" + "kill=" + (System.currentTimeMillis() - kill));
		rhw.status[6] = 2;
	}


	/**
	 * Walks forward from the given segment and link, appending each link's road UIDs. It stops
	 * once the summed link length reaches elapsedHint, at the end of the last segment, on an API
	 * failure, or after 401 steps. Example: hint 250 with links of 100 each stops after the third
	 * link, reaching 300, and reports that link as the end position.
	 */
	protected List<HPRoadUID> collectRoadUidsAlongRoute(short route, short link, int elapsedHint,
			HPIntResult segmentOut, HPIntResult linkOut) {
		short bufferCount = uidBufferSize;
		List<HPRoadUID> uids = new ArrayList<HPRoadUID>();
		HPRPLink linkHandle = new HPRPLink();
		HPLongResult pRouteCount = new HPLongResult();
		HPLongResult pSegmentCount = new HPLongResult();
		routePlanApi.getNumOfItems(pRouteCount, pSegmentCount);
		HPRPSegment currentSegment = new HPRPSegment();
		routePlanApi.getSegmentByIndex(route, currentSegment);
		short traversedRoute = route;
		short traversedLink = link;
		int travaledDistance = 0;
		do {
			if (routePlanApi.getLinkByIndex(traversedRoute, traversedLink, linkHandle) != 0) {
				break;
			}
			List<HPRoadUID> buffer = getRoadUidsByLink(linkHandle.DistrictOrder, linkHandle.CellID, linkHandle.LinkID);
			// New UIDs are compared only with those gathered from earlier links, not with others
			// from the same link.
			if (uids.size() > 0 && buffer.size() > 0) {
				for (int j = 0; j < buffer.size(); j++) {
					boolean dup = false;
					for (int i = 0; i < uids.size(); i++) {
						if (buffer.get(j).UID == uids.get(i).UID) {
							dup = true;
							break;
						}
					}
					if (dup) {
						// Stepping j back compensates for the removal, which shifts the next
						// element into slot j.
						buffer.remove(j);
						j--;
						continue;
					}
				}
			}
			if (buffer.size() > 0) {
				uids.addAll(buffer);
			}
			travaledDistance += linkHandle.Length;
			// The link that crosses the hint is already included, so a hint of zero or less still
			// collects the first link.
			if (travaledDistance >= elapsedHint) {
				break;
			}
			// On a segment's last link, the walk moves to link 0 of the next segment.
			if (traversedLink == currentSegment.NumOfLinks - 1) {
				if (traversedRoute + 1 >= pSegmentCount.getData()) {
					break;
				}
				traversedRoute++;
				traversedLink = 0;
				if (routePlanApi.getSegmentByIndex(traversedRoute, currentSegment) != 0) {
					break;
				}
			} else {
				traversedLink = (short) (traversedLink + 1);
			}
			// bufferCount starts at uidBufferSize, so the walk runs at most uidBufferSize + 1
			// links.
			bufferCount = (short) (bufferCount - 1);
		} while (bufferCount >= 0);
		// The out values point to the last link examined, not to the one after it.
		if (segmentOut != null) {
			segmentOut.setData(traversedRoute);
		}
		if (linkOut != null) {
			linkOut.setData(traversedLink);
		}
		return uids;
	}

	/**
	 * @param route
	 *            起始 Segment Index
	 * @param link
	 *            起始 Link Index
	 * @param elapsedHint
	 *            偏移距离，沿着 route->link 坐标递推到此距离
	 * @param segmentOut
	 *            输出, 结束时 Segment Index
	 * @param linkOut
	 *            输出, 结束时 Link Index
	 */
	protected void locateRouteLink(short route, short link, int elapsedHint, HPIntResult segmentOut, HPIntResult linkOut) {
		// Performs the same walk as collectRoadUidsAlongRoute without gathering UIDs and without a
		// step limit; it ends only on reaching the distance, running out of segments, or an API
		// failure.
		List<HPRoadUID> uids = new ArrayList<HPRoadUID>();
		HPRPLink linkHandle = new HPRPLink();
		HPLongResult pRouteCount = new HPLongResult();
		HPLongResult pSegmentCount = new HPLongResult();
		routePlanApi.getNumOfItems(pRouteCount, pSegmentCount);
		HPRPSegment currentSegment = new HPRPSegment();
		routePlanApi.getSegmentByIndex(route, currentSegment);
		int travaledDistance = 0;
		short traversedRoute = route;
		short traversedLink = link;
		while (true) {
			if (routePlanApi.getLinkByIndex(traversedRoute, traversedLink, linkHandle) != 0) {
				break;
			}
			travaledDistance += linkHandle.Length;
			if (travaledDistance >= elapsedHint) {
				break;
			}
			if (traversedLink == currentSegment.NumOfLinks - 1) {
				if (traversedRoute + 1 >= pSegmentCount.getData()) {
					break;
				}
				traversedRoute++;
				traversedLink = 0;

				if (routePlanApi.getSegmentByIndex(traversedRoute, currentSegment) != 0) {
					break;
				}
			} else {
				traversedLink++;
			}
			if (traversedRoute >= pSegmentCount.getData()) {
				break;
			}
		}
		if (segmentOut != null) {
			segmentOut.setData(traversedRoute);
		}
		if (linkOut != null) {
			linkOut.setData(traversedLink);
		}
	}

	public HPRestrictDriveCondition createDriveCondition() {
		HPRestrictAPI.HPRestrictDriveCondition condition = new HPRestrictAPI.HPRestrictDriveCondition();
		// Parameter handle 1 fills the condition with the restriction module's current driving
		// settings.
		getRestrictParam(1, condition);
		return condition;
	}

	public int checkLimitRule(int kind, int cellId, int linkId, int startTime, HPRestrictDriveCondition condition,
			HPLongResult type) {
		return restrictAPI.checkLimitRuleByUID(kind, cellId, linkId, startTime, condition, type);
	}

	public int checkLimitRuleWithTime(int kind, int cellId, int linkId, int startTime, HPLongResult type, int time) {
		HPRestrictAPI.HPRestrictDriveCondition condition = createDriveCondition();
		// A negative time keeps the module's own start time; otherwise it is narrowed to short and
		// overrides FromTime.
		if (time >= 0) {
			condition.FromTime = (short) time;
		}
		return checkLimitRule(kind, cellId, linkId, startTime, condition, type);
	}

	/**
	 * 功能：检测是否限行
	 * 
	 * @param type
	 *            输出的限行类型
	 * @param time
	 *            起始时间，小于0时使用默认条件
	 */
	public int checkLimitRuleKind1(int kind, int cellId, int linkId, HPLongResult type, int time) {
		return checkLimitRuleWithTime(kind, cellId, linkId, 1, type, time);
	}

	/**
	 * Differs from checkLimitRuleKind1 only in passing 2 instead of 1 as the startTime argument.
	 */
	public int checkLimitRuleKind2(int kind, int cellId, int linkId, HPLongResult type, int time) {
		return checkLimitRuleWithTime(kind, cellId, linkId, 2, type, time);
	}

	/**
	 * UIDs are computed once and stored on the object. Route-based objects walk the route over
	 * their length from their segment and link, and a TollPoint uses its single link. Null or
	 * other types get a new empty list that is not stored.
	 */
	public List<HPRoadUID> getUidsOfObject(Object obj) {
		List<HPRoadUID> uids = new ArrayList<HPRoadUID>();
		if (obj == null) {
			return uids;
		}

		if (obj instanceof RouLimitObject) {
			RouLimitObject locateObj = (RouLimitObject) obj;
			uids = locateObj.uids;
			if (uids == null) {
				uids = collectRoadUidsAlongRoute(locateObj.segIndex, locateObj.linkIndex, locateObj.length, null,
						null);
				locateObj.uids = uids;
			}
			return uids;
		}

		if (obj instanceof NarrowRoad) {
			NarrowRoad nrObj = (NarrowRoad) obj;
			uids = nrObj.uids;
			if (uids == null) {
				uids = collectRoadUidsAlongRoute(nrObj.SegIndex, nrObj.LinkIndex, nrObj.length, null, null);
				nrObj.uids = uids;
			}
			return uids;
		}

		if (obj instanceof CheckPoint) {
			CheckPoint chkObj = (CheckPoint) obj;
			uids = chkObj.uids;
			if (uids == null) {
				uids = collectRoadUidsAlongRoute(chkObj.segIndex, chkObj.linkIndex, chkObj.length, null, null);
				chkObj.uids = uids;
			}
			return uids;
		}

		if (obj instanceof TollPoint) {
			TollPoint tollObj = (TollPoint) obj;
			uids = tollObj.uids;
			if (uids == null) {
				uids = getRoadUidsByLink(tollObj.districtOrder, tollObj.cellID, tollObj.linkID);
				tollObj.uids = uids;
			}
			return uids;
		}
		return uids;
	}

	protected int getDefaultSearchLevel(HPWPoint pt) {
		// The point is ignored; every caller gets level 2, including getDefaultPointLevel, which
		// passes null.
		return 2;
	}

}
