/*
 * The full text of one announcement, held in a required description element that Simple XML writes
 * as CDATA.
 */
package com.sollador.androidcommons.dto;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "announcementDetail", strict = false)
public class AnnouncementDetailDTO {
	@Element(data = true)
	private String description;

	public String getDescription() {
		return description;
	}
}
