/*
 * Holds a contact's id, display name, email addresses, mobile numbers and a selection flag. The
 * lists start empty and the name starts as "", so the add methods work without a prior setter
 * call.
 */
package com.sollador.nfaas.domain;

import java.util.ArrayList;
import java.util.List;

public class Contact {

	private String id;
	private String name = "";
	private List<String> emails = new ArrayList<String>();
	private List<String> mobileNumber = new ArrayList<String>();
	private boolean isSelected;
	
	public void addEmail(String email) {
		emails.add(email);
	}
	
	public void addMobileNumber(String mobile) {
		mobileNumber.add(mobile);
	}

	public List<String> getEmails() {
		return emails;
	}

	public String getId() {
		return id;
	}

	public List<String> getMobileNumber() {
		return mobileNumber;
	}

	public String getName() {
		return name;
	}
	
	public boolean isSelected() {
		return isSelected;
	}

	/**
	 * Stores the given list itself, so later addEmail calls append to that list.
	 */
	public void setEmails(List<String> emails) {
		this.emails = emails;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMobileNumber(List<String> mobileNumber) {
		this.mobileNumber = mobileNumber;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
