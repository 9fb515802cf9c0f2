/*
 * Part of the stand-in for the shop's servers (see StubServer): one request it received.
 */
package stubserver;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** A request the stand-in received, with its parameters decoded, for tests to read. */
public final class RecordedRequest {
	public final String method;
	public final String host;
	/** The path, with repeated slashes made one. */
	public final String path;
	public final boolean https;
	/** Query and form parameters, URL-decoded (multipart fields too). */
	public final Map<String, String> params;
	/** What the server read out of them: decrypted, Base64- or URL-decoded values, by name. */
	public final Map<String, String> decoded;
	/** The Cookie header, or null. */
	public final String cookie;
	/** The User-Agent header, or null. */
	public final String userAgent;

	final byte[] body;
	final String contentType;

	RecordedRequest(String method, String host, String path, boolean https, Map<String, String> params,
			String cookie, String userAgent, byte[] body, String contentType) {
		this.method = method;
		this.host = host;
		this.path = path;
		this.https = https;
		this.params = Collections.unmodifiableMap(params);
		this.decoded = Collections.synchronizedMap(new LinkedHashMap<String, String>());
		this.cookie = cookie;
		this.userAgent = userAgent;
		this.body = body;
		this.contentType = contentType;
	}

	/** A parameter, or "" when it was not sent. */
	public String param(String name) {
		String value = params.get(name);
		return value == null ? "" : value;
	}

	@Override
	public String toString() {
		return method + " " + (https ? "https://" : "http://") + host + path + " " + params
				+ (decoded.isEmpty() ? "" : " decoded=" + decoded);
	}
}
