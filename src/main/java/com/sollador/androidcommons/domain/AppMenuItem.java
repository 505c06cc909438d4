/*
 * Drawer item holding the title and drawable name that RowMenuAdapter shows, the fragment class
 * name to open, a source string and a count.
 */
package com.sollador.androidcommons.domain;

/**
 * A drawer item that opens a fragment, named by its canonical class name.
 */
public class AppMenuItem extends AppMenuRow {
	private String title;
	private String iconName;
	private String fragmentClass;
	private String source;
	private int count;

	@Override
	public AppMenuItemType getType() {
		// RowMenuAdapter relies on this value to cast the row to AppMenuItem.
		return AppMenuItemType.ITEM;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIconName() {
		return iconName;
	}

	public void setIconName(String iconName) {
		this.iconName = iconName;
	}

	public String getFragmentClass() {
		return fragmentClass;
	}

	public void setFragmentClass(String fragmentClass) {
		this.fragmentClass = fragmentClass;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
