/*
 * Resolves a map point to a nearby POI name, the name of the district that contains it, or both,
 * using two asynchronous engine queries, and reports one combined PositionInfor to the listener.
 * getPositionInfos starts a 10-second timeout, advances the shared static request tag, marks any
 * lookup the position type skips as already done, then fires the lookups it needs. Each callback
 * stores its name and sets its flag, and whichever finishes with both flags set cancels the timer
 * and reports success. If the timer fires first, each missing name becomes the fallback text and
 * the listener is told the lookup failed.
 */
package com.belbetra.mapapi.search.poi;

import android.text.TextUtils;

import com.belbetra.mapapi.search.CldSearchUtils;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.utils.CldTask;

import hmi.packages.HPDefine;
import hmi.packages.HPPOISearchAPI;

import java.util.TimerTask;
import java.util.concurrent.ScheduledFuture;

public class CldPositonInfos {

	public enum PositionType {
		POSITION_POI, POSITION_DISTRICT, POSITION_ALL, POSITION_POI_DISTRICT
	}

	private String districtName = "";
	private String poiName = "";
	private boolean isGetPoi = false;
	private boolean isGetDistrict = false;
	private PositionType mPositionType = PositionType.POSITION_POI;
	private HPDefine.HPWPoint mPoint;
	private boolean isMulti = false;
	private PositionInfor mPositionInfor = new PositionInfor();
	/**
	 * Shared by every instance, so a newer non-multi request makes callbacks carrying an older tag
	 * be ignored.
	 */
	public static int poiAsynTag = 0;
	private PositionListener mPisitionListener = null;
	private ScheduledFuture<?> timer = null;
	private PositionTimerTask mTimerTask = null;
	private String poiId = "0";
	/**
	 * Stands in for any POI or district name that could not be resolved, on empty results, a
	 * failed request or a timeout.
	 */
	private final String fallbackName = "\u9366\u677f\u6d58\u6d93\u5a44\u6b91\u9410\ufffd";

	public interface PositionListener {
		public void onPositionCallBack(PositionInfor mInfos,
				boolean isSucceed);
	}

	public static class PositionInfor {
		public long poiX = 0;
		public long poiY = 0;
		public int typeCode = 0;
		public String districtName = "";
		public String poiName = "";
		public String poiId = "";
		public int districtId = 0;
		public PositionType positionType = PositionType.POSITION_POI;
		public int actionType = 0;
		public String kCode = "";
	}

	public CldPositonInfos(final PositionType positionType,
			final HPDefine.HPWPoint point, final boolean isMulti,
			PositionListener pisitionListener) {
		this.mPositionType = positionType;
		this.mPoint = point;
		this.isMulti = isMulti;
		if (this.mPoint != null) {
			mPositionInfor.poiX = this.mPoint.x;
			mPositionInfor.poiY = this.mPoint.y;
		} else {
			mPositionInfor.poiX = 0;
			mPositionInfor.poiY = 0;
		}
		mPositionInfor.positionType = positionType;
		this.mPisitionListener = pisitionListener;
	}

	public String getPoiId() {
		return poiId;
	}

	public void setPoiId(final String poiId) {
		this.poiId = poiId;
	}

	public String getmDistrictName() {
		return districtName;
	}

	public void setmDistrictName(final String mDistrictName) {
		this.districtName = mDistrictName;
	}

	public String getmPoiName() {
		return poiName;
	}

	public void setmPoiName(final String mPoiName) {
		this.poiName = mPoiName;
	}

	public boolean isMulti() {
		return isMulti;
	}

	public void setMulti(final boolean isMulti) {
		this.isMulti = isMulti;
	}

	/**
	 * Requests the POI name and/or district name of the point, depending on
	 * the position type. The result is delivered to the listener.
	 *
	 * @param isFullName
	 *            whether the full district name is wanted
	 * @param isAll
	 *            passed on when building the full district name
	 */
	public synchronized void getPositionInfos(final boolean isFullName,
			final boolean isAll) {
		startTask();
		// Wraps the tag within 1..100: at 100 it resets to 0 and the increment below makes it 1.
		if (poiAsynTag == 100) {
			poiAsynTag = 0;
		}
		if (isMulti) {
			// Multi mode pins the tag to 0, and the POI callback accepts any tag while isMulti is
			// set.
			poiAsynTag = 0;
		} else {
			poiAsynTag++;
		}
		switch (mPositionType) {
			case POSITION_POI:
				// Marking the district as done up front lets the POI callback alone complete the
				// request.
				isGetDistrict = true;
				loadPoiName();
				break;
			case POSITION_DISTRICT:
				isGetPoi = true;
				loadDistrictName(isFullName, isAll);
				break;
			case POSITION_ALL:
				// Cleared before the POI lookup so a flag still set by an earlier call cannot let
				// a synchronously failing POI lookup report before the district lookup runs.
				isGetDistrict = false;
				loadPoiName();
				loadDistrictName(isFullName, isAll);
				break;
			default:
				break;
		}
	}

