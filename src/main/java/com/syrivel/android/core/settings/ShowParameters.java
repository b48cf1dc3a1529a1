/*
 * Carries the id and resource URL that go with a call to Show; both are set only in the
 * constructor and read back through getters.
 */
package com.syrivel.android.core.settings;

/**
 * Defines extra information upon call to Show
 *
 */
public class ShowParameters {

	/**
	 * Shared preset whose id and resource URL are both empty strings.
	 */
	public static final ShowParameters EMPTY_EDITION = new ShowParameters("AutoUserAuthProvider","","","");
	private String _id;
	private String _ressourceUrl;
			
	public ShowParameters(String authenticationType, String id, String viewPosition, String ressourceUrl) {
		_id = id;
		_ressourceUrl = ressourceUrl;
	}
	
	public String getResourceUrl() {
		return this._ressourceUrl;
	}

	public String getId(){
		return this._id;
	}

}
