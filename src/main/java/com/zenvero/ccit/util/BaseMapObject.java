/*
 * Serializable string-keyed map. The convenience constructors store an int under imgid (boxed to
 * Integer), a string under text, and optionally a string under content.
 */
package com.zenvero.ccit.util;

import java.io.Serializable;
import java.util.HashMap;

public class BaseMapObject extends HashMap<String, Object> implements Serializable
{
	private static final long serialVersionUID = -6724757568964774261L;

	public BaseMapObject()
	{
		super();
	}

	public BaseMapObject(int imgid, String text)
	{
		super();
		this.put("imgid", imgid);
		this.put("text", text);
	}

	public BaseMapObject(int imgid, String text, String content)
	{
		super();
		this.put("imgid", imgid);
		this.put("text", text);
		this.put("content", content);
	}
}
