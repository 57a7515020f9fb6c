// Stand-in for the Renren Connect Android SDK (com.renren.api.connect.android.exception): a
// sign-in error.
package com.renren.api.connect.android.exception;

public class RenrenAuthError extends RuntimeException {
}
