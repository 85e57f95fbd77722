/*
 * Read-only city entry: it has no setters, and getIndex and getName give the index list its letter
 * and label.
 */
package com.albetia.smalltrade.model;

import com.albetia.utils.imp.Indexable;

/**
 * One city of the city list, filed under the first letter of its spelling.
 */
public class CityListModel implements Indexable {
	private String city_id;
	private String city_name;
	private String city_name_all_spell;

	public String getCity_id() {
		return city_id;
	}

	public String getCity_name() {
		return city_name;
	}

	public String getCity_name_all_spell() {
		return city_name_all_spell;
	}

	@Override
	public String getIndex() {
		// E.g. the spelling "shanghai" files under "S"; a null or empty spelling files under "#".
		return city_name_all_spell == null || city_name_all_spell.length() == 0 ? "#"
				: city_name_all_spell.substring(0, 1).toUpperCase();
	}

	@Override
	public String getName() {
		return city_name;
	}
}