	// Looks up the nearest POI name
	private void loadPoiName() {
		// Cleared before the request so the completion check waits for this lookup's answer.
		isGetPoi = false;
		int ret = CldNvBaseEnv
				.getHpSysEnv()
				.getPOISearchAPI()
				.asyncGetNearestName(mPoint, 200,
						new HPPOISearchAPI.HPPSGetNearestInfoInterface() {

							@Override
							public void OnGetNearestInfo(int code, int nRetTag,
									String strMsg, int districtId) {
								// Drops answers to superseded requests, because only the latest
								// tag matches unless multi mode is on.
								if (poiAsynTag == nRetTag || isMulti) {
									isGetPoi = true;
									poiName = TextUtils.isEmpty(strMsg) ? fallbackName
											: strMsg;
									if (isGetDistrict && isGetPoi) {
										cancelTask();
										mPositionInfor.poiName = poiName;
										mPositionInfor.districtName = districtName;
										mPisitionListener.onPositionCallBack(
												mPositionInfor, true);
									}
								}
							}
						}, poiAsynTag);
		// A negative return is treated as an immediate failure: the fallback name is used and
		// completion is checked at once, because no callback is relied on.
		if (ret < 0) {
			isGetPoi = true;
			poiName = fallbackName;
			if (isGetDistrict && isGetPoi) {
				cancelTask();
				mPositionInfor.poiName = poiName;
				mPositionInfor.districtName = districtName;
				mPisitionListener.onPositionCallBack(mPositionInfor, true);
			}
		}
	}

	// Looks up the district containing the point
	private void loadDistrictName(final boolean isFullName, final boolean isAll) {
		isGetDistrict = false;

		int ret = CldNvBaseEnv
				.getHpSysEnv()
				.getPOISearchAPI()
				.asyncGetDistrictIDByCoord(mPoint,
						20,
						new HPPOISearchAPI.HPPSGetNearestInfoInterface() {

							@Override
							public void OnGetNearestInfo(int code, int nRetTag,
									String strMsg, int districtId) {
								// The district query always uses the fixed tag -100, so its
								// answers are matched against that constant rather than against
								// poiAsynTag.
								if (nRetTag == -100) {
									isGetDistrict = true;
									mPositionInfor.districtId = districtId;
									// A positive district id is turned into a name, either the
									// full name or element [1] of the single-district lookup at
									// level 3; when that element is null, the previous
									// districtName is kept. Any other id gives the fallback.
									if (districtId > 0) {
										isGetDistrict = true;
										if (isFullName) {
											districtName = CldSearchUtils
													.getDistrictFullName(
															districtId, isAll);
										} else {
											Object[] mArray = CldSearchUtils
													.getSingleDistrict(
															districtId,
															3);
											if (mArray[1] != null) {
												districtName = (String) mArray[1];
											}
										}
									}  else {

										districtName = fallbackName;
									}
									if (isGetDistrict && isGetPoi) {
										cancelTask();
										mPositionInfor.poiName = poiName;
										mPositionInfor.districtName = districtName;
										mPisitionListener.onPositionCallBack(
												mPositionInfor, true);
									}
								}
							}
						}, -100);
		if (ret < 0) {
			isGetDistrict = true;
			districtName = fallbackName;
			if (isGetDistrict && isGetPoi) {
				cancelTask();
				mPositionInfor.districtName = districtName;
				mPositionInfor.poiName = poiName;
				mPisitionListener.onPositionCallBack(mPositionInfor, true);
			}
		}
	}

	/**
	 * Cancels any pending timeout first, so each instance has at most one timer running.
	 */
	public void startTask() {
		cancelTask();
		mTimerTask = new PositionTimerTask();
		timer = CldTask.schedule(mTimerTask, 10000L);
	}

	public void cancelTask() {
		if (timer != null) {
			// The reference is not cleared, so calling cancel again on an already cancelled future
			// does nothing.
			timer.cancel(true);
		}
	}

	/**
	 * When it fires, it reports with success false unless both flags are already set, keeping
	 * every name that did arrive and filling only the missing one with the fallback.
	 */
	class PositionTimerTask extends TimerTask {
		@Override
		public void run() {
			if (isGetPoi && isGetDistrict) {
				cancelTask();
			} else {
				if (!isGetDistrict && !isGetPoi) {
					mPositionInfor.districtName = fallbackName;
					mPositionInfor.poiName = fallbackName;
				} else if (!isGetDistrict) {
					mPositionInfor.districtName = fallbackName;
					mPositionInfor.poiName = poiName;
				} else if (!isGetPoi) {
					mPositionInfor.poiName = fallbackName;
					mPositionInfor.districtName = districtName;
				}
				mPisitionListener.onPositionCallBack(mPositionInfor, false);
			}
		}
	}

	@Override
	public String toString() {
		return "CldPositonInfos [districtName=" + districtName + ", poiName="
				+ poiName + ", isGetPoi=" + isGetPoi + ", isGetDistrict="
				+ isGetDistrict + ", mPositionType=" + mPositionType
				+ ", mPoint=" + mPoint + ", isMulti=" + isMulti
				+ ", mPositionInfor=" + mPositionInfor
				+ ", mPisitionListener=" + mPisitionListener + ", timer="
				+ timer + ", mTimerTask=" + mTimerTask + "]";
	}
}
