/*
 * Downloads HTTP resources into local files for the importer through an Apache HttpClient backed
 * by a single-connection manager, built from parameters and a scheme registry shared statically by
 * every instance. get appends query parameters and lets the interceptor rewrite the URI and the
 * request, while post sends the parameters as a form-encoded body. Both hand off to fetch, which
 * executes the request, shows the response to the interceptor, streams a 200 body into a file from
 * StorageHelper while reporting progress, and turns other status codes into ImporterException
 * reasons. size sends a GET and reads only the declared length. Because the manager holds one
 * connection, each request is aborted in a finally block to free it for the next.
 */
package cz.jalmevel.http;

import android.util.Log;

import cz.jalmevel.util.IOUtils;
import cz.jalmevel.util.StringUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.importer.ImportProgress;
import org.importer.ImporterException;
import org.importer.ImporterException.Reason;
import org.importer.ImporterHttpClient;
import org.importer.Parameter;
import org.importer.Parameters;
import org.importer.StorageHelper;

/**
 * Http client implemented based on Apache http client
 *
 */
public class SingleThreadHttpClient implements ImporterHttpClient {

    /**
     * Tag passed to every Log call in this class.
     */
    private static final String TAG = "HttpClientImpl";

    /**
     * Used both as the size of the stream buffers and as the copy buffer, so one read in fetch
     * moves at most 2048 bytes.
     */
    private static final int BUFFER_SIZE = 2048;

	/**
	 * Both timeouts are in milliseconds and are applied to the shared params in the static block;
	 * a read that stalls past TIMETOUT_SO in fetch is reported as SOCKET_TIMEOUT_EXCEPTION.
	 */
	public static final int TIMETOUT_CONNECTION = 3000;
	public static final int TIMETOUT_SO = 10000;
    /**
     * These four codes are compared in fetch, and each one maps to its own ImporterException
     * reason.
     */
    public static final int HTTP_STATUS_DELETED = 410;
    public static final int HTTP_STATUS_NOT_EXISTS = 404;
    public static final int HTTP_STATUS_UPDATE_AVAILABLE = 426;
    public static final int HTTP_STATUS_TOO_MANY_ATTEMPTS = 421;

    @Override
    public void close() {
        // After shutdown, this instance should not be used for more requests.
        httpClient.getConnectionManager().shutdown();
    }

    /**
     * Counts the bytes of one download and reports the running total keyed by the URL the caller
     * passed in, not by a URI the interceptor may have rewritten.
     */
    private static class DelegateHelper {

        private long sizeRead;
        private final ImportProgress progress;
        private final URL originalUrl;

        public DelegateHelper(ImportProgress progress, URL originalUrl) {
            super();
            this.progress = progress;
            this.originalUrl = originalUrl;
        }

        /**
         * Reads of 2048, 2048 and 500 bytes report totals of 2048, 4096 and 4596. With a null
         * progress, bytes are only counted.
         */
        public void readBytes(long bytesRead) {
            sizeRead += bytesRead;
            if (progress != null) {
                progress.setProgress(originalUrl, sizeRead);
            }
        }
    }

    private final HttpClient httpClient;

    /**
     * Not final, so setHttpInterceptor can replace it. get and fetch call it without a null check,
     * so it must be set before they run. size falls back to url.toURI() when it is null.
     */
    private HttpInterceptor httpInterceptor;

    /**
     * Static and filled once in the static block, so every instance shares the same timeouts and
     * protocol version.
     */
    private static final HttpParams params;

    private static final SchemeRegistry schemeRegistry;

    static {
        params = new BasicHttpParams();
        ConnManagerParams.setMaxTotalConnections(params, 100);
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpConnectionParams.setConnectionTimeout(params, TIMETOUT_CONNECTION);
        HttpConnectionParams.setSoTimeout(params, TIMETOUT_SO);

        // Only the http and https schemes are registered, each with its default port, so URLs with
        // any other scheme cannot be executed by this client.
        schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

        // Default ssl socket factory with certificate and host name verification
        SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

        schemeRegistry.register(new Scheme("https", sf, 443));

    }

