/*
 * Shows a grid of photo thumbnails bundled as app assets, opens a detail screen when one is
 * tapped, and offers a long-press menu to share a photo or use it as wallpaper. onCreate sizes
 * square columns from the display and attaches a GalleryAdapter, whose PhotoViewHolders pass taps
 * back through openContent and build the context menu. Menu choices arrive in
 * onContextItemSelected: sharing hands a content URI to a chooser, while "set as" first makes sure
 * storage write permission is held, keeps the item in pendingItemId and continues in setPhotoAs,
 * either at once or from onRequestPermissionsResult. setPhotoAs copies the asset to the public
 * Pictures folder, registers it with the media store and offers it through ATTACH_DATA, falling
 * back to WallpaperManager, and wallpaperPending lets the receiver confirm only changes this
 * screen started.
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

public class Gallery173638 extends MivorioActivity implements ItemClickListener {
	
	
    /**
	 * Called when a thumbnail is tapped - opens the content screen passing the 
	 * index of the tapped thumbnail over as an intent extra
	 */
	@Override
	public final void openContent(int index) {
    	try {
			// The content screen is looked up by name at runtime; if that class cannot be found,
			// the tap is silently ignored.
			Class c = Class.forName("com.mivorio.dev736502.app855321.Gallery173638_Content");
			Intent viewContent = new Intent(this, c);
			// If the content screen is already in the back stack, the activities above it are
			// cleared instead of stacking a second copy.
			viewContent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			// The index is the adapter position, which is also the row used in the photo-file
			// arrays, so the content screen can find the same photo.
			viewContent.putExtra("index_position", index);
			ActivityLauncher.start(this, viewContent);			
		} catch (ClassNotFoundException e1) {
		}
    
	}

    /**
	 * Defines whether ads are allowed or not for this activity
	 * @return true if ads are permitted, else false
	 */
	@Override
	protected final boolean shouldShowAds() {
		return false;
	}

	// Settings helper
	private static MivorioActivity.SettingsHelper settingsHelper = new MivorioActivity.SettingsHelper();

	/**
	 * Provides the activity class names from the resources
	 */
	@Override
	public final String[] getActivityClassNames() {
		Resources res = getResources();
		return res.getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected final String getScreenName() {
		return "Photo Index";
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}	
	
	// Set sharing enabled for this index?
	private static boolean shareEnabled = true;
    // Set wallpapering enabled
    private static boolean wallpaperEnabled = !DeviceCheck.isRestricted();

	/**
	 * -1 means the id has not been resolved yet; onCreate resolves it only while it still holds
	 * this value.
	 */
	int appId = -1;

	/**
	 * Provides the title to display at the top of the page from the strings.xml file
	 * @return The title text
	 */
	@Override
	protected final String getActivityTitle() {
        return getString(R.string.Gallery173638_activity_title);
	}

	@Override
	protected final boolean shouldHideActionBar() {
		// The action bar is hidden whenever the settings helper reports the "none" key as enabled.
		return settingsHelper.isEnabled(this, "none");
	}
	
    /**
	 * Sets the main layout to use for the screen
	 */
	@Override
	protected final void setContentLayout() {
        setContentView(R.layout.photo_index_main);
	}

	private int lastIndex = -1;
	
	/**
	 * Loads the banner ad into the content ad layout.
	 */
	 @Override
	 public final void loadAds() {
		 super.loadAds();
		 LinearLayout ad = (LinearLayout)findViewById(R.id.contentAdLayout);
		 AdLoader.load(this, ad);
	 }	
	
	 
	 /**
	  * Set to true just before a WallpaperManager write and cleared on failure or when the change
	  * broadcast arrives, so the success toast shows once per request and not for wallpaper
	  * changes made elsewhere.
	  */
	 private boolean wallpaperPending = false;
	 
	 private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	 private final class WallpaperReceiver extends BroadcastReceiver {
	     @Override
	     public final void onReceive(Context context, Intent intent) {
			// The receiver is registered in onCreate and unregistered in onDestroy, so it only
			// reacts while this activity exists.
			if (wallpaperPending) {
		    	Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
		        wallpaperPending = false;
			}
	     }
	 }
	 
	 /**
	  * Copies the photo from the assets into the public Pictures folder and returns its file Uri
	  */
	 private Uri copyPhotoToPictures(int itemID, boolean forWallpaper) {
		Uri outputUri = null;
		String photoPath = getPhotoPath(itemID);
		String fileName;
		String ext;
		if (!photoPath.equals("")) {

			Uri inputUri = Uri.parse(photoPath);
			
			if (inputUri != null) {
				fileName = inputUri.getLastPathSegment();
				
				// The extension keeps its dot, so "beach.jpg" gives ".jpg".
				ext = fileName.substring(fileName.lastIndexOf("."));
				// For wallpaper the base name is replaced but the extension kept, so "beach.png"
				// becomes "wallpaper.png", or "wallpaper1.png" and so on once buildUniqueFileUri
				// finds earlier copies; other copies keep their asset name.
				if (forWallpaper) {
					if ((fileName == null) || ("".equals(fileName))) {
						fileName = "wallpaper";
						ext = ".jpg";
					} else {
						ext = fileName.substring(fileName.lastIndexOf("."));
						fileName = "wallpaper";
					}					
				} else {
					if (fileName == null || "".equals(fileName)) {
						fileName = "image";
						ext = ".jpg";
					}
				}
				
				File galleryFile;
				// API 8 and later ask for the public Pictures directory; older builds assemble a
				// Pictures path under the external storage root by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					galleryFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Hipster Wallpapers");
				} else {
					galleryFile = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Hipster Wallpapers");
				}

				// Creates the folder and any missing parent folders the first time a photo is
				// copied.
				if (!galleryFile.exists()) galleryFile.mkdirs();
				
				String baseDir = galleryFile.getAbsolutePath();
				String fileUri = null;
				if (baseDir != null) {
					// A free name is chosen so that earlier copies in the folder are never
					// overwritten.
					fileUri = buildUniqueFileUri(baseDir, fileName, ext);
				}
				File copyFile = null;
				if (fileUri != null) {
					// outputUri is assigned as soon as the destination is chosen, before the copy
					// below runs.
					outputUri = Uri.parse(fileUri);
					if (outputUri != null) {
						copyFile = new File(outputUri.getPath());
					}
				} 
				
				try {
					if (copyFile != null) {

						// openFd needs the asset to be stored uncompressed in the package;
						// otherwise it throws an IOException, which is handled by the catch below.
						AssetFileDescriptor afd = getResources().getAssets().openFd(photoPath);
						copyAssetToFile(afd, copyFile);
						
						// Tell Android to scan the new file so it will appear in a gallery
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outputUri));
					}
				} catch (IOException e) {
					e.printStackTrace();
					// A partial copy is not offered, and the user is told.
					copyFile.delete();
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}	
		}		
		return outputUri;
	}

	
	private static String buildUniqueFileUri(String baseDir, String fileName, String ext) {
		
		File outputFile = new File(baseDir, fileName + ext);
		int count = 0;
		while(outputFile.exists()) {
			count++;
			String possibleName = fileName + count + ext;
			outputFile = new File(baseDir, possibleName);
		}
		
		return "file://" + baseDir + File.separator + outputFile.getName();
	}
	
    /**
     * Copies the asset in 8 KB chunks; any read or write error is logged and rethrown to the
     * caller, and the streams are closed in the finally block either way.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFD, File outFile) throws IOException {
		// Copy the file
    	InputStream inputStream = null;
    	OutputStream outputStream = null;

    	try {

        	// Source is the assets file
        	byte[] buffer = new byte[8192];
			inputStream = new BufferedInputStream(assetFD.createInputStream());
		
        	// Destination is the external storage file
        	outputStream = new BufferedOutputStream(new FileOutputStream(outFile));

        	// Copy the bits from inputstream to outputstream
			for (int len; (len = inputStream.read(buffer)) != -1;) {
			    outputStream.write(buffer, 0, len);
			}
			
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		 } finally {
			// Flush and closes streams and output file
			try {
				if (inputStream != null) inputStream.close();				
				// Closing the buffered output stream also flushes any bytes still in its buffer to
				// the file.
				if (outputStream != null) outputStream.close();
			 } catch (IOException e) {
			    e.printStackTrace();
			    throw e;
			}
    	} 
		
    }   
		
    
	

	 /**
	  * Gets the Photo path from the resources
	  * @param itemID The index id which will be used to lookup the path
	  * @return The file path i String format
	  */
	private String getPhotoPath(int itemID) {
		// An empty string means the index has no photo, and callers check for it; itemID must be a
		// valid index into the array or the lookup throws ArrayIndexOutOfBoundsException.
		String currentPhoto = "";
        Resources res = getResources();
        String[] photoFileNames = res.getStringArray(R.array.Gallery173638_photo_files); 
		if (!"".equals(photoFileNames[itemID])) {
			// The path is relative to the assets root. The same position indexes this array and
			// the thumbnail array in GalleryAdapter, so both arrays are expected to list photos in
			// the same order.
			currentPhoto = "Gallery173638/gallery_855321_736502_173638/" + photoFileNames[itemID];
		}
		return currentPhoto;
	}	
	/**
	 * Holds one grid cell, keeps its thumbnail square and forwards taps and long presses for the
	 * cell's adapter position.
	 */
	public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

        private ItemClickListener clickListener;
        ImageView thumbnail = null;

        public PhotoViewHolder(View itemView, int itemWidth, ItemClickListener clickListener) {
            super(itemView);
            this.clickListener = clickListener;

            itemView.setOnClickListener(this);
            // The long-press menu is attached only when at least one of its two options would
            // appear, so otherwise a long press does nothing.
            if (wallpaperEnabled || shareEnabled) itemView.setOnCreateContextMenuListener(this);
            thumbnail = (ImageView)itemView.findViewById(R.id.thumbnail);
            // set the thumb height and width in LayoutParams
            if (thumbnail != null) {
	            // Width and height are both itemWidth, so every thumbnail cell is square.
	            thumbnail.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemWidth)); // same width-height so ratio 1:1
            }

        }

        @Override
        public final void onClick(View view) {
            if (clickListener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the item is
                // changing, and that value is passed on as is.
                int itemPosition = this.getAdapterPosition(); // or getLayoutPosition()
                clickListener.openContent(itemPosition);
            }
        }

        /**
         * Builds the context menu for an item in the photo index with "Set As" and "Share" options
         */
        @Override
        public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            // The position becomes the menu item id; if it is -1, onContextItemSelected hands the
            // item to the superclass instead of acting on it.
            int itemPosition = this.getAdapterPosition();  // or getLayoutPosition()
            menu.setHeaderTitle(R.string.photo_context_menu_title);
            if (wallpaperEnabled) {
                // The group id carries the action (1 for set as, 3 for share) and the item id
                // carries the photo index; onContextItemSelected switches on the group.
                menu.add(Menu.NONE + 1, itemPosition, Menu.NONE, R.string.photo_context_menu_wallpaper);
            }
            if (shareEnabled) {
                menu.add(Menu.NONE + 3, itemPosition, Menu.NONE, R.string.photo_context_menu_share);
            }
        }
    }	 
	 
	/**
	 * Binds thumbnail asset names to PhotoViewHolders and loads each image through the shared
	 * ImageCache.
	 */
	public static final class GalleryAdapter extends RecyclerView.Adapter {
		 private ImageCache imageLoader = null;
		 /**
		  * Thumbnails come from this array, while full-size copies and shares use the photo-file
		  * array read by getPhotoPath.
		  */
		 int photoArrayId = R.array.Gallery173638_photo_index_files; // the array to be loaded
		 private final LayoutInflater inflater;
		 private int thumbSize;
		 Resources resources;
        private ItemClickListener clickListener;

        public GalleryAdapter(Context context, int itemWidth, ItemClickListener listener) {
			// populate the results
			inflater = LayoutInflater.from(context);
			imageLoader = ImageCache.getInstance(context);
			resources = context.getResources();
			// The names are read once at construction, so the item count is fixed at the array's
			// length.
			photoFiles  = resources.getStringArray(photoArrayId);
			thumbSize = itemWidth;
            clickListener = listener;
         }

		 @Override
		 public final int getItemCount() {
			 return photoFiles.length;
		 }
		 
		 @Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
			PhotoViewHolder itemHolder = (PhotoViewHolder) holder;
			if ((itemHolder != null) && (itemHolder.thumbnail != null)) {
				// Thumbnails live under the same asset folder that getPhotoPath uses for full-size
				// photos.
				String path = "Gallery173638/gallery_855321_736502_173638/" + photoFiles[position];
				ImageLoadTask callback = new ImageLoadTask(itemHolder.thumbnail, path);
				// The tag records which path this possibly recycled view is waiting for; it is
				// cleared when the cache already holds the drawable and the image is shown at
				// once.
				itemHolder.thumbnail.setTag(path);
				BitmapDrawable bitmap = imageLoader.loadDrawable(path, callback);
				if (bitmap != null) {
					itemHolder.thumbnail.setImageDrawable(bitmap);
					itemHolder.thumbnail.setTag(null);
				}
			} 
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
			View view = LayoutInflater.from(viewGroup.getContext())
					.inflate(R.layout.index_grid_entry, viewGroup, false);
			return new PhotoViewHolder(view, thumbSize, clickListener);
		}
		
		String[] photoFiles;
    }

    protected RecyclerView recyclerView;
    private int columnWidth = 0; // the size of a column
    private int spanCount = 0; // how many columns
    protected RecyclerView.LayoutManager layoutManager;

    // Layout type is grid (1) by default
    private int layoutType = 1;

    GalleryAdapter adapter;

	// For runtime permissions
	int pendingRequestCode;
	/**
	 * Keeps the chosen photo index while the permission request is in progress, since the result
	 * arrives later in onRequestPermissionsResult.
	 */
	private int pendingItemId;

	/**
	 * Does nothing unless wallpaper use is enabled. One route streams the asset straight into
	 * WallpaperManager; the other copies it to storage and lets the user pick an app through
	 * ATTACH_DATA.
	 */
	private void setPhotoAs(int itemID) {
		Uri outputUri;
		String photoPath;
		if (wallpaperEnabled) {
			// The direct route is only taken on builds older than Gingerbread that lack Set As
			// support.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.supportsSetAs()) {
		        photoPath = getPhotoPath(itemID);
		    	if (photoPath != "") {
		    		try {
		    			// The flag is raised before setStream so that the wallpaper-changed
		    			// broadcast triggered by the write finds it set.
		    			wallpaperPending = true;
		    			InputStream inputStream = getResources().getAssets().open(photoPath);
			    		WallpaperManager wpm = WallpaperManager.getInstance(this);
		    			wpm.setStream(inputStream);
		    			inputStream.close();
			    		Analytics.trackEvent("Photo", "Set as wallpaper", photoPath);
			    		Analytics.trackEvent("Photo", "Set as wallpaper");
		    		} catch (IOException exception) {
		    			wallpaperPending = false;
		    			Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
		    		}						
		    	}					
			} else {
		        photoPath = getPhotoPath(itemID);
		    	if (photoPath != "") {
					
					// Copy the photo to the Pictures folder so it can be attached via ATTACH_DATA
					outputUri = copyPhotoToPictures(itemID, wallpaperEnabled);

					String photoURIPath = new File(outputUri.getPath()).getAbsolutePath();

					ContentResolver cr = getContentResolver();
					// Looks up the media store row whose DATA column equals the copy's absolute
					// path; a row with id 42 gives EXTERNAL_CONTENT_URI with "/42" appended.
					Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
					        new String[] { MediaStore.Images.Media._ID }, 
					        MediaStore.Images.Media.DATA + "=? ", 
					        new String[] {photoURIPath}, null);
					Uri givenUri = null;
					if (cur != null && cur.moveToFirst()) {
					    int id = cur.getInt(cur.getColumnIndex(MediaStore.MediaColumns._ID));
					    givenUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
					} else if (new File(photoURIPath).exists()) {  // If the file isn't in the media store yet, insert it
					    ContentValues values = new ContentValues();
					    values.put(MediaStore.MediaColumns.DATA, photoURIPath);
					    givenUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					}
					if (cur != null) {
						cur.close();
					}

					if (givenUri != null) {

						Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
						intent.setDataAndType(givenUri,"image/*");
						intent.putExtra("mimeType", "image/*");
						// The grant flags let whichever app is chosen read and write the image
						// through the content Uri.
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

						Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
						chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						
			    		Analytics.trackEvent("Photo", "Set picture as", photoPath);
			    		Analytics.trackEvent("Photo", "Set picture as");
						try {
							startActivity(chooserIntent);
						} catch (ActivityNotFoundException e) {
							// See if the Wallpaper Manager is supported   
							if (WallpaperSupport.hasFallback()) {
								// When no app can take the chooser intent, a wallpaper fallback is
								// shown if one is available.
								WallpaperSupport.showFallback(this);
							} else {
								// Otherwise the asset is streamed straight into WallpaperManager,
								// the same way as the older-device route at the top of this
								// method.
								try {
							    	if (photoPath != "") {
							    		try {
							    			wallpaperPending = true;
							    			InputStream inputStream = getResources().getAssets().open(photoPath);
								    		WallpaperManager wpm = WallpaperManager.getInstance(this);
							    			wpm.setStream(inputStream);
							    			inputStream.close();
								    		Analytics.trackEvent("Photo", "Set as wallpaper", photoPath);
								    		Analytics.trackEvent("Photo", "Set as wallpaper");
							    		} catch (IOException exception) {
							    			wallpaperPending = false;
							    			Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
							    		}						
							    	}					
								} catch (NullPointerException npe) {
									// Blank catch is intentional
								}
							}
						}
					}
		    	} 
			}
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean optionSelected = false;
    	// The item id is the adapter position stored in onCreateContextMenu and is used as the
    	// photo index; the group id picks the action.
    	int index = item.getItemId();
		int groupId = item.getGroupId();
		if (index != -1) {
			switch (groupId) {
			// Group 3 is Share.
			case Menu.NONE + 3:
				optionSelected = true;
	    		if (shareEnabled) {
		    		Intent intent = null;
		    		if (shareEnabled) {
		    			intent = new Intent(Intent.ACTION_SEND);
		    			intent.setType("image/jpeg");
		    			String photoPath = getPhotoPath(index);
		    			if (photoPath != "") {
		    				// The stream Uri's path is the asset path, to be served through the
		    				// app's content provider rather than from a copied file.
		    				intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev736502.app855321.provider.FileAssetProvider/" + photoPath));
		    				intent = Intent.createChooser(intent, getString(R.string.share_using));
		    			} else {
		    				intent = null;
		    			}
		    		}
		    		if (intent != null) {
		    			startActivity(intent);
		    		}
	    		}
				break;
				
			// Group 1 is Set As, which needs write access to external storage for the copy made in
			// setPhotoAs.
			case Menu.NONE + 1:
				optionSelected = true;
	    		if (wallpaperEnabled) {
					// Build the copy of the file to use with the Set As... or Set Wallpaper functions
					pendingRequestCode = 2;
					pendingItemId = index;
					if (ContextCompat.checkSelfPermission(this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE)
							!= PackageManager.PERMISSION_GRANTED) {

						// Should we show an explanation?
						if (ActivityCompat.shouldShowRequestPermissionRationale(this,
								Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

							String alert = getString(R.string.file_save_permission_request);
							DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
								@Override
								public final void onClick(DialogInterface dialog, int which) {
									switch (which) {
										case DialogInterface.BUTTON_POSITIVE:
											ActivityCompat.requestPermissions(Gallery173638.this,
													new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
													pendingRequestCode);
											break;
										case DialogInterface.BUTTON_NEGATIVE:
											// We didn't get permission so just bail.
											return;
									}
								}
							};

							// An explanation is shown first when the system says the user should
							// see one; OK then asks for the permission, and Cancel drops the
							// request.
							new AlertDialog.Builder(this)
									.setMessage(alert)
									.setPositiveButton(android.R.string.ok, listener)
									.setNegativeButton(android.R.string.cancel, listener)
									.create()
									.show();
						} else {

							// No explanation needed, we can request the permission.

							ActivityCompat.requestPermissions(this,
									new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
									2);
						}
					} else {
						// Permission is already held, so the photo is processed right away.
						setPhotoAs(index);
					}

				}
				break;

			// Group 2 is consumed without doing anything.
			case Menu.NONE + 2:
				optionSelected = true;
				break;

			default:
				optionSelected = super.onContextItemSelected(item);
			}
		} else {
			optionSelected = super.onContextItemSelected(item);
		}
		
		return optionSelected;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Register for wallpaper changes to confirm a pending wallpaper
		IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
	    // Must stay paired with the unregisterReceiver call in onDestroy.
	    registerReceiver(wallpaperReceiver, wallpaperFilter);
	    
	    if (appId == -1) {
			appId = AppIdResolver.resolve(this);
		}

	    setActivityTitle(R.string.Gallery173638_activity_title);
	    recyclerView = (RecyclerView) findViewById(R.id.recycler);
	    if (recyclerView != null) {

			Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

			// initialize the size of the thumbnails
			// the size of a grid thumbnail is either 1/3 of the width or 1/3 of the height,
			// whichever is smaller
			columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			// For a 1080x1920 display, columnWidth is min(360, 640) = 360 and 1080 / 360 = 3.0, so
			// spanCount = 3; for 1920x1080, 1920 / 360 = 5.33, which rounds up to 6 columns.
			double probSpanCount = display.getWidth() / (double) columnWidth;
			spanCount = (int) probSpanCount;
			if (spanCount < probSpanCount)
				spanCount++;
			// The width is recalculated so the columns fill the screen; in the landscape example
			// it becomes 1920 / 6 = 320.
			columnWidth = display.getWidth() / spanCount;

			recyclerView.setHasFixedSize(true); // set to true to optimize
			// layoutType is always 1 here, so a grid is used; any other value falls back to a
			// single-column list.
			switch (layoutType) {
				case 0:
					layoutManager = new LinearLayoutManager(this);
					break;
				case 1:
					layoutManager = new GridLayoutManager(this, spanCount);
					break;
				default:
					layoutManager = new LinearLayoutManager(this);
			}
			recyclerView.setLayoutManager(layoutManager);
			adapter = new GalleryAdapter(this, columnWidth, this);
			// The spacing decoration only applies to the grid layout.
			if (layoutType == 1)
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
			recyclerView.setAdapter(adapter);
		}
        LinearLayout ad = (LinearLayout)findViewById(R.id.contentAdLayout);
        AdLoader.load(this, ad);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the wallpaper confirmations once the activity is gone.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		switch (requestCode) {
			// Matches the request code used by both requestPermissions calls in
			// onContextItemSelected.
			case 2: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					// Uses the index stored when the menu item was chosen; a denied or cancelled
					// request, which gives empty arrays, does nothing.
					setPhotoAs(pendingItemId);

				}
				return;
			}

		default: {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);  // Pass this on to any fragments that may need it.
		}
	}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	 


}
