package com.belbetra.mapapi.search.exception;

/** A search was asked with an option it can't run: none, or without the values it needs. */
public class IllegalSearchArgumentException extends Exception {
	public IllegalSearchArgumentException(String message) {
		super(message);
	}
}
