/*
 * Shows a scrollable grid of photo thumbnails taken from packaged assets and lets the user open,
 * share or use any of them as a picture or wallpaper. The adapter lists one image asset per entry
 * of an array resource; a tap calls openContent with the adapter position, and a long press builds
 * a context menu whose group id picks the action and whose item id carries the position. For the
 * wallpaper action the position is stored in pendingPosition across a storage permission request,
 * then applyPhoto copies the asset into public pictures storage, finds or adds its MediaStore row
 * and offers it through an attach-data chooser, or sets it directly through WallpaperManager.
 * wallpaperPending links that direct route to a receiver, registered in onCreate and unregistered
 * in onDestroy, which shows a success message when the wallpaper-changed broadcast arrives.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Images.Media;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.LayoutManager;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Gallery173636 extends MivorioActivity implements ItemClickListener {
    /**
     * Static and fixed at true; it gates the share menu entry, the share intent and, with
     * wallpaperEnabled, whether a long press builds a context menu at all.
     */
    private static boolean shareEnabled = true;
    /**
     * Computed once, when the class is loaded, from DeviceCheck.isRestricted(); it is static so
     * the nested view holder can read it while building menus.
     */
    private static boolean wallpaperEnabled = !DeviceCheck.isRestricted();
    private static MivorioActivity.SettingsHelper settingsHelper = new MivorioActivity.SettingsHelper();
    PhotoIndexAdapter adapter;
    protected RecyclerView recyclerView;
    protected LayoutManager layoutManager;
    /**
     * Set to 2 just before a permission request; the rationale dialog passes it to
     * requestPermissions, and onRequestPermissionsResult handles code 2.
     */
    int pendingRequestCode;
    /**
     * Adapter position of the photo whose wallpaper action is waiting for the storage permission;
     * read again once the permission is granted.
     */
    private int pendingPosition;
    /**
     * -1 means not yet resolved; onCreate fills it in only while it is still -1.
     */
    int appId = -1;
    private int lastIndex = -1;
    /**
     * Set to true just before WallpaperManager.setStream and cleared either by the receiver after
     * its success message or when the stream fails, so a wallpaper change made elsewhere produces
     * no message.
     */
    private boolean wallpaperPending = false;
    /**
     * Must be registered in onCreate and unregistered in onDestroy as a pair, because
     * unregistering a receiver that was never registered throws.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    private int columnWidth = 0;
    private int columnCount = 0;
    /**
     * 0 selects a single-column list and 1 a grid; any other value also falls back to a list. With
     * 1 the grid manager and the spacing decoration are both used.
     */
    private int layoutMode = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered before the views are set up, so a wallpaper change is caught during the whole
        // life of the activity.
        this.registerReceiver(this.wallpaperReceiver, filter);
        if(this.appId == -1) {
            this.appId = AppIdResolver.resolve(this);
        }

        this.setActivityTitle(R.string.Gallery173636_activity_title);
        this.recyclerView = (RecyclerView)this.findViewById(R.id.recycler);
        if(this.recyclerView != null) {
            // Thumbnail size: a third of the shorter screen side, then stretched so whole columns fill the width
            Display display = ((WindowManager)this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            this.columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            // For a 1080x1920 screen: min(360, 640) = 360, 1080 / 360 = 3 columns, and 3.0 is not
            // above 3, so the width stays 360. For 1920x1080: the width is 360, 1920 / 360 = 5,
            // and 5.33 > 5 gives 6 columns.
            this.columnCount = display.getWidth() / this.columnWidth;
            // Comparing the integer count with the exact quotient rounds the count up whenever the
            // division leaves a remainder, so a partial column becomes a full one.
            if(this.columnCount < (double)display.getWidth() / this.columnWidth) {
                ++this.columnCount;
            }

            // Recomputed after rounding so that count times width fits the screen; in the 1920
            // example 1920 / 6 = 320, and any remainder smaller than the column count is left
            // empty.
            this.columnWidth = display.getWidth() / this.columnCount;
            this.recyclerView.setHasFixedSize(true);
            switch(this.layoutMode) {
                case 0:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    // The grid span equals the column count computed above, so each cell is
                    // exactly one thumbnail width.
                    this.layoutManager = new GridLayoutManager(this, this.columnCount);
                    break;
                default:
                    this.layoutManager = new LinearLayoutManager(this);
            }

            this.recyclerView.setLayoutManager(this.layoutManager);
            // The adapter gets the final column width as the square thumbnail size and this
            // activity as the ItemClickListener that receives taps.
            this.adapter = new PhotoIndexAdapter(this, this.columnWidth, this);
            if(this.layoutMode == 1) {
                // Spacing is added only in grid mode; a list gets no decoration.
                GridSpacingDecoration itemDecoration = new GridSpacingDecoration(this, 4.0F);
                this.recyclerView.addItemDecoration(itemDecoration);
            }

            this.recyclerView.setAdapter(this.adapter);
        }

        // Fills the content ad container; loadAds fills the same container again when it is
        // called.
        AdLoader.load(this, (LinearLayout)this.findViewById(R.id.contentAdLayout));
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
        this.unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected final boolean shouldShowAds() {
        return false;
    }

    @Override
    public final String[] getActivityClassNames() {
        // The names come from a string-array resource instead of code, so the list can change
        // without touching this class.
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getScreenName() {
        return "Photo Index";
    }

    @Override
    public final void openContent(int index) {
        try {
            // The content screen is resolved by name at run time; if it can't be found the
            // exception is swallowed and the tap has no effect.
            Class<?> cls = Class.forName("com.mivorio.dev736502.app855321.Gallery173636_Content");
            Intent intent = new Intent(this, cls);
            // With FLAG_ACTIVITY_CLEAR_TOP an instance already in the task is brought
            // forward instead of another one being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The receiving activity reads the position under this key, so the key must match on
            // both sides.
            intent.putExtra("index_position", index);
            ActivityLauncher.start(this, intent);
        } catch (ClassNotFoundException ignored) {
        }

    }

    @Override
    protected final void setContentLayout() {
        this.setContentView(R.layout.photo_index_main);
    }

    @Override
    public final void loadAds() {
        super.loadAds();
        AdLoader.load(this, (LinearLayout)this.findViewById(R.id.contentAdLayout));
    }

    @Override
    protected final String getActivityTitle() {
        return this.getString(R.string.Gallery173636_activity_title);
    }

    @Override
    protected final boolean shouldHideActionBar() {
        // The action bar is hidden according to the shared settings helper's answer for the key
        // "none".
        return settingsHelper.isEnabled(this, "none");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Starts as handled; only an item id of -1 and unknown groups hand the item on to the
        // superclass.
        boolean isProcessed = true;
        int id = item.getItemId();
        // Item ids are adapter positions, because onCreateContextMenu adds each entry with the
        // position as its id; -1 is RecyclerView.NO_POSITION, for a holder that wasn't bound when
        // the menu was built.
        switch(id) {
            case -1:
                isProcessed = super.onContextItemSelected(item);
                break;
            default:
                switch(item.getGroupId()) {
                    case 1:
                        if(wallpaperEnabled) {
                            // Both values are stored before the permission check, so that
                            // onRequestPermissionsResult and the dialog listener can pick up the
                            // same request later.
                            this.pendingRequestCode = 2;
                            this.pendingPosition = id;
                            // With write access already granted the photo is applied at once
                            // further down; otherwise the permission is requested first and
                            // applyPhoto runs from the result callback.
                            if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                // A rationale is shown only when the platform says one is due,
                                // which is after an earlier refusal; the request then waits for
                                // the positive button.
                                if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                    String message = this.getString(R.string.file_save_permission_request);
                                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                        @Override
                                        public final void onClick(DialogInterface dialog, int which) {
                                            switch(which) {
                                                // Only BUTTON_POSITIVE requests. The cancel
                                                // button reaches the same listener and does nothing,
                                                // which leaves the stored position unused.
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    ActivityCompat.requestPermissions(Gallery173636.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Gallery173636.this.pendingRequestCode);
                                                default:
                                            }
                                        }
                                    };
                                    // Both buttons share one listener, which tells them apart by
                                    // the button constant it receives.
                                    new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                                    // Returns while the dialog is still shown; the permission
                                    // request, if any, comes from the dialog's positive button.
                                    return isProcessed;
                                }

                                // The literal 2 matches the value stored in pendingRequestCode and
                                // the case handled in onRequestPermissionsResult.
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                                return isProcessed;
                            }

                            this.applyPhoto(this.pendingPosition);
                            return isProcessed;
                        }

                        return isProcessed;
                    // No menu entry is added with group 2, so this branch only consumes such an
                    // item without acting.
                    case 2:
                        return isProcessed;
                    case 3:
                        if(shareEnabled) {
                            // getShareIntent returns null when the photo's file entry is empty,
                            // and in that case nothing is started.
                            Intent shareIntent = shareEnabled?this.getShareIntent(id):null;
                            if(shareIntent != null) {
                                this.startActivity(shareIntent);
                                return isProcessed;
                            }

                            return isProcessed;
                        }

                        return isProcessed;
                    default:
                        // Groups other than 1, 2 and 3 are left to the superclass, which decides
                        // whether the item was handled.
                        isProcessed = super.onContextItemSelected(item);
                }
        }

        return isProcessed;
    }

    /**
     * Takes one of two routes: on Gingerbread and later, or when WallpaperSupport reports set-as
     * support, the photo goes through the attach-data chooser; otherwise the asset stream is
     * handed straight to WallpaperManager.
     */
    private void applyPhoto(int position) {
        String photoPath;
        if(wallpaperEnabled) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.supportsSetAs()) {
                if(wallpaperEnabled) {
                    photoPath = this.getPhotoPath(position);
                    if(photoPath != "") {
                        // Copy the asset to public storage and offer it through the "set picture as" chooser
                        Uri uri = this.saveImageToPictures(position, wallpaperEnabled);
                        // The saved URI has a file scheme, so its path is the location on disk,
                        // which MediaStore stores in its DATA column.
                        File file = new File(uri.getPath());
                        String absolutePath = file.getAbsolutePath();
                        // Looks for an existing MediaStore row whose DATA equals the copy's
                        // absolute path, so an already indexed file keeps its existing id.
                        Cursor cursor = this.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, new String[]{Media._ID}, Media.DATA + "=? ", new String[]{absolutePath}, null);
                        Uri mediaUri;
                        if(cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex(Media._ID));
                            mediaUri = Uri.withAppendedPath(Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if(file.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(Media.DATA, absolutePath);
                            mediaUri = this.getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, values);
                        } else {
                            mediaUri = null;
                        }
                        // The cursor is closed whether or not a row matched, once its id has been
                        // read.
                        if(cursor != null) {
                            cursor.close();
                        }

                        if(mediaUri != null) {
                            Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            attachIntent.setDataAndType(mediaUri, "image/*");
                            attachIntent.putExtra("mimeType", "image/*");
                            // The read and write URI grant flags are given so the receiving app
                            // can open the MediaStore entry.
                            attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooser = Intent.createChooser(attachIntent, this.getString(R.string.set_as_chooser_title));
                            // NEW_TASK lets the chooser's target start in a task of its own.
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Two events are sent, one carrying the asset path and one without it.
                            Analytics.trackEvent("Photo", "Set picture as", photoPath);
                            Analytics.trackEvent("Photo", "Set picture as");

                            try {
                                this.startActivity(chooser);
                            } catch (ActivityNotFoundException notFound) {
                                // When no app accepts the attach-data intent, WallpaperSupport's
                                // own fallback is preferred; only without one is the asset set
                                // directly as wallpaper.
                                if(WallpaperSupport.hasFallback()) {
                                    WallpaperSupport.showFallback(this);
                                } else {
                                    try {
                                        photoPath = this.getPhotoPath(position);
                                        if(photoPath != "") {
                                            try {
                                                // The flag is raised before setStream, because the
                                                // wallpaper-changed broadcast that setStream
                                                // triggers is what the receiver waits for.
                                                this.wallpaperPending = true;
                                                InputStream stream = this.getResources().getAssets().open(photoPath);
                                                WallpaperManager wm = WallpaperManager.getInstance(this);
                                                wm.setStream(stream);
                                                stream.close();
                                                Analytics.trackEvent("Photo", "Set as wallpaper", photoPath);
                                                Analytics.trackEvent("Photo", "Set as wallpaper");
                                            } catch (IOException ioError) {
                                                this.wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException ignored) {
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Older platforms without set-as support skip the storage copy and the MediaStore
                // entry and stream the asset straight into the wallpaper.
                photoPath = this.getPhotoPath(position);
                if(photoPath != "") {
                    try {
                        this.wallpaperPending = true;
                        InputStream stream = this.getResources().getAssets().open(photoPath);
                        WallpaperManager wm = WallpaperManager.getInstance(this);
                        wm.setStream(stream);
                        stream.close();
                        Analytics.trackEvent("Photo", "Set as wallpaper", photoPath);
                        Analytics.trackEvent("Photo", "Set as wallpaper");
                    } catch (IOException ioError) {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

    }

    /**
     * Maps a position to an asset path through the photo_files array, which must line up entry for
     * entry with the photo_index_files array the adapter lists; an index beyond the array throws.
     */
    private String getPhotoPath(int index) {
        String resourcePath = "";
        String[] photoFiles = this.getResources().getStringArray(R.array.Gallery173636_photo_files);
        // An empty array entry yields an empty path, which every caller treats as "no photo here".
        if(!"".equals(photoFiles[index])) {
            // For an entry "a.jpg" the result is
            // "Gallery173636/gallery_855321_736502_173636/a.jpg", the same folder the adapter
            // loads thumbnails from.
            resourcePath = "Gallery" + "173636" + "/gallery_" + "855321" + "_" + "736502" + "_" + "173636" + "/" + photoFiles[index];
        }

        return resourcePath;
    }

    /**
     * Returns a share chooser for the photo, or null when sharing is off or the photo's file entry
     * is empty.
     */
    private Intent getShareIntent(int index) {
        Intent intent = null;
        String photoPath;
        if(shareEnabled) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/jpeg");
            photoPath = this.getPhotoPath(index);
            if(photoPath != "") {
                // The content URI reuses the asset path after the provider authority, so the
                // provider receives the same relative path that getPhotoPath builds.
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev736502.app855321.provider.FileAssetProvider/" + photoPath));
                intent = Intent.createChooser(intent, this.getString(R.string.share_using));
            } else {
                intent = null;
            }
        }

        return intent;
    }

    /**
     * Copies the photo asset into a subfolder of the public pictures directory under a file name
     * not yet in use and returns the copy's file URI, or null when the photo has no asset path.
     */
    private Uri saveImageToPictures(int index, boolean asWallpaper) {
        Uri targetUri = null;
        String photoPath = this.getPhotoPath(index);
        if(photoPath != "") {
            // Parsing the asset path as a URI gives easy access to its last segment, the asset's
            // file name.
            Uri originUri = Uri.parse(photoPath);
            if(originUri != null) {
                String baseName = originUri.getLastPathSegment();
                // The extension keeps its leading dot, so "photo7.png" gives ".png".
                String extension = baseName.substring(baseName.lastIndexOf("."));
                // As a wallpaper, the copy is called "wallpaper" plus the asset's own extension;
                // for example, "photo7.png" becomes "wallpaper.png".
                if(asWallpaper) {
                    if(baseName != null && !"".equals(baseName)) {
                        extension = baseName.substring(baseName.lastIndexOf("."));
                        baseName = "wallpaper";
                    } else {
                        baseName = "wallpaper";
                        extension = ".jpg";
                    }
                } else if(baseName == null || "".equals(baseName)) {
                    baseName = "image";
                    extension = ".jpg";
                }

                File path;
                // From Froyo on the platform's public pictures directory is used; before it, the
                // same place is built by hand from the storage root.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Hipster Wallpapers");
                } else {
                    path = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Hipster Wallpapers");
                }

                // The folder is created on first use, including any missing parent folders.
                if(!path.exists()) {
                    path.mkdirs();
                }

                String targetPath = path.getAbsolutePath();
                if(targetPath != null) {
                    targetPath = uniqueFileUri(targetPath, baseName, extension);
                    targetUri = null;
                    if(targetPath != null) {
                        targetUri = Uri.parse(targetPath);
                        File targetFile = null;
                        if(targetUri != null) {
                            targetFile = new File(targetUri.getPath());
                        }

                        if(targetFile != null) {
                            try {
                                // openFd only works for assets stored uncompressed in the package;
                                // for any other asset it throws and the copy is skipped. A failed
                                // copy is removed, and the URI built above is still returned.
                                copyAssetToFile(this.getResources().getAssets().openFd(photoPath), targetFile);
                                // Asks the media scanner to index the new file, so gallery apps
                                // can see it.
                                this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri));
                            } catch (IOException e) {
                                e.printStackTrace();
                                // A partial copy is not offered, and the user is told.
                                targetFile.delete();
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
            }
        }

        return targetUri;
    }

    // Appends a counter to the base name until no file of that name exists
    private static String uniqueFileUri(String path, String base, String ext) {
        int i = 0;
        String fileName = base + ext;

        File file;
        // With "wallpaper.png" and "wallpaper1.png" already present, the loop tries
        // "wallpaper1.png" and then "wallpaper2.png", which it returns.
        for(file = new File(path, fileName); file.exists(); file = new File(path, fileName)) {
            fileName = base + ++i + ext;
        }

        String uri = "file://" + path + File.separator + fileName;
        return uri;
    }

    /**
     * Streams the asset into the target file in 8 KB chunks; any read, write or close error is
     * logged and rethrown so saveImageToPictures can delete the partial file.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File targetFile) throws IOException {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;

        try {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(targetFile));

            int len;
            // read returns -1 only at the end of the asset, and each pass writes exactly the
            // number of bytes just read.
            while((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if(in != null) {
                    in.close();
                }

                // Closing the buffered output also flushes its last chunk, so the file is complete
                // only after this close succeeds.
                if(out != null) {
                    out.close();
                }
            } catch (IOException closeError) {
                closeError.printStackTrace();
                throw closeError;
            }

        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the wallpaper request code is handled here; every other code goes to the
        // superclass.
        switch(requestCode) {
            case 2:
                // grantResults is empty when the request was interrupted, so the length is checked
                // before the first entry is read.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Resumes the wallpaper action with the position stored before the request was
                    // made.
                    this.applyPhoto(this.pendingPosition);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    /**
     * Listens for the wallpaper-changed broadcast and shows the success message once per direct
     * WallpaperManager call, then clears the flag.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if(Gallery173636.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery173636.this.wallpaperPending = false;
            }

        }
    }

    /**
     * Lists one thumbnail per entry of the photo_index_files array, loads each through the shared
     * ImageCache and passes taps and long presses from its holders to the listener.
     */
    public static final class PhotoIndexAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private ImageCache imageLoader = null;
        String[] photoFiles;
        Resources resources;
        int photoIndexArrayId = R.array.Gallery173636_photo_index_files;
        private int thumbSize;
        private ItemClickListener listener;

        public PhotoIndexAdapter(Context context, int size, ItemClickListener listener) {
            this.inflater = LayoutInflater.from(context);
            this.imageLoader = ImageCache.getInstance(context);
            this.resources = context.getResources();
            this.photoFiles = this.resources.getStringArray(this.photoIndexArrayId);
            this.thumbSize = size;
            this.listener = listener;
        }

        @Override
        public final int getItemCount() {
            // The number of cells is the length of the index array; getPhotoPath reads a second
            // array at the same positions.
            return this.photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(ViewHolder holder, int position) {
            if(holder != null) {
                PhotoViewHolder photoHolder = (PhotoViewHolder)holder;
                if(photoHolder != null && photoHolder.thumbnail != null) {
                    // Builds the same asset folder as getPhotoPath, but from the index file array.
                    String path = "Gallery" + "173636" + "/" + "gallery" + "_" + "855321" + "_" + "736502" + "_" + "173636" + "/" + this.photoFiles[position];
                    ImageLoadTask task = new ImageLoadTask(photoHolder.thumbnail, path);
                    // The tag holds the path while the image is not yet shown; when loadDrawable
                    // returns a drawable at once, it is set and the tag cleared, and a null result
                    // leaves the tag and the task handed to loadDrawable.
                    photoHolder.thumbnail.setTag(path);
                    BitmapDrawable thumbnail = this.imageLoader.loadDrawable(path, task);
                    if(thumbnail != null) {
                        photoHolder.thumbnail.setImageDrawable(thumbnail);
                        photoHolder.thumbnail.setTag(null);
                    }
                }
            }

        }

        @Override
        public final ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches item views itself.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            PhotoViewHolder pivh = new PhotoViewHolder(itemView, this.thumbSize, this.listener);
            return pivh;
        }

        /**
         * Each holder owns one square thumbnail view and sends taps to openContent and long
         * presses to a context menu built for its current position.
         */
        public static final class PhotoViewHolder extends ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private ItemClickListener clickListener;

            public PhotoViewHolder(View view, int size, ItemClickListener listener) {
                super(view);
                this.clickListener = listener;
                view.setOnClickListener(this);
                // The context menu listener is installed only when at least one menu action is
                // enabled, so a long press does nothing when both are off.
                if(wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }

                this.thumbnail = (ImageView)view.findViewById(R.id.thumbnail);
                if(this.thumbnail != null) {
                    // Square layout params of the adapter's thumbnail size make every cell exactly
                    // one column wide.
                    LayoutParams lp = new LayoutParams(size, size);
                    this.thumbnail.setLayoutParams(lp);
                }

            }

            @Override
            public final void onClick(View view) {
                if(this.clickListener != null) {
                    // getAdapterPosition can return NO_POSITION (-1) for an unbound holder, and
                    // that value is passed on to openContent unchanged.
                    int position = this.getAdapterPosition();
                    this.clickListener.openContent(position);
                }

            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
                int position = this.getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if(wallpaperEnabled) {
                    // Group 1 means wallpaper and group 3 means share, with the position as the
                    // item id; onContextItemSelected reads both back to choose the action.
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }

                if(shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }

            }
        }
    }
}
