// Stand-in for the Renren Connect Android SDK (com.renren.api.connect.android.status): a status
// post's reply.
package com.renren.api.connect.android.status;

public class StatusSetResponseBean {
}
