package com.torvavia.avsolution;

/**
 * A failed web service call; the code is one of AppEssentialConstants' error codes.
 */
public class AppException extends Exception {

	private final int errorCode;

	public AppException(String message, int errorCode, Throwable cause) {
		super(message, cause);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
