/*
 * One category element with required id and title attributes. Other content is ignored because
 * strict is false.
 */
package com.sollador.androidcommons.dto;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "category", strict = false)
public class AnnouncementNotificationSettingsCategoryDTO {
	@Attribute
	private String id;
	@Attribute
	private String title;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}
}
