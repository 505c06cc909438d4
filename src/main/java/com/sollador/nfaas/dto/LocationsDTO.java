/*
 * Simple XML mapping for a "locations" root whose LocationDTO entries sit directly under it;
 * unknown content is ignored.
 */
package com.sollador.nfaas.dto;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root( name="locations", strict = false)
public class LocationsDTO {

	@ElementList( inline=true)
	List<LocationDTO> locations;

	public List<LocationDTO> getLocations() {
		return locations;
	}
}
