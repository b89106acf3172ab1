package com.lorrirex.common.net.http;

import com.lorrirex.common.data.DataBuilder;
import com.lorrirex.common.data.DataManager;
import com.lorrirex.common.data.DataParam;
import com.lorrirex.common.data.DataParser;
import com.lorrirex.common.data.DataResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.protocol.HTTP;

/**
 * HTTP请求
 * <ul>
 * url = url.replace("^\\s*", "");<br>
 * url = url.replace("\\s*$", "");<br>
 * url = new URI(url).toURL().toString();<br>
 * </ul>
 * 非线程安全类。
 * 
 */
public class HttpClient {

	/**
	 * 默认读取超时时间。
	 */
	private static final int DEFAULT_READ_TIMEOUT = 20 * 1000;
	/**
	 * 默认连接超时时间。
	 */
	private static final int DEFAULT_CONNECT_TIMEOUT = 20 * 1000;
	/**
	 * 默认请求编码。
	 */
	private static String DEFAULT_CHARSET = "UTF-8";

	private URL mUrl;
	/**
	 * Zero means no timeout in HttpURLConnection; the constructor rejects negatives.
	 */
	private int mReadTimeout = 0;
	private int mConnectTimeout = 0;
	private DataBuilder mDataBuilder;
	private DataParser mDataParser;

	/**
	 * 采用默认超时时间{@linkplain #DEFAULT_CONNECT_TIMEOUT}
	 * {@linkplain #DEFAULT_READ_TIMEOUT} .
	 * 
	 * @param url
	 *            请求地址.
	 */
	public HttpClient(String url) {
		this(url, DEFAULT_CONNECT_TIMEOUT, DEFAULT_READ_TIMEOUT);
	}

	/**
	 * 
	 * @param url
	 *            请求地址.
	 * @param readTimeout
	 *            读取超时时间.
	 */
	public HttpClient(String url, int readTimeout) {
		this(url, readTimeout, DEFAULT_CONNECT_TIMEOUT);
	}

	/**
	 * 
	 * @param url
	 *            请求地址.
	 * @param readTimeout
	 *            读取超时时间.
	 * @param connectTimeout
	 *            连接超时时间.
	 */
	public HttpClient(String url, int readTimeout, int connectTimeout) {
		if (readTimeout < 0) {
			throw new IllegalArgumentException("readTimeout < 0");
		}
		if (connectTimeout < 0) {
			throw new IllegalArgumentException("connectTimeout < 0");
		}
		try {
			// Parsed as given, without trimming or encoding; every request opens a new connection
			// to this URL.
			mUrl = new URL(url);
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException("url is invalid: " + url, e);
		}
		mReadTimeout = readTimeout;
		mConnectTimeout = connectTimeout;

		// Captured once here; send(DataParam) uses these instances, not whatever DataManager
		// returns later.
		mDataBuilder = DataManager.getInstance().getDataBuilder();
		mDataParser = DataManager.getInstance().getDataParser();
	}

	/**
	 * 以 GET请求 发送数据。
	 * 
	 * @return 返回接收的原始数据。
	 * @throws IOException
	 */
	public byte[] doGet() throws IOException {
		return send(null, false, null);
	}

	/**
	 * 以 GET请求 发送数据。
	 * 
	 * @param requestPropertys
	 *            请求头。
	 * @return 返回接收的原始数据。
	 * @throws IOException
	 */
	public byte[] doGet(Map<String, String> requestPropertys) throws IOException {
		return send(null, false, requestPropertys);
	}

	/**
	 * 以 GET请求 发送数据。
	 * <ul>
	 * <li>编码：{{@link #DEFAULT_CHARSET}</li>
	 * </ul>
	 * 
	 * @return 返回接收的文本数据。
	 * @throws IOException
	 */
	public String doGetOf() throws IOException {
		return send((String) null, DEFAULT_CHARSET, false, null);
	}

	/**
	 * 以 GET请求 发送数据。
	 * 
	 * @param charset
	 *            编码。(注意：参数配置错误会引起乱码。)
	 * @return 返回接收的文本数据。
	 * @throws IOException
	 */
	public String doGetOf(String charset) throws IOException {
		return send((String) null, charset, false, null);
	}

