/*
 * Shows a fixed set of bundled photos in a swipeable pager and lets the user toggle captions,
 * share the current photo or set it as wallpaper. Each entry of a string array resource, prefixed
 * with a folder path, forms an asset path that the adapter passes to a viewer fragment and that
 * the share and wallpaper actions reuse. Setting a wallpaper goes through the storage permission
 * check first. It then either streams the asset straight to the wallpaper manager, or copies it to
 * a Pictures folder, registers it with the media store and offers an attach-data chooser. A
 * wallpaper-changed receiver shows a success toast only while wallpaperPending is set, and caption
 * visibility survives recreation under the "CaptionState" key.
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
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery173636_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
	PhotoPagerAdapter adapter;
	int appId = -1;
	PhotoViewPager pager;
	private int requestCode;
	/**
	 * When true, onCreate jumps to the launching intent's "index_position" extra. Nothing in this
	 * class changes it.
	 */
	private boolean restorePosition = true;
	/**
	 * Computed once per instance from DeviceCheck. When false, the wallpaper menu entries are not
	 * offered and setPhotoAs does nothing.
	 */
	private boolean wallpaperEnabled = !DeviceCheck.isRestricted();
	private boolean shareEnabled = true;
	private boolean captionsEnabled = true;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so each activity instance holds
	 * exactly one registration.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
	/**
	 * Raised just before each direct setStream call and dropped on failure or once the receiver
	 * has shown its toast. The chooser path never raises it, so no toast follows a choice made
	 * there.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Starts from captionsEnabled, is then overwritten in onCreate from saved state (default
	 * true), and is flipped by the captions menu item.
	 */
	private boolean showCaptions = this.captionsEnabled;
	/**
	 * Obtained in onCreate before the adapter exists, and passed to every fragment that getItem
	 * builds.
	 */
	private ImageCache imageCache = null;
	/**
	 * Static, so one helper is shared by every instance of this activity.
	 */
	private static MivorioActivity.SettingsHelper settingsHelper = new MivorioActivity.SettingsHelper();

	private Uri saveImageToPictures(int position, boolean asWallpaper) {
		Uri savedUri = null;
		String photoPath = this.getPhotoPath(position);
		if(photoPath != "") {
			Uri uri = Uri.parse(photoPath);
			if(uri != null) {
				File targetFile = null;
				String fileName = uri.getLastPathSegment();
				String extension = fileName.substring(fileName.lastIndexOf("."));
				if(asWallpaper) {
					if(fileName != null && !"".equals(fileName)) {
						extension = fileName.substring(fileName.lastIndexOf("."));
						fileName = "wallpaper";
					} else {
						fileName = "wallpaper";
						extension = ".jpg";
					}
				} else if(fileName == null || "".equals(fileName)) {
					fileName = "image";
					extension = ".jpg";
				}

				File directory;
				// The public Pictures directory call exists only from API 8. Older platforms get
				// the same folder built by hand under the external storage root.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Hipster Wallpapers");
				} else {
					directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Hipster Wallpapers");
				}

				if(!directory.exists()) {
					// Creates the whole folder chain so that uniqueFileUri's existence checks and
					// the FileOutputStream have a parent directory.
					directory.mkdirs();
				}

				String filePath = directory.getAbsolutePath();
				if(filePath != null) {
					filePath = uniqueFileUri(filePath, fileName, extension);
				}

				if(filePath != null) {
					uri = Uri.parse(filePath);
					savedUri = uri;
					if(uri != null) {
						targetFile = new File(uri.getPath());
						savedUri = uri;
					}
				} else {
					savedUri = null;
				}

				if(targetFile != null) {
					try {
						// AssetManager.openFd throws IOException for assets stored compressed, and
						// that case ends in the catch below like any copy failure.
						copyAssetToFile(this.getResources().getAssets().openFd(photoPath), targetFile);
						// The scan broadcast lets the media store learn about the file. Indexing
						// does not finish before this returns, so setPhotoAs also copes with a
						// file the store does not list yet.
						this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, savedUri));
					} catch (IOException e) {
						e.printStackTrace();
						// A partial copy is not offered, and the user is told.
						targetFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}

		return savedUri;
	}

	// Returns a file:// URI in the directory whose name does not collide with an existing file.
	private static String uniqueFileUri(String directory, String baseName, String extension) {
		String fileName = baseName + extension;
		File file = new File(directory, fileName);

		// Numbering starts at 1 and goes before the extension. With image.jpg and image1.jpg
		// already present, the loop settles on image2.jpg.
		int counter = 0;
		while(file.exists()) {
			counter++;
			fileName = baseName + counter + extension;
			file = new File(directory, fileName);
		}

		return "file://" + directory + File.separator + fileName;
	}

	/**
	 * Positions outside the adapter's range are ignored, which lets onPageScrolled pass position +
	 * 1 on the last page. instantiateItem returns the existing fragment or makes one, and the
	 * adapter records it in its weak map.
	 */
	private void setPhotoCaptions(int position, boolean showCaptions, boolean animate) {
		if(position >= 0 && position < this.adapter.getCount()) {
			PhotoViewerFragment fragment = (PhotoViewerFragment)this.adapter.instantiateItem(this.pager, position);
			if(fragment != null) {
				fragment.setCaptionsVisible(showCaptions, animate);
			}
		}

	}

	/**
	 * Copies in 8192-byte chunks until read reports end of stream. Both streams are closed in
	 * finally, input first, and a close failure is rethrown so the caller treats the file as
	 * incomplete.
	 */
	private static void copyAssetToFile(AssetFileDescriptor descriptor, File file) throws IOException {
		BufferedInputStream input = null;
		BufferedOutputStream output = null;

		try {
			byte[] buffer = new byte[8192];
			input = new BufferedInputStream(descriptor.createInputStream());
			output = new BufferedOutputStream(new FileOutputStream(file));

			while(true) {
				int read = input.read(buffer);
				// Only -1 ends the loop; a read of zero bytes writes nothing and loops again.
				if(read == -1) {
					break;
				}

				output.write(buffer, 0, read);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			if(input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
					throw e;
				}
			}

			if(output != null) {
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
					throw e;
				}
			}

		}

	}

	/**
	 * Returns null when sharing is off or the position has no photo. Otherwise it returns a
	 * chooser wrapping an ACTION_SEND whose stream is a content URI made of the app's provider
	 * authority followed by the asset path.
	 */
	private Intent createShareIntent(int position) {
		Intent shareIntent = null;
		if(this.shareEnabled) {
			shareIntent = null;
			if(this.shareEnabled) {
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("image/jpeg");
				String photoPath = this.getPhotoPath(position);
				if(photoPath != "") {
					sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev736502.app855321.provider.FileAssetProvider/" + photoPath));
					shareIntent = sendIntent;
				}
			}
		}

		// Wrapping in a chooser makes the system show the app list with the "share using" title
		// each time instead of a remembered default.
		if(shareIntent != null) {
			shareIntent = Intent.createChooser(shareIntent, this.getString(R.string.share_using));
		}

		return shareIntent;
	}

	/**
	 * Maps a pager position to an asset path. Negative or too-large positions and blank array
	 * entries give the empty string, the only "no photo" result. An entry "beach.jpg" gives the
	 * gallery folder prefix followed by "/beach.jpg".
	 */
	private String getPhotoPath(int position) {
		String[] photoFiles = this.getResources().getStringArray(R.array.Gallery173636_photo_files);
		String photoPath;
		if(position < 0 || position >= photoFiles.length || "".equals(photoFiles[position])) {
			photoPath = "";
		} else {
			photoPath = "Gallery173636/gallery_855321_736502_173636/" + photoFiles[position];
		}

		return photoPath;
	}

	private void setPhotoAs(int position) {
		String photoPath;
		if(this.wallpaperEnabled) {
			// Below API 9, and only when WallpaperSupport reports no Set-As support, the asset
			// stream goes straight to WallpaperManager. wallpaperPending is raised first so that
			// the wallpaper-changed broadcast this triggers shows the success toast.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.supportsSetAs()) {
				photoPath = this.getPhotoPath(position);
				if(photoPath != "") {
					try {
						this.wallpaperPending = true;
						InputStream stream = this.getResources().getAssets().open(photoPath);
						WallpaperManager.getInstance(this).setStream(stream);
						stream.close();
						Analytics.trackEvent("Photo", "Set as wallpaper", photoPath);
						Analytics.trackEvent("Photo", "Set as wallpaper");
					} catch (IOException e) {
						this.wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			} else if(this.wallpaperEnabled) {
				photoPath = this.getPhotoPath(position);
				if(photoPath != "") {
					// wallpaperEnabled is true on this branch, so the saved copy is named
					// "wallpaper" with the original extension.
					Uri imageUri = this.saveImageToPictures(position, this.wallpaperEnabled);
					File imageFile = new File(imageUri.getPath());
					String absolutePath = imageFile.getAbsolutePath();
					Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{absolutePath}, null);
					if(cursor != null && cursor.moveToFirst()) {
						int mediaId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
						imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(mediaId));
					} else if(imageFile.exists()) {
						ContentValues values = new ContentValues();
						values.put(MediaStore.Images.Media.DATA, absolutePath);
						imageUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					} else {
						imageUri = null;
					}
					if(cursor != null) {
						cursor.close();
					}

					if(imageUri != null) {
						Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
						attachIntent.setDataAndType(imageUri, "image/*");
						attachIntent.putExtra("mimeType", "image/*");
						// The read and write URI grants let the chosen app open the
						// MediaStore URI.
						attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						Intent chooser = Intent.createChooser(attachIntent, this.getString(R.string.set_as_chooser_title));
						// The chooser is launched as a new task.
						chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						Analytics.trackEvent("Photo", "Set picture as", photoPath);
						Analytics.trackEvent("Photo", "Set picture as");

						try {
							this.startActivity(chooser);
						} catch (ActivityNotFoundException e) {
							// When no activity can take the chooser, a WallpaperSupport fallback
							// screen is shown if one exists. Otherwise the asset is set directly,
							// the same way as on the old-platform branch.
							if(WallpaperSupport.hasFallback()) {
								WallpaperSupport.showFallback(this);
							} else {
								try {
									if(photoPath != "") {
										try {
											this.wallpaperPending = true;
											InputStream stream = this.getResources().getAssets().open(photoPath);
											WallpaperManager.getInstance(this).setStream(stream);
											stream.close();
											Analytics.trackEvent("Photo", "Set as wallpaper", photoPath);
											Analytics.trackEvent("Photo", "Set as wallpaper");
										} catch (IOException ioException) {
											this.wallpaperPending = false;
											Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
										}
									}
								} catch (NullPointerException npe) {
								}
							}
						}
					}
				}
			}
		}

	}

	/**
	 * Request code 2 must match the check in onRequestPermissionsResult. If the permission is
	 * already granted, the current photo is set right away.
	 */
	private void requestStoragePermission() {
		this.requestCode = 2;
		if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			// The explanation dialog appears only when the platform reports that the user declined
			// before. Its OK button requests again using the stored code.
			if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				String message = this.getString(R.string.file_save_permission_request);
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					public final void onClick(DialogInterface dialog, int which) {
						switch(which) {
						// Only BUTTON_POSITIVE requests. Any other button dismisses
						// without requesting.
						case DialogInterface.BUTTON_POSITIVE:
							ActivityCompat.requestPermissions(Gallery173636_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Gallery173636_Content.this.requestCode);
							return;
						default:
						}
					}
				};
				new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
			} else {
				// Uses the literal 2, the same value just stored in requestCode.
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
			}
		} else {
			this.setPhotoAs(this.pager.getCurrentItem());
		}

	}

	protected final boolean shouldShowAds() {
		return true;
	}

	protected final void setContentLayout() {
		this.setContentView(R.layout.photo_main);
	}

	protected final String getScreenName() {
		return "Photo";
	}

	/**
	 * Swaps each of the two unpinned detail styles for its pinned counterpart. Any other style
	 * from the base class passes through unchanged.
	 */
	protected final int getThemeStyle() {
		int style = super.getThemeStyle();
		if(style == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			style = R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if(style == R.style.DetailOverrides_UnpinnedNoImage) {
			style = R.style.DetailOverrides_PinnedNoImage;
		}

		return style;
	}

	protected final boolean shouldHideActionBar() {
		// Asks the class-wide settingsHelper, so every instance gets the same answer from the same
		// stored setting.
		return settingsHelper.isEnabled(this, "none");
	}

	public final void onPageScrollStateChanged(int state) {
	}

	/**
	 * During a swipe the two visible pages are position and position + 1. Both get the current
	 * caption state without animation so they match as they slide.
	 */
	public final void onPageScrolled(int position, float offset, int offsetPixels) {
		this.setPhotoCaptions(position, this.showCaptions, false);
		this.setPhotoCaptions(position + 1, this.showCaptions, false);
	}

	public final void onPageSelected(int position) {
		this.pager.activeView = null;
		this.setPhotoCaptions(position, this.showCaptions, false);
	}

	public final void loadAds() {
		// The base ads load first, then the content slot below the pager. onCreate also loads that
		// slot directly.
		super.loadAds();
		AdLoader.load(this, (LinearLayout)this.findViewById(R.id.contentAdLayout), AdConfig.Position.CONTENT);
	}
	
	public final String[] getActivityClassNames() {
		return this.getResources().getStringArray(R.array.activity_000_classes);
	}

	protected final String getActivityTitle() {
		return this.getString(R.string.Gallery173636_activity_title);
	}

	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is share. Group 2
	 * is consumed without action. Case order does not affect matching, so group 3 still reaches
	 * the share branch after the default label, and as the last case it needs no break.
	 */
	public boolean onContextItemSelected(MenuItem item) {
		int currentItem = this.pager.getCurrentItem();
		boolean handled;
		if(currentItem != -1) {
			switch(item.getGroupId()) {
			case 1:
				if(this.wallpaperEnabled) {
					// The permission step runs before the wallpaper action, and it calls
					// setPhotoAs itself once access is granted.
					this.requestStoragePermission();
				}
				handled = true;
				break;
			case 2:
				handled = true;
				break;
			default:
				handled = super.onContextItemSelected(item);
				break;
			case 3:
				handled = true;
				if(this.shareEnabled) {
					Intent shareIntent = this.createShareIntent(currentItem);
					if(shareIntent != null) {
						this.startActivity(shareIntent);
					}
				}
			}
		} else {
			handled = super.onContextItemSelected(item);
		}

		return handled;
	}

	/**
	 * showCaptions and imageCache are set before the adapter is created because getItem reads both
	 * when it builds fragments.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setActivityTitle(R.string.Gallery173636_activity_title);
		boolean captionState = this.captionsEnabled;
		if(savedInstanceState != null) {
			// A recreated activity takes its caption state from the bundle, defaulting to shown
			// when the key is absent.
			captionState = savedInstanceState.getBoolean("CaptionState", true);
		}

		this.showCaptions = captionState;
		this.imageCache = ImageCache.getInstance(this);
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		this.registerReceiver(this.wallpaperReceiver, filter);
		this.adapter = new PhotoPagerAdapter(this.getSupportFragmentManager());
		this.pager = (PhotoViewPager)this.findViewById(R.id.pager);
		// The 16dp margin becomes 32px at density 2.0.
		this.pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0F, this.getResources().getDisplayMetrics()));
		// The adapter is attached before setCurrentItem so that the jump target exists. For
		// example, an extra index_position of 3 opens on the fourth photo with no scroll
		// animation.
		this.pager.setAdapter(this.adapter);
		this.pager.setOnPageChangeListener(this);
		if(this.restorePosition) {
			Bundle extras = this.getIntent().getExtras();
			int startPosition;
			if(extras != null) {
				startPosition = extras.getInt("index_position", -1);
			} else {
				startPosition = -1;
			}

			if(startPosition != -1) {
				this.pager.setCurrentItem(startPosition, false);
			}
		}

		AdLoader.load(this, (LinearLayout)this.findViewById(R.id.contentAdLayout), AdConfig.Position.CONTENT);
	}

	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if(this.wallpaperEnabled) {
			// Items are told apart by group id (1 here, 3 for share), not item id, since both use
			// item id 0. onContextItemSelected switches on the group.
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}

		if(this.shareEnabled) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}

	}

	/**
	 * Entries that are turned off are removed from the inflated menu. The share item is then added
	 * in code with id R.id.share, always shown as an action with the share icon.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		this.getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
		if(menu != null) {
			if(!this.captionsEnabled) {
				menu.removeItem(R.id.captions);
			}

			if(!this.wallpaperEnabled) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}

		if(this.shareEnabled) {
			MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
			if(shareItem != null) {
				shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

				if(shareItem != null) {
					shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					shareItem.setIcon(R.drawable.ic_share_black_24dp);
				}
			}
		}

		return super.onCreateOptionsMenu(menu);
	}

	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, so the receiver stops getting wallpaper
		// broadcasts once the activity is gone.
		this.unregisterReceiver(this.wallpaperReceiver);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;
		switch(item.getItemId()) {
		case R.id.captions:
			// The current page's captions change with animation. Every other live fragment reached
			// through the adapter's weak map changes without animation. Cleared or collected
			// references are skipped, and fragments created later read showCaptions in getItem.
			this.showCaptions = !this.showCaptions;
			int currentItem = this.pager.getCurrentItem();
			this.setPhotoCaptions(currentItem, this.showCaptions, true);

			for(int index = 0; index < this.adapter.getCount(); index++) {
				Fragment fragment = null;
				WeakReference<Fragment> reference = this.adapter.fragments.get(index);
				if(reference != null) {
					fragment = reference.get();
				}

				PhotoViewerFragment photoFragment = (PhotoViewerFragment)fragment;
				if(index != currentItem && photoFragment != null) {
					photoFragment.setCaptionsVisible(this.showCaptions, false);
				}
			}

			handled = true;
			break;
		case R.id.share:
			this.startActivity(this.createShareIntent(this.pager.getCurrentItem()));
			handled = true;
			break;
		case R.id.set_as_wallpaper:
			// The same permission step as the context menu's wallpaper item, which leads to
			// setPhotoAs on the current page.
			this.requestStoragePermission();
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	protected void onPause() {
		super.onPause();
	}

	/**
	 * Code 2 is the code used by requestStoragePermission. Other codes go to the base class.
	 */
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if(requestCode == 2) {
			// Only a grant continues. A denial leaves the photo unchanged with no message.
			if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				this.setPhotoAs(this.pager.getCurrentItem());
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}

	}

	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if(savedInstanceState != null) {
			// Runs after onCreate and reapplies the same saved key with the same default, so both
			// reads agree.
			this.showCaptions = savedInstanceState.getBoolean("CaptionState", true);
		}

		super.onRestoreInstanceState(savedInstanceState);
	}

	protected void onResume() {
		super.onResume();
	}

	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(outState != null) {
			// Written under the same "CaptionState" key that onCreate and onRestoreInstanceState
			// read back.
			outState.putBoolean("CaptionState", this.showCaptions);
		}

	}

	protected void onStart() {
		super.onStart();
	}

	protected void onStop() {
		super.onStop();
	}

	/**
	 * Any wallpaper change while the flag is up is reported as success. The flag is then dropped,
	 * so later changes stay silent.
	 */
	private final class WallpaperSetReceiver extends BroadcastReceiver {
		public final void onReceive(Context context, Intent intent) {
			if(Gallery173636_Content.this.wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				Gallery173636_Content.this.wallpaperPending = false;
			}

		}
	}

	/**
	 * Keeps a weak reference per position to the fragment instantiateItem last returned, so the
	 * captions toggle can reach live pages without holding destroyed ones. getCount reads the
	 * resource array again on every call.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		Map<Integer, WeakReference<Fragment>> fragments;

		public PhotoPagerAdapter(FragmentManager manager) {
			super(manager);
			this.fragments = new HashMap<>();
		}

		/**
		 * Clears the reference but keeps the map key, so the map holds at most one entry per
		 * position ever shown.
		 */
		public final void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			WeakReference<Fragment> reference = this.fragments.get(position);
			if(reference != null) {
				reference.clear();
			}

		}

		public final int getCount() {
			return Gallery173636_Content.this.getResources().getStringArray(R.array.Gallery173636_photo_files).length;
		}

		/**
		 * The title and caption arrays are indexed in parallel with the file array, so each must
		 * be at least as long as the file array or this throws for the later positions.
		 */
		public final Fragment getItem(int position) {
			Resources resources = Gallery173636_Content.this.getResources();
			if(resources != null) {
				String[] photoFiles = resources.getStringArray(R.array.Gallery173636_photo_files);
				String[] photoTitles = resources.getStringArray(R.array.Gallery173636_photo_titles);
				String[] photoCaptions = resources.getStringArray(R.array.Gallery173636_photo_captions);
				if(photoFiles != null && photoTitles != null && photoCaptions != null) {
					return PhotoViewerFragment.newInstance("Gallery173636/gallery_855321_736502_173636/" + photoFiles[position], photoTitles[position], photoCaptions[position], Gallery173636_Content.this.showCaptions, Gallery173636_Content.this.imageCache);
				}
			}

			return null;
		}

		public final Object instantiateItem(ViewGroup container, int position) {
			// Any earlier reference for this position is cleared before the new one replaces it.
			Object item = super.instantiateItem(container, position);
			if(item != null) {
				PhotoViewerFragment fragment = (PhotoViewerFragment)item;
				WeakReference<Fragment> reference = this.fragments.get(position);
				if(reference != null) {
					reference.clear();
				}

				this.fragments.put(position, new WeakReference<Fragment>(fragment));
			}

			return item;
		}
	}
}
