/*
 * Holds a plugin's descriptive fields as plain mutable properties, each with a getter and a setter
 * and no checks, so the int fields stay at zero until they are set.
 */
package com.ts.mobile.tarsusplugin;

/**
 * Name, version and required plugin API level of a plugin.
 */
public abstract class PluginInfo
{
	/**
	 * The name the marshalling layer knows this type by, as on the other Tarsus interfaces; unlike
	 * them it is a non-final field.
	 */
	public static String __tarsusInterfaceName = "PluginInfo";

	private String mPluginName;
	public String getPluginName() {
		return mPluginName;
	}
	public void setPluginName(String v) {
		mPluginName = v;
	}
	private int mRequiredPluginApiLevel;
	public int getRequiredPluginApiLevel() {
		return mRequiredPluginApiLevel;
	}
	public void setRequiredPluginApiLevel(int v) {
		mRequiredPluginApiLevel = v;
	}
	private int mVersionMajor;
	public int getVersionMajor() {
		return mVersionMajor;
	}
	public void setVersionMajor(int v) {
		mVersionMajor = v;
	}
	private int mVersionMinor;
	public int getVersionMinor() {
		return mVersionMinor;
	}
	public void setVersionMinor(int v) {
		mVersionMinor = v;
	}
	private int mVersionPatch;
	public int getVersionPatch() {
		return mVersionPatch;
	}
	public void setVersionPatch(int v) {
		mVersionPatch = v;
	}
};
