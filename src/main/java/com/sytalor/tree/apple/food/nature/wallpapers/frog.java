/*
 * An activity that shows a gallery of bundled wallpaper images and lets the user set one as the
 * system wallpaper, save it to Downloads or share it, while pacing ads from a config kept in
 * shared preferences. onCreate first fills the "nihal" preferences from a bundled raw file, then
 * reads keys from them into the String fields that later serve as resource types, file name
 * pieces, column names and ad placement keys. It then compares the locally stored config version
 * with the one in Firebase Realtime Database, copying the remote config into preferences when
 * needed, and calls applyConfig to decide whether ads load. Gallery scrolling, resume events and
 * the three buttons all read the same preferences and AdController counters.
 */
package com.sytalor.tree.apple.food.nature.wallpapers;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Random;

public class frog extends Activity implements AdapterView.OnItemSelectedListener,View.OnClickListener {

	/**
	 * resumeCount counts onResume calls since this instance was created. adCount counts ad
	 * attempts made from gallery scrolling and decides which view threshold getView uses.
	 */
	long resumeCount,adCount;

	/**
	 * Filled from preferences in onCreate. windPref is the resource type for getIdentifier,
	 * several fields are pieces of file paths and MediaStore column names, affordedPref and
	 * athenaPref are ad placement keys, and lincolnPref is the share chooser title.
	 */
	String strikingPref,spareText,
organisePref,affordedPref,athenaPref,hartfordPref,unisexPref,centuriesPref,certifyPref,jihanPref,genomicPref,mobyPref,arkansasPref,glamourPref,prakritiPref,fadePref,lastsPref,develPref,rentalPref,deepakPref,recordPref,
employmentPref,windPref,lincolnPref;
	String milfseekerPref,tossedPref,vibhorePref,reflectorPref;
	String assaysPref,jasminePref;
	String incensePref;
	String beveragesPref,sahilPref;
	/**
	 * Bitmap currently shown in previewView, recycled by WallpaperLoader when a newer decode
	 * replaces it.
	 */
	private Bitmap previewBitmap;
	private ImageView previewView;
	String achintyaPref,prashantaPref;

	/**
	 * Upper bound for the random slots drawn in onCreate, also passed as the PNG quality in
	 * shareWallpaper.
	 */
	int unseenLimit;
    FirebaseDatabase database;
	private ArrayList<Integer> thumbIds;
	private ArrayList<Integer> rawIds;
	String selectedName ;
	private Gallery gallery;
	int viewCount=0;
	/**
	 * pendingAction records which button waits for the permission result: 1 means save, 2 means
	 * share.
	 */
	int pendingAction,permissionRequestCode;
    SharedPreferences prefs ;
    SharedPreferences.Editor editor;
    DatabaseReference strengthsRef;
	longhorn newConfig,currentConfig;
	luna localLuna,remoteLuna,pendingLuna;
	/**
	 * randomSlot is drawn once per onCreate and compared with the config's sentinel in
	 * applyConfig. threshold is the default config version parsed from "unseen".
	 */
	long randomSlot,threshold;
	/**
	 * remoteConfig and localConfig are config version numbers, compared in the Firebase callback
	 * to choose between the local and the remote config.
	 */
	Long remoteConfig,localConfig;
longhorn mLocalConfig;
    boolean zilla;
	long hindrance;
	boolean listenerDone;
	/**
	 * loadTask is the preview decode in progress, cancelled when another item is selected. While
	 * disableCallbackLoad is true, selections start no decode.
	 */
	String empty;private WallpaperLoader loadTask;boolean disableCallbackLoad;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		resumeCount=0;
		
		adCount=0;
	
    	// All state lives in the private "nihal" preferences; editor is replaced with a fresh one
    	// before most write sequences.
    	prefs=getSharedPreferences("nihal", Context.MODE_PRIVATE);
		editor = prefs.edit();
		
		  // Must run before the reads below, because it writes the keys they read; apply updates
		  // the in-memory preferences at once, so the values are visible immediately.
		  loadPreferencesFromRaw();
		  empty="";
		fadePref=prefs.getString("fade", empty);
	strikingPref=prefs.getString("striking", empty);
    sahilPref=prefs.getString("sahil", empty);
		arkansasPref=prefs.getString("arkansas", empty);
		prakritiPref=prefs.getString("prakriti", empty);
		glamourPref=prefs.getString("glamour", empty);
		affordedPref=prefs.getString("afforded", empty);
		athenaPref=prefs.getString("athena", empty);
		certifyPref=prefs.getString("certify", empty);
		hartfordPref=prefs.getString("hartford", empty);
		unisexPref=prefs.getString("unisex", empty);
    organisePref=prefs.getString("organise", empty);
		centuriesPref=prefs.getString("centuries", empty);
		jihanPref=prefs.getString("jihan", empty);
		achintyaPref=prefs.getString("achintya", empty);
		incensePref=prefs.getString("incense", empty);
		assaysPref=prefs.getString("assays", empty);
		beveragesPref=prefs.getString("beverages", empty);
		genomicPref=prefs.getString("genomic", empty);
		rentalPref=prefs.getString("rental", empty);
		recordPref=prefs.getString("record", empty);
		mobyPref=prefs.getString("moby", empty);
		vibhorePref=prefs.getString("vibhore", empty);
		jasminePref=prefs.getString("jasmine", empty);
		reflectorPref=prefs.getString("reflector", empty);
		prashantaPref=prefs.getString("prashanta", empty);
		milfseekerPref=prefs.getString("milfseeker", empty);
		tossedPref=prefs.getString("tossed", empty);
		deepakPref=prefs.getString("deepak", empty);
	    lastsPref=prefs.getString("lasts", empty);
		develPref=prefs.getString("devel", empty);
		employmentPref=prefs.getString("employment", empty);
		windPref=prefs.getString("wind", empty);
		lincolnPref=prefs.getString("lincoln", empty);
		// Each value must parse as a decimal number, or parseLong and parseInt throw; when
		// "unseen" or "toxicity" is missing, the fadePref string is parsed instead.
		threshold=Long.parseLong(prefs.getString("unseen",fadePref));
		hindrance=Long.parseLong(prefs.getString("toxicity",fadePref));
		unseenLimit=Integer.parseInt(prefs.getString("unseen",fadePref));
		
