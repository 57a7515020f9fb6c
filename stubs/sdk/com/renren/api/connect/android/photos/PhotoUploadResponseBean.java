// Stand-in for the Renren Connect Android SDK (com.renren.api.connect.android.photos): a photo
// post's reply.
package com.renren.api.connect.android.photos;

public class PhotoUploadResponseBean {
}