	/**
	 * 以 GET请求 发送数据。
	 * 
	 * @param charset
	 *            编码。(注意：参数配置错误会引起乱码。)
	 * @param requestPropertys
	 *            请求头。
	 * @return 返回接收的文本数据。
	 * @throws IOException
	 */
	public String doGetOf(String charset, Map<String, String> requestPropertys)
			throws IOException {
		return send((String) null, charset, false, requestPropertys);
	}

	/**
	 * 以 POST请求 发送数据。
	 * 
	 * @param data
	 *            发送数据。
	 * @return 返回接收的原始数据。
	 * @throws IOException
	 */
	public byte[] doPost(final byte data[]) throws IOException {
		return send(data, true, null);
	}

	/**
	 * 以 POST请求 发送数据。
	 * 
	 * @param data
	 *            发送数据。
	 * @param requestPropertys
	 *            请求头。
	 * @return 返回接收的原始数据。
	 * @throws IOException
	 */
	public byte[] doPost(final byte data[], Map<String, String> requestPropertys)
			throws IOException {
		return send(data, true, requestPropertys);
	}

	/**
	 * 以 POST请求 发送数据。
	 * <ul>
	 * <li>编码：{{@link #DEFAULT_CHARSET}</li>
	 * </ul>
	 * 
	 * @param dataString
	 *            发送数据（文本）。
	 * @return 返回接收的文本数据。
	 * @throws IOException
	 */
	public String doPost(final String dataString) throws IOException {
		return send(dataString, DEFAULT_CHARSET, true, null);
	}

	/**
	 * 以 POST请求 发送数据。
	 * 
	 * @param dataString
	 *            发送数据（文本）。
	 * @param charset
	 *            编码。(注意：参数配置错误会引起乱码。)
	 * @return 返回接收的文本数据。
	 * @throws IOException
	 */
	public String doPost(final String dataString, String charset)
			throws IOException {
		return send(dataString, charset, true, null);
	}

	/**
	 * 以 POST请求 发送数据。
	 * 
	 * @param dataString
	 *            发送数据（文本）。
	 * @param charset
	 *            编码。(注意：接收的编码设置需要同请求一致。)
	 * @param requestPropertys
	 *            请求头。
	 * @return 返回接收的文本数据。
	 * @throws IOException
	 */
	public String doPost(final String dataString, String charset,
			Map<String, String> requestPropertys) throws IOException {
		return send(dataString, charset, true, requestPropertys);
	}

	/**
	 * 以 POST请求 发送数据。
	 * <ul>
	 * <li>编码：{{@link #DEFAULT_CHARSET}</li>
	 * </ul>
	 * 
	 * @param dataList
	 *            发送键值对。
	 * @return 返回接收的文本数据。
	 * @throws IOException
	 */
	public String doPost(final List<NameValuePair> dataList) throws IOException {
		return send(dataList, DEFAULT_CHARSET, true, null);
	}

	/**
	 * 以 POST请求 发送数据。
	 * 
	 * @param dataList
	 *            发送键值对。
	 * @param charset
	 *            编码。(注意：参数配置错误会引起乱码。)
	 * @return 返回接收的文本数据。
	 * @throws IOException
	 */
	public String doPost(final List<NameValuePair> dataList, String charset)
			throws IOException {
		return send(dataList, charset, true, null);
	}

	/**
	 * 以 POST请求 发送数据。
	 * 
	 * @param dataList
	 *            发送键值对。
	 * @param charset
	 *            编码。(注意：参数配置错误会引起乱码。)
	 * @param requestPropertys
	 *            请求头。
	 * @return 返回接收的文本数据。
	 * @throws IOException
	 */
	public String doPost(final List<NameValuePair> dataList, String charset,
			Map<String, String> requestPropertys) throws IOException {
		return send(dataList, charset, true, requestPropertys);
	}

	/**
	 * 以 POST请求 发送数据。
	 * 
	 * @param dataParam
	 *            发送键值对。
	 * @return 返回解析后的数据（键值对或键值等于服务器响应返回值）。
	 * @throws IOException
	 */
	public DataResult send(DataParam dataParam) throws IOException {
		// The built DataParam is posted as UTF-8 text, and the response is decoded with the same
		// charset before parsing.
		return mDataParser.parseToDataResult(send(
				mDataBuilder.build(dataParam), DEFAULT_CHARSET, true, null));
	}

