/*
 * Serializable description of one firmware package: an id carrying the db.Id annotation, a name,
 * feature text in two fields, a uri, a size string, and machine and module version strings. It can
 * be built empty and filled through setters, or built in one call with all eight values. toString
 * lists every field.
 */
package com.norrefen.bluetooth.bean;

import java.io.Serializable;

import db.Id;

public class FirmwareBean implements Serializable {
	@Override
	public String toString() {
		return "FirmwareBean{" +
				"id=" + id +
				", name='" + name + '\'' +
				", features='" + features + '\'' +
				", features_en='" + features_en + '\'' +
				", uri='" + uri + '\'' +
				", size='" + size + '\'' +
				", ver_machine='" + ver_machine + '\'' +
				", ver_module='" + ver_module + '\'' +
				'}';
	}

	/**
	 * Carries the db.Id annotation; as a primitive int it reads 0 until set.
	 */
	@Id
	private int id;

	private String name;
	private String features;
	private String features_en;
	private String uri;
	/**
	 * Size is held as a string, so no number or unit parsing happens here.
	 */
	private String size;
	private String ver_machine;


	/**
	 * Assigns all eight fields, including ver_module, which is declared below this constructor;
	 * where a field sits in the file does not matter for the assignment.
	 */
	public FirmwareBean(int id, String name, String features, String features_en, String uri, String size, String ver_machine, String ver_module) {
		this.id = id;
		this.name = name;
		this.features = features;
		this.features_en = features_en;
		this.uri = uri;
		this.size = size;
		this.ver_machine = ver_machine;
		this.ver_module = ver_module;
	}

	private String ver_module;

	/**
	 * Leaves every string null and id at 0.
	 */
	public FirmwareBean() {
	}

	public String getFeatures() {
		return features;
	}

	public String getFeatures_en() {
		return features_en;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getSize() {
		return size;
	}

	public String getUri() {
		return uri;
	}

	public String getVer_machine() {
		return ver_machine;
	}

	public String getVer_module() {
		return ver_module;
	}

	public void setFeatures(String features) {
		this.features = features;
	}

	public void setFeatures_en(String features_en) {
		this.features_en = features_en;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public void setVer_machine(String ver_machine) {
		this.ver_machine = ver_machine;
	}

	public void setVer_module(String ver_module) {
		this.ver_module = ver_module;
	}
}
