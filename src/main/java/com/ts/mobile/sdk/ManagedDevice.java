/*
 * A device under management: its details and the actions allowed on it.
 */
package com.ts.mobile.sdk;

import java.util.List;

public interface ManagedDevice
{
	String __tarsusInterfaceName = "ManagedDevice";

	public DeviceInfo getInfo();
	public List<DeviceManagementAction> getAvailableActions();
};
