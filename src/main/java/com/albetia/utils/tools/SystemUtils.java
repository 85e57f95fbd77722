/*
 * Looks up app resources by name and lists the device's photos. Photos come from a media store
 * query whose cursor is walked row by row; rows whose file is gone are dropped, and the cursor is
 * closed on every path.
 */
package com.albetia.utils.tools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.albetia.utils.model.SystemPhotoModel;

/** Looks things up in the system: resources by name and the photos on the device. */
public class SystemUtils {

	/**
	 * Finds a resource of the app by its name.
	 * 
	 * @param name
	 *            the resource name, e.g. "dialog_select_photo"
	 * @param type
	 *            the resource type, e.g. "layout", "id", "string", "drawable", "style"
	 * @return the resource id, or 0 when there is no such resource
	 */
	public static int getResourceID(Context context, String name, String type) {
		// Looking ids up by name lets this code reach resources whose names are only known as
		// strings; the package name ties the lookup to this app.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/**
	 * Reads the photos of the device's media store, newest first. It queries a content provider,
	 * so callers run it off the main thread.
	 * 
	 * @return the photos whose files exist; empty when there are none or the store cannot be read
	 */
	public static List<SystemPhotoModel> getSystemPhotoList(Context context) {
		List<SystemPhotoModel> list = new ArrayList<SystemPhotoModel>();
		String[] projection = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE };
		Cursor cursor = null;
		try {
			// Sorting by DATE_ADDED descending is what puts the newest photos first in the list.
			cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
					null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
			if (cursor == null) {
				return list;
			}
			// getColumnIndex gives -1 for a column the cursor lacks, which the size step below
			// checks for.
			int pathIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			int sizeIndex = cursor.getColumnIndex(MediaStore.Images.Media.SIZE);
			while (cursor.moveToNext()) {
				String path = cursor.getString(pathIndex);
				// The store can list files that were deleted since, so each path is checked on
				// disk before it is kept.
				if (path == null || !new File(path).exists()) {
					continue;
				}
				SystemPhotoModel model = new SystemPhotoModel();
				model.setFilePath(path);
				// Without a SIZE column the size is read from the file itself, so every model
				// carries a size.
				model.setSize(sizeIndex < 0 ? new File(path).length() : cursor.getLong(sizeIndex));
				list.add(model);
			}
		} catch (RuntimeException e) {
			// No readable media store (no permission or no provider): no photos.
		} finally {
			// The finally block also runs on the early return when the cursor is null, so the null
			// check is needed here.
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}
}
