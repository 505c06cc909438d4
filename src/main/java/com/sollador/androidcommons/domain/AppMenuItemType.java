/*
 * Kind of drawer row, returned by AppMenuRow.getType so adapters can pick what to show.
 */
package com.sollador.androidcommons.domain;

public enum AppMenuItemType {
	ITEM, SECTION_HEADER
}
