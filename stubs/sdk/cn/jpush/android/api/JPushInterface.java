// Stand-in for the JPush Android SDK (cn.jpush.android.api): alias and tags are recorded in the
// log; no push connection is made.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.Set;

public class JPushInterface {
	public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
		Log.i("JPushInterface", "alias:" + alias + " tags:" + tags);
	}
}
