package com.lx.qm;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's media store, as far as the camera and gallery reach it: Android files a picture the
 * app hands to the camera under a content URI (scan_file), and the gallery's URI gives back its
 * file path (the DATA column). The URI here names the file's path.
 */
public class DeviceMediaStore extends ContentProvider {

	public static Uri uriOf(File file) {
		return new Uri.Builder().scheme("content").authority(MediaStore.AUTHORITY).path(file.getAbsolutePath()).build();
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, uriOf(new File(arg)));
		return out;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
		cursor.addRow(new Object[] { uri.getPath() });
		return cursor;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	/** The pictures saved to the gallery (insertImage), in order: the picture n is at ../media/n. */
	public final List<ContentValues> saved = new ArrayList<ContentValues>();

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		saved.add(new ContentValues(values));
		return ContentUris.withAppendedId(uri, saved.size());
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		saved.get((int) ContentUris.parseId(uri) - 1).putAll(values);
		return 1;
	}
}
