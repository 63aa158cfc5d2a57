/*
 * Photo index screen that shows bundled gallery images as a grid of square thumbnails and reacts
 * to taps and long presses. onCreate sizes the thumbnails from the display, wires a RecyclerView
 * to PhotoAdapter, and registers a receiver for wallpaper-change broadcasts. A tap opens the
 * detail activity at that position. The context menu either shares the image through
 * FileAssetProvider or sets it as wallpaper after a storage-permission check, with the chosen
 * index kept in selectedIndex across the permission request. setAsWallpaper streams the asset
 * straight to WallpaperManager on older systems; otherwise it exports a copy to public pictures,
 * finds or creates its MediaStore entry and offers an ATTACH_DATA chooser.
 */
package com.mivorio.dev685316.app784441;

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

public class Gallery146390 extends MivorioActivity implements PhotoClickListener {
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;
    /**
     * Evaluated once when the class loads and shared with the nested view holder, which uses it to
     * decide whether to offer the menu entry.
     */
    private static boolean wallpaperEnabled = !LicenseChecker.isWallpaperDisabled();
    /**
     * Never changed here, so the share entry is always offered.
     */
    private static boolean shareEnabled = true;

    /* Checks whether the parent activity is reachable */
    private static MivorioActivity.ParentReachability reachabilityChecker = new MivorioActivity.ParentReachability();

    /**
     * -1 marks the colour as not resolved yet; onCreate fills it in once.
     */
    int themeColor = -1;

    private int unusedIndex = -1;

    /**
     * Set to 2 before a storage request; onRequestPermissionsResult uses the same code to resume
     * the wallpaper action.
     */
    int permissionRequestCode;
    /**
     * Holds the long-pressed position while the asynchronous permission request is pending.
     */
    private int selectedIndex;

    /**
     * True from just before a WallpaperManager.setStream call until the change broadcast arrives
     * or the call fails; WallpaperReceiver reads it to decide whether to show a toast.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    private int thumbnailSize = 0;
    private int columnCount = 0;
    /* 0 = list, 1 = grid */
    private int layoutMode = 1;

    /**
     * Copies the asset's bytes into destFile; an IOException is logged and rethrown so the caller
     * can delete the partial file.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File destFile) throws IOException {
        InputStream is = null;
        OutputStream os = null;

        try {
            // The asset is copied in 8 KB chunks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[8192];
            int read;
            is = new BufferedInputStream(afd.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(destFile));
            while((read = is.read(buffer)) != -1) {
                os.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // The streams are closed in finally whether or not the copy succeeded.
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    private Uri exportWallpaper(int fileIndex, boolean overwrite) {
        Uri retUri = null;
        File retFile = null;
        String filePath = photoAssetPath(fileIndex);
        if (!filePath.isEmpty()) {
            Uri fileUri = Uri.parse(filePath);
            if (fileUri != null) {
                String fileName = fileUri.getLastPathSegment();
                // Takes the extension from the last dot, e.g. "a.b.jpg" gives ".jpg".
                String extension = fileName.substring(fileName.lastIndexOf("."));

                String baseName = null;
                if (overwrite) {
                    // The copy is named after "wallpaper", but uniqueFilePath still picks a free
                    // numbered name when that file exists.
                    baseName = "wallpaper";
                    if (fileName != null && !"".equals(fileName)) {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                    } else {
                        extension = ".jpg";
                    }
                } else {
                    if (fileName != null && !"".equals(fileName)) {
                        baseName = fileName;
                        extension = fileName.substring(fileName.lastIndexOf("."));
                    } else {
                        baseName = "image";
                        extension = ".jpg";
                    }
                }

                File destDir = null;

                // FROYO and later ask the system for the public pictures folder; older builds join
                // the same path under external storage by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    destDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Marios Wallpaper");
                } else {
                    destDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Marios Wallpaper");
                }

                if (!destDir.exists()) {
                    // Creates any missing parent folders before a free file name is picked.
                    destDir.mkdirs();
                }

                String folderName = destDir.getAbsolutePath();

                String path = null;
                if (folderName != null) {
                    path = uniqueFilePath(folderName, baseName, extension);
                }

                if (path != null) {
                    retUri = Uri.parse(path);
                    if (retUri != null) {
                        // getPath() drops the file scheme, leaving the absolute path that File
                        // needs.
                        retFile = new File(retUri.getPath());
                    }
                }

                if (retFile != null) {
                    try {
                        AssetFileDescriptor afd = this.getResources().getAssets().openFd(filePath);
                        copyAssetToFile(afd, retFile);
                        // The media-scan broadcast lets other apps see the new image in the media
                        // store.
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, retUri);
                        this.sendBroadcast(scanIntent);
                    } catch(IOException e) {
                        e.printStackTrace();
                        retFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        return retUri;
    }

    private static String uniqueFilePath(String folderName, String baseName, String extension) {
        // create a File object for the parent directory
        File wallpaperDirectory = new File(folderName);
        // create a File object for the output file
        File outputFile = new File(wallpaperDirectory, baseName+extension);

        String fileName = baseName+extension;
        int fileCount = 0;

        // final file name
        while(outputFile.exists()) {
            // if file exists, add incremental value
            fileCount++;
            fileName = baseName+fileCount+extension;
            outputFile = new File(wallpaperDirectory, fileName);
        }
        return "file://"+folderName+File.separator+fileName;
    }

    /**
     * Maps a position to a path relative to the assets root, or to "" when the array entry is
     * blank. Callers test isEmpty before using the result. A position outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    private String photoAssetPath(int fileIndex) {
        Resources res = getResources();
        String [] photoFiles = res.getStringArray(R.array.Gallery146390_photo_files);
        String filePath = "";
        if (!photoFiles[fileIndex].equals("")) {
            filePath = "Gallery146390/gallery_784441_685316_146390/" + photoFiles[fileIndex];
        }
        return filePath;
    }

    /**
     * Sets the photo at the given position as wallpaper, either directly or through a chooser, and
     * does nothing when wallpaper support is off.
     */
    private void setAsWallpaper(int wallpaperIndexToSet) {

        if (!wallpaperEnabled) {
            return;
        }

        boolean skipWallpaperManager = false;

        // The direct WallpaperManager path is used only below GINGERBREAD when the chooser isn't
        // supported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.isChooserSupported()) {
            skipWallpaperManager = true;
        }

