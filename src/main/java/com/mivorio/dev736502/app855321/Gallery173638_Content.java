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
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * A Gallery screen.
 */
public class Gallery173638_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    /**
     * Registered in onCreate and unregistered in onDestroy. It hears every wallpaper change but
     * only reacts while wallpaperPending is set.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    PhotoPagerAdapter adapter;
    PhotoViewPager pager;
    int lastPosition = -1;
    private boolean useIntentIndex = true;
    /**
     * On restricted devices the wallpaper entry is left out of both menus, and setAsWallpaper does
     * nothing.
     */
    private boolean wallpaperEnabled = !DeviceCheck.isRestricted();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    /**
     * Raised just before this screen sets a wallpaper itself, so the success toast appears only
     * for changes started here. It is lowered again on failure or once the toast has shown.
     */
    private boolean wallpaperPending = false;
    /**
     * Field initializers run in order, so this copies captionsEnabled (true). onCreate and
     * onRestoreInstanceState overwrite it.
     */
    private boolean captionState = captionsEnabled;
    private ImageCache imageCache = null;
    /**
     * Always set to 2 before use. onRequestPermissionsResult and the no-rationale request use the
     * literal 2, so all three must stay equal.
     */
    private int permissionRequestCode;

    /** Settings helper */
    private static MivorioActivity.SettingsHelper settingsHelper = new MivorioActivity.SettingsHelper();

    /** Broadcast receiver for wallpaper change notification */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            // A change made elsewhere while nothing is pending shows no toast.
            if(wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /** Pager adapter */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /** Cached fragments */
        Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<>();

        /**
         * fragmentCache holds weak references by position, so caption changes can reach live pages
         * without keeping destroyed ones in memory.
         */
        public PhotoPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        /**
         * @see android.support.v4.view.PagerAdapter#destroyItem(ViewGroup, int, Object)
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            super.destroyItem(container, position, object);

            // After the base class removes the page, its cached reference is cleared so the
            // caption loop skips it. The map entry stays until the position is instantiated again.
            WeakReference<Fragment> ref = fragmentCache.get(position);
            if(null != ref && null != ref.get())
            {
                ref.clear();
            }
        }

        @Override
        public int getCount()
        {
            // Re-read from resources on every call. titles and captions must hold at least as many
            // entries as photos, because getItem reads all three arrays at the same position.
            return getResources().getStringArray(R.array.Gallery173638_photo_files).length;
        }

        @Override
        public Fragment getItem(int position)
        {
            Fragment fragment = null;

            // Check resources
            final Resources resources = getResources();
            if(null != resources)
            {
                final String[] photos = resources.getStringArray(R.array.Gallery173638_photo_files);
                final String[] titles = resources.getStringArray(R.array.Gallery173638_photo_titles);
                final String[] captions = resources.getStringArray(R.array.Gallery173638_photo_captions);
                if(null != photos && null != titles && null != captions)
                {
                    // A photo entry "beach.jpg" becomes
                    // "Gallery173638/gallery_855321_736502_173638/beach.jpg", the same prefix
                    // getPhotoPath builds. New pages start with the current captionState.
                    fragment = PhotoViewerFragment.newInstance(
                            "Gallery" + "173638" + "/" + "gallery_855321_736502_" + "173638" + "/" + photos[position],
                            titles[position],
                            captions[position],
                            captionState,
                            imageCache
                    );
                }
            }

            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            // Called by the pager and also by setFragmentState for pages not yet shown. The cast
            // assumes getItem produced a PhotoViewerFragment.
            Object object = super.instantiateItem(container, position);
            if(null != object)
            {
                PhotoViewerFragment fragment = (PhotoViewerFragment)object;

                // Cache during instantiation
                WeakReference<Fragment> ref = fragmentCache.get(position);
                if(null != ref)
                {
                    // Any older reference for this position is dropped, so fragmentCache always
                    // points at the latest instance.
                    ref.clear();
                }
                fragmentCache.put(position, new WeakReference<Fragment>(fragment));

            }

            return object;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Update the action bar title to be the page title
        setActivityTitle(R.string.Gallery173638_activity_title);

        // Keep state of captions view
        if (null != savedInstanceState) {
            // A missing key defaults to true, the same default onRestoreInstanceState uses.
            captionState = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionState = captionsEnabled;
        }

        // Set up the image cache
        imageCache = ImageCache.getInstance(this);

        // Register for intent to pick up wallpaper changes
        final IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Must stay paired with the unregisterReceiver call in onDestroy.
        this.registerReceiver(wallpaperReceiver, intentFilter);

        // Set up a pager
        adapter = new PhotoPagerAdapter(this.getSupportFragmentManager());
        pager = (PhotoViewPager) findViewById(R.id.pager);
        // Sets a 16dp gap between pages, converted for screen density, e.g. 32 px at density 2.0.
        pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(this);

        // Display image according to intent bundle
        if (useIntentIndex) {
            final Bundle extras = getIntent().getExtras();
            // -1 means the launching intent asked for no index. Any other value is passed on
            // without a range check.
            int requestedIndexPosition = -1;
            if (null != extras) {
                requestedIndexPosition = extras.getInt("index_position", -1);
            }

            // Jump to requested position
            if (-1 != requestedIndexPosition) {

                // Scroll without animation
                pager.setCurrentItem(requestedIndexPosition, false);
            }
        }

        // Load inline ad
        AdLoader.load(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.Position.CONTENT);
    }

    /** {@inheritDoc} */
    @Override
    public final String[] getActivityClassNames()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * Provide custom screen layout file
     */
    @Override
    protected final void setContentLayout()
    {
        setContentView(R.layout.photo_main);
    }

    /**
     * Return the screen title
     */
    @Override
    protected final String getActivityTitle()
    {
        return getString(R.string.Gallery173638_activity_title);
    }

    @Override
    protected final boolean shouldShowAds()
    {
        return true;
    }

    /**
     * Return the category name
     */
    @Override
    protected final String getScreenName()
    {
        return "Photo";
    }

    /**
     * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageScrollStateChanged(int)
     */
    @Override
    public final void onPageScrollStateChanged(int state)
    {
    }

    /**
     * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageScrolled(int, float, int)
     */
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        // Apply the captions state to the leaving and entering pages
        setFragmentState(position, captionState, false);
        // position+1 can be one past the last page. setFragmentState ignores out-of-range
        // positions.
        setFragmentState(position+1, captionState, false);
    }

    /** @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageSelected(int) */
    @Override
    public final void onPageSelected(int position)
    {
        // Reset the pager's pending state
        pager.activeView = null;

         // Update captions state on entering fragment
        setFragmentState(position, captionState, false);

    }

    @Override
    protected final boolean shouldHideActionBar()
    {
        return settingsHelper.isEnabled(this, "none");
    }

    /**
     * Returns the pinned variant of the detail styles.
     * @return the style id for this activity
     */
    @Override
    protected final int getThemeStyle()
    {
        // Only the two unpinned detail styles are swapped for their pinned counterparts. Any other
        // style id is returned unchanged.
        int styleId = super.getThemeStyle();

        // Use the pinned variant of the detail style
        if(R.style.DetailOverrides_UnpinnedWithBackgroundImage == styleId)
        {
            styleId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if(R.style.DetailOverrides_UnpinnedNoImage == styleId)
        {
            styleId = R.style.DetailOverrides_PinnedNoImage;
        }

        return styleId;
    }

    /**
     * Load an inline ad at the bottom
     */
    @Override
    public final void loadAds()
    {
        // Load the inline ad from super
        super.loadAds();

        // Load the inline ad for our detail layout
        AdLoader.load(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.Position.CONTENT);
    }

    /**
     * Sets caption state on a single fragment
     * @param position
     * @param captionState
     * @param animate
     */
    private void setFragmentState(int position, boolean captionState, boolean animate) {
        // Out-of-range positions, including -1 and getCount(), are ignored, so callers may pass
        // neighbours unchecked.
        if (position >= 0 && position < adapter.getCount()) {

            // Instantiate (in case this fragment was never shown)
            PhotoViewerFragment photoFragment = (PhotoViewerFragment)adapter.instantiateItem(pager, position);

            if (null != photoFragment) {
                photoFragment.setCaptionsVisible(captionState, animate);
            }
        }
    }

    /**
     * Copy asset 'source' to file 'dest'
     * @param asset
     * @param dest
     */
    private static void copyAsset(AssetFileDescriptor asset, File dest) throws IOException
    {
        InputStream in = null;
        OutputStream out = null;

        try {
            // Copies in 8 KB chunks. The last read may be shorter, so only len bytes are written.
            byte[] buf = new byte[8192];
            in = new BufferedInputStream(asset.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dest));
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Rethrown after logging so copyImageToPictures can catch it as well.
            throw e;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();

            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }

    }

    /**
     * Copy the photo from assets to the app pictures directory
     * @param photoIndex the photo index
     * @param asWallpaper use the wallpaper base filename
     * @return the Uri found on disk
     */
    private Uri copyImageToPictures(int photoIndex, boolean asWallpaper)
    {
        Uri output = null;
        final String photoPath = getPhotoPath(photoIndex);
        // "" from getPhotoPath means the index has no photo. In that case nothing is copied and
        // null is returned.
        if (photoPath != "") {

            // Check we can save the file
            final Uri fileUri = Uri.parse(photoPath);
            if (null != fileUri) {
                final String shortFilename = fileUri.getLastPathSegment();
                // The extension is the text from the last dot onward, e.g. "beach.png" gives
                // ".png".
                String fileExtension = shortFilename.substring(shortFilename.lastIndexOf("."));
                String defaultFilename = "image";

                // Use wallpaper filename if possible
                if (asWallpaper) {

                    // Check current name
                    if (null == shortFilename || "".equals(shortFilename)) {

                        // Reset to default wallpaper name
                        defaultFilename = "wallpaper";
                        fileExtension = ".jpg";
                    } else {

                        // Update to extracted extension
                        fileExtension = shortFilename.substring(shortFilename.lastIndexOf("."));
                        defaultFilename = "wallpaper";
                    }
                }
                else {

                    // Check for good filename
                    if (null != shortFilename && !"".equals(shortFilename)) {

                        // Take the asset filename
                        defaultFilename = shortFilename;
                    } else {
                        fileExtension = ".jpg";
                    }
                }

                // Create app pictures directory
                File picturesPath;
                // The public Pictures directory call exists from API 8. Older releases build the
                // same path by hand under the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    picturesPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Hipster Wallpapers");
                } else {
                    picturesPath = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Hipster Wallpapers");
                }

                if(!picturesPath.exists())
                {
                    picturesPath.mkdirs();
                }

                // Create file uri based on base filename and with a unique suffix if required
                String finalUri = picturesPath.getAbsolutePath();
                if(null != finalUri)
                {
                    finalUri = buildUniqueFileUri(finalUri, defaultFilename, fileExtension);
                }

                // Get the target image file
                File destination = null;
                if(null != finalUri) {
                    output = Uri.parse(finalUri);
                    if(null != output) {
                        destination = new File(output.getPath());
                    }
                }

                // Check we have a target file
                if (null != destination) {
                    try {

                        // Copy asset to new file
                        AssetFileDescriptor asset = getResources().getAssets().openFd(photoPath);
                        // openFd works only for assets stored uncompressed in the APK. Otherwise
                        // it throws IOException, which is logged below, and no copy is made.
                        copyAsset(asset, destination);

                        // Refresh mediastore
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, output));

                    } catch (IOException e) {
                        e.printStackTrace();
                        // A partial copy is not offered, and the user is told.
                        destination.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        // Null only when the index has no photo. A failed copy still returns the target URI.
        return output;
    }

    /**
     * Generate a unique target file uri
     * @param path target path
     * @param baseFilename base filename
     * @param extension extension e.g. .jpg
     * @return a unique filename with building on base filename
     */
    private static String buildUniqueFileUri(String path, String baseFilename, String extension)
    {
        String fileName = baseFilename + extension;
        File file = new File(path, fileName);

        // The counter is pre-incremented. For example, with wallpaper.jpg and wallpaper1.jpg
        // present, the result is wallpaper2.jpg.
        int fileCount = 0;
        while(file.exists())
        {
            fileName = baseFilename + ++fileCount + extension;
            file = new File(path, fileName);
        }

        return "file://" + path + File.separator + fileName;
    }

    /**
     * Create the intent for sharing the given photo index
     * @param photoIndex index position
     * @return the intent or null if no sharing possible
     */
    private Intent createShareIntent(int photoIndex)
    {
        Intent shareIntent = null;

        if (shareEnabled) {
            if (shareEnabled) {
                final Intent intent = new Intent(Intent.ACTION_SEND);

                // Get the current photo
                final String photoPath = getPhotoPath(photoIndex);
                if (photoPath != "") {
                    intent.setType("image/jpeg");
                    intent.putExtra(Intent.EXTRA_STREAM,
                            Uri.parse("content://com.mivorio.dev736502.app855321.provider.FileAssetProvider/" + photoPath));
                    shareIntent = intent;
                }
            }
        }

        // No chooser for empty intent
        if (null != shareIntent) {
            return Intent.createChooser(shareIntent, getString(R.string.share_using));
        }

        // Null when sharing is off or the index has no photo.
        return null;
    }

    /**
     * Get the photo path to the relevant photo index
     * @param photoIndex the photo index
     * @return a relative path into the assets folder, or "" for no photo
     */
    private String getPhotoPath(int photoIndex)
    {
        String photoPath = "";
        final Resources resources = getResources();
        final String [] photos = resources.getStringArray(R.array.Gallery173638_photo_files);

        // Limit size
        if (photoIndex >= 0 && photoIndex < photos.length &&
                !"".equals(photos[photoIndex])) {
            photoPath = "Gallery173638/gallery_855321_736502_173638/" + photos[photoIndex];
        }

        return photoPath;
    }

    /**
     * Take the current page Uri and set it as wallpaper, requires storage writing permissions
     * @param photoIndex the photo index to set
     */
    private void setAsWallpaper(int photoIndex)
    {
        // Only if allowed
        if (wallpaperEnabled) {

            // Direct fallback before Gingerbread, unless the "set as" chooser is supported
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD &&
                    !WallpaperSupport.supportsSetAs())
            {
                // Lookup the photo path for this index
                final String photoPath = getPhotoPath(photoIndex);
                // This direct WallpaperManager path is taken only before Gingerbread, when the
                // set-as chooser is unsupported.
                if (photoPath != "") {
                    try {
                        // Set this wallpaper
                        wallpaperPending = true;
                        // wallpaperPending is raised first so the WALLPAPER_CHANGED broadcast that
                        // follows shows the success toast. The catch lowers it again.
                        InputStream in = getResources().getAssets().open(photoPath);
                        WallpaperManager.getInstance(this).setStream(in);
                        in.close();
                        // Track the set only
                        Analytics.trackEvent("Photo", "Set as wallpaper", photoPath);
                        Analytics.trackEvent("Photo", "Set as wallpaper");
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
            else if (!wallpaperEnabled)
            {
                // NO-OP
            }
            else
            {
                // In the set-as path, the asset is copied to shared storage, given a MediaStore
                // entry, and offered to other apps through ACTION_ATTACH_DATA.
                String photoPath = getPhotoPath(photoIndex);
                if(photoPath != "")
                {
                    // Copy asset to Pictures app directory
                    Uri fileUri = copyImageToPictures(photoIndex, wallpaperEnabled);
                    // fileUri is non-null here, since copyImageToPictures returns null only for an
                    // empty photo path.
                    File imageFile = new File(fileUri.getPath());

                    // Now create the path for it in the MediaStore
                    String mediaStorePath =imageFile.getAbsolutePath();
                    Uri mediaUri = null;
                    // Looks for an existing MediaStore row with this absolute path so repeated
                    // uses reuse it. A new row is inserted only when none matches and the file
                    // exists.
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[] { MediaStore.Images.Media._ID },
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[] { mediaStorePath }, null);

                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (imageFile.exists()) {
                        ContentValues values = new ContentValues();

                        values.put(MediaStore.Images.Media.DATA, mediaStorePath);

                        mediaUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                    // Check we got a file reference
                    if (null != mediaUri) {

                        // Create a "set as" intent and pass media store reference uri, launch it as a chooser
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(mediaUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // Lets the chosen app read and write the MediaStore item.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        // Track this and launch
                        Analytics.trackEvent("Photo", "Set picture as", photoPath);
                        Analytics.trackEvent("Photo", "Set picture as");
                        try
                        {
                            // If no app handles the chooser, a fallback handler is opened when
                            // available. Otherwise the wallpaper is set straight from the asset,
                            // as in the pre-Gingerbread branch.
                            startActivity(chooser);
                        }
                        catch(ActivityNotFoundException ex)
                        {
                            if(WallpaperSupport.hasFallback())
                            {
                                WallpaperSupport.showFallback(this);
                            }
                            else
                            {
                                // Fallback attempt
                                try {
                                    if (photoPath != "" ) {
                                        // Set this wallpaper
                                        wallpaperPending = true;
                                        InputStream in = getResources().getAssets().open(photoPath);
                                        WallpaperManager.getInstance(this).setStream(in);
                                        in.close();
                                        // Track the set only
                                        Analytics.trackEvent("Photo", "Set as wallpaper", photoPath);
                                        Analytics.trackEvent("Photo", "Set as wallpaper");
                                    }
                                } catch (IOException e) {
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                } catch (NullPointerException e) {
                                    // NO-OP
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Request necessary permission
     */
    private void ensureStoragePermission()
    {
        // Writing files (to save photo)
        permissionRequestCode = 2;
        // If write permission is already granted, the wallpaper is set at once. Otherwise
        // setAsWallpaper runs from onRequestPermissionsResult after the user grants it.
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            // Show rationale and request permission
            if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                String message = getString(R.string.file_save_permission_request);
                // One listener serves both dialog buttons. Only the positive button requests the
                // permission, and cancel leaves the wallpaper unset.
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        switch(which){
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery173638_Content.this, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                //No button permission denied.
                                break;
                        }
                    }
                };
                new AlertDialog.Builder(this)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, listener)
                        .setNegativeButton(android.R.string.cancel, listener)
                        .create()
                        .show();
            }
            else
            {
                // No explanation, request write permission.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        }
        else
        {
            // Permission already granted.
            setAsWallpaper(pager.getCurrentItem());
        }
    }

    /**
     * Initialize the contents of the standard options menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Use menu inflator to populate standard menu
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (null != menu) {
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        // Share is added in code rather than inflated, using the id onOptionsItemSelected matches,
        // and is always shown in the action bar.
        if (shareEnabled) {
            final MenuItem shareMenuItem = menu.add(0,
                    R.id.share,
                    0,
                    R.string.options_menu_share);
            if (null != shareMenuItem) {
                shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }

            if (null != shareMenuItem) {
                shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Handle standard options menu item selections
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            case R.id.captions:
                // Toggle fragments captions state
                captionState = !captionState;

                // Update the fragments
                final int currentPosition = pager.getCurrentItem();
                // The visible page gets animate true. The other cached pages below get
                // false.
                setFragmentState(currentPosition, captionState, true);

                // Update captions for other cached fragments
                for (int i = 0; i < adapter.getCount(); i++) {
                    Fragment cached = null;
                    WeakReference<Fragment> ref = adapter.fragmentCache.get(i);
                    if (null != ref) {
                        cached = ref.get();
                    }
                    PhotoViewerFragment fragment = (PhotoViewerFragment)cached;
                    if (i != currentPosition && null != fragment) {
                        fragment.setCaptionsVisible(captionState, false);
                    }
                }

                return true;
            case R.id.set_as_wallpaper:
                ensureStoragePermission();
                return true;
            case R.id.share:
                startActivity(createShareIntent(pager.getCurrentItem()));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Initialize the context menu for the current pager position
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            // Context items are told apart by group id (1 wallpaper, 3 share), not by item id,
            // which is 0 for all. onContextItemSelected switches on the same numbers.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    /**
     * Handle the context menu for the current pager position
     */
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        boolean handled = false;
        final int currentPosition = pager.getCurrentItem();

        if (currentPosition != -1)
        {
            switch (item.getGroupId()) {
                case 1:
                    // Set as ...
                    if (wallpaperEnabled) {
                        ensureStoragePermission();
                    }
                    handled = true;
                    break;

                case 2:
                    // Group 2 is consumed with no action. No item in that group is added here.
                    handled = true;
                    break;
                case 3:
                    // Share photo...
                    if (shareEnabled) {
                        Intent intent = createShareIntent(currentPosition);
                        if (null != intent) {
                            startActivity(intent);
                        }
                    }
                    handled = true;
                    break;
                default:
                    break;
            }
        }

        if (!handled) {
            handled = super.onContextItemSelected(item);
        }

        return handled;
    }

    /**
     * Unregister wallpaper change receiver
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Matches the registration in onCreate.
        this.unregisterReceiver(wallpaperReceiver);
    }

    /**
     * Record captions state
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        if (null != outState) {

            outState.putBoolean("CaptionState", captionState);
        }
    }

    /**
     * Restore caption state
     * @param savedInstanceState
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        if (null != savedInstanceState) {
            // Uses the same key and default as onCreate.
            captionState = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Must equal permissionRequestCode and the literal used in ensureStoragePermission.
            case 2:
            {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0  && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Uses whichever page is current when the result arrives.
                    setAsWallpaper(pager.getCurrentItem());
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /*
    lifecycle
      */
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
}
