/*
 * Declares four constants, date, mypublish, myjoin and map, with no behavior.
 */
package com.zenvero.ccit.myenum;

public enum DateEnum
{
	date, mypublish, myjoin, map
}
