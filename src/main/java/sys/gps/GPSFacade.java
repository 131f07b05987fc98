/*
 * Keeps one shared location listener that collects position fixes and reports the newest one.
 * getInstance builds the single instance around the system LocationManager. startCaptureLocation
 * registers that instance with the network, GPS and passive providers. Each fix then arrives
 * through onLocationChanged and is appended to listLocation. getLastLocation sorts that same list
 * by fix time and returns its first element, while stopCaptureLocation unregisters the listener
 * and leaves the collected fixes in place. onLocationChanged and getLastLocation are both
 * synchronized on the instance, so adding a fix and sorting the list never overlap.
 */
package sys.gps;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GPSFacade implements LocationListener {

	// * ----------------------------------------
	// atributos
	// * ----------------------------------------
	public static GPSFacade gps = null;
	private static final String TAG = "GPSFacade";
	private static final int LOCATION_INTERVAL = 1000; // 1 seg
	private static final float LOCATION_DISTANCE = 10; // 10 metros
	// atributos
	private LocationManager locationManager = null;
	/**
	 * Holds fixes from every registered provider mixed together. getLastLocation reorders this
	 * list in place, so after that call it runs newest first rather than in arrival order.
	 */
	private List<Location> listLocation = new ArrayList<Location>();
	private boolean capturingGPSStarted = false;
	/**
	 * Set by changeProviderCriteria from getBestProvider. It stays "" until that method runs with
	 * a non-null manager, and it becomes null when no enabled provider meets the criteria.
	 */
	String provider = "";

	// * ----------------------------------------
	// getters
	// * ----------------------------------------
	public static GPSFacade getInstance(Context context) {
		// singleton
		if (gps == null) {
			// This check is not synchronized. The application context of the first caller is used,
			// so no screen is held by the singleton.
			gps = new GPSFacade(context.getApplicationContext());
		}
		return gps;
	}

	public boolean isGPSEnable() {
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	// define parametros para captura da localização
	public void changeProviderCriteria(boolean fineAccuracy, String power) {
		// A power string other than high, medium or low (compared ignoring case) leaves the power
		// requirement at the Criteria default.
		Criteria crit = new Criteria();
		if (fineAccuracy) {
			crit.setAccuracy(Criteria.ACCURACY_FINE);
		} else {
			crit.setAccuracy(Criteria.ACCURACY_COARSE);
		}
		if (power.equalsIgnoreCase("high")) {
			crit.setPowerRequirement(Criteria.POWER_HIGH);
		} else if (power.equalsIgnoreCase("medium")) {
			crit.setPowerRequirement(Criteria.POWER_MEDIUM);
		} else if (power.equalsIgnoreCase("low")) {
			crit.setPowerRequirement(Criteria.POWER_LOW);
		}

		if (locationManager != null) {
			// Passing true makes getBestProvider consider only providers that are currently
			// enabled.
			provider = locationManager.getBestProvider(crit, true);
		}
	}

	// * ----------------------------------------
	// métodos que acessam o gps
	// * ----------------------------------------

	// construct
	private GPSFacade(Context context) {
		// setting up gps
		locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
	}

	// captura as localizações
	public void startCaptureLocation() {
		// define os parametros da localização
		changeProviderCriteria(true, "low");
		try {
			// Each provider has its own try block, so a provider that is missing or not permitted
			// is logged and skipped without stopping the other registrations.
			locationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, LOCATION_INTERVAL,
					LOCATION_DISTANCE, this);
		} catch (SecurityException ex) {
			Log.i(GPSFacade.TAG,
					"fail to request location update, ignore", ex);
		} catch (IllegalArgumentException ex) {
			Log.d(GPSFacade.TAG, "network provider does not exist, "
					+ ex.getMessage());
		}
		try {
			locationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER, LOCATION_INTERVAL,
					LOCATION_DISTANCE, this);
		} catch (SecurityException ex) {
			Log.i(GPSFacade.TAG,
					"fail to request location update, ignore", ex);
		} catch (IllegalArgumentException ex) {
			Log.d(GPSFacade.TAG,
					"gps provider does not exist " + ex.getMessage());
		}
		try {
			locationManager.requestLocationUpdates(
					LocationManager.PASSIVE_PROVIDER, LOCATION_INTERVAL,
					LOCATION_DISTANCE, this);
		} catch (SecurityException ex) {
			Log.i(GPSFacade.TAG,
					"fail to request location update, ignore", ex);
		} catch (IllegalArgumentException ex) {
			Log.d(GPSFacade.TAG, "passive provider does not exist "
					+ ex.getMessage());
		}
		// The flag is set even if all three requests failed, so it records that this method was
		// called, not that updates are flowing.
		capturingGPSStarted = true;
	}

	// para a captura das localizações
	public void stopCaptureLocation() {
		capturingGPSStarted = false;
		// removeUpdates detaches this listener from all three providers in one call. listLocation
		// is not cleared.
		locationManager.removeUpdates(this);
	}

	/**
	 * Returns the same list that callbacks append to and that getLastLocation reorders, not a
	 * copy.
	 */
	public List<Location> getListLocation() {
		return listLocation;
	}

	public boolean isCapturingGPSStarted() {
		return capturingGPSStarted;
	}

	// retorna a última localização encontrada (baseado no horário)
	public synchronized Location getLastLocation() {
		Location location = null;
		if (listLocation.isEmpty()) {
			location = null;
		} else {
			// ordena a lista
			Comparator<Location> comparator = new Comparator<Location>() {
				@Override
				public int compare(Location lOne, Location lTwo) {
					Date dataUm = new Date(lOne.getTime());
					Date dataDois = new Date(lTwo.getTime());
					return dataUm.compareTo(dataDois);
				}
			};
			// Sorting ascending by time and then reversing puts the newest fix first. For example,
			// times 100, 300, 200 sort to 100, 200, 300, reverse to 300, 200, 100, and the fix at
			// 300 is returned. The sort is stable, so after the reverse the later-added fix comes
			// first when two times are equal.
			Collections.sort(listLocation, comparator);
			Collections.reverse(listLocation);
			location = listLocation.get(0);
		}
		return location;
	}

	@Override
	public synchronized void onLocationChanged(Location location) {
		Log.e(TAG, "onLocationChanged: " + location);
		// Synchronized on the same instance as getLastLocation, so a new fix cannot be added while
		// the list is being sorted.
		listLocation.add(location);
	}

	@Override
	public void onProviderDisabled(String provider) {
		Log.e(TAG, "onProviderDisabled: " + provider);
	}

	@Override
	public void onProviderEnabled(String provider) {
		Log.e(TAG, "onProviderEnabled: " + provider);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		Log.e(TAG, "onStatusChanged: " + provider);
	}

}
