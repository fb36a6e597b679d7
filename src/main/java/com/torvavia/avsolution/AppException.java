package com.torvavia.avsolution;

/**
 * A failed web service call; the code is one of AppEssentialConstants' error codes.
 */
public class AppException extends Exception {

	public AppException(String message, int errorCode, Throwable cause) {
		super(message + " (error " + errorCode + ")", cause);
	}
}
