package com.ixdevia.base.framework.dsUtils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import ixdevia.desaypatterns.patterns.IxdeviaLog;

import java.util.List;
import java.util.Locale;

public class LocationUtil {

	private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER,
			LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};

	/**
	 * The newest last known fix of the GPS, network and passive providers, or null when there is
	 * none or location access is not granted.
	 */
	public static Location getLocation(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return null;
		}
		Location best = null;
		for (String provider : PROVIDERS) {
			try {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null && (best == null || location.getTime() > best.getTime())) {
					best = location;
				}
			} catch (SecurityException | IllegalArgumentException e) {
				IxdeviaLog.e("getLocation " + provider + ": " + e);
			}
		}
		return best;
	}

	/**
	 * The city at a point from the phone's geocoder: its locality, else its district, else its
	 * province; "" when the geocoder finds nothing.
	 */
	public static String getCityNameFromLatitudeAndLongitude(Context context, double latitude, double longitude) {
		try {
			List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
			if (addresses != null && !addresses.isEmpty()) {
				Address address = addresses.get(0);
				if (address.getLocality() != null) {
					return address.getLocality();
				}
				if (address.getSubAdminArea() != null) {
					return address.getSubAdminArea();
				}
				if (address.getAdminArea() != null) {
					return address.getAdminArea();
				}
			}
		} catch (Exception e) {
			IxdeviaLog.e("getCityNameFromLatitudeAndLongitude: " + e);
		}
		return "";
	}
}
