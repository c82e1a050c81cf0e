package com.belbetra.nv.hy.impl;

import com.alibaba.fastjson.JSON;
import com.belbetra.nv.hy.base.VehicleBean;
import com.belbetra.nv.hy.listener.ItfSets;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The vehicle file: the vehicle as JSON text.
 */
public class VehFileAction implements ItfSets.IVehFileAction {
	/** The vehicle in the file, or null when there is none or it can't be read. */
	@Override
	public Object read(String path) {
		try {
			return JSON.parseObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8),
					VehicleBean.class);
		} catch (IOException | RuntimeException e) {
			return null;
		}
	}

	/** Writes the vehicle over the old one. */
	@Override
	public void write(String path, VehicleBean vehicle, VehicleBean old) {
		File f = new File(path);
		f.getParentFile().mkdirs();
		try {
			Files.write(f.toPath(), JSON.toJSONString(vehicle).getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			com.belbetra.log.CldLog.e("hy: can't write " + path + ": " + e.getMessage());
		}
	}
}
