/*
 * Read-only content provider that serves files bundled in the app's assets, addressed by the URI
 * path minus its leading slash. The gallery's share action builds URIs for this provider from the
 * same asset paths it uses internally. openAssetFile and openTypedAssetFile hand back an
 * AssetManager descriptor, and query describes the asset in a one-row cursor. Insert, update and
 * delete change nothing. onCreate must run before any request because it sets the AssetManager the
 * other methods use.
 */
package com.mivorio.dev685316.app784441;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * This ContentProvider returns a cursor and an asset file descriptor for an asset and is used by
 * Photo Index in order to make the asset data available to other apps, e.g. for sharing.
 */
public class FileAssetProvider extends ContentProvider {
	/**
	 * Every URI is reported as JPEG, whatever the asset actually holds.
	 */
	private static final String TYPE_JPG = "image/jpeg";

    /**
     * Set in onCreate and shared by all open and query calls.
     */
    private AssetManager assetManager;

	/**
	 * Builds the message from the application instance rather than getContext(), with the URI
	 * filled into the string resource.
	 */
	private static String buildErrorMessage(Uri uri) {
		Context ctx = MivorioApplication.getInstance();
		return ctx.getString(R.string.unable_to_open_file, uri);
	}
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Assets are read-only, so nothing is deleted and the row count is always 0.
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return TYPE_JPG;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
        Context context = getContext();
		assetManager = context.getAssets();
		return true;
	}
	
	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
		// For example, a path of "/Gallery146390/x/a.jpg" becomes the asset name
		// "Gallery146390/x/a.jpg" after the first character is dropped.
		String filePath = uri.getPath();		
		// Remove leading slash from file path
		filePath = filePath.substring(1);
		if (filePath != null) {	
			try {
				// AssetManager.openFd needs an asset stored uncompressed in the package; otherwise
				// it throws an IOException, which is reported as FileNotFoundException below.
				return assetManager.openFd(filePath);
			}	
			catch (IOException e) {
				throw new FileNotFoundException(buildErrorMessage(uri));
			}
		}	
		else {
			throw new FileNotFoundException(buildErrorMessage(uri));
		}
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) {
		return null;
	}

	@Override
	public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
		// The MIME filter and options are ignored; the result is the same as openAssetFile.
		String filePath = uri.getPath();
		// Remove leading slash from file path
		filePath = filePath.substring(1);
		if (filePath != null) {
			try {
				return assetManager.openFd(filePath);
			}	
			catch (IOException e) {
				throw new FileNotFoundException(buildErrorMessage(uri));
			}
		}
		else {
			throw new FileNotFoundException(buildErrorMessage(uri));
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String filePath = uri.getPath();
		// Stays 0 when the asset cannot be opened, which selects the column set without a size.
		long length = 0;
		// Remove leading slash from file path
		filePath = filePath.substring(1);
		if (filePath != null) {
			try {
				AssetFileDescriptor afd = assetManager.openFd(filePath);
				if (afd != null) {
					// The descriptor is opened only to read its length and is closed right away;
					// close failures are ignored.
					length = afd.getLength();
					try {
						afd.close();
					} catch (IOException e) {
						// ignore
					}
				}			
			}	
			catch (IOException e) {
				// ignore
			}
		}
		String [] columnsWithoutSize = {
			OpenableColumns.DISPLAY_NAME,
			MediaStore.MediaColumns.MIME_TYPE,
			MediaStore.MediaColumns.DATA
		};
		String [] columnsWithSize = {
			OpenableColumns.DISPLAY_NAME,
			OpenableColumns.SIZE,
			MediaStore.MediaColumns.MIME_TYPE,
			MediaStore.MediaColumns.DATA
		};
		String[] columns;
		// A zero length counts as unknown, so an empty asset also has no SIZE column.
		if (length == 0) {
			// Leave out the size column if the length is unknown
			columns = columnsWithoutSize;
		} else {
			columns = columnsWithSize;
		}
		MatrixCursor c = new MatrixCursor(columns);
		if (length == 0) {
			// The display name and the DATA column both hold the last path segment, e.g. "a.jpg".
			c.addRow(new Object[]{uri.getLastPathSegment(), TYPE_JPG, uri.getLastPathSegment()});
		} else {
			c.addRow(new Object[]{uri.getLastPathSegment(), length, TYPE_JPG, uri.getLastPathSegment()});
		}
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
