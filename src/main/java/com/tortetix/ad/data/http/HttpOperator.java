/*
 * Turns a raw reply body into an IResponse whose value is the body's text, decoded as UTF-8. When
 * built for zipped replies, it first gunzips the whole body in memory.
 */
package com.tortetix.ad.data.http;

import com.sytadex.utils.net.operator.IHttpOperator;
import com.sytadex.utils.net.request.THttpRequest;
import com.sytadex.utils.net.response.IResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * Turns a reply into its text; a zipped reply is unzipped first.
 */
public class HttpOperator implements IHttpOperator {

	private final boolean mZipped;

	public HttpOperator(boolean zipped) {
		mZipped = zipped;
	}

	@Override
	public IResponse operateHttpResponse(THttpRequest request, byte[] body) throws Exception {
		if (mZipped) {
			InputStream in = new GZIPInputStream(new ByteArrayInputStream(body));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Reads in 4096-byte chunks until the stream ends; for example, a 10,000-byte payload
			// takes reads of 4096, 4096 and 1808 bytes.
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			body = out.toByteArray();
		}
		final String text = new String(body, "UTF-8");
		return new IResponse() {
			@Override
			public Object getResponse() {
				return text;
			}
		};
	}
}