    /**
     * Creates client backed by a single connection manager
     *
     */
    public SingleThreadHttpClient(HttpInterceptor httpInterceptor) {

        // SingleClientConnManager hands out one connection at a time, so every request must
        // release it, here through abort(), before the next request can run.
        ClientConnectionManager cm = new SingleClientConnManager(params, schemeRegistry);

        httpClient = new DefaultHttpClient(cm, params);
        ((DefaultHttpClient) httpClient).setRedirectHandler(new DefaultRedirectHandler() {
            @Override
            public boolean isRedirectRequested(HttpResponse response, HttpContext context) {
                // Besides the default decision, 301 and 302 are followed whatever the method, so a
                // POST answered with a 302 is also redirected.
                boolean superRedirectRequest = super.isRedirectRequested(response, context);
                int code = response.getStatusLine().getStatusCode();
                return (superRedirectRequest || code == HttpURLConnection.HTTP_MOVED_TEMP || code == HttpURLConnection.HTTP_MOVED_PERM);
            }
        });

        this.httpInterceptor = httpInterceptor;
    }

    @Override
    public File get(URL url, String filename, Parameters params, ImportProgress progress) {
        URI uri;
        HttpGet httpRequest;

        try {
            Log.i(TAG, "Requesting get:"+url.toString());
            StringBuilder sb = new StringBuilder( url.toString());
            if (params != null) {
                for (Parameter param : params.getValues()) {
                    // The whole URL built so far is tested, so a URL that already has a query gets
                    // '&' before even its first parameter.
                    if (sb.toString().contains("?"))  {
                        sb.append("&");
                    } else {
                        sb.append("?");
                    }
                    sb.append(param.getName());
                    sb.append("=");
                    if (StringUtils.isNotEmpty(param.getValue())) {
                        sb.append(URLEncoder.encode(param.getValue(), "utf-8"));
                    }
                }
            }
            // The interceptor may replace the target URI and then adjust the request before it is
            // executed.
            uri = httpInterceptor.interceptGetURI(new URL(sb.toString()));
            httpRequest = new HttpGet(uri);
            httpInterceptor.interceptGet(httpRequest);
        } catch (Exception e) {
            Log.e(TAG, "Error while downloading", e);
            throw new ImporterException(Reason.DOWNLOADING_ERROR, "Error while downloading", e);
        }

        // The original url, not the intercepted URI, is passed on so that progress reports stay
        // keyed by what the caller asked for.
        return fetch(url, filename, progress, httpRequest);
    }

	@Override
    public File post(URL url, String filename, Parameters params, ImportProgress progress) {

        URI uri;
        HttpPost httpRequest;

		try {
            Log.i(TAG, "Requesting post:"+url.toString());
            uri = url.toURI();

			httpRequest = new HttpPost(uri);

			List<NameValuePair> postParams = createParameters(params);
            // Turns off Expect: 100-continue, so the form body is sent at once instead of waiting
            // for an interim response.
            httpRequest.getParams().setParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(postParams, HTTP.UTF_8);
			httpRequest.setEntity(entity);
            httpRequest.setHeader("Content-Type", "application/x-www-form-urlencoded");

		} catch (Exception e) {
            Log.e(TAG, "Error while downloading", e);
            throw new ImporterException(Reason.DOWNLOADING_ERROR, "Error while downloading", e);
		}

		return fetch(url, filename, progress, httpRequest);
	}