        if (!skipWallpaperManager) {
            String filePath = photoAssetPath(wallpaperIndexToSet);
            if (!filePath.isEmpty()) {
                try {
                    // Raised before setStream so the change broadcast that follows triggers the
                    // success toast; it is cleared again if the set fails.
                    wallpaperPending = true;
                    InputStream is = getResources().getAssets().open(filePath);
                    WallpaperManager wm = WallpaperManager.getInstance(this);
                    try {
                        wm.setStream(is);
                    } finally {
                        // The asset stream is closed even when setStream throws.
                        is.close();
                    }
                } catch(IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
            return;
        }

        if (wallpaperEnabled) {
            String filePath = photoAssetPath(wallpaperIndexToSet);
            if (!filePath.isEmpty()) {
                // wallpaperEnabled is true at this point, so the export always takes the
                // "wallpaper" base name.
                Uri selectedImageUri = exportWallpaper(wallpaperIndexToSet, wallpaperEnabled);
                File wallpaperFile = new File(selectedImageUri.getPath());

                String absolutePath = wallpaperFile.getAbsolutePath();

                ContentResolver cr = getContentResolver();
                // Looks up an existing media store row whose DATA column equals the exported
                // file's absolute path.
                String where = MediaStore.Images.Media.DATA + "=? ";
                String[] params = new String[] { absolutePath };
                Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String [] { MediaStore.Images.Media._ID}, where, params, null);
                if (cursor != null && cursor.moveToFirst()) {
                    // Turns the row id into a content URI, which chooser targets can open with the
                    // granted permission.
                    int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                    selectedImageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
                } else {
                    // When the file is not yet in the media store, a row pointing at it is
                    // inserted. When the file does not exist the URI becomes null and no chooser
                    // is shown.
                    if (wallpaperFile.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, absolutePath);
                        selectedImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    } else {
                        selectedImageUri = null;
                    }
                }
                // The cursor is closed after either branch.
                if (cursor != null) {
                    cursor.close();
                }
                if (selectedImageUri != null) {
                    Intent intentAttachData = new Intent(Intent.ACTION_ATTACH_DATA);

                    intentAttachData.setDataAndType(selectedImageUri,"image/*");
                    intentAttachData.putExtra("mimeType", "image/*");
                    // Grants read and write access on the content URI to whichever app the user
                    // picks.
                    intentAttachData.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent intentAttachDataChooser = Intent.createChooser(intentAttachData, getString(R.string.set_as_chooser_title));
                    // NEW_TASK is added to the chooser intent before it is started.
                    intentAttachDataChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    try {
                        this.startActivity(intentAttachDataChooser);
                    } catch (ActivityNotFoundException anf) {
                        // When no app handles ATTACH_DATA, the fallback handler is shown if
                        // WallpaperSupport reports one; otherwise the asset is streamed to
                        // WallpaperManager as in the direct path.
                        if (WallpaperSupport.hasFallbackHandler()) {
                            WallpaperSupport.showFallback(this);
                        } else {
                            // No activity can take the image: set the wallpaper directly
                            try {
                                String filePathBackup = photoAssetPath(wallpaperIndexToSet);
                                if (!filePathBackup.isEmpty()) {
                                    try {
                                        wallpaperPending = true;
                                        InputStream is = getResources().getAssets().open(filePathBackup);
                                        WallpaperManager wm = WallpaperManager.getInstance(this);
                                        try {
                                            wm.setStream(is);
                                        } finally {
                                            is.close();
                                        }
                                    } catch(IOException e) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException npe) {
                                // ignore
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens the detail activity, found by class name at run time, and passes the tapped position
     * under "index_position". If the class cannot be found, the tap does nothing.
     */
    @Override
    public final void onPhotoClicked(int position) {
        Intent intent;
        Class clazz;
        try {
            clazz = Class.forName("com.mivorio.dev685316.app784441.Gallery146390_Content");
            intent = new Intent(this, clazz);
            // CLEAR_TOP is added so that an existing instance of the detail activity in the task
            // is brought back instead of a new one being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);

            ActivityLauncher.launch(this, intent);
        } catch (ClassNotFoundException e) {
            // ignore
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery146390_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Asks the shared checker with the "material" key whether the parent screen can be
        // navigated to.
        return reachabilityChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Each menu item carries the adapter position as its item id and the action as its group id (1
     * = wallpaper, 3 = share), as added in PhotoViewHolder.onCreateContextMenu. An id of -1 means
     * no valid position.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position = item.getItemId();
        if (position != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        // The wallpaper action and its position are stored first so the permission
                        // callback can resume them.
                        permissionRequestCode = 2;
                        selectedIndex = position;
                        int wallpaperPermissionCheck = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (wallpaperPermissionCheck != PackageManager.PERMISSION_GRANTED) {
                            // When the system asks for a rationale, an explanation dialog is shown
                            // first; only OK goes on to the actual request.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                final String message = getString(R.string.file_save_permission_request);
                                final DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery146390.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                                break;
                                            case DialogInterface.BUTTON_NEGATIVE:
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                };
                                new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, onClick).setNegativeButton(android.R.string.cancel, onClick).create().show();
                            } else {
                                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                            }
                            // Returns at once; the wallpaper is set later in
                            // onRequestPermissionsResult if the request is granted.
                            return true;
                        }

                        // Reached only when the storage permission is already granted.
                        setAsWallpaper(selectedIndex);
                    }
                // Case 1 falls through into this case, which only breaks, so both end at return
                // true.
                case 2:
                    break;
                case 3:
                    if (shareEnabled) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");

                        String filePath = photoAssetPath(position);
                        if (!filePath.isEmpty()) {
                            // The content URI's path is the asset path, which FileAssetProvider
                            // turns back into the asset name by dropping the leading slash.
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev685316.app784441.provider.FileAssetProvider/" + filePath));
                        } else {
                            shareIntent = null;
                        }

                        if (shareIntent != null) {
                            shareIntent = Intent.createChooser(shareIntent, this.getString(R.string.share_using));
                        }
                        if (shareIntent != null) {
                            this.startActivity(shareIntent);
                        }
                    }
                    break;
                default:
                    // Groups this screen doesn't add are passed to the superclass.
                    return super.onContextItemSelected(item);
            }
            return true;
        } else {
            return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The receiver stays registered for the life of the activity and is removed in onDestroy.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver,intentFilter);

        if (themeColor == -1) {
            themeColor = ThemeResolver.getThemeColor(this);
        }

        setToolbarTitle(R.string.Gallery146390_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // Thumbnails start at a third of the shorter screen side. For example, on a 1000x2000
            // display the size is min(333, 666) = 333 and the column count is 1000/333 = 3.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;

            // If the width is not an exact multiple of the thumbnail size,
            // add one more column.

            double division = (double) display.getWidth() / thumbnailSize;
            // Continuing the example, 1000/333.0 is about 3.003, which is more than 3, so a fourth
            // column is added and the thumbnail size becomes 1000/4 = 250; a 1080-wide screen with
            // 360 thumbnails keeps exactly 3 columns.
            if (columnCount < division) {
                columnCount = columnCount+1;
            }

            // set the thumbnail size at exact size that will fill available space
            thumbnailSize = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);
            switch(layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    // With layoutMode 1, the grid uses the column count worked out above.
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            // The adapter receives the final thumbnail size, so every cell is square and the row
            // fills the screen width.
            adapter = new PhotoAdapter(this, thumbnailSize, this);
            switch(layoutMode) {
                case 1:
                    //adds consistent spacing between grid entries
                    recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
                    break;
                default:
                    break;
            }
            // The adapter is attached last, after the layout manager and the spacing decoration
            // are in place.
            recyclerView.setAdapter(adapter);
        }

        LinearLayout contentAdWrapper = (LinearLayout) findViewById(R.id.contentAdLayout);
        // Fills the banner container when the screen is created; onDelayedAdLoad repeats this.
        AdBannerLoader.load(this, contentAdWrapper);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout contentAdWrapper = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdBannerLoader.load(this, contentAdWrapper);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreate.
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
            case 2:
                // grantResults can be empty when the request was cancelled, so the length is
                // checked before the first entry is read.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Resumes the action with the index stored before the permission request.
                    setAsWallpaper(selectedIndex);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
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

    @Override
    protected void setContentView() {
        // Sets this screen's layout, which must contain the recycler and contentAdLayout views
        // looked up in onCreate.
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Handles wallpaper-change broadcasts and shows the success toast only when this screen
     * started the change, then clears the flag, so changes made elsewhere stay silent.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * The adapter that contains Gallery146390 ListItem information for the RecyclerView.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private BitmapCache imageCache = null;
        /**
         * Thumbnails come from the index-file array, while photoAssetPath reads the full photo
         * array, and the same position indexes both.
         */
        int photoArrayId = R.array.Gallery146390_photo_index_files;
        Resources res;
        String [] photoFiles;
        private int thumbnailSize;
        private PhotoClickListener clickListener;

        public PhotoAdapter(Context context, int thumbnailSize, PhotoClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            imageCache = BitmapCache.getInstance(context);
            res = context.getResources();
            photoFiles = res.getStringArray(photoArrayId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            // One cell for each entry in the thumbnail array.
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            final PhotoViewHolder holder = (PhotoViewHolder) viewHolder;
            if ((holder != null)&&(holder.thumbnail != null)) {
                // Builds the thumbnail's asset path from the same folder prefix that
                // photoAssetPath uses.
                String assetPath = "Gallery146390/gallery_784441_685316_146390/" + photoFiles[position];
                ImageLoadTask task = new ImageLoadTask(holder.thumbnail, assetPath);

                // The tag holds the requested path while no image is set; it is cleared once a
                // cached drawable is applied directly.
                holder.thumbnail.setTag(assetPath);
                // The task is handed to the cache together with the path; a null result leaves the
                // image unset here.
                BitmapDrawable drawable = imageCache.getDrawable(assetPath, task);
                if (drawable != null) {
                    holder.thumbnail.setImageDrawable(drawable);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Inflates a grid cell without attaching it, since RecyclerView attaches it itself.
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false);

            return new PhotoViewHolder(v, thumbnailSize, clickListener);
        }

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            private PhotoClickListener listener;
            ImageView thumbnail = null;

            public PhotoViewHolder(View itemView, int thumbnailSize, PhotoClickListener clickListener) {
                super(itemView);
                this.listener = clickListener;
                itemView.setOnClickListener(this);
                // The context menu is attached only when at least one of its actions is enabled.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = (ImageView)itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces the thumbnail to a square of the size computed in onCreate.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition can be -1 while the layout is pending, and that value is
                    // passed to the listener unchanged.
                    int position = getAdapterPosition();
                    listener.onPhotoClicked(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // A -1 position flows into the item id, which onContextItemSelected hands to the
                // superclass.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    // The group id encodes the action and the item id encodes the position for
                    // onContextItemSelected.
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }
}
