// Stand-in for the Tencent location SDK's TencentLocation (com.tencent.map.geolocation): one position,
// latitude and longitude in degrees.
package com.tencent.map.geolocation;

public class TencentLocation {
    private final double latitude;
    private final double longitude;

    public TencentLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
