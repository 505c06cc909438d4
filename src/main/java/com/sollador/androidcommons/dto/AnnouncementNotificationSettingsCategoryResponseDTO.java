/*
 * Root categories document; its category elements, listed directly inside it, become
 * categorySettingList.
 */
package com.sollador.androidcommons.dto;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "categories", strict = false)
public class AnnouncementNotificationSettingsCategoryResponseDTO {
	/**
	 * Starts empty, so a document with no category elements leaves this empty list in place.
	 */
	@ElementList(inline = true, required = false)
	private List<AnnouncementNotificationSettingsCategoryDTO> categorySettingList = new ArrayList<AnnouncementNotificationSettingsCategoryDTO>();

	public List<AnnouncementNotificationSettingsCategoryDTO> getCategorySettingList() {
		return categorySettingList;
	}
}
