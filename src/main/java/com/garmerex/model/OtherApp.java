package com.garmerex.model;

/**
 * A related app: its display name and its package id on the store.
 */
public class OtherApp
{
	private String name;
	private String appId;

	public OtherApp(String name, String appId)
	{
		this.name = name;
		this.appId = appId;
	}

	public String getName()
	{
		return name;
	}

	public String getAppId()
	{
		return appId;
	}
}
