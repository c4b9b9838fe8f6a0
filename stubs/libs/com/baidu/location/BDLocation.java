// Stand-in for the Baidu Location SDK's BDLocation (one fix).
package com.baidu.location;

public class BDLocation {
    public static final int TypeNetWorkLocation = 161;

    private final double latitude;
    private final double longitude;
    private final float radius;
    private final String city;
    private final Address address;

    BDLocation(double latitude, double longitude, float radius, String city, Address address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.city = city;
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    /** No compass behind the stand-in: always north. */
    public float getDirection() {
        return 0f;
    }

    /**
     * Always a network fix here; the SDK's BDLocation reports each fix's own type, such as GPS or
     * an error.
     */
    public int getLocType() {
        return TypeNetWorkLocation;
    }

    public String getCity() {
        return city;
    }

    public String getAddrStr() {
        return address == null ? null : address.address;
    }

    public Address getAddress() {
        return address;
    }
}
