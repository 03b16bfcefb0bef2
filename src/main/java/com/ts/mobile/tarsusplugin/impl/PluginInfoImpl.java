/*
 * A concrete PluginInfo that adds nothing, so the abstract type can be instantiated.
 */
package com.ts.mobile.tarsusplugin.impl;

import com.ts.mobile.tarsusplugin.PluginInfo;

public class PluginInfoImpl extends PluginInfo
{
};
