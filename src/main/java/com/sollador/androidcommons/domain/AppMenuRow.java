/*
 * Base of drawer rows. Subclasses report their kind through getType, and RowMenuAdapter casts by
 * that kind.
 */
package com.sollador.androidcommons.domain;

/**
 * A row of the drawer menu: an item or a section header.
 */
public abstract class AppMenuRow {
	/**
	 * False unless set, so the separator is hidden by default.
	 */
	private boolean showLineSeparator;

	public abstract AppMenuItemType getType();

	public boolean isShowLineSeparator() {
		return showLineSeparator;
	}

	public void setShowLineSeparator(boolean showLineSeparator) {
		this.showLineSeparator = showLineSeparator;
	}
}
