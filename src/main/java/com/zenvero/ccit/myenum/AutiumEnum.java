/*
 * Declares two constants, autiumlist and selectautium, with no fields or behavior.
 */
package com.zenvero.ccit.myenum;

public enum AutiumEnum
{
	autiumlist, selectautium
}
