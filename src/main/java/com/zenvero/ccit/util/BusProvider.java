/*
 * Gives the whole process one shared Otto event bus, created when the class loads.
 */
package com.zenvero.ccit.util;

import com.squareup.otto.Bus;

public final class BusProvider
{
    private static final Bus BUS = new Bus();

    private BusProvider()
    {
    }

    public static Bus getInstance()
    {
        return BUS;
    }
}