	/**
	 * 创建 HttpURLConnection 对象
	 * 
	 * @param requestPropertys
	 *            请求头。
	 * @return
	 * @throws IOException
	 */
	private HttpURLConnection getHttpURLConnection(boolean isPost,
			Map<String, String> requestPropertys) throws IOException {
		HttpURLConnection urlConn = (HttpURLConnection) mUrl.openConnection();
		urlConn.setDoInput(true);

		urlConn.setConnectTimeout(mConnectTimeout);
		urlConn.setReadTimeout(mReadTimeout);

		// Caching is off, so every call reaches the server.
		urlConn.setUseCaches(false);

		// GET is the default method, so only POST needs to be set.
		if (isPost) {
			urlConn.setRequestMethod("POST");
			urlConn.setDoOutput(true);
		}
		// Headers must be set before connect(); a repeated key replaces the earlier value.
		if (requestPropertys != null && !requestPropertys.isEmpty()) {
			for (Map.Entry<String, String> requestProperty : requestPropertys
					.entrySet()) {
				urlConn.setRequestProperty(requestProperty.getKey(),
						requestProperty.getValue());
			}
		}

		return urlConn;
	}

	/**
	 * HTTP 发送数据。
	 * 
	 * @param data
	 *            发送数据。
	 * @param isPost
	 *            True为POST请求，否则为GET请求。
	 * @return 返回接收的原始数据。
	 * @throws IOException
	 */
	private byte[] send(final byte data[], boolean isPost,
			Map<String, String> requestPropertys) throws IOException {
		HttpURLConnection urlConn = null;
		ByteArrayOutputStream os = null;
		try {
			urlConn = getHttpURLConnection(isPost, requestPropertys);
			urlConn.connect();

			// A POST with null data is sent with no body.
			if (isPost && data != null) {
				OutputStream out = urlConn.getOutputStream();
				out.write(data);
				out.flush();
				out.close();
			}

			// Only 200 counts as success; other codes, including 201 and 204, throw
			// HttpResponseException, which is an IOException.
			int responseCode = urlConn.getResponseCode();
			if (responseCode != HttpStatus.SC_OK) {
				throw new HttpResponseException(urlConn.getResponseCode(),
						urlConn.getResponseMessage());
			} else {
				os = new ByteArrayOutputStream();
				InputStream in = urlConn.getInputStream();

				// Reads in 4096-byte chunks until read returns -1.
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					os.write(buffer, 0, len);
				}

				return os.toByteArray();
			}
		} finally {

			// Cleanup exceptions are swallowed so they cannot hide the exception from the try
			// block.
			if (urlConn != null) {
				try {
					urlConn.disconnect();
				} catch (Exception e) {
				}
			}
			if (os != null) {
				try {
					os.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * HTTP 发送数据。
	 * 
	 * @param dataString
	 *            发送数据（文本）。
	 * @param charset
	 *            编码。(注意：参数配置错误会引起乱码。)
	 * @param isPost
	 *            True为POST请求，否则为GET请求。
	 * @return 返回接收的文本数据。
	 * @throws IOException
	 */
	private String send(final String dataString, String charset,
			boolean isPost, Map<String, String> requestPropertys)
			throws IOException {
		// For GET, dataString is ignored. One charset encodes the body and decodes the response.
		// An unknown charset name throws UnsupportedEncodingException.
		return new String(send(isPost && dataString != null ? dataString
				.getBytes(charset) : null, isPost, requestPropertys), charset);
	}

	/**
	 * HTTP 发送数据。
	 * 
	 * @param dataList
	 *            发送键值对。
	 * @param charset
	 *            编码。(注意：参数配置错误会引起乱码。)
	 * @param isPost
	 *            True为POST请求，否则为GET请求。
	 * @return 返回接收的文本数据。
	 * @throws IOException
	 */
	private String send(final List<NameValuePair> dataList, String charset,
			boolean isPost, Map<String, String> requestPropertys)
			throws IOException {
		// Pairs are form-encoded, so a="1 2" and b="x" become "a=1+2&b=x". No Content-Type is set
		// here; callers supply one through requestPropertys if the server needs it.
		return new String(send(isPost && dataList != null ? URLEncodedUtils
				.format(dataList, HTTP.ISO_8859_1).getBytes(charset) : null,
				isPost, requestPropertys), charset);
	}
}
