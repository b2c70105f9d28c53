/*
 * Uploads a file to an HTTP or HTTPS server on a background thread. uploadFile builds the base
 * URI, registers an HTTPS scheme and credentials, posts a login form, and posts the file as a
 * multipart body only after the login returns 200. The multipart entity is wrapped so that every
 * byte written goes through a counting stream, whose listener turns the running count into a
 * percentage in the shared progress holder. The volatile flags let other threads poll the outcome,
 * and abortUploading cancels the pending post.
 */
package com.obtaren.common.util;

import com.obtaren.event.EventsCmd;

import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLContext;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;

public class HttpUploader {
	private DefaultHttpClient httpClient;
	private boolean isSecured;
	private String destinationURI;
	private String destinationPath;
	private String userName;
	private String password;
	private File file;
	private EventsCmd.MutableInt progress;
	/**
	 * Starts true so that a poll made before the worker thread runs still reports an upload in
	 * progress.
	 */
	private volatile boolean isUploading = true;
	private volatile boolean uploadSucceeded = false;
	/**
	 * uploadFile and checkAvailability set this before any request, and httpLogin and
	 * httpUploadFile read it, so those two must not run first.
	 */
	private String uri = null;
	/**
	 * Kept in a field so abortUploading can cancel the request from another thread; it stays null
	 * until the upload step begins.
	 */
	private HttpPost httpPost;
	private long fileSize;
	private static final Logger log = Logger.getLogger(FileUtil.class);
	public HttpUploader(DefaultHttpClient httpClient,boolean isSecured, String destinationURI, String destinationPath, String userName,String password, File file, EventsCmd.MutableInt progress,long fileSize) {
		this.httpClient = httpClient;
		this.isSecured = isSecured;
		this.destinationURI = destinationURI;
		this.destinationPath = destinationPath;
		this.userName = userName;
		this.password = password;
		this.file = file;
		this.progress = progress;
		this.fileSize = fileSize;
	}

