/*
 * One city's metro map as a table row: its size, sort weight, web and local versions, image counts
 * and an update flag.
 */
package com.belbetra.ols.module.metro.bean;

import com.belbetra.db.annotation.AutoIncrement;
import com.belbetra.db.annotation.ColumnName;
import com.belbetra.db.annotation.PrimaryKey;

import java.util.List;

/**
 * @Description: 地铁相关数据JavaBean对象
 */
public class CldMetroCityDataBase {
	@PrimaryKey
	@AutoIncrement
	@ColumnName(name = "id")
	public int cityId;
	@ColumnName(name = "cityName")
	public String cityName;
	@ColumnName(name = "webVer")
	public int webVer;
	@ColumnName(name = "height")
	public int height;
	@ColumnName(name = "width")
	public int width;
	@ColumnName(name = "sortWeight")
	public int sortWeight;
	@ColumnName(name = "locVer")
	public int locVer;
	@ColumnName(name = "imgCount")
	public int imgCount;
	@ColumnName(name = "locImgCount")
	public int locImgCount;
	@ColumnName(name = "isUpdated")
	public boolean isUpdated;
	/**
	 * Image names as a JSON string; lstOfImgName next to it carries no column annotation.
	 */
	@ColumnName(name = "imgNameJson")
	public String imgNameJson;
	public List<String> lstOfImgName;
}