		  int versionCode=0;
    	
    	 try {
    	     android.content.pm.PackageInfo pinfo =getPackageManager().getPackageInfo(getPackageName(), 0);
    	     versionCode = pinfo.versionCode;
    	} catch (android.content.pm.PackageManager.NameNotFoundException e) {
    	     e.printStackTrace();
    	}

viewCount=0;
    
    // Initialises AdController before any ad call made later in onCreate or applyConfig.
    AdController.init(this);
   
    // nextInt(unseenLimit) yields 0 to unseenLimit-1, so the slot is 1 to unseenLimit; with 100 it
    // is 1..100. nextInt throws if unseenLimit is zero or negative.
    randomSlot =new Random().nextInt(unseenLimit)+1;
    editor = prefs.edit();
		// Per launch, "analyzes" counts launches and the "comic", "mitsubishi" and "arshad"
		// counters restart at zero.
		editor.putString("rutland",glamourPref);
		editor.putLong("analyzes",prefs.getLong("analyzes", 0L)+1);
		editor.putLong("comic", 0L);
		editor.putLong("mitsubishi", 0L);
		editor.putLong("arshad", 0L);
		
		// Each placement key gets its own random trigger stored under "alive" plus the key, for a
		// key "x" under "alivex", each in the range 1..unseenLimit.
		int triggerNumArkansas =new Random().nextInt(unseenLimit)+1;
	  editor.putLong("alive"+arkansasPref,triggerNumArkansas);
				
		int triggerNumPrakriti =new Random().nextInt(unseenLimit)+1;
	
		editor.putLong("alive" + prakritiPref,triggerNumPrakriti);
		
		int triggerNumAfforded =new Random().nextInt(unseenLimit)+1;
	
		editor.putLong("alive" + affordedPref,triggerNumAfforded);
		
		int triggerNumAthena =new Random().nextInt(unseenLimit)+1;
	
		editor.putLong("alive" + athenaPref,triggerNumAthena);

		int triggerNumHartford =new Random().nextInt(unseenLimit)+1;
	
		editor.putLong("alive" + hartfordPref,triggerNumHartford);
		
		int triggerNumUnisex =new Random().nextInt(unseenLimit)+1;
		editor.putLong("alive" + unisexPref,triggerNumUnisex);

		int triggerNumCenturies =new Random().nextInt(unseenLimit)+1;
		editor.putLong("alive" + centuriesPref,triggerNumCenturies);

	  int triggerNumJihan =new Random().nextInt(unseenLimit)+1;
	
		editor.putLong("alive" + jihanPref,triggerNumJihan);
		   
		// "intriguing" starts true on every launch so ads are allowed until applyConfig clears it;
		// "revolution" starts false so error toasts stay hidden unless the config turns them on.
		editor.putBoolean("intriguing",true);
		editor.putBoolean("revolution",false);
		editor.putString("enhances", prefs.getString("dioxide", empty));
		editor.apply();
	
		prefs=getSharedPreferences("nihal", Context.MODE_PRIVATE);
		
		 setupViews();
		
		 Gson gson = new Gson();
   	
   	// "somehow" holds the config as JSON and "trigger" its version number; both are written
   	// together by saveLocalConfig and fetchRemoteConfig.
   	String somehow1=prefs.getString("somehow", empty);
   	
   	localLuna= new luna();
       localConfig = 0L;
   	// With no stored JSON, localConfig stays 0, which selects the default-writing branch below.
   	if(! somehow1.equals(empty))
   	{
   		localLuna.poojan= gson.fromJson(somehow1, longhorn.class);
   		localConfig =  prefs.getLong("trigger", 0);
   		localLuna.strengths=localConfig;
   	}
   	
