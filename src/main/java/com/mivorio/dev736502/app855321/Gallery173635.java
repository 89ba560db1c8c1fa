/*
 * Shows a grid of photo thumbnails listed in a string array, opens a detail screen on tap, and
 * offers set-as-wallpaper and share actions from a long-press context menu. onCreate measures the
 * display to pick a column count and thumbnail size, then hands them to PhotoAdapter, whose view
 * holders send taps to openContent and build the context menu. Choosing the wallpaper entry first
 * checks storage write permission, possibly resuming later in onRequestPermissionsResult.
 * setPhotoAs then copies the asset to public pictures storage, resolves a MediaStore content Uri
 * and launches a chooser. The wallpaperPending flag links direct wallpaper writes to the receiver
 * that reports success.
 */
package com.mivorio.dev736502.app855321;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Photo gallery index page showing the photo thumbnails in a grid.
 */
public class Gallery173635 
	extends MivorioActivity
	implements ItemClickListener
{	
	// All instances of the index activity reference the same options 
	private static MivorioActivity.SettingsHelper settingsHelper = new MivorioActivity.SettingsHelper();
	
	private int selectedIndex = -1;
	/**
	 * Stays -1 until onCreate resolves it, and onCreate resolves it only while it is still -1.
	 */
	int appId = -1;
	/**
	 * Adapter position of the photo chosen for the wallpaper action, kept so the action can resume
	 * in onRequestPermissionsResult after the permission prompt.
	 */
	private int pendingItemPosition;
	/**
	 * Set true just before a direct WallpaperManager write and cleared on failure or by
	 * WallpaperReceiver after its toast, so only wallpaper changes started here produce the
	 * success message.
	 */
	private boolean wallpaperPending = false;
	
	/**
	 * Pixel width of one grid column, computed in onCreate and also used as the square thumbnail
	 * edge.
	 */
	private int               columnWidth = 0;
	private int               columnCount = 0;
	/**
	 * 0 selects a vertical list and 1 a grid with spacing decoration; any other value falls back
	 * to the list.
	 */
	private int               layoutMode = 1;	
	protected RecyclerView             recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	
	/**
	 * Evaluated once when the class loads and shared by every instance; when false, the context
	 * menu has no wallpaper entry and setPhotoAs returns at once.
	 */
	private static boolean wallpaperEnabled = !DeviceCheck.isRestricted();
	private static boolean shareEnabled = true;
	
	/**
	 * Holds a single permission, which is why onRequestPermissionsResult only inspects
	 * grantResults[0].
	 */
	private static final String[] requestedPermissions = new String[] {	
			Manifest.permission.WRITE_EXTERNAL_STORAGE
	};
	/**
	 * Request code used when the rationale dialog's OK button asks for permission; it is set to 2,
	 * the code onRequestPermissionsResult handles.
	 */
	int pendingAction;
	
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
	 * activity.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	
	/**
	 * Copies the photo at the given index from assets into the public pictures folder
	 * and tells the media scanner about it.
	 * 
	 * @param index Position of the photo in the photo list.
	 * @param isWallpaper Whether the copy is named as a wallpaper.
	 * @return The "file://" Uri of the copy, or null if there is no photo at the index.
	 */
	private Uri prepareImageUri(int index, boolean isWallpaper) {
		// getPhotoPath yields an empty string when the array entry for this index is empty.
		String assetFile = this.getPhotoPath(index);
		if (assetFile != "") {
			// Get the filename from the fullpath
			Uri assetUri = Uri.parse(assetFile);
			if (assetUri != null) {
				String fileName = assetUri.getLastPathSegment();
				// The extension keeps its dot, so "beach.png" gives ".png".
				String fileExt = fileName.substring(fileName.lastIndexOf('.'));
				// Wallpaper copies keep the source extension but take the base name "wallpaper",
				// so "beach.png" is saved as "wallpaper.png", or "wallpaper1.png" when that
				// already exists.
				if (isWallpaper) {
					if (fileName == null || "".equals(fileName)) {
						fileName = "wallpaper";
						fileExt= ".jpg";
					} else {
						fileExt = fileName.substring(fileName.lastIndexOf('.'));
						fileName = "wallpaper";
					}
				} else {
					if (fileName == null || "".equals(fileName)) {
						fileName = "image";
						fileExt= ".jpg";
					}
				}
				
				// Configure target location
				File targetPath;
				// From FROYO on the platform API supplies the public pictures folder; older
				// devices build the same folder by hand under the external storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					targetPath = new File(Environment.getExternalStoragePublicDirectory(
												Environment.DIRECTORY_PICTURES), 
												File.separator + "Hipster Wallpapers");
				} else {
					targetPath = new File(Environment.getExternalStorageDirectory()
											+ File.separator + "Pictures" 
											+ File.separator + "Hipster Wallpapers");
				}
				// mkdirs also creates any missing parent folders.
				if (!targetPath.exists()) {
				     targetPath.mkdirs();
				}
				
				// Get a filename for saving these files
				// Built as "file://" + <filepath>
				String targetUrl = null;
				
				String filePath = targetPath.getAbsolutePath();
				if (filePath != null) {
					targetUrl = uniqueFilePath(filePath, fileName, fileExt);
				}
				Uri destinationUri = null;
				File targetFile = null;
				if (targetUrl != null) {
					destinationUri = Uri.parse(targetUrl);
					if (destinationUri != null) {
						targetFile = new File(destinationUri.getPath());
					}
				}
				
				// Save the file
				if (targetFile != null) {
					try {
						AssetFileDescriptor fd;
						// openFd throws IOException for an asset it cannot open as a descriptor,
						// which lands in the catch below.
						fd = this.getResources().getAssets().openFd(assetFile);
						copyAsset(fd, targetFile);
						// Tell the MediaScanner about the new file so that it is 
						// immediately available to the user.
						Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destinationUri);
						// The scan broadcast lets the media store index the copy; setPhotoAs still
						// queries and inserts itself in case the scan has not finished.
						sendBroadcast(intent);
					} catch (IOException e) {
						e.printStackTrace();
						// A partial copy is not offered, and the user is told.
						targetFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					} 
				}
				
				return destinationUri;
			}
		}
		return null;
	}

	/**
	 * Returns a "file://" Url for a file in filePath that does not exist yet,
	 * adding a counter to the file name when needed.
	 */
	private static String uniqueFilePath(String filePath, String fileName,
			String fileExt) {
		String targetName;
		targetName = fileName + fileExt;
		File targetFile = new File(filePath, targetName);
		// Counter suffix goes before the extension: with "wallpaper.jpg" and "wallpaper1.jpg"
		// present, the loop stops at count 2 and returns "wallpaper2.jpg".
		int count = 0;
		while (targetFile.exists()) {
		    count++;
		    targetName = fileName + count + fileExt;
		    targetFile = new File(filePath, targetName);
		}
		String targetUrl = "file://" + filePath + File.separator + targetName;
		return targetUrl;
	}

	/**
	 * Streams an asset descriptor into targetFile in 8 KB chunks, creating or overwriting the
	 * file; any IOException is rethrown so prepareImageUri can delete the partial copy.
	 */
	private static void copyAsset(AssetFileDescriptor fd, File targetFile) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		byte[] buffer;
		int bytesRead;
		
		try {
			buffer = new byte[8192];
			in = new BufferedInputStream (fd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(targetFile));
			
		    // read returns -1 at end of stream; each chunk writes only the bytesRead actually
		    // filled.
		    while ((bytesRead = in.read(buffer)) != -1) {
		        out.write(buffer, 0, bytesRead);
		    }
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			// Both streams are closed in the finally block so the descriptor and file are released
			// on success and on failure; closing out also flushes its buffer.
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}	
	
	/**
	 * Indexes the full-size photo array, whose order and length must match the thumbnail array in
	 * PhotoAdapter because adapter positions are used here as indexes; an index outside the array
	 * throws.
	 */
	private String getPhotoPath(int index) {
		String[] links = getResources().getStringArray(R.array.Gallery173635_photo_files);
		if (!"".equals(links[index])) {
			// The same asset folder prefix is built in PhotoAdapter.onBindViewHolder, so both must
			// change together.
			return "Gallery173635"+"/gallery_855321_736502_173635/" + links[index];
		} else {
			return "";
		}
	}

	private void setPhotoAs(int index) {
		if (!wallpaperEnabled) {
			return;
		}

		// Check minimum OS wallpaper support 
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD 
				&& !WallpaperSupport.supportsSetAs()) {
			String assetFile = this.getPhotoPath(index);
			if (assetFile != "") {
				InputStream assetStream = null;
				try {
					// Set before the write so the WallpaperReceiver callback for this change sees
					// it.
					wallpaperPending = true;
					assetStream = this.getResources().getAssets().open(assetFile);
					WallpaperManager.getInstance(this).setStream(assetStream);
					assetStream.close();
					Analytics.trackEvent("Photo", "Set as wallpaper", assetFile);
					Analytics.trackEvent("Photo", "Set as wallpaper");
				} catch (IOException e) {
					wallpaperPending = false;
					Toast t = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
					t.show();
				}
			}
			return;
		} else if (!wallpaperEnabled) {
			return;
		}
		
		String imgFile = getPhotoPath(index);
		if (imgFile == "") {
			return;
		}

		Uri checkUri;
		File imgFileID = null;
		
		// wallpaperEnabled is true here, so the copy always gets the "wallpaper" base name.
		Uri targetUri = prepareImageUri(index, wallpaperEnabled);
		
		imgFileID = new File(targetUri.getPath());
		String filePath = imgFileID.getAbsolutePath();
		
		// Query our file to get a content URI
		ContentResolver cr = getContentResolver();
		// Looks up the media store row whose DATA column equals the copy's absolute path, turning
		// the file into a content Uri that other apps can open.
		Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID },
				MediaStore.Images.Media.DATA + "=? ",
				new String[] { filePath }, null);
		if (cur != null && cur.moveToFirst()) {
			int id = cur.getInt(cur.getColumnIndex(MediaStore.MediaColumns._ID));
			checkUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
		} else {
			// Image is not in the media store yet, so we need to add it. 
			if (imgFileID.exists()) {
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA, filePath);
				// insert returns the new row's content Uri, or null if the row could not be added.
				checkUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			} else {
				checkUri = null;
			}
		}
		if (cur != null) {
			cur.close();
		}
		if (checkUri == null) {
			return;
		}
		
		// Generate intent to set wallpaper on the file we just saved/retrieved.
		Intent galleryIntent = new Intent(Intent.ACTION_ATTACH_DATA);
		galleryIntent.setDataAndType(checkUri, "image/*");
		galleryIntent.putExtra("mimeType", "image/*");
		galleryIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		galleryIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		Intent chooser = Intent.createChooser(galleryIntent, 
								getString(R.string.set_as_chooser_title));
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		Analytics.trackEvent("Photo", "Set picture as", imgFile);
		Analytics.trackEvent("Photo", "Set picture as");

		try {
			startActivity(chooser);
		} catch (ActivityNotFoundException e) {
			if (WallpaperSupport.hasFallback()) {
				WallpaperSupport.showFallback(this);
			} else { 
				InputStream assetStream = null;
				try {
					if (imgFile != "") {
						try {
							wallpaperPending = true;
							assetStream = this.getResources().getAssets().open(imgFile);
							WallpaperManager.getInstance(this).setStream(assetStream);
							assetStream.close();
							Analytics.trackEvent("Photo", "Set as wallpaper", imgFile);
							Analytics.trackEvent("Photo", "Set as wallpaper");
						} catch (IOException ex) {
							wallpaperPending = false;
							Toast t = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
							t.show();
						}
					}
				} catch (NullPointerException ex) {
					// Ignored
				}
			}
		}
	}
	

	@Override
	public final void openContent(int position) {
		Class<?> cls;
		try {
			// The detail screen is loaded by name and receives the tapped position under
			// "index_position"; CLEAR_TOP reuses an existing instance on the back stack.
			cls = Class.forName("com.mivorio.dev736502.app855321.Gallery173635_Content");
			Intent intent = new Intent(this, cls);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", position);
			ActivityLauncher.start(this, intent);
		} catch (ClassNotFoundException e) {
			// Eat it - this shouldn't happen!
		}
	}
	
	@Override
	protected final boolean shouldHideActionBar() {
		// Reads from the static settingsHelper, so every instance of this screen gives the same
		// answer.
		return settingsHelper.isEnabled(this, "none");
	}
	

	@Override
	protected final boolean shouldShowAds() {
		return false;
	}
	
	@Override
	protected final void setContentLayout() {
		setContentView(R.layout.photo_index_main);
	}

	@Override
	public final String[] getActivityClassNames() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected final String getScreenName() {
		return "Photo Index";
	}

	@Override
	protected final String getActivityTitle() {
		return getString(R.string.Gallery173635_activity_title);
	}

	/**
	 * Loads the base ads, then the content ad layout of this page.
	 * @see {@link MivorioActivity#loadAds()}
	 */
	@Override
	public final void loadAds() {
		// Runs the base ad loading first, then fills this page's content ad container.
		super.loadAds();
		AdLoader.load(this, (LinearLayout)findViewById(R.id.contentAdLayout));
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The item id carries the adapter position and the group id the action, both set in
		// PhotoViewHolder.onCreateContextMenu; -1 is RecyclerView.NO_POSITION, so a stale holder
		// is passed to super.
		int index = item.getItemId();
		if (index == -1) {
			return super.onContextItemSelected(item);
		}
		switch (item.getGroupId()) {
			case 2:
				// No action
				break;
			case 1:	// Set Wallpaper
				if (wallpaperEnabled) {
					// The photo is copied to external storage first,
					// so write permission may be needed.
					
					// Check if the permission dialog is required to store the file
					pendingAction = 2;
					pendingItemPosition = index;
					// Without permission, the branch either explains via a dialog or requests
					// directly; both leave the switch without setting the wallpaper, and a grant
					// resumes the action in onRequestPermissionsResult.
					if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						// Need permission to proceed.
						if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							String msg = this.getString(R.string.file_save_permission_request);
							DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					             @Override
					             public void onClick(DialogInterface dialog, int which) {
					                 switch (which){
					                 case DialogInterface.BUTTON_POSITIVE:
					                	 // Positive button, make a request through the platform API
					                	 ActivityCompat.requestPermissions(Gallery173635.this, requestedPermissions, pendingAction);
					                     break;
					                 case DialogInterface.BUTTON_NEGATIVE:
					                     break;
					                 }
					             }
							};
							new AlertDialog.Builder(this).setMessage(msg)
								.setPositiveButton(android.R.string.ok, listener)
					            .setNegativeButton(android.R.string.cancel, listener)
					            .create()
					            .show();
							// Nothing more we can do here
							break;
						} else {
							// Make a standard request directly.
							ActivityCompat.requestPermissions(this, requestedPermissions, 2);
							break;
						}				
					}
					
					// Reached only when permission is already granted.
					this.setPhotoAs(pendingItemPosition);
				}
				break;
			case 3:	// Share
				if (shareEnabled) {
					// getPhotoShareIntent returns null for an empty array entry, in which case
					// nothing is started.
					Intent shareIntent = shareEnabled ? this.getPhotoShareIntent(index) : null;
					if (shareIntent != null) {
						startActivity(shareIntent);
						break;
					}
				}
				break;
			default:
				return super.onContextItemSelected(item);
		}
		// Returning true tells the framework the menu item was handled.
		return true;
	}


	private Intent getPhotoShareIntent(int index) {
		Intent intent = null;
		if (shareEnabled) {
			intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/jpeg");
			String assetFile = this.getPhotoPath(index);
			if (assetFile != "") {
				// The photo is shared through the app's content provider by appending the asset
				// path to its authority, then wrapped in a chooser titled with share_using.
				intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev736502.app855321.provider.FileAssetProvider/" + assetFile));
				intent = Intent.createChooser(intent, getString(R.string.share_using));
			} else {
				intent = null;
			}
		}
		return intent;
	}

	private final class WallpaperReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			// Wallpaper changes made by other apps also arrive here; the flag limits the toast to
			// changes started by this screen.
			if (wallpaperPending) {
				Toast t = Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG);
				t.show();
				wallpaperPending = false;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered through super so it pairs with the super.unregisterReceiver call in
		// onDestroy.
		super.registerReceiver(wallpaperReceiver, filter);
		
		if (appId == -1) {
			appId = AppIdResolver.resolve(this);
		}
				
		setActivityTitle(R.string.Gallery173635_activity_title);
				
		recyclerView = (RecyclerView)findViewById(R.id.recycler);		
		if (recyclerView != null) {

	        // Find best # of columns for grid display		          
	        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();          
	        // Worked example for a 1000x1600 display: columnWidth = min(333, 533) = 333,
	        // columnCount = 1000 / 333 = 3, and since 3 < 3.003 it becomes 4.
	        columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
	        columnCount = display.getWidth() / columnWidth;
	        if (columnCount < (double)display.getWidth()/columnWidth) {
	        	columnCount++;
	        }
	        // Recomputes the width so columns fill the display exactly, giving 1000 / 4 = 250 in
	        // the example; for 1080x1920 it stays at 3 columns of 360.
	        columnWidth = display.getWidth() / columnCount;
	        
	        // improve performance if you know that changes in content do not change the layout size of the RecyclerView
	        recyclerView.setHasFixedSize(true);
	        
	        // Choose the layout manager for the layout mode
	        switch (layoutMode) {
		        case 0:	        	

		        	layoutManager = new LinearLayoutManager(this);
		        break;
		        case 1:
		        	layoutManager = new GridLayoutManager(this, columnCount);
		        break;
		        default:
		        	layoutManager = new LinearLayoutManager(this);
		        break;
	        }
	        recyclerView.setLayoutManager(layoutManager);
	        
	        // Apply the adapter for this index
	        adapter = new PhotoAdapter(this, columnWidth, this);
	        	
	        // Apply item decoration for grid
	        switch (layoutMode) {
	        	case 1:	        	

	        		// Adds 4f spacing between grid cells; the list mode gets no decoration.
	        		recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4f));
		        break;
	        }

	        recyclerView.setAdapter(adapter);		        
		}
		
		// Same content ad loading as in loadAds.
		AdLoader.load(this, (LinearLayout)findViewById(R.id.contentAdLayout));
		
	}

	PhotoAdapter adapter;
	
	/**
	 * Binds thumbnail assets to grid cells and creates view holders that send taps and
	 * long-presses back to the activity.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter {
        
		private final LayoutInflater inflater;
		private int thumbSize;
		private ItemClickListener clickListener;
		private ImageCache imageCache = null;
		/**
		 * Lists thumbnail files, separate from the full photo array read by getPhotoPath;
		 * positions in the two arrays must refer to the same photo.
		 */
		int photoListRes = 
				R.array.Gallery173635_photo_index_files;
		Resources resources;
		String[] photoFiles;
		
        public PhotoAdapter(Context context, int thumbSize, ItemClickListener clickListener) {
        	super();
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();

    		// Read once at construction, so getItemCount reflects the array as it was then.
    		photoFiles = resources.getStringArray(photoListRes);

    		this.thumbSize = thumbSize;
            this.clickListener = clickListener;
        }
		
		@Override
		public final int getItemCount() {
    		return photoFiles.length;
		}

		@Override
	    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

    		PhotoViewHolder h = (PhotoViewHolder)holder;
    		if(h != null && h.thumbnail != null) {
				String imgFile = "Gallery173635"+"/gallery_855321_736502_173635/" + photoFiles[position];
				ImageLoadTask imgLoader = new ImageLoadTask(h.thumbnail, imgFile);
				// The tag holds the asset path while the image may still be loading and is cleared
				// when the cache returns a drawable at once.
				h.thumbnail.setTag(imgFile);
				// A non-null result is shown immediately.
				BitmapDrawable imgData = imageCache.loadDrawable(imgFile, imgLoader);
				if (imgData != null) {
					h.thumbnail.setImageDrawable(imgData);
					h.thumbnail.setTag(null);
				}
    		}

		}
		
		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {			
			View itemLayoutView = LayoutInflater.from(parent.getContext())
                    				.inflate(R.layout.index_grid_entry, parent, false);

			PhotoViewHolder ivh = new PhotoViewHolder(itemLayoutView, thumbSize, clickListener);
	
			return ivh;
		}
		
		public final static class PhotoViewHolder extends RecyclerView.ViewHolder 
				implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;
			private ItemClickListener clickListener;
			
			/**
			 * Sizes the thumbnail as a thumbSize square; the LinearLayout params assume the
			 * thumbnail sits inside a LinearLayout.
			 */
			public PhotoViewHolder(View view, int thumbSize, ItemClickListener listener) {
				super(view);
				
    			clickListener = listener;

				view.setOnClickListener(this);
		        // Register the context menu if wallpaper or share is enabled.
		        if (wallpaperEnabled || shareEnabled) {
					view.setOnCreateContextMenuListener(this);
		        }
		        
				thumbnail = (ImageView)view.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					LinearLayout.LayoutParams param = 
			                    new LinearLayout.LayoutParams(thumbSize, thumbSize); 
					thumbnail.setLayoutParams(param);
				}
			}
		
			@Override
			public final void onClick(View v) {
    			if (clickListener != null) {
		    		// getAdapterPosition can be -1 during layout changes, and openContent passes
		    		// it on unchanged.
		    		final int index = this.getAdapterPosition();
		    		clickListener.openContent(index);
    			}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				// Encodes the position as item id and the action as group id, with 1 for wallpaper
				// and 3 for share, which onContextItemSelected decodes.
				final int index = this.getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled) {
					menu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled) {
					menu.add(3, index, 0, R.string.photo_context_menu_share);
				}
			}
		}
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Unregistering balances the registration in onCreate.
		super.unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
 
    @Override
    public void onRequestPermissionsResult(int requestCode,
            String[] permissions, int[] grantResults) {
    	// Code 2 matches both the direct request and the rationale dialog's request; an empty
    	// grantResults array means the prompt was cancelled, so nothing happens.
    	switch (requestCode) {
    		case 2:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                	// We can complete the selected action without prompting for permission
                	//  - In this case setting the wallpaper
                	this.setPhotoAs(pendingItemPosition);
                }
                break;
            default:
            	super.onRequestPermissionsResult(requestCode, permissions,
            			grantResults);
    	}
    }

}
