/*
 * Shows a gallery's photos as swipeable pages, each a PhotoViewerFragment built from three
 * string-array resources (file names, titles, captions) read at the same page position. The
 * adapter keeps weak references to the fragments it hands out, so the captions menu item can
 * switch caption visibility on every page still held. The page-change callbacks push the current
 * caption state to pages as they come into view. Setting a wallpaper passes through a
 * storage-permission check, then either streams the asset straight to WallpaperManager or copies
 * it into a public Pictures subfolder, finds or registers it in the media store and offers a "set
 * as" chooser. Sharing sends the asset through a content-provider URI, and caption visibility
 * survives recreation through the saved-instance bundle.
 */
package com.mivorio.dev685316.app784441;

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

public class Gallery146390_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static, so one checker serves every instance of this activity; isParentReachable asks it on
     * each call.
     */
    private static MivorioActivity.ParentReachability reachabilityChecker = new MivorioActivity.ParentReachability();
    PhotoViewPager viewPager;
    PhotoPagerAdapter pagerAdapter;

    int selectedIndex = -1;

    /**
     * When true, onCreate opens the pager at the "index_position" intent extra instead of page 0.
     */
    private boolean useIntentIndex = true;
    /**
     * Read once when the activity is constructed; it decides whether the wallpaper menu item,
     * context-menu entry and setAsWallpaper do anything.
     */
    private boolean wallpaperEnabled = !LicenseChecker.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsAllowed = true;

    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set to true just before a direct WallpaperManager.setStream call and reset on failure or by
     * the receiver, so the success toast appears once and only for a change started here.
     */
    private boolean wallpaperPending = false;
    /**
     * Starts from captionsAllowed, then onCreate and onRestoreInstanceState overwrite it from the
     * saved "CaptionState" flag.
     */
    private boolean captionsVisible = captionsAllowed;

    /**
     * Filled in onCreate before the adapter exists and passed to each new page fragment.
     */
    private BitmapCache imageCache = null;

    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Wallpaper changes made by other apps, or through the chooser path, leave the flag
            // false and show no toast.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Maps page position to the fragment last instantiated there. References are weak so the
         * map does not keep alive fragments the state adapter has dropped; entries are cleared but
         * never removed, so a lookup can yield null.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Resources res = getResources();
            if (res != null) {
                String[] photoFiles = res.getStringArray(R.array.Gallery146390_photo_files);
                String[] photoTitles = res.getStringArray(R.array.Gallery146390_photo_titles);
                String[] photoCaptions = res.getStringArray(R.array.Gallery146390_photo_captions);
                if (photoFiles != null && photoTitles != null && photoCaptions != null) {
                    // The three arrays are indexed by the same position, so entry N of each
                    // describes page N; for position 2 the asset path is the gallery folder prefix
                    // plus photoFiles[2].
                    return PhotoViewerFragment.newInstance("Gallery146390/gallery_784441_685316_146390/" + photoFiles[position],
                            photoTitles[position], photoCaptions[position], captionsVisible, imageCache);
                }
            }
            // Returned when resources or any array is unavailable.
            return null;
        }

        @Override
        public int getCount() {
            // The file-name array alone sets the page count, and it is read from resources on
            // every call.
            return getResources().getStringArray(R.array.Gallery146390_photo_files).length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The key stays in the map with a cleared reference, which the caption loop treats as
            // no fragment.
            WeakReference<Fragment> fragRef = fragmentRefs.get(position);
            if (fragRef != null) {
                fragRef.clear();
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns the fragment already attached at this position when there is
            // one, so repeated calls, such as those from updateFragmentState, hand back the same
            // fragment.
            Object result = super.instantiateItem(container, position);
            if (result != null) {
                PhotoViewerFragment frag = (PhotoViewerFragment) result;

                // Any older reference for this position is cleared before the new one replaces it.
                WeakReference<Fragment> fragRef = fragmentRefs.get(position);
                if (fragRef != null) {
                    fragRef.clear();
                }
                fragRef = new WeakReference<>(frag);
                fragmentRefs.put(position, fragRef);
            }
            return result;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery146390_activity_title);

        // Caption state is restored before the adapter exists so the first pages are created with
        // it. imageCache must likewise be set before getItem runs.
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        imageCache = BitmapCache.getInstance(this);

        IntentFilter wallpaperSetFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        registerReceiver(wallpaperReceiver, wallpaperSetFilter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        viewPager = (PhotoViewPager) findViewById(R.id.pager);
        // Converts a 16 dp page gap into pixels for this screen; at a density of 2.0 this gives 32
        // px.
        int pixelMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        viewPager.setPageMargin(pixelMargin);
        viewPager.setAdapter(pagerAdapter);

        // The listener is attached after the adapter, so its callbacks can always reach
        // pagerAdapter.
        viewPager.setOnPageChangeListener(this);

        if (useIntentIndex) {
            int index = -1;
            Bundle params = getIntent().getExtras();
            if (params != null) {
                // A missing extra yields -1, which leaves the pager on its first page.
                index = params.getInt("index_position", -1);
            }
            if (index != -1) {
                // false jumps straight to the page without a scroll animation.
                viewPager.setCurrentItem(index, false);
            }
        }

        // The same banner load runs again from onDelayedAdLoad.
        AdBannerLoader.loadBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout),
                AdSettings.BannerPlacement.CONTENT);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return reachabilityChecker.isReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected int getDetailOverridesResId() {
        // Unpinned detail styles are swapped for their pinned counterparts; any other style passes
        // through unchanged.
        final int base = super.getDetailOverridesResId();
        if (base == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        if (base == R.style.DetailOverrides_UnpinnedNoImage) {
            return R.style.DetailOverrides_PinnedNoImage;
        }
        return base;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 2 must match the permissionRequestCode that checkStoragePermissionAndSet
        // asks with.
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // An interrupted request arrives with empty result arrays, hence the length check. Only
        // index 0 is tested because only one permission is requested, and a denial does nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Uses the page showing when the result arrives, which may differ from the page that
            // started the request.
            setAsWallpaper(viewPager.getCurrentItem());
        }
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdBannerLoader.loadBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout),
                AdSettings.BannerPlacement.CONTENT);
    }

    /**
     * Always set to 2 before any request, matching the code that onRequestPermissionsResult
     * expects.
     */
    private int permissionRequestCode;
    private void checkStoragePermissionAndSet() {
        permissionRequestCode = 2;
        // Three outcomes: already granted sets the wallpaper at once; a rationale first shows a
        // dialog; otherwise the system prompt appears directly.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // One listener serves both buttons, and only OK goes on to the system
                        // request.
                        if (which != DialogInterface.BUTTON_POSITIVE) {
                            return;
                        }
                        ActivityCompat.requestPermissions(Gallery146390_Content.this,
                                new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
                    }
                };
                new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, onClick).setNegativeButton(android.R.string.cancel, onClick).create().show();
            }
            else {
                ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
            }
        }
        else {
            setAsWallpaper(viewPager.getCurrentItem());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the full menu, then removes entries whose feature is switched off; share is not
        // in the resource and is added below.
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!captionsAllowed) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            MenuItem share = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (share != null) {
                // Keeps share in the toolbar as an icon rather than in the overflow menu.
                share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                share.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Copies the asset in 8 KB chunks, writing only the bytes each read returned: a 20000-byte
     * asset goes as 8192, 8192 and 3616 bytes. Errors are printed and rethrown so the caller can
     * delete the partial file.
     */
    private static void copyAssetToFile(AssetFileDescriptor src, File dst) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(src.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dst));
            byte[] buf = new byte[8192];

            int read;
            // read returns -1 only at the end of the stream.
            while ((read = in.read(buf)) != -1) {
                out.write(buf, 0, read);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            }
            catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    // Appends a counter to the name until no file with that name exists in the folder.
    private static String uniqueFileUri(String dirPath, String fileName, String extension) {
        String actualName = fileName + extension;
        File file = new File(dirPath, actualName);
        int counter = 0;
        while (file.exists()) {
            counter++;
            actualName = fileName + counter + extension;
            file = new File(dirPath, actualName);
        }
        return "file://" + dirPath + File.separator + actualName;
    }

    private Uri copyAssetToGallery(int index, boolean isWallpaper) {
        File dstFile = null;
        Uri imageUri = null;

        String assetPath = getPhotoPath(index);
        if (assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {
                String subpath = assetUri.getLastPathSegment();
                // The extension keeps the dot: "beach.png" gives ".png".
                String extension = subpath.substring(subpath.lastIndexOf("."));
                String fileName = subpath;
                if (isWallpaper) {
                    if (subpath == null || "".equals(subpath)) {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    } else {
                        extension = subpath.substring(subpath.lastIndexOf("."));
                        // Wallpaper copies are always named "wallpaper" plus the source extension,
                        // so repeated wallpapers become wallpaper.png, wallpaper1.png and so on.
                        fileName = "wallpaper";
                    }
                } else {
                    if (subpath == null || "".equals(subpath)) {
                        extension = ".jpg";
                        fileName = "image";
                    }
                }

                File externalFolder;
                // From API 8 the public Pictures directory comes from the platform; older builds
                // assemble the same Pictures path under external storage by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    externalFolder = new File(
                            Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES), File.separator + "Marios Wallpaper");
                }
                else {
                    externalFolder = new File(Environment.getExternalStorageDirectory() +
                            File.separator + "Pictures" + File.separator + "Marios Wallpaper");
                }
                if (!externalFolder.exists()) {
                    // Creates the folder along with any missing parent folders.
                    externalFolder.mkdirs();
                }
                String externalPath = externalFolder.getAbsolutePath();
                if (externalPath != null) {
                    externalPath = uniqueFileUri(externalPath, fileName, extension);
                }
                if (externalPath != null) {
                    imageUri = Uri.parse(externalPath);
                    if (imageUri != null) {
                        dstFile = new File(imageUri.getPath());
                    }
                }
                if (dstFile != null) {
                    AssetFileDescriptor src;
                    try {
                        src = getResources().getAssets().openFd(assetPath);
                        copyAssetToFile(src, dstFile);
                        // Asks the media scanner to index the new file so it appears in the media
                        // store and gallery apps.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Removes the partial copy before telling the user.
                        dstFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        return imageUri;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position = viewPager.getCurrentItem();
        if (position == -1) {
            return super.onContextItemSelected(item);
        }

        // The group id carries the action: 1 is wallpaper and 3 is share, as added in
        // onCreateContextMenu; group 2 is accepted but does nothing.
        int action = item.getGroupId();
        switch (action) {
            case 1:
                if (wallpaperEnabled) {
                    checkStoragePermissionAndSet();
                }
                break;
            case 2:
                break;
            case 3:
                if (shareEnabled) {
                    Intent shareIntent = createShareIntent(position);
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperEnabled) {
            // Both entries use item id 0, so onContextItemSelected must tell them apart by group
            // id.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Read back under the same key, with default true, in onCreate and
            // onRestoreInstanceState.
            outState.putBoolean("CaptionState", captionsVisible);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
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
        setContentView(R.layout.photo_main);
    }

    private String getPhotoPath(int index) {
        Resources res = getResources();
        String[] photoPaths = res.getStringArray(R.array.Gallery146390_photo_files);
        // An out-of-range index or an empty entry gives "": with five entries, index 5 returns "".
        // Callers test isEmpty before using the path.
        if (index >= 0 && index < photoPaths.length && !photoPaths[index].equals("")) {
            return "Gallery146390/gallery_784441_685316_146390/" + photoPaths[index];
        }
        return "";
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery146390_activity_title);
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        // Updates the page on the left of the scroll and the one entering from the right, so a
        // page slides in already matching the caption state; position + 1 past the last page is
        // dropped by the bounds check.
        updateFragmentState(position, captionsVisible, false);

        updateFragmentState(position + 1, captionsVisible, false);
    }

    @Override
    public void onPageSelected(int position) {
        // Cleared on every selection before the new page is updated.
        viewPager.activePage = null;
        updateFragmentState(position, captionsVisible, false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void updateFragmentState(int index, boolean visible, boolean extraEffect) {
        // Rejects positions outside 0 to count - 1, such as the page after the last one during a
        // scroll.
        if (index < 0 || index >= pagerAdapter.getCount()) {
            return;
        }
        // instantiateItem hands back the fragment already held at this index, or builds one
        // through getItem and records it in fragmentRefs.
        PhotoViewerFragment frag = (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, index);
        if (frag != null) {
            frag.setCaptionsVisible(visible, extraEffect);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        int current;

        switch(id) {
            case R.id.captions: {
                captionsVisible = !captionsVisible;
                current = viewPager.getCurrentItem();
                // Only the visible page gets extraEffect true; the loop below updates the other
                // held pages without it.
                updateFragmentState(current, captionsVisible, true);
                // Only fragments the adapter still holds are updated.
                for (int index = 0; index < pagerAdapter.getCount(); index++) {
                    Fragment fragment = null;
                    WeakReference<Fragment> fragRef = pagerAdapter.fragmentRefs.get(index);
                    if (fragRef != null) {
                        fragment = fragRef.get();
                    }
                    PhotoViewerFragment frag = (PhotoViewerFragment) fragment;
                    // The current page is skipped because it was already updated above.
                    if (index != current && frag != null) {
                        frag.setCaptionsVisible(captionsVisible, false);
                    }
                }
                return true;
            }
            case R.id.set_as_wallpaper:
            {
                // Same permission path as the context menu.
                checkStoragePermissionAndSet();
                return true;
            }
            case R.id.share:
                startActivity(createShareIntent(viewPager.getCurrentItem()));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private Intent createShareIntent(int position) {
        if (shareEnabled) {
            Intent share = new Intent(Intent.ACTION_SEND);
            // The MIME type is fixed at image/jpeg whatever the asset's extension.
            share.setType("image/jpeg");
            String sharePath = getPhotoPath(position);
            if (!sharePath.isEmpty()) {
                // The stream URI is the provider authority followed by the asset path, so the
                // receiving app reads the image through that provider.
                share.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev685316.app784441.provider.FileAssetProvider/" + sharePath));
            }
            else {
                share = null;
            }
            if (share != null) {
                return Intent.createChooser(share, getString(R.string.share_using));
            }
        }
        return null;
    }

    private void setAsWallpaper(int position) {
        Uri uri;
        if (!wallpaperEnabled) {
            return;
        }

        // On platforms before API 9 without chooser support, the asset is streamed straight into
        // WallpaperManager.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.isChooserSupported()) {
            String setAssetPath = getPhotoPath(position);
            if (!setAssetPath.isEmpty()) {
                try {
                    // Set before setStream so the wallpaper-changed broadcast that follows is
                    // reported as a success.
                    wallpaperPending = true;
                    InputStream is = getResources().getAssets().open(setAssetPath);
                    WallpaperManager wm = WallpaperManager.getInstance(this);
                    try {
                        wm.setStream(is);
                    } finally {
                        is.close();
                    }
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
        else if (wallpaperEnabled)
        {
            String setAssetPath = getPhotoPath(position);
            if (!setAssetPath.isEmpty())
            {
                // Copies the asset into the public Pictures subfolder, then looks the copy up in
                // the media store so the chooser gets a content URI.
                uri = copyAssetToGallery(position, wallpaperEnabled);
                File imageFile = new File(uri.getPath());
                String absoluteFilePath = imageFile.getAbsolutePath();

                // Reuse the media store entry for the copied file, or register a new one.
                Cursor cursor = getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[] { MediaStore.Images.Media._ID },
                        MediaStore.Images.Media.DATA + "=? ",
                        new String[] { absoluteFilePath }, null);
                // A matching row gives the content URI with its _ID appended, for example the
                // images collection URI followed by /42 for id 42.
                if (cursor != null && cursor.moveToFirst()) {
                    int id = cursor.getInt(cursor
                            .getColumnIndex(MediaStore.MediaColumns._ID));
                    uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                } else if (imageFile.exists()) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, absoluteFilePath);

                    uri = getContentResolver().insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
                else {
                    // With no row and no file, uri stays null and the method ends without acting.
                    uri = null;
                }
                if (cursor != null) {
                    cursor.close();
                }

                if (uri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(uri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // Lets the chosen app open the image's content URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    // Starts the chooser in a new task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    try {
                        startActivity(chooser);
                        return;
                    }
                    catch (ActivityNotFoundException e) {
                        // No app handles "set as": fall back to setting the wallpaper directly.
                        if (WallpaperSupport.hasFallbackHandler()) {
                            // A fallback handler, when present, takes precedence over the direct
                            // stream set.
                            WallpaperSupport.showFallback(this);
                            return;
                        }
                        try {
                            setAssetPath = getPhotoPath(position);
                            if (!setAssetPath.isEmpty())
                            {
                                // The pending flag is set before the stream goes to
                                // WallpaperManager, as in the older-platform branch.
                                wallpaperPending = true;
                                InputStream is = getResources().getAssets().open(setAssetPath);
                                WallpaperManager wm = WallpaperManager.getInstance(this);
                                try {
                                    wm.setStream(is);
                                } finally {
                                    is.close();
                                }
                            }
                        }
                        catch (IOException ex) {
                            wallpaperPending = false;
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                        catch (NullPointerException ex) {
                        }
                    }
                }
            }
        }
    }
}
