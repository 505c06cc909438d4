/*
 * Base for service callers, giving them one way to log a failure and turn it into an unchecked
 * exception to rethrow.
 */
package com.sollador.androidcommons.rest;

import com.sollador.androidcommons.util.Logger;

/**
 * Common failure handling for the service finders.
 */
public class BaseRestHandler {

	/**
	 * Logs the failure and returns what the caller throws: a RuntimeException, such as
	 * InvalidServerResponseException, as it is, and anything else wrapped.
	 */
	protected RuntimeException handleException(Throwable throwable) {
		Logger.e("", "Service request failed.", throwable);
		if (throwable instanceof RuntimeException) {
			return (RuntimeException) throwable;
		}
		// Checked exceptions and Errors are wrapped with the original as cause; for example, an
		// IOException becomes a RuntimeException whose cause is that IOException.
		return new RuntimeException(throwable);
	}
}
