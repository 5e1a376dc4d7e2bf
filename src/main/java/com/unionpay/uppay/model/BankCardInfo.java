/*
 * Describes one bank card as plain fields set by the constructor or the setters. It also holds a
 * logo drawable that getDrawable loads on first use and keeps, and that copyTo passes on to
 * another instance.
 */
package com.unionpay.uppay.model;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

import com.unionpay.uppay.util.AppResources;

public class BankCardInfo
{
	private int index;

	private String id;

	private String name;

	private String type;

	private String uniqueID;

	private String logoImageFileName;

	private BitmapDrawable drawable;

	public BankCardInfo()
	{
	}

	public BankCardInfo(int index, String name, String id, String type, String logoImageFileName,
			String uniqueID)
	{
		this.index = index;
		this.name = name;
		this.id = id;
		this.type = type;
		this.logoImageFileName = logoImageFileName;
		this.uniqueID = uniqueID;
	}

	/**
	 * Copies every field into dest, the cached drawable included, so both instances then share one
	 * drawable object. dest must not be null.
	 */
	public void copyTo(BankCardInfo dest)
	{
		dest.index = index;
		dest.id = id;
		dest.drawable = drawable;
		dest.logoImageFileName = logoImageFileName;
		dest.name = name;
		dest.type = type;
		dest.uniqueID = uniqueID;
	}

	/**
	 * Loads the logo through the payment state's resource manager only while nothing is cached. A
	 * null result is stored as well, so the next call tries the load again.
	 */
	public BitmapDrawable getDrawable(Context ctx)
	{
		if (drawable != null)
		{
			return drawable;
		}
		drawable = AppResources.getPaymentState(ctx).resourceManager.loadFileDrawable(ctx, logoImageFileName);
		return drawable;
	}

	public String getId()
	{
		return id;
	}

	public int getIndex()
	{
		return index;
	}

	public String getLogoImageFileName()
	{
		return logoImageFileName;
	}

	public String getName()
	{
		return name;
	}

	public String getType()
	{
		return type;
	}

	public String getUniqueID()
	{
		return uniqueID;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public void setUniqueID(String uniqueID)
	{
		this.uniqueID = uniqueID;
	}
}
