package com.belbetra.db.utils;

/**
 * A database operation failed.
 */
public class DbException extends Exception {
	public DbException(Throwable cause) {
		super(cause);
	}
}
