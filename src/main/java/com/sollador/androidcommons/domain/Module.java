/*
 * Holds a module's name, the fragment class that shows it and whether it needs the network.
 */
package com.sollador.androidcommons.domain;

/**
 * Names the part of the app that handles a row.
 */
public class Module {
	private String name;
	private String fragmentClass;
	/**
	 * Set through setIsNetworkRequired; NavigationGenerator sets it true for each of its modules.
	 */
	private boolean isNetworkRequired;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setFragmentClass(String fragmentClass) {
		this.fragmentClass = fragmentClass;
	}

	public void setIsNetworkRequired(boolean isNetworkRequired) {
		this.isNetworkRequired = isNetworkRequired;
	}
}
