package com.ts.mobile.sdk;

import android.location.Location;

import java.util.Calendar;

/**
 * A device of the user as the server records it. Dates and the location may be null.
 */
public interface DeviceInfo
{
	String __tarsusInterfaceName = "DeviceInfo";

	public String getDeviceHwId();
	public String getName();
	public String getModel();
	public String getOsType();
	public String getOsVersion();
	public Calendar getRegistered();
	public Calendar getLastAccess();
	public Location getLastAccessLocation();
	public LocationAttributes getLastAccessLocationAttributes();
	public DeviceStatus getStatus();
	public Integer getUseCount();
	public Boolean getIsCurrent();
};
