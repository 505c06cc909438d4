/*
 * Unchecked exception carrying the HTTP status code and reason of a rejected request.
 */
package com.sollador.androidcommons.exception;

/**
 * The service answered with a status outside 2xx.
 */
public class InvalidServerResponseException extends RuntimeException {
	private final int code;
	private final String reason;

	public InvalidServerResponseException(int code, String reason) {
		// Example: reason Not Found and code 404 give the message "Not Found (404)".
		super(reason + " (" + code + ")");
		this.code = code;
		this.reason = reason;
	}

	public int getCode() {
		return code;
	}

	public String getReason() {
		return reason;
	}
}
