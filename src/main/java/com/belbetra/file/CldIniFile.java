package com.belbetra.file;

import com.belbetra.utils.CldPackage;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

/**
 * The SDK's switches file, cld.ini ("key=value" lines) in the host's files folder.
 */
public class CldIniFile {
	public static long getValue(String key, long def) {
		try {
			Properties p = new Properties();
			FileInputStream in = new FileInputStream(new File(CldPackage.getContext().getFilesDir(), "cld.ini"));
			p.load(in);
			in.close();
			return Long.parseLong(p.getProperty(key, "" + def).trim());
		} catch (Exception e) {
			return def;
		}
	}
}
