/*
 * Shows tracked phone locations on a Google Map and keeps the drawing current while the screen is
 * visible. onCreate checks Play services, then takes the map from the layout and opens the
 * DatabaseHelper. onResume starts a timer whose task runs on the UI thread and calls DrawPath when
 * the first phone number's point count has grown past entries_size. DrawPath clears the map and
 * redraws up to two numbers' tracks as markers joined by red or green lines. When no numbers exist
 * or a step throws, the timer is cancelled and a share prompt is shown, and the reset button
 * empties the table and restarts the activity.
 */
package com.brivavex.org.findmylostphonepro;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LocationMap_Activity extends FragmentActivity {
  
    GoogleMap googleMap;
    int locationCount = 0;
     DatabaseHelper dh;
    int start=0;
  
    
    /**
     * A new one is made in each onResume because a cancelled java.util.Timer cannot schedule
     * again; onPause cancels it so no redraws run while the screen is hidden.
     */
    Timer timer;
  
    
    SharedPreferences sharedPreferences;
    int sarting_location_done=1;
    /**
     * Point count of the first phone number at its last drawing. It starts at 0, so the first tick
     * that finds any points draws.
     */
    int entries_size=0;
    @Override
    protected void onPause() {
    	super.onPause();
    	if(timer!=null){
    		timer.cancel();
    	}
    }
    @Override
    protected void onResume() {
    	super.onResume();
    	timer = new Timer();
        // The first run comes after 100 ms, then one every 5000 ms until onPause or a failure
        // cancels the timer.
        timer.schedule(new MyTimerTask(), 100, 5000);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_finder);
    
				// Request code handed to the Play services error dialog for the resolution screen
				// it starts.
				int requestCode = 10;
				int status = GooglePlayServicesUtil
						.isGooglePlayServicesAvailable(getBaseContext());
				// When services are missing, googleMap and dh stay null, so the first timer tick
				// throws and lands in the task's catch branch, which shows the share prompt and
				// cancels the timer.
				if (status != ConnectionResult.SUCCESS) {
					Dialog dialog;

					dialog = GooglePlayServicesUtil.getErrorDialog(status,
							LocationMap_Activity.this, requestCode);
					dialog.show();

				} else {

					SupportMapFragment fm = (SupportMapFragment) getSupportFragmentManager()
							.findFragmentById(R.id.map);
					googleMap = fm.getMap();
					// Shows the device's own position dot as well as the drawn tracks.
					googleMap.setMyLocationEnabled(true);
							dh = new DatabaseHelper(LocationMap_Activity.this);
				}
			
			
		
			
			findViewById(R.id.backtoparent).setOnClickListener( new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				finish();
					
				}
			});
			findViewById(R.id.resettableValues).setOnClickListener( new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					resettableValues();
				}
			});
			
        
    }
  
    
	/**
	 * Looks the drawable up by name at runtime through getIdentifier, then scales it to width by
	 * height pixels without filtering. DrawPath uses 15 by 30 for intermediate points and 70 by
	 * 100 for the newest one.
	 */
	public Bitmap resizeMapIcons(String iconName, int width, int height) {
	    Bitmap imageBitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(iconName, "drawable", getPackageName()));
	    Bitmap resizedBitmap = Bitmap.createScaledBitmap(imageBitmap, width, height, false);
	    return resizedBitmap;
	}
	/**
	 * Both buttons share one listener, which tells them apart by its which argument:
	 * BUTTON_POSITIVE for Share, BUTTON_NEGATIVE for Back.
	 */
	private void showDialogOK(String message,
			DialogInterface.OnClickListener okListener) {
		new AlertDialog.Builder(this).setTitle("Oops !").setMessage(message)
				.setPositiveButton("Share", okListener)
				.setNegativeButton("Back", okListener).create().show();
	}
	/**
	 * Sends a plain-text recommendation with the store link through the system chooser, so the
	 * user picks the app that shares it.
	 */
	public void shareApp() {

		Intent i = new Intent(android.content.Intent.ACTION_SEND);

		i.setType("text/plain");
		i.putExtra(android.content.Intent.EXTRA_SUBJECT,
				"Find Lost Phone");
		String sAux = "\nLet me recommend you this application. Start tracking my location\n\n";
		sAux = sAux
				+ "https://play.google.com/store/apps/details?id=com.brivavex.org.findmylostphonepro \n\n";
		i.putExtra(android.content.Intent.EXTRA_TEXT, sAux);

		startActivity(Intent.createChooser(i, "choose one"));

	}
	private void showResetDialog(String
			message, DialogInterface.OnClickListener okListener) {
   		new AlertDialog.Builder(this).setTitle("Reset tracking positions !").setMessage(message)
   				.setPositiveButton("Yes", okListener)
   				.setNegativeButton("No", okListener).create().show();
   	}

	/**
	 * Asks with an empty message. Yes deletes the stored table, then starts a fresh copy of this
	 * activity and finishes this one, so the map, entries_size and the timer all begin again from
	 * zero. No leaves everything as it is.
	 */
	public void resettableValues(){
		showResetDialog("",new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:			
					 DatabaseHelper db = new DatabaseHelper(LocationMap_Activity.this);
			 			db.deleteTable();
			 			
						startActivity(new Intent(LocationMap_Activity.this, LocationMap_Activity.class ));
						 finish();
					 
						break;
						  default:
						break;
				}
			}

		});
	}
	/**
	 * Rebuilds the whole map on each call rather than adding only new points, which is why it
	 * starts with clear. Only the first two phone numbers returned are drawn: the first gets red
	 * lines, the second green, and their markers look the same. Coordinates are strings parsed
	 * with Double.valueOf, so a value that does not parse throws and falls to the catch at the
	 * end.
	 */
	public void DrawPath(){
		try {
			googleMap.clear();
			List<String> phn_name = dh.getPhoneNumbers();
		
			if(phn_name.size()!=0){

				// j stops at 2 or at the list size, so a single stored number draws a single
				// track.
				for (int j = 0; j < 2 && j < phn_name.size(); j++) {

					List<TrackLocation_Values> list = dh.getSepcificValues(phn_name.get(j));
					// Only the first number's count is remembered, so new points for the second
					// number alone never make the timer redraw.
					if (j == 0) entries_size=list.size();
				
					for (int i = 0; i < list.size(); i++) {
						String phnnumber = list.get(i).getPHONE_NUMBER();
						// The first point of each track gets a default marker titled with contact
						// name and number, with its date as the snippet.
						if (i == 0) {
							
						
							if(j ==0){
					
								googleMap.addMarker(new MarkerOptions()
										.position(
												new LatLng(Double.valueOf(list.get(0)
														.getLATITUDE()), Double.valueOf(list
														.get(0).getLONGITUDE())))
										.title(list.get(i).CONTACTNAME+" "+phnnumber)
										.snippet(
												"Starting Location at "
														+  list.get(0).getDATE()));
							}else{
							
								googleMap
										.addMarker((new MarkerOptions()
												.position(
														new LatLng(Double.valueOf(list.get(0)
																.getLATITUDE()), Double.valueOf(list
																.get(0).getLONGITUDE())))
										.title(list.get(i).CONTACTNAME+" "+phnnumber)
												.snippet(
														"Starting Location at "
																+  list.get(0).getDATE())));
								
									
							}
						}//if 0 over
						else {
						
							// A point at exactly the same latitude and longitude as the one before
							// gets no marker, so a phone standing still does not stack dots; the
							// line segment below is still added, with zero length.
							if(Double.valueOf(list.get(i).getLATITUDE()).equals(Double.valueOf(list.get(i-1).getLATITUDE()))
									&& Double.valueOf(list.get(i).getLONGITUDE()).equals(Double.valueOf(list.get(i-1).getLONGITUDE()))){
								
							}else{
								
								
								if (j == 0) {
								
								googleMap
										.addMarker((new MarkerOptions()
												.position(
														new LatLng(Double.valueOf(list.get(i).getLATITUDE()), Double
																.valueOf(list.get(i).getLONGITUDE())))
									.title(list.get(i).CONTACTNAME+" "+phnnumber)						
                                    .icon(BitmapDescriptorFactory.fromBitmap(resizeMapIcons("bluedot", 15, 30)))
												.snippet("Location at "+ list.get(i).getDATE())));
							}
								else{
								
									googleMap
											.addMarker((new MarkerOptions()
													.position(
															new LatLng(Double.valueOf(list.get(i).getLATITUDE()), Double
																	.valueOf(list.get(i).getLONGITUDE())))
										.title(list.get(i).CONTACTNAME+" "+phnnumber)			
			                            .icon(BitmapDescriptorFactory.fromBitmap(resizeMapIcons("bluedot", 15, 30)))	
					                    .snippet("Location at "+ list.get(i).getDATE())));
									
								}
								
							}
							
							// Each later point is joined to the previous one by a 5-pixel geodesic
							// segment, so a track of 4 points gets 3 segments.
							if (j == 0) {
								if (i < list.size() ) {
								googleMap.addPolyline(new PolylineOptions()
										.add(new LatLng(Double.valueOf(list.get(
												i - 1).getLATITUDE()).doubleValue(),
												Double.valueOf(list.get(i - 1)
														.getLONGITUDE()).doubleValue()),
												new LatLng(Double.valueOf(list
														.get(i).getLATITUDE()).doubleValue(),
														Double.valueOf(list.get(i).getLONGITUDE())
														.doubleValue()))				
										.width(5).color(Color.RED).geodesic(true));
								}
							} else {

								if (i < list.size() ) {		
								googleMap.addPolyline(new PolylineOptions()
										.add(new LatLng(Double.valueOf(list.get(
												i - 1).getLATITUDE()).doubleValue(),
												Double.valueOf(list.get(i - 1)
														.getLONGITUDE()).doubleValue()),
												new LatLng(Double.valueOf(list
														.get(i).getLATITUDE()).doubleValue(),
														Double.valueOf(list.get(i).getLONGITUDE())
														.doubleValue()))
										.width(5).color(Color.GREEN).geodesic(true));
								}
							}
							
							// The newest point gets the larger icon and the camera moves there at
							// zoom 20. With two numbers the second track is drawn last, so the
							// camera ends on its newest point.
							if(j==0){
								if(i == list.size()-1){
									googleMap
									.addMarker((new MarkerOptions()
											.position(
													new LatLng(Double.valueOf(list.get(i).getLATITUDE()), Double
															.valueOf(list.get(i).getLONGITUDE())))
											.title(list.get(i).CONTACTNAME+" "+phnnumber)								
                                            .icon(BitmapDescriptorFactory.fromBitmap(resizeMapIcons("imhere", 70, 100)))
				    		                .snippet("Location at "+ list.get(i).getDATE())
											));
							googleMap
									.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(
											Double.valueOf(list.get(i).getLATITUDE()), Double.valueOf(list.get(i)
													.getLONGITUDE()))));
							googleMap
									.animateCamera(CameraUpdateFactory.zoomTo(Float
											.parseFloat("20")));
								
								}
							}
							else{
						
								if(i == list.size()-1){
									googleMap
									.addMarker((new MarkerOptions()
											.position(
													new LatLng(Double.valueOf(list.get(i).getLATITUDE()), Double
															.valueOf(list.get(i).getLONGITUDE())))
									.title(list.get(i).CONTACTNAME+" "+phnnumber)						
                                    .icon(BitmapDescriptorFactory.fromBitmap(resizeMapIcons("imhere", 70, 100)))
				    		      .snippet("Location at "+ list.get(i).getDATE())));
							googleMap
									.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(
											Double.valueOf(list.get(i).getLATITUDE()), Double.valueOf(list.get(i)
													.getLONGITUDE()))));
							googleMap
									.animateCamera(CameraUpdateFactory.zoomTo(Float
											.parseFloat("20")));
									
								}
							}
							
						}
					}//i over
				}// j over
			}else{
				// With no numbers stored, polling stops so the prompt does not reopen every 5
				// seconds.
				if(timer!=null){
					timer.cancel();
				}
				
				showDialogOK("No friend has started sharing his location with you. Share this app with a friend and request him to enable his location auto tracking. ",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
								case DialogInterface.BUTTON_POSITIVE:
									shareApp();
									break;
								default:
									break;
								}
							}
						});
			}
			}catch(Exception e){
				if(timer!=null){
					timer.cancel();
				}
				showDialogOK("No friend has started sharing his location with you. Share this app with a friend and request him to enable his location auto tracking. ",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
								case DialogInterface.BUTTON_POSITIVE:
									shareApp();
									break;
								default:
									break;
								}
							}
						});
				
			}
	
	}
	/**
	 * The timer fires on its own thread; the body is posted to the UI thread because map and
	 * dialog calls must run there.
	 */
	private class  MyTimerTask extends TimerTask {
        public void run() {
        	
        	runOnUiThread(new Runnable() {
                public void run() {
             
             try {
      
            
				
					List<String> phn_name = dh.getPhoneNumbers();
				
					if(phn_name.size()!=0){

					List<TrackLocation_Values> list = dh.getSepcificValues(phn_name.get(0));
					// Redraws only when the first number's point count exceeds entries_size, the
					// count DrawPath drew for it.
					if (list.size() > entries_size) {
						DrawPath();
			}
					}else{
							if(timer!=null){
								timer.cancel();
							}
							
							showDialogOK("No friend has started sharing his location with you. Share this app with a friend and request him to enable his location auto tracking. ",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											switch (which) {
											case DialogInterface.BUTTON_POSITIVE:
												shareApp();
												break;
											// Here Back also closes the activity, while the prompt
											// shown from DrawPath only dismisses the dialog on
											// Back.
											case DialogInterface.BUTTON_NEGATIVE:
												finish();
											default:
												break;
											}
										}
									});
					}
				
			} catch (Exception e) {
				
				showDialogOK("No friend has started sharing his location with you. Share this app with a friend and request him to enable his location auto tracking. ",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
								case DialogInterface.BUTTON_POSITIVE:
									shareApp();
									break;
								case DialogInterface.BUTTON_NEGATIVE:
									finish();
								default:
									break;
								}
							}
						});
				// Cancelled after the prompt is shown so later ticks do not open more dialogs.
				if(timer!=null){
					timer.cancel();
				}
			}
             
             
                }
             
             
              });
        }
       
   };
}
