/*
 * Simple XML mapping of a group element: required id and title attributes, plus the announcement
 * elements inside it.
 */
package com.sollador.androidcommons.dto;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * One announcement category with its announcements; a group with none keeps an empty list.
 */
@Root(name = "group", strict = false)
public class AnnouncementGroupDTO {
	@Attribute
	private String id;
	@Attribute
	private String title;
	/**
	 * inline = true means the announcement elements sit directly in the group, with no wrapping
	 * list element.
	 */
	@ElementList(inline = true, required = false)
	private List<AnnouncementDTO> announcements = new ArrayList<AnnouncementDTO>();

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public List<AnnouncementDTO> getAnnouncements() {
		return announcements;
	}
}
