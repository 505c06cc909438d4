/*
 * Drawer section header carrying only a label, which RowMenuAdapter shows with the icon hidden.
 */
package com.sollador.androidcommons.domain;

public class AppMenuSectionHeader extends AppMenuRow {
	private String label;

	@Override
	public AppMenuItemType getType() {
		return AppMenuItemType.SECTION_HEADER;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
