/*
 * One announcement read by Simple XML from an announcement element. The id and title attributes
 * must be present; the date, link and short description may be missing and then stay null.
 */
package com.sollador.androidcommons.dto;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * strict = false makes Simple XML ignore unknown attributes and child elements.
 */
@Root(name = "announcement", strict = false)
public class AnnouncementDTO {
	@Attribute
	private String id;
	@Attribute
	private String title;
	@Attribute(required = false)
	private String createdOn;
	@Attribute(required = false)
	private String link;
	@Element(required = false)
	private String shortDescription;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getShortDescription() {
		return shortDescription;
	}

	public String getCreatedOn() {
		return createdOn;
	}

	public String getLink() {
		return link;
	}
}
