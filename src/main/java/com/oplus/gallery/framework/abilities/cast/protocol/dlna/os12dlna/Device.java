/*
 * Mutable record of a discovered cast receiver: name, IP and port, manufacturer, a
 * mirroring-support flag and a unique id. Every field is public and also exposed through getter
 * and setter pairs with no checks.
 */
package com.oplus.gallery.framework.abilities.cast.protocol.dlna.os12dlna;

public class Device {
	public String name = null;
	public String ip = null;
	/**
	 * port has no initializer, so it is 0 until set; supportMirror starts false and the strings
	 * start null.
	 */
	public int port;
	public String manufacturer = null;
	public boolean supportMirror = false;
	public String uid = null;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String iP) {
		ip = iP;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public boolean isSupportMirror() {
		return supportMirror;
	}

	public void setSupportMirror(boolean supportMirror) {
		this.supportMirror = supportMirror;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
