package com.meltenix.qantitheftalarm.service;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;

/**
 * Used as a plain object built with a context, not only as a started service. It reads a last
 * known fix when constructed and keeps listening until stopUsingGPS is called.
 */
public class GPSTracker extends Service implements LocationListener{

	// flag for GPS status
	public boolean gpsEnabled = false;

	// flag for network status
	public boolean networkEnabled = false;
	
	// flag for whether any location provider is available
	public boolean locationAvailable = false;

	// The minimum distance to change Updates in meters
	public static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 meters

	// The minimum time between updates in milliseconds
	public static final long MIN_TIME_BW_UPDATES = 1000*5; // 5 seconds

	// Declaring a Location Manager
	public LocationManager locationManager;
		
	public final Context mContext;

	// Location
	public Location location;
	 
	// Latitude
	public double latitude;
	 
	// Longitude
	public double longitude;
 	
	
	/**
	 * The fields are filled before the constructor returns, or left at 0.0 and null when no fix
	 * exists.
	 */
	public GPSTracker(Context context) {
		this.mContext = context;
		getLocation();
	}

	/**
	 * The network provider is tried first, and GPS is asked only when the network gave no last
	 * known fix. Any exception is swallowed, so this can return null and keep the old coordinates.
	 */
	public Location getLocation() {
		
	    try{
		   
	    locationManager = (LocationManager) mContext.getSystemService(LOCATION_SERVICE);
	 
	// getting GPS status
	gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	 
	// getting network status
	networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	 
	// This flag becomes true when either provider is enabled, even if no fix was found.
	if(gpsEnabled ||  networkEnabled){
		locationAvailable = true;
		// First get location from Network Provider
	        if (networkEnabled) {        
	          
	        	locationManager.requestLocationUpdates(
	        		LocationManager.NETWORK_PROVIDER,
	        		MIN_TIME_BW_UPDATES,
	        		MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
	        	
	        	Log.d("Network", "Network");
	        	
	            if (locationManager != null) {
	                location = locationManager
	                        .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
	                
	                if (location != null) {
	                	latitude = location.getLatitude();
	                	longitude = location.getLongitude();
	                }
	            }
	        }
	    
	        //Get GPS location if enabled.
	        if (gpsEnabled) {
	            // GPS is skipped when a network fix already exists, so at most one provider's last
	            // fix is used.
	            if (location == null) {
	                
	            	locationManager.requestLocationUpdates(
	            			LocationManager.GPS_PROVIDER,
	            			MIN_TIME_BW_UPDATES,
	            			MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
	            	
	            	Log.d("GPS Enabled", "GPS Enabled");
	            	
	                if (locationManager != null) {
	                        location = locationManager
	                                .getLastKnownLocation(LocationManager.GPS_PROVIDER);
	                
	                    if (location != null) {
	                	latitude = location.getLatitude();
	                	longitude = location.getLongitude();
	                       }
	                }
	            }
	        }
	    }
	    } catch (Exception e) {
		}
	 
	    return location;
	}
	
	/**
	 * Stop using GPS listener
	 * Calling this function will stop using GPS in your app
	 * */
	public void stopUsingGPS(){
		// Removes this listener from every provider registered in getLocation.
		if(locationManager != null){
			locationManager.removeUpdates(GPSTracker.this);
		}		
	}
	
	/**
	 * Function to get latitude
	 * */
	public double getLatitude(){
		// Refreshes from the stored fix when there is one. Otherwise it returns the last stored
		// value, which is 0.0 if no fix was ever read.
		if(location != null){
			latitude = location.getLatitude();
		}
		
		// return latitude
		return latitude;
	}
	
	/**
	 * Function to get longitude
	 * */
	public double getLongitude(){
		if(location != null){
			longitude = location.getLongitude();
		}
		
		// return longitude
		return longitude;
	}
	

	/**
	 * Function to get accuracy
	 * */
	public float getAccurecy(){
		 // Requires a non-null location; calling this before any fix exists throws a
		 // NullPointerException.
		return location.getAccuracy();
	}

	/**
	 * Function to check GPS/wifi enabled
	 * @return boolean
	 * */
	public boolean canGetLocation() {
		return this.locationAvailable;
	}
	
	/**
	 * Function to show settings alert dialog
	 * On pressing Settings button will lauch Settings Options
	 * */
	public void showSettingsAlert(){
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
		
		// Setting Dialog Title
		alertDialog.setTitle("GPS is settings");

		// Setting Dialog Message
		alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?");
		
		// On pressing Settings button
		alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
			  	Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			  	mContext.startActivity(intent);
			}
		});

		// on pressing cancel button
		alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		 public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
		}
		});

		// Showing Alert Message
		alertDialog.show();
	}	

	@Override
	public void onLocationChanged(Location latlong) {
		// Updates stop on the first callback, which keeps its fix for the coordinate getters.
		location = latlong;
		stopUsingGPS();
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
}
