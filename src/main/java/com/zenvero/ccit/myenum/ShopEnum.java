/*
 * Declares two constants, shop and myexchange, with no fields or methods.
 */
package com.zenvero.ccit.myenum;

public enum ShopEnum
{
    shop, myexchange
}