   	 // No stored config yet: write the defaults locally
   	 if(localConfig==0)
   	 {	 
   		saveLocalConfig();
   		// Matches the "trigger" value just written, so the comparisons below see the defaults as
   		// version threshold.
   		localConfig=threshold;
   	 }
   	 // Every path ends in applyConfig when the local version is at least threshold; only a
   	 // successful remote read can apply or fetch a config otherwise.
   	 if (isNetworkConnected()) {
     		try {
    if (isPlayServicesAvailable(frog.this)) {
    	  remoteConfig= null;
    	     database = FirebaseDatabase.getInstance();
    	    strengthsRef = database.getReference(achintyaPref+prefs.getString("apart", empty)).child("strengths");
   
    	    listenerDone=false;
    	    // Node path is achintyaPref plus the "apart" preference; a single read of its
    	    // "strengths" child gives the remote version without downloading the whole config.
    	    database.getReference(achintyaPref+prefs.getString("apart", empty)).child("strengths").addListenerForSingleValueEvent(new ValueEventListener() {
    	        @Override
    	        public void onDataChange(DataSnapshot dataSnapshot) {
    	        	listenerDone=true;
    	        	remoteConfig=dataSnapshot.getValue(Long.class);
    	        
    	        	// An empty node is seeded with the defaults and then treated as version
    	        	// threshold.
    	        	if(remoteConfig== null)
    	        	{
    	        		   seedDatabase();
    	        		  
    	        		   remoteConfig=new Long(threshold);
    	        	     }
    	        	
    	        	// Equal versions apply the local config, and remote 999 also applies it when
    	        	// the local version is at least threshold; anything else downloads the full
    	        	// node. For example local 3, remote 5 fetches; local 5, remote 999, threshold
    	        	// 1 applies locally.
    	        	if(remoteConfig.equals(localConfig)) {
    	        		applyConfig();
        		}
        	else if(remoteConfig.longValue()==999 && localConfig>=threshold) {
        	   		 applyConfig();
        	   }
        	else
        	 {
        		fetchRemoteConfig();
        	}
    	        }
    	        @Override
    	        public void onCancelled(DatabaseError databaseError) {
    	        	listenerDone=true;
    	        	
    	        	if (getSharedPreferences("nihal", Context.MODE_PRIVATE).getBoolean("revolution", false)) {
    	        Toast.makeText(frog.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
    	        	}
    	
    				if(localConfig>=threshold)
     	        	{
     	        		applyConfig();
     	        	}
    	        }
    	    });
    		}
           else {
        	if (getSharedPreferences("nihal", Context.MODE_PRIVATE).getBoolean("revolution", false)) {
        			Toast.makeText(this, "lauderdale", Toast.LENGTH_LONG).show();	
        		}
        	
        	 	 	if(localConfig>=threshold)
        	 	 	{
        	 	 		applyConfig();
        	 	 	}
           	} 
     	}  
     	 catch (Exception e){
     		 	if (getSharedPreferences("nihal", Context.MODE_PRIVATE).getBoolean("revolution", false)) {
            Toast.makeText(this,e.getMessage(), Toast.LENGTH_LONG).show();
        		}
    		
    		if(localConfig>=threshold)
	        	{
	        		applyConfig();
	        	}
        }
     	  }
   	 else /*have no internet connectivity*/
   	 {
   		if(localConfig>=threshold)
   		{
   			applyConfig();
   		}
   	 }
    }
    /**
     * The result arrives in onRequestPermissionsResult, which resumes the action stored in
     * pendingAction.
     */
    private void requestStoragePermission()
	{
	ActivityCompat.requestPermissions(frog.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,
		      Manifest.permission.WRITE_EXTERNAL_STORAGE},
			permissionRequestCode);
	}

    /**
     * Builds the default config from preferences and writes it with version threshold to the
     * remote node. parseLong throws NumberFormatException when "mast", "merchants", "lund" or
     * "operated" is missing, since the fallback is empty.
     */
    private void seedDatabase()
    {
		 newConfig= new longhorn();
		newConfig.sentinel=(Long.parseLong(prefs.getString("mast", empty)));
		newConfig.humane=(0L);
		newConfig.markets=(Long.parseLong(prefs.getString("merchants", empty)));
		
		newConfig.tomorrow=(Long.parseLong(prefs.getString("lund", empty)));
		
		newConfig.assistants=(Long.parseLong(prefs.getString("operated", empty)));
		
				newConfig.sudoku=(prefs.getString("asia", empty));
				newConfig.kamod=(prefs.getString("condoms", empty));
				newConfig.greatly=(prefs.getString("horizons", empty));
				                 
						newConfig.hanger=(genomicPref);
						newConfig.rameshwar11=(empty);
					    newConfig.rameshwar12=(empty);
					    newConfig.rameshwar21=(empty);
					    newConfig.rameshwar22=(empty);
					    newConfig.rameshwar31=(empty);					   
					    newConfig.rameshwar32 =(empty);
					    newConfig.rameshwar41=(empty);
					    newConfig.rameshwar42=(empty);

				 luna firebaseConfig =  new luna();
				 firebaseConfig.strengths=threshold;
				 firebaseConfig.poojan=newConfig;
   
			    // setValue replaces the whole node, including its "strengths" child, so the next
			    // launch reads threshold as the remote version.
			    database.getReference(achintyaPref+prefs.getString("apart", empty)).setValue(firebaseConfig);	
    }
    
    /**
     * Same defaults as seedDatabase, stored locally instead: the JSON goes under "somehow" and
     * threshold under "trigger".
     */
    private void saveLocalConfig()
    {
    newConfig= new longhorn();
	newConfig.sentinel=(Long.parseLong(prefs.getString("mast", empty)));
	newConfig.humane=(0L);
	newConfig.markets=(Long.parseLong(prefs.getString("merchants", empty)));
	newConfig.tomorrow=(Long.parseLong(prefs.getString("lund", empty)));
	newConfig.assistants=(Long.parseLong(prefs.getString("operated", empty)));
	
			newConfig.sudoku=(prefs.getString("asia", empty));
			newConfig.kamod=(prefs.getString("condoms", empty));
			newConfig.greatly=(prefs.getString("horizons", empty));
			                 
					newConfig.hanger=(genomicPref);
					newConfig.rameshwar11=(empty);
				    newConfig.rameshwar12=(empty);
				    newConfig.rameshwar21=(empty);
				    newConfig.rameshwar22=(empty);
					newConfig.rameshwar31=(empty);
					newConfig.rameshwar32 =(empty);
					newConfig.rameshwar41=(empty);
					newConfig.rameshwar42=(empty);
						
	String configJson   = new  Gson().toJson(newConfig);
			
			editor.putLong("trigger", threshold);
			editor.putString("somehow",configJson);
			editor.apply();
			prefs=getSharedPreferences("nihal", Context.MODE_PRIVATE);
    }
    private void fetchRemoteConfig()
    {
    // Downloads the whole node as a luna; when the node is empty nothing is stored and applyConfig
    // is not called.
    database.getReference(achintyaPref+prefs.getString("apart", empty)).addListenerForSingleValueEvent(new ValueEventListener() {
           @Override
           public void onDataChange(DataSnapshot dataSnapshot) {
           	 remoteLuna=null;
              remoteLuna = dataSnapshot.getValue(luna.class);
              if(remoteLuna!=null)
    		   {
    			   editor = prefs.edit();
    			   
           String	configJson   = new  Gson().toJson(remoteLuna.poojan);
           editor.putString("somehow", configJson);
          
    // Storing the remote version makes the next launch compare equal versions and skip this
    // download unless the remote value changes.
    editor.putLong("trigger", remoteLuna.strengths);
    editor.apply();
    prefs=getSharedPreferences("nihal", Context.MODE_PRIVATE);

       applyConfig();
		   }
           }
           @Override
           public void onCancelled(DatabaseError databaseError) {
               Toast.makeText(frog.this,"variants", Toast.LENGTH_LONG).show();
           }
       });
   }
    
    private void applyConfig() {

       // Parses the stored config on each call; the JSON is written in onCreate before any path
       // reaches here.
       currentConfig = new  Gson().fromJson(prefs.getString("somehow",empty), longhorn.class);
		 // Clears "intriguing" for this launch, which blocks every ad condition below and
		 // elsewhere. With unseenLimit 100 and sentinel 30, slots 31..100 clear it, so about 70 of
		 // 100 launches get no ads.
		 if(randomSlot>currentConfig.sentinel )
		   {
			   editor.putBoolean("intriguing",false);
			editor.apply();
			
			prefs=getSharedPreferences("nihal", Context.MODE_PRIVATE);
		   }
		 
		 // When hanger matches beveragesPref, error toasts are enabled and no ad is loaded in this
		 // call.
		 if(currentConfig.hanger.equals(beveragesPref))
		 {
					editor.putBoolean("revolution",true);
					editor.apply();
					prefs=getSharedPreferences("nihal", Context.MODE_PRIVATE);
			}
			 else { 
		 if(currentConfig.rameshwar21==null){ currentConfig.rameshwar21=empty;}
			   // rameshwar21 holds the rule for the affordedPref placement; a missing rule is
			   // parsed as an empty string.
			   railroad adRule=new railroad(currentConfig.rameshwar21);
		 
			   // Loads only when daily request and impression counts are under the rule's limits,
			   // "absence" is below 1, "intriguing" is still true and shouldShowAd accepts the
			   // start, interval and daily maximum.
			   if(AdController.getDailyCount(this,affordedPref)<adRule.maxDailyRequests
					   &&AdController.getDailyImpressionCount(this,affordedPref)<adRule.maxDailyImpressions
					   
					   &&prefs.getLong("absence", 0)<1
					   &&prefs.getBoolean("intriguing",false)
					   &&AdController.shouldShowAd(this,affordedPref,adRule.startAfter,
								adRule.showEvery,adRule.maxPerDay)
					   )
			   {
					AdController.setNetwork(adRule.network);
					AdController.loadAd(adRule.adId,this,adRule.delay,affordedPref);
			   }

			 if(currentConfig.rameshwar22==null){ currentConfig.rameshwar22=empty;}
			   // The athenaPref rule is only preloaded here, without the shouldShowAd check;
			   // showAdIfDue and onResume decide when it shows.
			   adRule=new railroad(currentConfig.rameshwar22);
		 
			   if(AdController.getDailyCount(this,athenaPref)<adRule.maxDailyRequests
					   &&AdController.getDailyImpressionCount(this,athenaPref)<adRule.maxDailyImpressions
					   
					   &&prefs.getLong("absence", 0)<1
					   &&prefs.getBoolean("intriguing",false)
					   
					   )
			   {
					AdController.setNetwork(adRule.network);
					AdController.preloadAd(adRule.adId,this,athenaPref);
			   }
		    		   }
        }
    public boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED;
    }
	public boolean isPlayServicesAvailable(Context context) {

		GoogleApiAvailability api = GoogleApiAvailability.getInstance();

		int code = api.isGooglePlayServicesAvailable(context);

		return (code == ConnectionResult.SUCCESS);

	}

	/**
	 * Streams the raw resource into setWallpaper and closes it in finally. On IOException the
	 * error is only logged, so no result is set and the next screen is not opened.
	 */
	private void setWallpaperFromIndex(int index){
		try {
			 
			Resources res = getResources(); 
             InputStream wallpaper = res.openRawResource(rawIds.get(index));
             try {
                 setWallpaper(wallpaper);
             } finally {
                 wallpaper.close();
             }
             setResult(RESULT_OK);
             finishWithWallpaper();

		} catch (IOException e) {
			Log.e("siddhartha", e.getMessage());
		}
	}

	/**
	 * Shows the preloaded athenaPref ad only when every cap passes, shouldShowAd agrees and
	 * AdController reports an ad ready.
	 */
	private void showAdIfDue() {
		currentConfig = new Gson().fromJson(prefs.getString("somehow",empty), longhorn.class);
	
		 if(currentConfig.rameshwar22==null){ currentConfig.rameshwar22=empty;}
		   railroad adRule=new railroad(currentConfig.rameshwar22);
		
		if(	AdController.getDailyCount(this,athenaPref)<adRule.maxDailyRequests
				&&AdController.getDailyImpressionCount(this,athenaPref)<adRule.maxDailyImpressions
				
				&&prefs.getLong("absence", 0)<1
				&&prefs.getBoolean("intriguing",false)
				&&AdController.shouldShowAd(this,athenaPref,adRule.startAfter,
							adRule.showEvery,adRule.maxPerDay)&&AdController.isAdReady(this) )
		{
					AdController.showAd(this,adRule.delay,athenaPref);
		}
	}
	/**
	 * Gallery positions index both thumbIds and rawIds, so the two arrays must resolve to the same
	 * number of names in the same order; a name with no resource gives id 0 and is dropped, which
	 * would shift later positions.
	 */
	private void loadResourceIds(Resources res, String pkgName, int namesArrayId, int icnsArrayId) {
	    final String[] names = res.getStringArray(namesArrayId);
	    final String[] icns = res.getStringArray(icnsArrayId);
	    for (String name : names) {
	        // Load all resources by their name.
	        final int resId = res.getIdentifier(name, windPref, pkgName);
	        if (resId != 0) {
	            rawIds.add(resId);
	        }
	    }
	    for (String icn : icns) {
	        // Load all resources by their name.
	        final int resId = res.getIdentifier(icn, windPref, pkgName);
	        if (resId != 0) {
	            thumbIds.add(resId);
	        }
	    }
	}
	
	/**
	 * 24 is only the initial capacity; the lists grow with the arrays.
	 */
	private void initResourceLists() {
		
	    thumbIds = new ArrayList<Integer>(24);
	    rawIds = new ArrayList<Integer>(24);

	    final Resources res = getResources();
	    final String pkgName = getApplication().getPackageName();

	    /* Full images from the first array, thumbnails from the second. */
	    loadResourceIds(res, pkgName, R.array.pradosh, R.array.underoath);
	}
	
	@Override
	public void onItemSelected(AdapterView<?> adapter, View view, int position,
			long id) {
	    // Cancels the running decode first so only the latest selection reaches the preview.
	    if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
	        loadTask.cancelDecode();
	    }
	    if (!disableCallbackLoad) {
	        loadTask = (WallpaperLoader)
	                new WallpaperLoader(this).execute(position);
	    }
	}
	
	   /**
	    * Called after a wallpaper is set: copies "profession" into "braves", bumps two counters
	    * and opens grizzly.
	    */
	   public void finishWithWallpaper() {
		   editor = prefs.edit();
			editor.putString("braves",prefs.getString("profession",empty));
		     editor.putLong("comic", prefs.getLong("comic",0)+1);
		     editor.putLong("lalit", prefs.getLong("lalit",0)+1);
		      
			     editor.apply();
			     prefs=getSharedPreferences("nihal", Context.MODE_PRIVATE);
	        startActivity(new Intent(this,grizzly.class));
	    }
	   /**
	    * selectedName is set by saveWallpaperToDownloads, so this must run after it; "braves"
	    * receives the same name pieces used for the saved file.
	    */
	   public void markAppliedAndOpen() {
		   editor = prefs.edit();
			editor.putString("braves",prefs.getString("crisis",empty)+
					prefs.getString("grave",empty)+jasminePref+selectedName+vibhorePref+tossedPref);
		     editor.putLong("mitsubishi", prefs.getLong("mitsubishi",0)+1);
		     editor.putLong("ranjit", prefs.getLong("ranjit",0)+1);
		     
			     editor.apply();
			     prefs=getSharedPreferences("nihal", Context.MODE_PRIVATE);
	        startActivity(new Intent(this,grizzly.class));
	    }

	@Override
	public void onClick(View v) {
	    // organisms sets the wallpaper, checkpoint saves it and canceled shares it, each for the
	    // gallery's selected position.
	    switch (v.getId()) {
	        case R.id.organisms:
	          setWallpaperFromIndex(gallery.getSelectedItemPosition());
	            break;
	        case R.id.checkpoint:
                // From Android 6.0 storage access is a runtime permission; without it the action
                // is parked in pendingAction and retried after the grant.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    if(hasStoragePermission()) {
                        if(saveWallpaperToDownloads(gallery.getSelectedItemPosition()))
                            markAppliedAndOpen();
                    } else {
                        pendingAction = 1;
                        requestStoragePermission();
                    }
                } else {

                    if(saveWallpaperToDownloads(gallery.getSelectedItemPosition()))
                        markAppliedAndOpen();
                }
	            break;
	        case R.id.canceled:
