/*
 * Plain holder for one list row: label, source, description, image name, handling module and
 * optional string extras. Builders and parsers fill it, and adapters read it.
 */
package com.sollador.androidcommons.domain;

import android.os.Bundle;

/**
 * One row built from a query or a feed. The extras bundle stays null until the first addExtra.
 */
public class DisplayRow {
	private String label;
	private String source;
	private String rowDescription;
	private String imageName;
	private Module module;
	private Bundle extras;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getRowDescription() {
		return rowDescription;
	}

	public void setRowDescription(String rowDescription) {
		this.rowDescription = rowDescription;
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public Module getModule() {
		return module;
	}

	public void setModule(Module module) {
		this.module = module;
	}

	/**
	 * Null when no extra was ever added, so callers must check before reading.
	 */
	public Bundle getExtras() {
		return extras;
	}

	/**
	 * A second value for the same key replaces the first.
	 */
	public void addExtra(String key, String value) {
		if (extras == null) {
			extras = new Bundle();
		}
		extras.putString(key, value);
	}

	/**
	 * What a plain ArrayAdapter shows for the row, such as the installation spinner's items.
	 */
	@Override
	public String toString() {
		// Returns null when no label is set.
		return label;
	}
}
