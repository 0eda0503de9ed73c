/*
 * Holds one image address for the carousel, set by Student_sch for each image column.
 */
package com.lorrovex.hyx.bean;

public class DynamicInformation {
	private String uri;

	public String getUri() {
		return uri;
	}
	public void setUri(String uri) {
		this.uri = uri;
	}
}
