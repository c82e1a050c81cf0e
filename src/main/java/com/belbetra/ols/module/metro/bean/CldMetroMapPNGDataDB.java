/*
 * One stored PNG image of a city's metro map, found by cityId.
 */
package com.belbetra.ols.module.metro.bean;

import com.belbetra.db.annotation.AutoIncrement;
import com.belbetra.db.annotation.ColumnName;
import com.belbetra.db.annotation.PrimaryKey;

/**
 * @Description: 地铁PNG图片数据数据库对象
 */
public class CldMetroMapPNGDataDB {
	@PrimaryKey
	@AutoIncrement
	@ColumnName(name = "id")
	public String id;
	@ColumnName(name = "name")
	public String name;
	@ColumnName(name = "pngData")
	public byte[] pngData;
	@ColumnName(name = "pngName")
	public String pngName;
	@ColumnName(name = "cityId")
	public int cityId;
	@ColumnName(name = "pngDir")
	public String pngDir;
	/**
	 * CRC of pngData; getMetroPng compares it with CldAlg.getCrcValue and discards all of the
	 * city's images on a mismatch.
	 */
	@ColumnName(name = "checkNum")
	public long checkNum;
}
