/*
 * Simple XML form of a feedback message with four required elements, filled through setters before
 * it is written out.
 */
package com.sollador.androidcommons.dto;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The feedback message posted to the service's /contact/.
 */
@Root(name = "contact")
public class SupportEmailDTO {
	/**
	 * Every setter must be called before writing, since Simple XML fails on a null required
	 * element.
	 */
	@Element
	private String name;
	@Element
	private String email;
	@Element
	private String subject;
	/**
	 * Written as CDATA, so free text containing markup characters is not escaped.
	 */
	@Element(data = true)
	private String comments;

	public void setName(String name) {
		this.name = name;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}
}
