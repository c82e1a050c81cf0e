package com.belbetra.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Whole-file helpers over paths.
 */
public class CldFile {
	public static boolean isExist(String path) {
		return new File(path).exists();
	}

	/** Size in bytes, 0 when the file is missing. */
	public static long getSize(String path) {
		return new File(path).length();
	}

	public static boolean delete(String path) {
		return new File(path).delete();
	}

	/** Creates the file and its folders; bOverwrite empties an existing one. */
	public static boolean create(String path, boolean bOverwrite) {
		File f = new File(path);
		try {
			if (f.getParentFile() != null) {
				f.getParentFile().mkdirs();
			}
			if (f.exists() && bOverwrite) {
				f.delete();
			}
			return f.exists() || f.createNewFile();
		} catch (IOException e) {
			return false;
		}
	}

	/** Reads up to len bytes from the start of the file; returns the count read, -1 on error. */
	public static int read(String path, byte[] data, int len) {
		try {
			FileInputStream in = new FileInputStream(path);
			int n = 0;
			int r;
			while (n < len && (r = in.read(data, n, len - n)) > 0) {
				n += r;
			}
			in.close();
			return n;
		} catch (IOException e) {
			return -1;
		}
	}

	/** Appends len bytes. */
	public static boolean write(String path, byte[] data, int len) {
		return write(path, data, len, true);
	}

	/** Appends, or with bAppend false replaces the content by, len bytes. */
	public static boolean write(String path, byte[] data, int len, boolean bAppend) {
		try (FileOutputStream out = new FileOutputStream(path, bAppend)) {
			out.write(data, 0, len);
			out.close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
