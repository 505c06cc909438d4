/*
 * Eagerly built singleton holding a fixed map from name to Module. The private constructor fills
 * the map once, and afterwards it is only read.
 */
package com.sollador.androidcommons.navigation;

import com.sollador.androidcommons.domain.Module;

import java.util.HashMap;
import java.util.Map;

/**
 * The modules that feed rows are handed to: "web" for external pages and "rssdetail" for an
 * article shown in the app.
 */
public class NavigationGenerator {
	private static final NavigationGenerator INSTANCE = new NavigationGenerator();
	private final Map<String, Module> modules = new HashMap<String, Module>();

	private NavigationGenerator() {
		for (String name : new String[] { "web", "rssdetail" }) {
			final Module module = new Module();
			module.setName(name);
			// Both modules are marked as needing the network, and no fragment class is set on
			// either.
			module.setIsNetworkRequired(true);
			modules.put(name, module);
		}
	}

	public static NavigationGenerator getInstance() {
		return INSTANCE;
	}

	/**
	 * Null for a name that is not a module.
	 */
	public Module getModule(String name) {
		return modules.get(name);
	}
}
