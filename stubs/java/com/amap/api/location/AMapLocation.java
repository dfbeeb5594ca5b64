// Stand-in for the AMap location SDK's fix (a device service): a platform Location with the
// city, district and province the platform Geocoder names for it.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	private final String city;
	private final String district;
	private final String province;

	AMapLocation(Location fix, String city, String district, String province) {
		super(fix);
		this.city = city;
		this.district = district;
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getProvince() {
		return province;
	}
}
