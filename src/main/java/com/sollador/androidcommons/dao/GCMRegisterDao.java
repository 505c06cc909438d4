/*
 * Builds a one-element XML registration message from the token, installation, device name and
 * enabled flag, and posts it to the service's /registration address. Every failure is logged and
 * rethrown unchecked through handleException.
 */
package com.sollador.androidcommons.dao;

import android.content.Context;

import com.sollador.androidcommons.gcm.DeviceNameHelper;
import com.sollador.androidcommons.rest.BaseRestHandler;
import com.sollador.androidcommons.rest.ConnHelper;

/**
 * Registers the device's messaging token with the service for an installation, with the device
 * name set through DeviceNameHelper.
 */
public class GCMRegisterDao extends BaseRestHandler {
	private final Context context;

	public GCMRegisterDao(Context context) {
		this.context = context;
	}

	public void register(String registrationId, String serviceUrl, String installationDescription, boolean enabled) {
		try {
			String deviceName = new DeviceNameHelper(context).getDeviceName();
			// Each value sits in a single-quoted attribute, so each is escaped; enabled prints as
			// true or false.
			String xml = "<client token='" + escapeXml(registrationId) + "' installation='" + escapeXml(installationDescription)
					+ "' deviceName='" + escapeXml(deviceName) + "' enabled='" + enabled + "' />";
			ConnHelper.post(serviceUrl + "/registration", xml);
		} catch (Throwable e) {
			throw handleException(e);
		}
	}

	// Escapes a value for use inside a quoted XML attribute, "&" first.
	private static String escapeXml(String value) {
		// Example: <b> becomes &lt;b&gt;. Replacing & after the others would turn that into
		// &amp;lt;b&amp;gt;.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("'", "&apos;").replace("\"", "&quot;");
	}
}