	/**
	 * Returns true at once, before the server is contacted; callers learn the result by polling
	 * isUploading and isUploadSucceeded.
	 */
	public boolean uploadFile() {
		isUploading = true;
		Executors.newCachedThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				try {
					uri = (isSecured ? "https://" : "http://") + destinationURI;
					httpDefineSSL();	
					if (httpLogin()) {
						uploadSucceeded = httpUploadFile();
					}
					isUploading = false;
				} catch (Exception e) {
					log.error(e.getMessage(),e);
					abortUploading();
				} finally{
					// Runs on every outcome, even after abortUploading has already shut the
					// manager down.
					httpClient.getConnectionManager().shutdown();
				}
			}
		});

		return true;
	}

	public void abortUploading() {
		// Only a post that has been created can be aborted, and this waits until it reports
		// aborted; in every case the connection manager is then shut down and both flags are
		// cleared, so isUploadSucceeded returns false.
		if (isUploading && httpPost != null) {
			httpPost.abort();

			while (!httpPost.isAborted()) {
			}
		}

		httpClient.getConnectionManager().shutdown();
		isUploading = false;
		uploadSucceeded = false;
	}

	public boolean isUploading() {
		return isUploading;
	}

	public boolean isUploadSucceeded() {
		// Success counts only once the worker has cleared isUploading.
		return !isUploading && uploadSucceeded;
	}

	public int getUplaodStatus() {
		return progress.getValue();
	}

	private boolean httpUploadFile() throws ClientProtocolException, IOException {
		httpPost = new HttpPost(uri + "/" + this.destinationPath);

		FileBody bin = new FileBody(this.file);
		MultipartEntity reqEntity = new MultipartEntity();
		reqEntity.addPart("File", bin);
		CountingMultipartRequestEntity ent = getMonitoredEntity(reqEntity, this.fileSize, progress);
		httpPost.setEntity(ent);
		HttpResponse response = httpClient.execute(httpPost);
		HttpEntity resEntity = response.getEntity();
		EntityUtils.consume(resEntity);
		int responseCode = response.getStatusLine().getStatusCode();
		// A 302 redirect counts as success alongside 200.
		return responseCode == 302 || responseCode == 200;
	}

	private CountingMultipartRequestEntity getMonitoredEntity(MultipartEntity reqEntity, final long fileSize, final EventsCmd.MutableInt progress) {
		ProgressListener progressListener = new ProgressListener() {
			public void transferred(long num) {
				// Subtracts a fixed 219 from the count and clamps at 0 before scaling. For
				// example, fileSize 1000 and num 719 give 500 bytes, which is 50 percent. A
				// fileSize of 0 or less reports 100 and avoids dividing by zero.
				final int sizeOfEncapsulatedData = 219;	
				
				long fileTransfered = Math.max(0, num - sizeOfEncapsulatedData);
				int percent = fileSize > 0 ? (int) (fileTransfered * 100 / fileSize) : 100;
				progress.setValue(percent);
			}
		};
		return new CountingMultipartRequestEntity(reqEntity, progressListener);
	}

	/**
	 * Posts id and password as a UTF-8 form to the base URI; only status 200 counts as logged in.
	 */
	private boolean httpLogin() throws Exception {
		List<NameValuePair> formparams = new ArrayList<NameValuePair>();
		formparams.add(new BasicNameValuePair("id", this.userName));
		formparams.add(new BasicNameValuePair("password", this.password));

		UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(formparams, "UTF-8");

		HttpPost httppost = new HttpPost(uri);

		httppost.setEntity(formEntity);
		HttpResponse response = httpClient.execute(httppost);
		HttpEntity entity = response.getEntity();
		EntityUtils.consume(entity);
		return response.getStatusLine().getStatusCode() == 200;
	}

	/**
	 * Registers https on port 443 with an SSLContext initialised with the default key and trust
	 * managers, and stores the user credentials for host destinationURI on port 443.
	 */
	private void httpDefineSSL() throws Exception {
		SSLContext ctx = SSLContext.getInstance("SSL");
		ctx.init(null, null, null);
		SSLSocketFactory ssf = new SSLSocketFactory(ctx);

		Scheme sch = new Scheme("https", 443, ssf);
		httpClient.getConnectionManager().getSchemeRegistry().register(sch);
		httpClient.getCredentialsProvider().setCredentials(new AuthScope(this.destinationURI, 443),
				new UsernamePasswordCredentials(this.userName, this.password));
	}

	/**
	 * Length, content type and repeatability come from the delegate, while writeTo sends the
	 * delegate's output through a CountingOutputStream.
	 */
	public static class CountingMultipartRequestEntity extends MultipartEntity {

		private final MultipartEntity delegate;

		private final ProgressListener listener;

		public CountingMultipartRequestEntity(final MultipartEntity entity, final ProgressListener listener) {
			super();
			this.delegate = entity;
			this.listener = listener;
		}

		@Override
		public long getContentLength() {
			return this.delegate.getContentLength();
		}

		@Override
		public Header getContentType() {
			return this.delegate.getContentType();
		}

		@Override
		public boolean isRepeatable() {
			return this.delegate.isRepeatable();
		}

		@Override
		public void writeTo(OutputStream out) throws IOException {
			this.delegate.writeTo(new CountingOutputStream(out, this.listener));
		}

	}

	public interface ProgressListener {
		void transferred(long num);
	}

	/**
	 * Reports the cumulative byte total after each write, not the size of the chunk.
	 */
	public static class CountingOutputStream extends FilterOutputStream {

		private final ProgressListener listener;
		private long transferred;

		public CountingOutputStream(final OutputStream out, final ProgressListener listener) {
			super(out);
			this.listener = listener;
			this.transferred = 0;
		}

		/**
		 * Overridden because FilterOutputStream's own array write goes one byte at a time; this
		 * passes the whole chunk through and counts len at once.
		 */
		public void write(byte[] b, int off, int len) throws IOException {
			out.write(b, off, len);
			this.transferred += len;
			this.listener.transferred(this.transferred);
		}

		public void write(int b) throws IOException {
			out.write(b);
			this.transferred++;
			this.listener.transferred(this.transferred);
		}
	}



	/**
	 * Runs the same URI, SSL and login steps as uploadFile, but synchronously, and returns the
	 * login result.
	 */
	public boolean checkAvailability(){
		uri = (isSecured ? "https://" : "http://") + destinationURI;
		try{
			httpDefineSSL();	
			return httpLogin();
		} catch (Exception e) {
			log.error(e.getMessage(),e);
			abortUploading();
			return false;
		} finally{
			httpClient.getConnectionManager().shutdown();
		}
	}
}
