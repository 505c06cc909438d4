/*
 * Calls an announcement REST service: each method builds a small XML client element or a URL,
 * sends it with ConnHelper, and parses any XML reply with a Simple Persister into the shared DTOs.
 * Any Throwable, Errors included, is passed to handleException and whatever it returns is thrown.
 * Attribute values go through escapeXml before being placed inside single quotes.
 */
package com.sollador.nfaas.finder;

import com.sollador.androidcommons.dto.AnnouncementDetailDTO;
import com.sollador.androidcommons.dto.AnnouncementGroupDTO;
import com.sollador.androidcommons.dto.AnnouncementNotificationSettingsCategoryDTO;
import com.sollador.androidcommons.dto.AnnouncementNotificationSettingsCategoryResponseDTO;
import com.sollador.androidcommons.dto.AnnouncementResponseDTO;
import com.sollador.androidcommons.rest.BaseRestHandler;
import com.sollador.androidcommons.rest.ConnHelper;

import java.util.List;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class AnnouncementFinder extends BaseRestHandler {

	/**
	 * Posts the installation id and returns the groups list from the parsed response; for id "a'b"
	 * the body is <client installation='a&apos;b' />.
	 */
	public List<AnnouncementGroupDTO> findGroups(String baseUrl, String installationId) {
		Serializer serializer = new Persister();
		try {
			String xml = "<client installation='" + escapeXml(installationId) + "' />";
			String result = ConnHelper.post(baseUrl + "/announcement", xml);
			AnnouncementResponseDTO dto = serializer.read(AnnouncementResponseDTO.class, result);
			return dto.getAnnouncementGroups();
		} catch (Throwable e) {
			throw handleException(e);
		}
	}

	public AnnouncementDetailDTO getDetail(String baseUrl, String announcementId) {
		Serializer serializer = new Persister();
		try {
			// The id is appended to the path as given.
			String result = ConnHelper.get(baseUrl + "/announcement/"+ announcementId);
			return serializer.read(AnnouncementDetailDTO.class, result);
		} catch (Throwable e) {
			throw handleException(e);
		}
	}

	public void registerAnnouncementCategory(String baseUrl, String token, String categoryId, boolean enable) {
		try {
			// Sends "on" when enable is true and "off" otherwise; the reply is not read.
			String xml = "<client token='" + escapeXml(token) + "' announcementCategory='" + escapeXml(categoryId) + "' action='" + (enable ? "on" : "off") + "' />";
			ConnHelper.post(baseUrl + "/subscription", xml);
		} catch (Throwable e) {
			throw handleException(e);
		}
	}

	public List<AnnouncementNotificationSettingsCategoryDTO> findAnnouncementSettings(String baseUrl, String installationId) {
		Serializer serializer = new Persister();
		try {
			String xml = "<client installation='" + escapeXml(installationId) + "' />";
			// Same request body as findGroups, posted to the settings path.
			String result = ConnHelper.post(baseUrl + "/announcement/settings", xml);
			AnnouncementNotificationSettingsCategoryResponseDTO dto = serializer.read(AnnouncementNotificationSettingsCategoryResponseDTO.class, result);
			return dto.getCategorySettingList();
		} catch (Throwable e) {
			throw handleException(e);
		}
	}

	// Escapes a value for use inside a quoted XML attribute.
	private static String escapeXml(String value) {
		// A null input stays null, and string concatenation then writes it as the text "null".
		if (value == null) {
			return null;
		}
		// "&" is replaced first so later entities are not escaped again. For example, "<" becomes
		// "&lt;", not "&amp;lt;".
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("'", "&apos;").replace("\"", "&quot;");
	}

}
