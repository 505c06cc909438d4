/*
 * Root announcements document whose group elements, listed directly inside it, become
 * announcementGroups; with none, the initial empty list is kept.
 */
package com.sollador.androidcommons.dto;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "announcements", strict = false)
public class AnnouncementResponseDTO {
	@ElementList(inline = true, required = false)
	private List<AnnouncementGroupDTO> announcementGroups = new ArrayList<AnnouncementGroupDTO>();

	public List<AnnouncementGroupDTO> getAnnouncementGroups() {
		return announcementGroups;
	}
}
