/*
 * Shows a swipeable photo gallery whose image files, titles and captions come from parallel
 * string-array resources, with the images stored under a fixed assets folder. The pager adapter
 * builds one viewer fragment per index and keeps weak references to the live ones, so the activity
 * can push the shared caption-visibility flag to every page. From the context or options menu the
 * current photo can be shared through a content URI or set as wallpaper. The wallpaper path first
 * asks for external-storage write permission, then either streams the asset straight to the
 * wallpaper service or copies it into the public Pictures folder and offers a set-as chooser. A
 * broadcast receiver registered in onCreate and unregistered in onDestroy shows a success toast
 * only when a wallpaper change was started here.
 */
package com.mivorio.dev736502.app855321;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery173637_Content extends MivorioActivity
	implements ViewPager.OnPageChangeListener
{

	/**
	 * Static, so one helper is shared by every instance of this activity; it is read only to
	 * decide whether the action bar is hidden.
	 */
	private static MivorioActivity.SettingsHelper settingsHelper = new MivorioActivity.SettingsHelper();
	
	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager pager;	
	int selectedIndex = -1;
	/**
	 * Gates reading the "index_position" extra in onCreate.
	 */
	private boolean restorePosition = true;
	/**
	 * Evaluated once per instance at construction; it controls both the wallpaper menu entries and
	 * setPhotoAs.
	 */
	private boolean wallpaperEnabled = !DeviceCheck.isRestricted();
	private boolean shareEnabled = true;
	private boolean captionsEnabled = true;
	/**
	 * Set to 2 before each permission request so that onRequestPermissionsResult can match the
	 * callback to the wallpaper flow.
	 */
	private int permissionRequestCode;
	
	private Uri saveAssetToGallery(int imageFileIndex, boolean asWallpaper)
	{
		String sourceAssetUrl = getPhotoAssetPath(imageFileIndex);
	
		if (sourceAssetUrl == "")
			return null;
		
		Uri source = Uri.parse(sourceAssetUrl);
		if (source == null)
			return null;
		else
		{
			Uri dest=null;
			Uri savedUri=null;
			String filename=null;
			String fileExtension;
			
			filename = source.getLastPathSegment();
			// The extension keeps its leading dot, so "sea.jpg" gives ".jpg".
			fileExtension = filename.substring(filename.lastIndexOf("."));
			
			// In wallpaper mode the base name is replaced by "wallpaper" and the asset's extension
			// is kept, so "sea.png" is saved as "wallpaper.png", or as "wallpaper1.png" if that
			// name is taken.
			if (asWallpaper)
			{
				if ((filename == null) || ("".equals(filename)))
				{
					filename = "wallpaper";
					fileExtension = ".jpg";
				}
				else
				{
					fileExtension = filename.substring(filename.lastIndexOf("."));
					filename = "wallpaper";
				}
			}
			else
			{
				if ((filename == null) || ("".equals(filename)))
				{
					filename = "image";
					fileExtension = ".jpg";
				}
			}
			
			File dir;
			
			// getExternalStoragePublicDirectory exists only from API 8, so older devices build the
			// same Pictures path by hand from the storage root.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
			{
				dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Hipster Wallpapers");
			}
			else
			{
				dir = new File(Environment.getExternalStorageDirectory().toString() + 
						File.separator + 
						"Pictures" +
						File.separator + 
						"Hipster Wallpapers");
			} 
			
			// mkdirs also creates any missing parent folders, such as Pictures itself.
			if (!dir.exists())
			{
				dir.mkdirs();
			}
			
			String destUrl = dir.getAbsolutePath();		
			if (destUrl != null)
			{
				destUrl = uniqueFileUrl(destUrl, filename, fileExtension);
			}
			
			if (destUrl != null)
			{
				dest = Uri.parse(destUrl);
				savedUri = dest;
				if (dest != null)
					filename = new File(dest.getPath()).getPath();
				else
					filename = null;
			}
			else
			{
				filename = null;
			}
			
			if (filename != null)
			{
				try {
				    // openFd works only for assets stored uncompressed in the package; for a
				    // compressed asset it throws an IOException, which lands in the catch below.
				    AssetFileDescriptor asset = getResources().getAssets().openFd(sourceAssetUrl);
					File output = new File(filename);
					copyAssetToFile(asset, output);
						
					// The scan broadcast makes the new file visible to gallery apps and lets
					// setPhotoAs find its MediaStore row.
					Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, savedUri);
				    this.sendBroadcast(scanIntent);
				} catch (IOException e) {
					e.printStackTrace();
					// A partial copy is not offered, and the user is told.
					new File(filename).delete();
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
			return savedUri;
		}
	}
	
	// Appends a counter to the name until no file with that name exists in the folder
	private static String	uniqueFileUrl(String prefix, String filename, String extension)
	{				
		String uniqueName = filename+extension;
		File uniqueFile = new File(prefix, uniqueName);		
		int counter = 0;
		while(uniqueFile.exists())
		{
			counter++;
			uniqueName = filename+counter+extension;
			uniqueFile = new File(prefix, uniqueName);
		}
		return "file://"+prefix+File.separator+uniqueName;
	}	
	
	/**
	 * Reports only the wallpaper changes this activity started. wallpaperPending is set just
	 * before a direct setStream, so changes made by other apps or through the chooser path show no
	 * toast.
	 */
	final private class WallpaperSetReceiver extends BroadcastReceiver
	{
		@Override
        public void onReceive(Context context, Intent intent) 
        {
        	if (wallpaperPending)
        	{
            	Toast toast = Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG);
            	toast.show();
            	// Clearing the flag means the toast appears once per request, even if the system
            	// sends more than one broadcast.
            	wallpaperPending = false;
        	}
        }
	}
	
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it receives broadcasts only while
	 * the activity exists.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver(); 
	private boolean wallpaperPending = false;

	/**
	 * Serves one viewer fragment per entry of the photo-files array and remembers live fragments
	 * by position, so that menu actions can reach pages that are not current.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
	{
		public PhotoPagerAdapter(FragmentManager fm)
		{
	        super(fm);
		}
		
		/**
		 * Weak references let the fragment manager free destroyed pages; a cleared or collected
		 * reference reads back as null, and the caption loop skips it.
		 */
		Map<Integer, WeakReference<Fragment>> fragments = new HashMap<Integer, WeakReference<Fragment>>();		
		
		@Override
        public final void destroyItem(ViewGroup container, int position, Object object)
        {
            // The base class removes the fragment first; clearing the reference afterwards keeps
            // the caption loop from touching a destroyed page.
            super.destroyItem(container, position, object);
            
            WeakReference<Fragment> ref = this.fragments.get(position);
            if (ref != null)
                ref.clear();
        }		

		@Override
		public final Fragment getItem(int i)
		{
			Resources r = getResources();
			if (r == null)
				return null;

			// The three arrays are parallel, so index i in each describes the same photo. Titles
			// and captions need at least as many entries as files, or indexing them here throws.
			String[] urls = r.getStringArray(R.array.Gallery173637_photo_files);
			String[] titles = r.getStringArray(R.array.Gallery173637_photo_titles);
			String[] captions = r.getStringArray(R.array.Gallery173637_photo_captions);
			
			if ((urls == null) || (titles == null) || (captions == null))
				return null;
			
			// Each fragment gets the current caption flag and the shared image cache. The cache is
			// assigned in onCreate before the adapter is attached to the pager, so it is already
			// set when this runs.
			return PhotoViewerFragment.newInstance("Gallery173637/gallery_855321_736502_173637/" + urls[i], titles[i], captions[i], captionState, imageCache);
		}

		@Override
		public final int getCount()
		{
			// The page count follows the files array alone.
			return getResources().getStringArray(R.array.Gallery173637_photo_files).length;
		}
		
	    @Override
	    public final Object instantiateItem(ViewGroup container, int position)
	    {
	        // The base class returns the fragment already attached for the position, or creates
	        // and adds one otherwise. That is why updateFragmentState can call this just to look
	        // up a page.
	        Object object = super.instantiateItem(container, position);
	        
	        if(object != null)
	        {
	        	PhotoViewerFragment detailsFragment = (PhotoViewerFragment)object;
	        	
	        	// Replacing the map entry keeps at most one reference per position.
	        	WeakReference<Fragment> existingRef = this.fragments.get(position);

	        	if (existingRef != null)
	        		existingRef.clear();
	        	
                WeakReference<Fragment> ref = new WeakReference<Fragment>(detailsFragment);
	        	this.fragments.put(position, ref);
	        }
	        
	        return object;
	    }		
		
	}
	
	/**
	 * Caption visibility shared by all pages. It starts from captionsEnabled, is then overwritten
	 * in onCreate from saved state, and is toggled by the captions menu item.
	 */
	private boolean captionState = captionsEnabled;

	/**
	 * Streams the asset in 8 KB chunks through buffered streams and closes both streams in
	 * finally, input first. IOExceptions are logged and rethrown, so the caller can delete the
	 * partial file.
	 */
	private static void copyAssetToFile(AssetFileDescriptor inFile, File outFile) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			byte[] buffer = new byte[8192];
			in = new BufferedInputStream(inFile.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(outFile));
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}
	
	/**
	 * Builds a chooser around an ACTION_SEND of the photo as image/jpeg, pointing at a content URI
	 * made from the app's asset provider authority plus the asset path. It returns null when
	 * sharing is off or the index has no asset.
	 */
	private Intent createShareIntent(int imageFileIndex)
	{
		Intent shareIntent = null;
		
		if (shareEnabled)
		{
			if (shareEnabled)
			{
				shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("image/jpeg");
				String assetUrl = getPhotoAssetPath(imageFileIndex);
				
				if (assetUrl != "")
					shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev736502.app855321.provider.FileAssetProvider/" + assetUrl));
				else
					shareIntent = null;
	    	}
			else
			{
				shareIntent = null;
			}			
			
			if (shareIntent != null)
				return Intent.createChooser(shareIntent, getString(R.string.share_using));
		}
		
		return null;
	}

    /**
     * Maps a page index to its path in the assets folder, so index 0 holding "a.jpg" gives
     * "Gallery173637/gallery_855321_736502_173637/a.jpg". Indexes out of range and blank entries
     * give "".
     */
    private String getPhotoAssetPath(int photoIndex)
    {
    	String[] files = getResources().getStringArray(R.array.Gallery173637_photo_files);
    	if ((photoIndex < 0) || (photoIndex >= files.length) || ("".equals(files[photoIndex])))
    		return "";
    	
		return "Gallery173637/gallery_855321_736502_173637/" + files[photoIndex];
    }
    
	/**
	 * Below API 9, when WallpaperSupport reports no set-as support, streams the asset straight to
	 * WallpaperManager. Otherwise it saves a copy to Pictures, finds or creates its MediaStore row
	 * and offers an ACTION_ATTACH_DATA chooser. If starting the chooser fails, it falls back to
	 * WallpaperSupport's own screen, or else to a direct setStream.
	 */
	private void setPhotoAs(int imageFileIndex)
	{
		if (wallpaperEnabled)
		{
    		if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && (!WallpaperSupport.supportsSetAs()) )
    		{
    			String sourceAssetPath = getPhotoAssetPath(imageFileIndex);
    			if (sourceAssetPath != "")
    			{
                    try 
                    {                        	
                    	// Set before setStream so that the WALLPAPER_CHANGED broadcast it triggers
                    	// is recognised; it is reset in the catch because no broadcast follows a
                    	// failure.
                    	wallpaperPending = true;
                    	InputStream s = getResources().getAssets().open(sourceAssetPath);
                    	WallpaperManager.getInstance(this).setStream(s);
                    	s.close();

                    	Analytics.trackEvent("Photo", "Set as wallpaper", sourceAssetPath);
                    	Analytics.trackEvent("Photo", "Set as wallpaper");                        		
                    } 
                    catch (IOException e) 
                    {
                    	wallpaperPending = false;
                    	Toast toast = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
                    	toast.show();
                    }
    			}
    		}
    		else
        	{
        		if (wallpaperEnabled)
                {
        			String sourceAssetPath = getPhotoAssetPath(imageFileIndex);
        			if (sourceAssetPath != "")
        			{
		        		// wallpaperEnabled is true inside this branch, so the copy is named
		        		// "wallpaper" plus the asset's extension.
		        		Uri imageUri = saveAssetToGallery(imageFileIndex, wallpaperEnabled);
		        		File file = new File(imageUri.getPath());	    	    		
		        		String path = file.getAbsolutePath();
		        		
		        		// Looks up the saved file's MediaStore id by its absolute path in the DATA
		        		// column; a row exists only once the media scanner has indexed the file.
		        		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[] { path }, null);
	
		        		Uri contentUri = null;
		        		
		        		if (cursor != null && cursor.moveToFirst()) 
		        		{
		        		    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
		        		    Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		        		    // An id of 42, for example, gives EXTERNAL_CONTENT_URI followed by
		        		    // "/42".
		        		    contentUri = Uri.withAppendedPath(baseUri, String.valueOf(id));
		        		    
		        		} 
		        		else if (file.exists()) 
		        		{
		        			// When the scan has not yet added a row, one is inserted by hand with
		        			// only the path, so that a content URI exists for the chooser.
		        			ContentValues values = new ContentValues();
		        		    values.put(MediaStore.Images.Media.DATA, path);
		        		    contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		        		}
		        		if (cursor != null)
		        		{
		        			cursor.close();
		        		}
		
		        		if (contentUri != null)
		        		{
		    				Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
		    				intent.setDataAndType(contentUri, "image/*");
		    				intent.putExtra("mimeType", "image/*");
		    				// These grant flags give the receiving app read and write access to
		    				// the content URI.
		    				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		    				
		    				Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
		    				chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		            	
		    				Analytics.trackEvent("Photo", "Set picture as", sourceAssetPath);
		    				Analytics.trackEvent("Photo", "Set picture as");

		    				try
                    		{
	                    		// The catch below runs only if starting the chooser throws
	                    		// ActivityNotFoundException.
	                    		startActivity(chooserIntent);
                    		}
		    				catch (ActivityNotFoundException ex)
		    				{
		    					// Fallback order: WallpaperSupport's own screen first, then
		    					// setting the wallpaper directly from the asset stream with the
		    					// pending flag handled as above.
		    					if (WallpaperSupport.hasFallback())
		    					{
		        					WallpaperSupport.showFallback(this);
		    					}
		    					else
                				{
		                        	try 
		                        	{
		    		            		if (sourceAssetPath != "")
		    		            		{
		    		            			try
		    		            			{
			                        			wallpaperPending = true;
			                        			InputStream s = getResources().getAssets().open(sourceAssetPath);
			                        			WallpaperManager.getInstance(this).setStream(s);
			                        			s.close();

			                        			Analytics.trackEvent("Photo", "Set as wallpaper", sourceAssetPath);
			                        			Analytics.trackEvent("Photo", "Set as wallpaper");                        		
		    		            			}
		    		            			catch (IOException e1) 
		    		            			{
	                        					wallpaperPending = false;
	                        					Toast toast = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
	                        					toast.show();
		    		            			}
		    			                }
		                        	} 
                        			catch (NullPointerException ex1)
                        			{
		                        	}
			                    }
		    				}
		        		}
                	}
        		}
        	}
		}
	}
	
	/**
	 * Calls setPhotoAs for the current page only once WRITE_EXTERNAL_STORAGE is held. Otherwise it
	 * requests the permission, first showing an explanation dialog when the system says a
	 * rationale is due; the grant then arrives in onRequestPermissionsResult.
	 */
	private void setWallpaperWithPermission()
	{
		permissionRequestCode = 2;
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				String prompt = getString(R.string.file_save_permission_request);

				DialogInterface.OnClickListener positiveResponseAction =
						new DialogInterface.OnClickListener() {
							@Override
							final public void onClick(DialogInterface dialogInterface, final int action) {
								switch (action) {
									case DialogInterface.BUTTON_POSITIVE:
										ActivityCompat.requestPermissions(
												Gallery173637_Content.this,
												new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
												permissionRequestCode);
										break;
									default:
										break;
								}
							}
						};

				AlertDialog.Builder positiveDialogBuilder = new AlertDialog.Builder(this);
				positiveDialogBuilder.setMessage(
						prompt).setPositiveButton(
						android.R.string.ok,
						positiveResponseAction).setNegativeButton(
						android.R.string.cancel,
						positiveResponseAction);

				AlertDialog positiveDialog = positiveDialogBuilder.create();
				positiveDialog.show();
			} else {
				// Just trigger the request to access the permission
				ActivityCompat.requestPermissions(
						this,
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
						permissionRequestCode);
			}
		}
		else {
			// Permission is already granted so just go ahead
			setPhotoAs(pager.getCurrentItem());
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		// Code 2 is the wallpaper request. The page used is the one current when the result
		// arrives, and a denied or cancelled request (empty grantResults) does nothing.
		switch (requestCode) {
			case 2: {
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setPhotoAs(pager.getCurrentItem());
				}
				break;
			}

			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * Looks up the fragment for a page through instantiateItem and sets its caption visibility.
	 * Positions outside 0..count-1 are ignored, which covers position+1 on the last page.
	 */
	private void updateFragmentState(int position, boolean showCaptions, boolean animateCaptionChanges)
	{
		if ((position >= 0) && (position < pagerAdapter.getCount()))
		{
    		PhotoViewerFragment photoFragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, position);		              		
    		if (photoFragment != null)
    		{
    			photoFragment.setCaptionsVisible(showCaptions, animateCaptionChanges);
    		}  				
		}
	}

	@Override
	public final void onPageSelected(int position) 
	{
		pager.activeView = null;
		updateFragmentState(position, captionState, false);
	}
	
	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{		
		// While swiping, both the page leaving and the page entering are updated without
		// animation, so neither shows a stale caption state.
		updateFragmentState(position, captionState, false);
		updateFragmentState(position+1, captionState, false);
	}

    @Override
    public final void onPageScrollStateChanged(int state)
    {
    }    


    @Override
    public void onSaveInstanceState(Bundle outState) 
	{
		 super.onSaveInstanceState(outState);
		 if (outState != null)
		 {
			 // Saved under "CaptionState" and read back in both onCreate and
			 // onRestoreInstanceState, defaulting to shown when the key is absent.
			 outState.putBoolean("CaptionState", captionState);
		 }
    }
	
    @Override
    protected void onRestoreInstanceState(Bundle savedState)
    {
    	if (savedState != null)
    	{
    		// Runs after onStart, so it reapplies the value onCreate already read from the same
    		// bundle.
    		captionState = savedState.getBoolean("CaptionState", true);
    	}
    	super.onRestoreInstanceState(savedState);
    }


	/**
	 * Set in onCreate and handed to every fragment the adapter builds.
	 */
	private ImageCache imageCache = null;
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		// The group id identifies the action (1 is wallpaper, 3 is share), and
		// onContextItemSelected matches on it.
		if (wallpaperEnabled) 
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		if (shareEnabled) 
			menu.add(3, 0, 0, R.string.photo_context_menu_share);		
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) 
	{
		int selectedImageIndex = pager.getCurrentItem();
		if (selectedImageIndex != -1)
		{
	        // Dispatch goes on group id because both items use item id 0; group 2 is accepted and
	        // does nothing.
	        switch (item.getGroupId()) 
	        {
	            case 1:
	            	if (wallpaperEnabled) 
							setWallpaperWithPermission();
	            	return true;
	            case 2:
	            	return true;
	            case 3:
	            	if (shareEnabled)
	            	{
	            		Intent sharingIntent = this.createShareIntent(selectedImageIndex);
		            	if (sharingIntent != null)
		            		startActivity(sharingIntent);
	            	}
	            	return true;
	            default:
	            	break;
	        }
		}
		
		return super.onContextItemSelected(item);
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null)
        {
	    	if (!captionsEnabled)
	    		menu.removeItem(R.id.captions);
	    	if (!wallpaperEnabled)
	    		menu.removeItem(R.id.set_as_wallpaper);
	    }
        
	    // Share is added in code rather than from the menu resource, and is always shown as an
	    // action button with a share icon.
	    if (shareEnabled)
	    {
	    	MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
	    	if (item != null)
	    	{
		        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		        
		        if (item != null)
		        {
	        		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                
		        	item.setIcon(R.drawable.ic_share_black_24dp);
		        }
	    	}
	    }
	    
	    return super.onCreateOptionsMenu(menu);
    }
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        switch (item.getItemId())
        {
            case R.id.captions:
            	// Toggles the shared flag, animates the change on the current page, then walks the
            	// weak-reference map to update the other live pages without animation. Pages not
            	// built yet pick up the flag through getItem.
            	captionState = !captionState;
				int selectedPos = pager.getCurrentItem();
				updateFragmentState(selectedPos, captionState, true);
				
				for (int i=0; i<pagerAdapter.getCount(); i++)
				{
					Fragment fragment = null;
					WeakReference<Fragment> ref = pagerAdapter.fragments.get(i);
					if (ref != null)
						fragment = ref.get();
		    		PhotoViewerFragment photoFragment = (PhotoViewerFragment)fragment;
		    		if ((i != selectedPos) && (photoFragment != null))
		    		{
		        		photoFragment.setCaptionsVisible(captionState, false);
		    		}
				}
				return true;
            case R.id.set_as_wallpaper:
            	setWallpaperWithPermission();
				return true;
            case R.id.share:
            	startActivity(createShareIntent(pager.getCurrentItem()));
            	return true; 
            default:
                return super.onOptionsItemSelected(item);
        }
    }
	
	@Override
	protected final String getActivityTitle()
	{
		return getString(R.string.Gallery173637_activity_title);
	}

	@Override
	protected final boolean shouldHideActionBar()
	{
		return settingsHelper.isEnabled(this, "none");
	}

	@Override
	protected final void setContentLayout()
	{
        setContentView(R.layout.photo_main);
	}

	@Override
	public final String[] getActivityClassNames()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected final String getScreenName()
	{
		return "Photo";
	}

	@Override
	protected void onStart()
	{
		super.onStart();		
	}	

    @Override
    protected void onStop()
    {
        super.onStop();
    }

	@Override
	protected void onResume()
	{
        super.onResume();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	@Override
	protected final boolean shouldShowAds()
	{
		return true;
	}

	@Override
    protected final int getThemeStyle()
    {
        // Maps the two unpinned detail themes to their pinned counterparts; any other theme is
        // returned unchanged.
        int theme = super.getThemeStyle();

   		if (theme == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
   			return R.style.DetailOverrides_PinnedWithBackgroundImage;
   		if (theme == R.style.DetailOverrides_UnpinnedNoImage)
   			return R.style.DetailOverrides_PinnedNoImage;
        return theme;
     }
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		setActivityTitle(R.string.Gallery173637_activity_title);
		
		// Caption state comes from the saved bundle (default true) or, on a fresh start, from
		// captionsEnabled.
		if (savedInstanceState != null)
			captionState = savedInstanceState.getBoolean("CaptionState", true);
		else
			captionState = captionsEnabled;

		imageCache = ImageCache.getInstance(this);
		// Listens for the system wallpaper-change broadcast so that a pending change started in
		// setPhotoAs can be confirmed.
		IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, wallpaperFilter);
		
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

		pager = (PhotoViewPager)findViewById(R.id.pager);
	    // Converts a 16 dp page gap to pixels, giving 32 px at a density of 2.0.
	    pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));

	    pager.setAdapter(pagerAdapter);
	    pager.setOnPageChangeListener(this);

	    // The "index_position" extra from the launching intent selects the starting page without a
	    // scroll animation; a missing extra or -1 leaves the pager on page 0.
	    if (restorePosition)
		{
            Bundle bundle = getIntent().getExtras();
            int selectedItem = -1;
            if (bundle != null)
            	selectedItem = bundle.getInt("index_position", -1);
            if (selectedItem != -1)
            	pager.setCurrentItem(selectedItem, false);
	    }
        
        AdLoader.load(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdConfig.Position.CONTENT);
	}

	@Override public final void loadAds()
	{
		
		super.loadAds();
	    // Loads the same content-position ad into the content ad layout that onCreate loads.
	    AdLoader.load(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdConfig.Position.CONTENT);


	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Pairs with the registration in onCreate; it runs after super.onDestroy.
		unregisterReceiver(wallpaperReceiver);
	}
	
	@Override
	public void onBackPressed() 
	{	
		super.onBackPressed();
	}
}
