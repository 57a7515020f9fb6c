// Stand-in for the Renren Connect Android SDK (com.renren.api.connect.android.photos): a photo
// post's caption and file.
package com.renren.api.connect.android.photos;

import java.io.File;

public class PhotoUploadRequestParam {
	private String mCaption;
	private File mFile;

	public void setCaption(String caption) {
		mCaption = caption;
	}

	public void setFile(File file) {
		mFile = file;
	}
}
