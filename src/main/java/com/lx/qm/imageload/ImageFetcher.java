package com.lx.qm.imageload;

/**
 * Names of the image loading caches.
 */
public class ImageFetcher {

	/** Folder of the downloaded pictures under <sd>/qm3.0/ */
	public static final String HTTP_CACHE_DIR = "imagecache";
}
