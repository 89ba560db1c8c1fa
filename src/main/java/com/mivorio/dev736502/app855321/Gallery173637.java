/*
 * Shows a grid of bundled asset photos, opens a detail screen when one is tapped, and offers a
 * long-press menu to set a photo as wallpaper or to share it. onCreate sizes square thumbnails
 * from the display and hands them to PhotoAdapter. Its view holders build the context menu, using
 * the photo position as the item id and group 1 for wallpaper or 3 for share.
 * onContextItemSelected routes those ids: sharing builds a content URI for the asset, while
 * wallpaper first checks storage-write permission and keeps the position in pendingPosition so
 * onRequestPermissionsResult can resume applyPhoto. wallpaperPending is shared with a receiver
 * that is registered in onCreate and unregistered in onDestroy.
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

public class Gallery173637 extends MivorioActivity implements ItemClickListener {

    /**
     * Request code that the rationale dialog passes to requestPermissions; it is set to 2 before
     * asking so the reply lands in case 2 of onRequestPermissionsResult.
     */
    int permissionRequestCode;
    /**
     * Static, so one helper serves every instance; here it only decides whether the action bar is
     * hidden.
     */
    private static MivorioActivity.SettingsHelper settingsHelper = new MivorioActivity.SettingsHelper();
    PhotoAdapter adapter;
    /**
     * Photo position chosen from the context menu, kept across the asynchronous permission request
     * so applyPhoto can still use it once the user answers.
     */
    private int pendingPosition;

    /**
     * Gates both the share menu entry and the share branch of onContextItemSelected.
     */
    private static boolean canShare = true;
    /**
     * Evaluated once when the class loads; when false, no wallpaper entry is added to the menu and
     * applyPhoto does nothing.
     */
    private static boolean canSetWallpaper = !DeviceCheck.isRestricted();

    @Override
    protected boolean shouldHideActionBar() {

        // Hides the action bar whenever the helper reports the setting under key "none" as enabled
        // for this context.
        return settingsHelper.isEnabled(this, "none");
    }

    /**
     * -1 means not yet resolved; onCreate fills it in through AppIdResolver only while it still
     * holds -1.
     */
    int appId = -1;



    private int lastPosition = -1;
    /**
     * True from the moment a direct WallpaperManager write starts until that write fails or
     * WallpaperReceiver sees the resulting change.
     */
    private boolean wallpaperPending = false;
    /**
     * Final, so the object registered in onCreate is the same one unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    private int columnWidth = 0;
    private int spanCount = 0;
    /**
     * 1 selects the grid layout with spacing; 0 or any other value gives a plain vertical list.
     */
    private int layoutMode = 1;


    /**
     * Copies the asset at position into a subfolder of the public Pictures directory under a name
     * that does not clash, then asks the media scanner to index it and returns the file URI. When
     * the asset path is empty the result stays null.
     */
    private Uri copyAssetToStorage(int position, boolean isWallpaper) {
        String photoFile = getPhotoAssetPath(position);

        Uri result = null;
        File file = null;

        // An empty path marks a position with no photo, so nothing is copied.
        if (photoFile != ("")) {
            result = Uri.parse(photoFile);

            if (result != null) {
                String filename = result.getLastPathSegment();
                // The extension keeps its dot; for example "beach.png" gives ".png".
                String extension = filename.substring(filename.lastIndexOf("."));

                // Wallpaper copies are renamed to "wallpaper" with the original extension, so
                // repeated sets produce wallpaper.png, wallpaper1.png and so on through
                // buildUniqueFileUri.
                if (isWallpaper) {

                    if (filename != null && !"".equals(filename)) {
                        extension = filename.substring(filename.lastIndexOf("."));
                        filename = "wallpaper";
                    } else {
                        filename = "wallpaper";
                        extension = ".jpg";
                    }
                } else {

                    // Non-wallpaper copies keep the asset's own file name and extension.
                    if (filename != null && !"".equals(filename)) {

                    } else {
                        filename = "image";
                        extension = ".jpg";
                    }
                }

                File dir;

                // From API 8 the platform call supplies the public Pictures directory; older
                // releases build the same path under the external storage root by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Hipster Wallpapers");
                } else {
                    dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Hipster Wallpapers");
                }

                if (!dir.exists()) {
                    dir.mkdirs();
                }
                String uriStr = dir.getAbsolutePath();
                file = null;
                if (uriStr != null) {
                    uriStr = buildUniqueFileUri(uriStr, filename, extension);
                }
                if (uriStr != null) {
                    result = Uri.parse(uriStr);
                    if (result != null) {
                        // getPath drops the file scheme and leaves a plain filesystem path for the
                        // copy target.
                        file = new File(result.getPath());
                    }
                } else {
                    result = null;
                }
                if (file != null) {

                    try {
                        // openFd works only on assets stored uncompressed; a compressed asset
                        // makes it throw, which ends in the catch below.
                        copyStream(getResources().getAssets().openFd(photoFile), file);
                        // The scan broadcast lets the media store index the new file, which
                        // applyPhoto then looks up by its path.
                        this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A partial copy is not offered, and the user is told.
                        file.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        return result;
    }


    private static String buildUniqueFileUri(String directoryName, String filename, String extension) {

        String newFilename = filename + extension;
        File test = new File(directoryName, newFilename);
        int i = 0;

        while (test.exists()) {

            // Pre-increment, so the first retry gets suffix 1 rather than 0.
            newFilename = filename + ++i + extension;
            test = new File(directoryName, newFilename);
        }
        return "file://" + directoryName + File.separator + newFilename;
    }


    /**
     * Copies the asset in 8 KB chunks through buffered streams, prints and rethrows any read or
     * write error, and closes both streams in finally. Closing the output flushes its buffered
     * tail, which is why a close error is rethrown too.
     */
    private static void copyStream(AssetFileDescriptor source, File target) throws IOException {

        InputStream in = null;
        OutputStream out = null;

        try {
            byte[] buf = new byte[8192];
            in = new BufferedInputStream(source.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(target));

            int len;

            // read returns -1 at end of stream and may fill less than the buffer, so only len
            // bytes are written each pass.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {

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
     * Maps a list position to its entry in the photo_files array and prefixes the asset folder. An
     * empty entry returns "" so callers skip it, and a position outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getPhotoAssetPath(int position) {
        Resources res = getResources();
        String[] photos = res.getStringArray(R.array.Gallery173637_photo_files);

        String photoFile = photos[position];

        if ("".equals(photoFile)) {
            return "";
        } else {
            // Uses the same folder prefix as PhotoAdapter, but the entry comes from photo_files
            // rather than the index array the grid shows.
            return "Gallery173637/gallery_855321_736502_173637/" + photoFile;
        }
    }


    /**
     * Uses one of two strategies. Below API 9, when WallpaperSupport reports no set-as support,
     * the asset is streamed straight into WallpaperManager. Otherwise it is copied to storage,
     * matched to or inserted into the media store, and offered through an ACTION_ATTACH_DATA
     * chooser. If no app handles that chooser, it falls back to the WallpaperSupport screen or to
     * the direct stream.
     */
    private void applyPhoto(int position) {
        if (canSetWallpaper) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.supportsSetAs()) {
                InputStream stream = null;
                String photoFile = getPhotoAssetPath(position);

                if (photoFile != "") {
                    try {
                        // Set before setStream so that the WALLPAPER_CHANGED broadcast caused by
                        // the write finds the flag already on.
                        wallpaperPending = true;
                        stream = getResources().getAssets().open(photoFile);
                        WallpaperManager.getInstance(Gallery173637.this).setStream(stream);
                        stream.close();
                        Analytics.trackEvent("Photo", "Set as wallpaper", photoFile);
                        Analytics.trackEvent("Photo", "Set as wallpaper");
                    } catch (IOException e) {
                        // Cleared on failure so that a later, unrelated wallpaper change does not
                        // show the success toast.
                        wallpaperPending = false;
                        Toast.makeText(Gallery173637.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {

                if (canSetWallpaper) {
                    String photoFile = getPhotoAssetPath(position);

                    if (photoFile != "") {

                        // canSetWallpaper is true on this branch, so the copy is always named
                        // "wallpaper" plus the asset's extension.
                        Uri fileUri = copyAssetToStorage(position, canSetWallpaper);

                        File file = new File(fileUri.getPath());
                        String absolutePath = file.getAbsolutePath();

                        ContentResolver cr = getContentResolver();
                        // Looks up an existing media row by absolute path, so a file the scanner
                        // already indexed is reused rather than inserted twice.
                        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.ImageColumns.DATA + "=? ",
                                new String[]{absolutePath}, null);
                        Uri uri = null;
                        if (cursor != null && cursor.moveToFirst()) {

                            int id = cursor.getInt(cursor
                                    .getColumnIndex(MediaStore.MediaColumns._ID));
                            // Builds the content URI from the row id; for example, id 42 yields
                            // the external images URI ending in /42.
                            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else {
                            // If the scan has not indexed the copy yet, a row holding only its
                            // path is inserted to get a content URI.
                            if (file.exists()) {
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Images.Media.DATA, absolutePath);
                                uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            }
                        }
                        if (cursor != null) {
                            cursor.close();
                        }

                        if (uri != null) {
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(uri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            // Grant flags let whichever app is picked open the content URI without
                            // holding storage permission itself.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);


                            Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            // NEW_TASK starts the chooser in its own task.
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Analytics.trackEvent("Photo", "Set picture as", photoFile);
                            Analytics.trackEvent("Photo", "Set picture as");
                            try {
                                // ActivityNotFoundException here means no app accepts
                                // ACTION_ATTACH_DATA, which leads to the fallbacks below.
                                startActivity(chooser);
                            } catch (ActivityNotFoundException e) {

                                // A fallback screen from WallpaperSupport is preferred; only
                                // without one is the asset written directly.
                                if (WallpaperSupport.hasFallback()) {
                                    WallpaperSupport.showFallback(this);
                                } else {
                                    InputStream stream = null;

                                    try {
                                        if (photoFile != "") {
                                            try {
                                                wallpaperPending = true;
                                                stream = getResources().getAssets().open(photoFile);
                                                WallpaperManager.getInstance(Gallery173637.this).setStream(stream);
                                                stream.close();

                                                Analytics.trackEvent("Photo", "Set as wallpaper", photoFile);
                                                Analytics.trackEvent("Photo", "Set as wallpaper");
                                            } catch (IOException ex) {
                                                wallpaperPending = false;
                                                Toast.makeText(Gallery173637.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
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
    }

    /**
     * Loads the detail activity by class name and passes the tapped position as "index_position".
     * CLEAR_TOP reuses an existing instance on the back stack. If the class is missing, the
     * exception is swallowed and the tap does nothing.
     */
    @Override
    public final void openContent(int adapterPosition) {
        try {
            final Class<?> cls = Class.forName("com.mivorio.dev736502.app855321" + ".Gallery173637_Content");
            final Intent i = new Intent(Gallery173637.this, cls);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("index_position", adapterPosition);
            ActivityLauncher.start(this, i);

        } catch (final ClassNotFoundException ignore) {
        }
    }

    @Override
    protected final boolean shouldShowAds() {

        return false;
    }

    @Override
    public final String[] getActivityClassNames() {

        // The base class reads its list of activity class names from this resource array.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getScreenName() {

        return "Photo Index";
    }

    @Override
    protected final String getActivityTitle() {

        return getString(R.string.Gallery173637_activity_title);
    }

    @Override
    protected final void setContentLayout() {

        setContentView(R.layout.photo_index_main);
    }

    /**
     * Runs the base loading first, then places content through AdLoader into contentAdLayout.
     */
    @Override
    public final void loadAds() {
        super.loadAds();
        final LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.load(this, adLayout);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The item id carries the adapter position and the group id carries the action: 1 sets the
     * wallpaper, 2 does nothing, 3 shares. An id of -1, which is RecyclerView.NO_POSITION, goes to
     * super because no photo can be resolved.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int selected = item.getItemId();

        if (selected == -1) {
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId()) {
            case 1:

            {
                if (canSetWallpaper) {

                    // 2 matches the case handled in onRequestPermissionsResult, and the rationale
                    // dialog reuses this field.
                    permissionRequestCode = 2;
                    pendingPosition = selected;

                    // Write access is needed because applyPhoto copies the asset into the public
                    // Pictures directory.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // Permission has not been granted

                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                            // The positive button asks again; the negative button does nothing, so
                            // that choice of photo is dropped.
                            String message = this.getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            // The user accepted the explanation, so ask again
                                            ActivityCompat.requestPermissions(Gallery173637.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    Gallery173637.this.permissionRequestCode);
                                            break;
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            //No button clicked
                                            break;
                                    }
                                }
                            };

                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setMessage(message).setPositiveButton(android.R.string.ok, dialogClickListener)
                                    .setNegativeButton(android.R.string.cancel, dialogClickListener).create().show();
                        } else {

                            // Permission has not been granted and we haven't been denied permission before, so ask
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    2);
                        }
                    } else {

                        // With permission already held, the wallpaper is applied at once without a
                        // round trip.
                        applyPhoto(pendingPosition);
                    }
                }

                break;
            }
            case 2:
            {

                break;
            }
            case 3:
            {

                if (canShare) {
                    Intent chooser = null;
                    if (canShare) {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        // The MIME type is fixed as image/jpeg whatever the asset's extension.
                        intent.setType("image/jpeg");

                        // For this menu, selected is the photo position, not a command id.
                        String path = getPhotoAssetPath(selected);

                        if (path != "") {
                            // Points the share at the asset path under the app's asset provider
                            // authority, so the photo is not copied to storage first.
                            final Uri photoUri = Uri.parse("content://com.mivorio.dev736502.app855321.provider.FileAssetProvider" + "/" + path);
                            intent.putExtra(Intent.EXTRA_STREAM, photoUri);
                            chooser = Intent.createChooser(intent, Gallery173637.this.getString(R.string.share_using));
                        }
                    }

                    if (chooser != null) {
                        startActivity(chooser);
                    }
                }

                break;

            }
            default:
                return super.onContextItemSelected(item);
        }

        // Returning true marks the item as handled, including the no-op group 2.
        return true;
    }

    /**
     * Registers the wallpaper receiver, resolves appId, sizes the thumbnail grid from the display,
     * attaches the adapter, and loads ads.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, intentFilter);

        if (appId == -1) {
            appId = AppIdResolver.resolve(this);
        }

        setActivityTitle(R.string.Gallery173637_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        if (recyclerView != null) {

            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Thumbnails start at a third of the shorter screen side, then fill the width evenly
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);

            spanCount = display.getWidth() / columnWidth;

            // Rounds the span count up when the width does not divide evenly. For example, on a
            // 1920×1080 display, columnWidth = min(640, 360) = 360 and 1920/360 = 5.33, so
            // spanCount becomes 6.
            if (spanCount < display.getWidth() / ((double) columnWidth)) {
                spanCount++;
            }

            // Spreads the width evenly across the spans, rounding down; continuing the example,
            // 1920/6 gives 320-pixel thumbnails, while a 1080×1920 display keeps 3 spans of 360.
            columnWidth = display.getWidth() / spanCount;

            recyclerView.setHasFixedSize(true);

            switch (layoutMode) {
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

            adapter = new PhotoAdapter(this, columnWidth, this);

            if (layoutMode == 1) {

                // Spacing decoration is added only in grid mode, with 4.0f passed as its spacing
                // value.
                GridSpacingDecoration decoration = new GridSpacingDecoration(this, 4.0f);
                recyclerView.addItemDecoration(decoration);
            }

            recyclerView.setAdapter(adapter);
        }

        AdLoader.load(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate, so it does not outlive the activity.
        unregisterReceiver(wallpaperReceiver);
    }


    private final class WallpaperReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {

            // The toast appears only while applyPhoto has a direct write pending, and the flag is
            // cleared so it shows once.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Request code 2 resumes applyPhoto with the stored pendingPosition when the first result is
     * granted. A denied or cancelled request does nothing, and any other code goes to super.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    applyPhoto(pendingPosition);

                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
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


    /**
     * Static adapter that draws one square thumbnail per entry of the index array and forwards
     * taps and long presses through its view holders.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;
        private ImageCache imageLoader = null;
        /**
         * The grid draws entries from this index array, while the activity uses the same position
         * to index photo_files, so the two arrays are read in parallel.
         */
        int photoArrayResId = R.array.Gallery173637_photo_index_files;
        Resources resources;

        String[] photoFiles;
        private ItemClickListener clickListener;
        private int imageSize;

        public PhotoAdapter(Context context, int imageSize, ItemClickListener clickListener) {
            super();

            inflater = LayoutInflater.from(context);
            imageLoader = ImageCache.getInstance(context);
            resources = context.getResources();
            // The array is read once at construction, so the item count is fixed for the adapter's
            // lifetime.
            photoFiles = resources.getStringArray(photoArrayResId);
            this.imageSize = imageSize;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {

            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            final PhotoViewHolder photoHolder = (PhotoViewHolder) holder;

            if (photoHolder != null) {
                if (photoHolder.thumbnail != null) {

                    // Builds the thumbnail path with the same asset folder prefix that
                    // getPhotoAssetPath uses.
                    String photoFileUrl = "Gallery173637/gallery_855321_736502_173637/" + photoFiles[position];

                    ImageLoadTask task = new ImageLoadTask(photoHolder.thumbnail, photoFileUrl);
                    // The tag marks the view with the path being loaded; it is cleared once a
                    // cached drawable is set directly.
                    photoHolder.thumbnail.setTag(photoFileUrl);
                    // A cached drawable is shown at once; otherwise the view is left as it is here
                    // and the task is handed to the cache.
                    BitmapDrawable cachedFile = imageLoader.loadDrawable(photoFileUrl, task);

                    if (cachedFile != null) {
                        photoHolder.thumbnail.setImageDrawable(cachedFile);
                        photoHolder.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

            // Inflates without attaching, passing the parent so the root gets matching layout
            // params.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false);
            PhotoViewHolder viewHolder = new PhotoViewHolder(view, imageSize, clickListener);

            return viewHolder;
        }


        /**
         * Holds one thumbnail view and turns taps into openContent calls and long presses into the
         * context menu.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View
                .OnCreateContextMenuListener {

            private ItemClickListener clickListener;
            ImageView thumbnail = null;

            public PhotoViewHolder(View view, int imageSize, ItemClickListener
                    clickListener) {
                super(view);

                this.clickListener = clickListener;

                view.setOnClickListener(this);

                // The long-press menu is wired only when at least one action is enabled, so no
                // empty menu can appear.
                if (canSetWallpaper || canShare) {
                    view.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Sets a square imageSize-by-imageSize size, the column width computed in
                    // onCreate.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(imageSize, imageSize));
                }
            }

            @Override
            public final void onClick(View v) {

                if (this.clickListener != null) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the adapter is
                    // updating; that value is passed on as is.
                    int position = this.getAdapterPosition();

                    this.clickListener.openContent(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {

                // The position becomes each item's id, and both entries use order 0, so they
                // appear in the order they are added; onContextItemSelected decodes groups 1 and
                // 3.
                int position = this.getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                int order = 0;

                if (canSetWallpaper) {
                    menu.add(1, position, order, R.string.photo_context_menu_wallpaper);
                }

                if (canShare) {
                    menu.add(3, position, order, R.string.photo_context_menu_share);
                }
            }
        }
    }
}