	@Override
	public long size(URL url) {

        URI uri;
        HttpGet httpRequest;

		try {
			if (this.httpInterceptor != null) {
				uri = this.httpInterceptor.interceptGetURI(url);
			} else {
				uri = url.toURI();
			}
            Log.i(TAG, "Requesting get:"+url.toString());

            httpRequest = new HttpGet(uri);
		} catch (Exception e) {
            Log.e(TAG, "Error while downloading", e);
            throw new ImporterException(Reason.DOWNLOADING_ERROR, "Error while downloading", e);
		}

		HttpResponse response;
        try {
            response = httpClient.execute(httpRequest, new BasicHttpContext());
            Log.i(TAG, "HTTP RESPONSE: "+response.getStatusLine().getStatusCode());
            if (response.getStatusLine().getStatusCode() == 200) {
                long ret;
                ret = response.getEntity().getContentLength();
                // An unknown length, which the entity reports as -1, becomes 0, so callers get 0
                // both for "unknown" and for a non-200 status.
                return Math.max(ret, 0);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error while downloading", e);
            throw new ImporterException(Reason.DOWNLOADING_ERROR, "Error while downloading", e);
        } finally {
            // Aborting releases the single connection and drops the unread body without
            // downloading it.
            httpRequest.abort();
        }
 
        // Reached for any status other than 200.
        return 0;
	}

	public void setHttpInterceptor(HttpInterceptor httpInterceptor) {
		this.httpInterceptor = httpInterceptor;
	}

    /**
     * Returns the written file only for 200. Every other outcome is thrown as an ImporterException
     * whose reason comes from the status code or from the failure that occurred.
     */
    private File fetch(URL url, String filename, ImportProgress progress, HttpRequestBase httpRequest) {
        HttpResponse response;
        File ret = null;
        BufferedInputStream bis = null;
        OutputStream os = null;
        try {
            // Execute request
            response = this.httpClient.execute(httpRequest, new BasicHttpContext());

            // The interceptor sees every response before the status check, error responses
            // included.
            this.httpInterceptor.interceptResponse(response);

            Log.i(TAG, "HTTP RESPONSE: " + response.getStatusLine().getStatusCode());

            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                // Ok take response as input stream
                HttpEntity entity = response.getEntity();
                bis = new BufferedInputStream(entity.getContent(), BUFFER_SIZE);

                // Find out how many bytes will be sent along and calculate size
                long bytes = Math.max(entity.getContentLength(), 0L);
                ret = StorageHelper.getInstance().saveFile(filename, bytes);

                // Create buffer
                byte[] buf = new byte[BUFFER_SIZE];

                // Check if if we were able to get some file
                if (ret != null) {

                    os = new BufferedOutputStream(new FileOutputStream(ret), BUFFER_SIZE);
                    // Check if progress is defined, if so report total size;
                    // progress is informed when chunk of bytes is read
                    if (progress != null) {
                        // The total is reported before the first chunk is read, so listeners know
                        // the size before any bytes arrive. It is 0 when the length is unknown.
                        progress.setTotal(url, Math.max(entity.getContentLength(), 0L));
                    }

                    DelegateHelper dh = new DelegateHelper(progress, url);
                    // Read all data to the buffer
                    int bytesRead = 0;
                    // The interrupt flag is checked before each read. A read result of -1 marks
                    // end of stream and ends the loop.
                    while (!(Thread.currentThread().isInterrupted()) && (bytesRead = bis.read(buf)) >= 0) {
                        if (Thread.currentThread().isInterrupted()) {
                            Log.i(TAG, "INTERRUPTION DETECTED");
                            IOUtils.closeSilently(os);
                            // This is caught below and rethrown as INTERRUPTED.
                            throw new java.lang.InterruptedException();
                        }
                        try {
                            // Write buffer to output stream
                            os.write(buf, 0, bytesRead);
                        } catch (Exception e) {
                            Log.w(TAG, "Error while writing to file");
                            IOUtils.closeSilently(os);
                            // Any write failure is reported as DISK_WRITE_ERROR rather than as a
                            // download error.
                            throw new ImporterException(Reason.DISK_WRITE_ERROR, "Error while writing to file");
                        }
                        // Increase progress
                        dh.readBytes(bytesRead);
                    }
                    // The loop can also end because the thread was interrupted, so the flag is
                    // checked again to keep a partly written file from being returned as complete.
                    if (Thread.currentThread().isInterrupted()) {
                        throw new java.lang.InterruptedException();
                    }
                    // The finally block runs before the caller gets the file, and closing os there
                    // flushes the last buffered bytes to disk.
                    return ret;

                } else {
                    // Not enough space for download
                    Log.e(TAG, "No space available for downloaded file!");
                    // StorageHelper returning null is the only path that yields
                    // NO_SPACE_AVAILABLE.
                    throw new ImporterException(Reason.NO_SPACE_AVAILABLE);
                }
            } else if (response.getStatusLine().getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {
                // Unauthorized, prepare specific exception
                Log.w(TAG, "Auanthorized access code=" + response.getStatusLine().getStatusCode());
                throw new ImporterException(Reason.UNAUTHORIZED, "Request for unauthorized content");
            } else if (response.getStatusLine().getStatusCode() == HTTP_STATUS_TOO_MANY_ATTEMPTS) {
                // Unauthorized - too many attempts, prepare specific exception
                Log.w(TAG, "Auanthorized access code=" + response.getStatusLine().getStatusCode());
                throw new ImporterException(Reason.UNAUTHORIZED_TOO_MANY_ATTEMPTS, "Request for unauthorized content - too many attempts");
            } else if (response.getStatusLine().getStatusCode() == HTTP_STATUS_UPDATE_AVAILABLE) {
                // Application update available, prepare specific exception
                Log.w(TAG, "Application update available=" + response.getStatusLine().getStatusCode());
                throw new ImporterException(Reason.APPLICATION_UPDATE_AVAILABLE, "Application update available");
            } else if (response.getStatusLine().getStatusCode() == HTTP_STATUS_DELETED) {
                // Source has been deleted, prepare specific exception
                Log.w(TAG, "Required data has been deleted=" + response.getStatusLine().getStatusCode());
                throw new ImporterException(Reason.SOURCE_DELETED, "Required data deleted");
            } else if (response.getStatusLine().getStatusCode() == HTTP_STATUS_NOT_EXISTS) {
                // Resource does not exist, prepare specific exception
                Log.w(TAG, "Required data has been deleted=" + response.getStatusLine().getStatusCode());
                throw new ImporterException(Reason.RESOURCE_DOES_NOT_EXIST, "Resource does not exist");
            } else if (response.getStatusLine().getStatusCode() == HttpStatus.SC_NOT_ACCEPTABLE) {
                // Not acceptable operation, prepare specific exception
                Log.w(TAG, "Required data has been deleted=" + response.getStatusLine().getStatusCode());
                throw new ImporterException(Reason.NOT_ACCEPTABLE, "Not acceptable operation");
            } else if (response.getStatusLine().getStatusCode() == HttpStatus.SC_CONFLICT) {
                // Conflict, prepare specific exception
                Log.w(TAG, "Conflict=" + response.getStatusLine().getStatusCode());
                throw new ImporterException(Reason.CONFLICT, "Conflict");
            } else {
                // Error during file download, prepare an exception
                Log.w(TAG, "Error http response code=" + response.getStatusLine().getStatusCode());
                // Any status not matched above, such as 500 or 206, becomes DOWNLOADING_ERROR with
                // the code in the message.
                throw new ImporterException(Reason.DOWNLOADING_ERROR, "Error http response code=" + response.getStatusLine().getStatusCode());
            }
        } catch (java.lang.InterruptedException e) {
            Log.d(TAG, "Downloading interrupted", e);
            throw new ImporterException(Reason.INTERRUPTED, "Downloading interrupted", e);
        } catch (FileNotFoundException e) {
            // Raised when FileOutputStream cannot open the file StorageHelper returned. The path
            // is included in the message.
            Log.d(TAG, "Cannot write to file " + ret, e);
            throw new ImporterException(Reason.INVALID_PATH, "Cannot write to file " + ret, e);
        } catch (ImporterException e) {
            // Rethrown unchanged so the specific reasons thrown inside the try are not rewrapped
            // as DOWNLOADING_ERROR by the generic catch below.
            throw e;
        } catch (SocketTimeoutException e) {
            // This catch must come before the generic Exception catch, or timeouts would be
            // reported as ordinary download errors.
            Log.e(TAG, "Error while downloading", e);
            throw new ImporterException(Reason.SOCKET_TIMEOUT_EXCEPTION, "Error while downloading - timeout", e);
        } catch (Exception e) {
            Log.e(TAG, "Error while downloading", e);
            throw new ImporterException(Reason.DOWNLOADING_ERROR, "Error while downloading", e);

        } finally {
            // The connection is released first, then both streams are closed quietly, so a failing
            // close cannot hide the exception already being thrown.
            httpRequest.abort();
            IOUtils.closeSilently(os);
            IOUtils.closeSilently(bis);
        }
    }

	/**
	 * Runs a bare GET with no interceptor and no status check. Unlike the other methods,
	 * exceptions are passed to the caller unwrapped.
	 */
	public void get(String url) throws Exception {
		HttpGet httpRequest = new HttpGet(url);
		try {
			httpClient.execute(httpRequest, new BasicHttpContext());
		} finally {
			// Releases the single managed connection for the next request; the body is not used.
			httpRequest.abort();
		}
	}

	/**
	 * Keeps the parameter order and passes values through unencoded, because UrlEncodedFormEntity
	 * does the encoding. An empty Parameters gives an empty form body.
	 */
	private List<NameValuePair> createParameters(Parameters parameters) {
		List<NameValuePair> ret = new ArrayList<NameValuePair>();
		for (Parameter parameter : parameters.getValues()) {
			NameValuePair nameValuePair = new BasicNameValuePair(parameter.getName(), parameter.getValue());
			ret.add(nameValuePair);
		}

		return ret;
	}
}
