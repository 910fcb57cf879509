package co.cyreno.docscanner.a_chooser;

import com.bumptech.glide.request.RequestOptions;

/**
 * The default request options that GlideRequests keeps.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
}