if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

    if(hasStoragePermission()) {
        shareWallpaper(gallery.getSelectedItemPosition());
    }else {
        pendingAction = 2;
        requestStoragePermission();
    }
}else {

    shareWallpaper(gallery.getSelectedItemPosition());
}
	            break;
	    }
	}
	
	/**
	 * Decodes the full image, writes it as PNG under the cache directory and shares it through
	 * FileProvider.
	 */
	private void shareWallpaper(int selNPos)
{
		InputStream raw = getResources().openRawResource(rawIds.get(selNPos));
		Bitmap b = BitmapFactory.decodeStream(raw);
		// Save the bitmap to your cache storage
	        try {
	            raw.close();
	            File file = new File(getCacheDir(), mobyPref);
	            file.mkdirs();
	            // The output path is the directory string with prashantaPref appended, while the
	            // shared URI below uses a child of that directory; both name the same file only if
	            // prashantaPref holds the path separator.
	            FileOutputStream outStream = new FileOutputStream(file+prashantaPref+recordPref+vibhorePref+milfseekerPref);
	            // PNG is lossless, so the quality argument is ignored for this format.
	            b.compress(Bitmap.CompressFormat.PNG, unseenLimit, outStream);
	            outStream.close();
	        } catch (IOException e) {
	e.printStackTrace();
	}              

	        // Save the uri using file provider 
	        File imagePath = new File(getCacheDir(), mobyPref);
	        // The authority must match a provider declared in the manifest, and getUriForFile
	        // throws IllegalArgumentException for a file outside its configured paths.
	        Uri uri = FileProvider.getUriForFile(frog.this, "com.sytalor.tree.apple.food.nature.wallpapers", new File(imagePath, recordPref+vibhorePref+milfseekerPref));
	        // Handle non-existent uri
	        if (uri != null) {
	            // Use intent to share the image
	            Intent intent = new Intent();
	            intent.setAction(Intent.ACTION_SEND);
	            // temp permission for receiving app to read this file
	            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	            // The provider derives the MIME type from the file name's extension.
	            intent.setDataAndType(uri, getContentResolver().getType(uri));
	            intent.putExtra(Intent.EXTRA_STREAM, uri);
	            startActivity(Intent.createChooser(intent, lincolnPref));
	        }
}
	
	@Override
	protected void onDestroy() {
		// Ads are released before the activity is torn down; a decode still running is then
		// cancelled so it cannot touch the views.
		AdController.destroyAds(this);
	    super.onDestroy();
	    if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
	        loadTask.cancel(true);
	        loadTask = null;
	    }
	}

	/**
	 * Supplies thumbnails to the gallery and uses each getView call to pace ads.
	 */
	private class ImageAdapter extends BaseAdapter {
		frog host;
		    ImageAdapter(frog host) {
		    	this.host=host;
		    	inflater = host.getLayoutInflater();
		    }
		    
		    private LayoutInflater inflater;
		    
		    public int getCount() {
		        return host.thumbIds.size();
		    }
		    
		    public Object getItem(int position) {
		    	return position;
		    }
		    
		    public long getItemId(int position) {
		        return position;
		    }
		    
		    public View getView(int position, View convertView, ViewGroup parent) {
		    	// Every getView call counts as one view, including recycled and re-laid-out items,
		    	// not only new images.
		    	viewCount++;

		    	   currentConfig = new  Gson().fromJson(prefs.getString("somehow",empty), longhorn.class);
		    	   
		    	   if(currentConfig!=null )
		    	   {
		    	   // The first ad is tried once viewCount-5 exceeds markets, later ones once
		    	   // viewCount exceeds tomorrow. With markets 10 the sixteenth view tries it.
		    	   // viewCount resets and adCount grows even when showAdIfDue shows nothing.
		    	   if(adCount==0)
		    	   {
		    	   if(viewCount-5>currentConfig.markets)
		    	   {
		    		   host.showAdIfDue();
		    		
		    			viewCount=0;
		    			
		    			adCount++;
		    	   }
		    	   }
		    	   else
		    	   {
		    		   if(viewCount>currentConfig.tomorrow)
		    		   {
		    		   host.showAdIfDue();
			    		
		    			viewCount=0;
		    			
		    			adCount++; 		   
		    		   }
		    	   }
		    	   }
		    	   
		        ImageView icon;
		        // Recycles the gallery's old view when one is offered, inflating only when none is
		        // available.
		        if (convertView == null) {
		            icon = (ImageView) inflater.inflate(R.layout.implant, parent, false);
		        } else {
		            icon = (ImageView) convertView;
		        }
		        
		        final int resId = host.thumbIds.get(position);
		        icon.setImageResource(resId);
		        final Drawable d = icon.getDrawable();
		        if (d != null) {
		            d.setDither(true);
		        } else {
		            Log.e("balance", String.format("dayanidhi", resId, position));
		        }
		        	return icon;
		    }
		}
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}
	
	@Override
	protected void onResume() {

	    super.onResume();
    	prefs=getSharedPreferences("nihal", Context.MODE_PRIVATE);
		
	// The first resume follows onCreate; from the second resume on, the athenaPref ad is kept
	// preloaded.
	resumeCount=resumeCount+1;

	if(resumeCount>1)
		{
		boolean adPending;
		if(resumeCount==2)
		{
		adPending=true;
		}
		else
		{
			adPending=false;
		}
		
		if(resumeCount>2)
		{
		 adPending=true;
	}
	
		if(adPending)
		{
			 if(currentConfig.rameshwar22==null){ currentConfig.rameshwar22=empty;}
			   railroad adRule=new railroad(currentConfig.rameshwar22);
			
			if(	AdController.getDailyCount(this,athenaPref)<adRule.maxDailyRequests
					&&AdController.getDailyImpressionCount(this,athenaPref)<adRule.maxDailyImpressions
					
					&&prefs.getLong("absence", 0)<1
					&&prefs.getBoolean("intriguing",false)
		   )
		    {
					// A ready ad for another placement is destroyed and replaced by an athenaPref
					// preload; with none ready, a preload starts directly.
					if(AdController.isAdReady(this)) {
					   if(!AdController.placementKey.equals(athenaPref) ){
						   AdController.destroyAds(this);
						AdController.setNetwork(adRule.network);
							AdController.preloadAd(adRule.adId,this,athenaPref);
			 }       }
					else
			  {
				  AdController.setNetwork(adRule.network);
					AdController.preloadAd(adRule.adId,this,athenaPref);
			  }	
		}
		}
		
		if(!adPending)
    	{
    		finish();
    	}
	    }
	}
   
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked, which is WRITE_EXTERNAL_STORAGE as requested; a denial
        // leaves pendingAction unused.
        if(grantResults.length >0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if(pendingAction == 1){
                if(saveWallpaperToDownloads(gallery.getSelectedItemPosition()))
                    markAppliedAndOpen();
            }
            if(pendingAction == 2){
                shareWallpaper(gallery.getSelectedItemPosition());
            }
        }
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	// Ad SDK activity results are forwarded to AdController.
	AdController.onActivityResult(requestCode,resultCode,data);
	}
	/**
	 * Copies the raw resource bytes unchanged into Downloads under a name built from preference
	 * pieces and the selected entry's name. Returns true only when the copy and media insert
	 * finish without IOException.
	 */
	private boolean saveWallpaperToDownloads(int selNPos) {
Bitmap b = BitmapFactory.decodeStream(getResources().openRawResource(rawIds.get(selNPos)));
		           
		           // Takes the name from the same array that filled rawIds, so the position maps
		           // correctly only when no names were dropped while loading.
		           selectedName=getResources().getStringArray(R.array.pradosh)[selNPos];
	           String path=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
	        		   +prashantaPref+prefs.getString("grave", empty)+jasminePref+selectedName+vibhorePref+tossedPref;
		           

	            File copyFilePath= new File(path);

	            InputStream is = getResources().openRawResource(getResources().getIdentifier(selectedName , windPref, getPackageName()));

	            try {

	                copyStream(is, copyFilePath);
	                return true;

	            } catch (IOException e) {

	                e.printStackTrace();

	            }
	            return false;
	}

	public void copyStream(InputStream input, File output)  throws IOException{

	// Missing parent folders are created, and createNewFile leaves an existing file in place for
	// the stream to overwrite.
	output.getParentFile().mkdirs();

	output.createNewFile();

	// An earlier copy of the same wallpaper is overwritten, not appended to.
	FileOutputStream out = new FileOutputStream(output);         
	byte[] buffer = new byte[1024];
	int read;
	// Copies in 1 KB blocks until read returns -1 at end of stream. Both streams are closed here,
	// also when the copy fails, so callers must not reuse input.
	try {
	while((read = input.read(buffer)) > 0){
	out.write(buffer, 0, read);
	}
	} finally {
	input.close();
	out.close();
	}

	// Runs only after a complete copy, because an IOException skips it.
	insertMediaRecord(output);
	}

	// Registers the saved file with the media store
	private void insertMediaRecord(File output) {
		
		// Column names and the MIME prefix come from preferences; the row records the absolute
		// path, type and current time in milliseconds.
		String finalPath = output.getAbsolutePath();
	   	                
        ContentValues values = new ContentValues();
        values.put(jasminePref+deepakPref, finalPath);
        values.put(develPref, recordPref+"/*");
        values.put(lastsPref, System.currentTimeMillis());
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	    }

	/**
	 * Returns true when the directory already exists or mkdirs creates it, and logs and returns
	 * false otherwise.
	 */
	public static boolean ensureDirectory(String path) {

	File d = new File(path);
	boolean ret = true;
	if (!d.exists()) {
	ret = d.mkdirs();
	}
	if (!ret) {
	Log.e("lasted :: ","necklaces");
	} 
	return ret;
	}
	
	private boolean isNetworkConnected() 
	{
			 ConnectivityManager cm =
		        (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		 
		    // getActiveNetworkInfo returns null when no network is active, which counts as
		    // offline.
		    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		    boolean isConnected = activeNetwork != null &&
		                          activeNetwork.isConnected()  ;
		    
		    return isConnected;
		}
	
	private void setupViews() {
		viewCount=0;
		// initResourceLists must run before the adapter is set, because getCount reads thumbIds.
		setContentView(R.layout.coke);
		initResourceLists();
		gallery = findViewById(R.id.inform);
		gallery.setAdapter(new ImageAdapter(this));
		gallery.setOnItemSelectedListener(this);
		// With fling callbacks off, selection fires only when a fling stops, so a decode does not
		// start for every item passing by.
		gallery.setCallbackDuringFling(false);
		findViewById(R.id.organisms).setOnClickListener(this);
		findViewById(R.id.checkpoint).setOnClickListener(this);
		findViewById(R.id.canceled).setOnClickListener(this);
		previewView = findViewById(R.id.akin);
	}
	
	// Decodes the bundled raw config and stores each quoted key/value pair in the preferences
	private String loadPreferencesFromRaw() {

	    // Reads the raw resource as hex text, decodes it, then stores each line's quoted pair. A
	    // line such as "a":"b" splits on quotes into "", a, :, b, so pieces 1 and 3 become key and
	    // value; lines with fewer pieces are skipped. Always returns an empty string.
	    InputStream inputStream = null;
	    BufferedReader reader=null;
	    try {
	    
	        inputStream   = this.getResources().openRawResource(R.raw.radio);
	        reader    = new BufferedReader(new InputStreamReader(inputStream));
	        // available() sizes the buffer and a single read fills it, so the whole resource must
	        // arrive in that one read.
	        char[] b = new char[inputStream.available()];
	        reader.read(b);
	        reader.close();
	        String res=new String(b);
	        String key="com.sytalor.tree.apple.food.nature.wallpapers"+
	        		"google";
	        String key2=
	        		"srepapllaw.erutan.doof.elppa.eert.repapllawseertsdoof.moc";
	        
	        // The key passed to the decoder is the hex text produced by xorHexEncode, so its hex
	        // digit characters are what each byte is XORed with.
	        res=xorHexDecode(res,xorHexEncode(key,key2));

	        	editor = prefs.edit();
	        	String[] lines=res.split("\n");
	        	
	        	for(int i=0;i< lines.length;i++)
	        	{
	        		String[] keyValue=lines[i].split("\"");
	        		if(keyValue.length>3)
	        		{
	               editor.putString(keyValue[1], keyValue[3]);
	               	}	
						        	}
	          editor.apply();
				 prefs=getSharedPreferences("nihal", Context.MODE_PRIVATE);
	    
	        } catch (IOException e) {
	            Log.e("ContentValues", e.getMessage());
	        }
	    finally {
	    	if(reader!=null)
	    	{
		        try {
		            reader.close();
		        } catch (IOException e) {
		            Log.e("ContentValues", e.getMessage());
		        }
	    }
	    }  
	    return "";
	}
	// Each pair of hex digits is XORed with the repeating key
	private static String xorHexDecode(String msg,String  key)
	 {
		 // The key repeats until it has at least one character per hex pair; pair i/2 uses key
		 // character i/2. For "0102" with key "k", the key becomes "kk" and yields 0x01^'k' and
		 // 0x02^'k'.
		 StringBuilder sb= new StringBuilder();
		 while(key.length()<msg.length()/2)key=key+key;
		 
		 for(int i=0;i<msg.length();i+=2) 
		 {
			// An odd-length input throws on the last substring and a non-hex pair throws
			// NumberFormatException; neither is an IOException.
			int val=Integer.parseInt(msg.substring(i,i+2),16);
		    sb.append(Character.toString((char)(val^key.charAt(i/2))));
		 }
		 
		 return sb.toString(); 
	 }
	// XORs each char with the repeating key and writes it as two hex digits
	private static  String xorHexEncode(String msg,String  key)
	 {
		 String str= "";
		 while(key.length()<msg.length())key=key+key;
		 
		 for(int i=0;i<msg.length();i++) 
		 {
	       String sub=Integer.toHexString(Integer.valueOf((msg.charAt(i)))  ^Integer.valueOf(key.charAt(i))); 

	       if(sub.length()<2)
	       { sub="0"+sub;}
	       if(i==0) {str=sub;}
	       else{
	       str=str+sub;}
		 }
			return str; 
	 }
	
	/**
	 * Decodes the selected full-size image off the main thread and shows it in the preview.
	 */
	class WallpaperLoader extends AsyncTask<Integer, Void, Bitmap> {
	   BitmapFactory.Options options;
	   frog host;
	    
	    WallpaperLoader(frog host) {
	    	this.host=host;
	    	
	        options=new BitmapFactory.Options();
	        
	        options.inDither = false;
	        // ARGB_8888 keeps full colour depth, at four bytes per pixel.
	        options.inPreferredConfig=Bitmap.Config.ARGB_8888;
	    }

	    void cancelDecode(){
	        // requestCancelDecode asks BitmapFactory to abort a decode in progress; cancel(true)
	        // also marks the task so onPostExecute discards late results.
	        options.requestCancelDecode();
	        super.cancel(true);
	    }
	    
	    @Override
	    protected Bitmap doInBackground(Integer... params) {
	    	// Returns null when cancelled before starting or when the image does not fit in
	    	// memory; onPostExecute ignores null.
	    	if (isCancelled()) return null;
	        try {
	            return BitmapFactory.decodeResource(host.getResources(),
	                    host.rawIds.get(params[0]), options);
	        } catch (OutOfMemoryError e) {
	            return null;
	        }
	    }

	    @Override
	    protected void onPostExecute(Bitmap b) {
	        if (b == null) return;

	        // mCancel is set by requestCancelDecode in cancelDecode. A bitmap finished after
	        // cancellation is recycled instead of shown.
	        if (!isCancelled() && !options.mCancel) {
	            // Help the GC
	            if(host.previewBitmap!=null){
	            	host.previewBitmap.recycle();
	            }

	            final ImageView view = host.previewView;
	            view.setImageBitmap(b);

	            // The new bitmap is kept so the next successful decode can recycle it.
	            host.previewBitmap = b;
	            final Drawable drawable = view.getDrawable();
	            drawable.setFilterBitmap(true);
	            drawable.setDither(true);
	            view.postInvalidate();
	            // Clear the task reference so nothing can cancel a finished job.
	            host.loadTask=null; 
	        } else {
	            // Help the GC
	            b.recycle();
	        }
	    }
	}
}
