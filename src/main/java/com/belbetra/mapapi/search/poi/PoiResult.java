/*
 * Parcelable page of POI results along with its paging counts. writeToParcel writes the list,
 * totalCount, pageCapacity and pageNum, and the Parcel constructor must read them back in exactly
 * that order.
 */
package com.belbetra.mapapi.search.poi;

import android.os.Parcel;
import android.os.Parcelable;

import com.belbetra.mapapi.model.PoiInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Poi搜索结果，包含一组POI信息<br>
 * 
 */
public class PoiResult extends AbsPoiResult implements Parcelable {

	private List<PoiInfo> poiInfos = new ArrayList<PoiInfo>();

	public PoiResult() {

	}

	/**
	 * The order of reads must match writeToParcel, or the fields are filled from the wrong slots.
	 */
	public PoiResult(Parcel in) {
		this.poiInfos = in.readArrayList(PoiInfo.class.getClassLoader());
		this.totalCount = in.readInt();
		this.pageCapacity = in.readInt();
		this.pageNum = in.readInt();
	}

	/**
	 * 获取POI信息集合
	 * 
	 * @return POI信息集合
	 */
	public List<PoiInfo> getPoiInfos() {
		return poiInfos;
	}

	/**
	 * 设置POI信息集合<br>
	 * 
	 * @param poiInfos
	 */
	public void setPoiInfos(List<PoiInfo> poiInfos) {
		// Copies the entries into the result's own list. Passing that same list returns early,
		// because clear() would otherwise empty the source too, and passing null leaves the list
		// empty.
		if (this.poiInfos == null) {
			this.poiInfos = new ArrayList<PoiInfo>();
		}
		if (poiInfos == this.poiInfos) {
			return;
		}
		this.poiInfos.clear();
		if (poiInfos != null) {
			this.poiInfos.addAll(poiInfos);
		}
	}

	/**
	 * 添加POI到列表<br>
	 * 
	 * @param poiInfo
	 */
	public void addPoiInfo(PoiInfo poiInfo) {
		if (this.poiInfos == null) {
			this.poiInfos = new ArrayList<PoiInfo>();
		}
		// Null entries are ignored, so the list never holds null.
		if (poiInfo != null) {
			this.poiInfos.add(poiInfo);
		}
	}

	public static final Parcelable.Creator<PoiResult> CREATOR = new Parcelable.Creator<PoiResult>() {
		public PoiResult createFromParcel(Parcel in) {
			return new PoiResult(in);
		}

		public PoiResult[] newArray(int size) {
			return new PoiResult[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeList(this.poiInfos);
		out.writeInt(this.totalCount);
		out.writeInt(this.pageCapacity);
		out.writeInt(this.pageNum);
	}

}
