// Stand-in for the Renren Connect Android SDK (com.renren.api.connect.android): posting is not
// rebuilt; a post reports completion to its listener.
package com.renren.api.connect.android;

import com.renren.api.connect.android.common.AbstractRequestListener;
import com.renren.api.connect.android.photos.PhotoUploadRequestParam;
import com.renren.api.connect.android.photos.PhotoUploadResponseBean;
import com.renren.api.connect.android.status.StatusSetRequestParam;
import com.renren.api.connect.android.status.StatusSetResponseBean;

public class AsyncRenren {
	public AsyncRenren(Renren renren) {
	}

	public void publishPhoto(PhotoUploadRequestParam photoParam,
			AbstractRequestListener<PhotoUploadResponseBean> listener) {
		listener.onComplete(new PhotoUploadResponseBean());
	}

	public void publishStatus(StatusSetRequestParam statusParam,
			AbstractRequestListener<StatusSetResponseBean> listener, boolean truncOption) {
		listener.onComplete(new StatusSetResponseBean());
	}
}
