// Stand-in for the AMap location SDK's listener (a device service): a platform LocationListener
// that also takes fixes with place names.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation location);
}
