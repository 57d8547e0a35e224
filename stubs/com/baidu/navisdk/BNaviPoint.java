// Stand-in for the Baidu navigation SDK's BNaviPoint: a named point of a trip.
package com.baidu.navisdk;

public class BNaviPoint {
    public enum CoordinateType {
        BD09_MC
    }

    public final double longitude;
    public final double latitude;
    public final String name;
    public final CoordinateType coordinateType;

    public BNaviPoint(double longitude, double latitude, String name, CoordinateType coordinateType) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.name = name;
        this.coordinateType = coordinateType;
    }
}
