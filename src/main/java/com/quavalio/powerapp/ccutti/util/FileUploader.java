/*
 * Uploads an image byte array as a multipart/form-data POST on a background task, using form
 * fields the caller puts in first. upload chooses the target URL from the "host" parameter, and on
 * one route it also marks the owning activity's upload state. UploadTask shows a loading dialog
 * and writes the request. When it finishes, it either sends the response text to the activity's
 * handler as message 1 or shows a failure toast. The context passed to the constructor must be a
 * MainActivity or a BlankActivity matching the handler type given to upload, because it is cast to
 * that class.
 */
package com.quavalio.powerapp.ccutti.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;
import android.widget.Toast;

import com.quavalio.powerapp.ccutti.BlankActivity;
import com.quavalio.powerapp.ccutti.MainActivity;

import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class FileUploader {
	/**
	 * The fixed order in which the standard fields are written; a name is sent only when
	 * formParams holds a non-null value for it.
	 */
	private String[] formFieldNames = { "host", "code", "img_maxwidth", "img_resize", "servername", "url", "org", "device_type", "mini_bgcolor", "Btype", "mini_size", "mini_space", "fileobj_name", "type" };

	/**
	 * In isBaroTalk mode the first N of these names are written, where N is the number of
	 * parameters left.
	 */
	private String[] extraFieldNames = { "fileobj_name", "mode", "auth_code", "user_no", "no" };

	private Context context;

	private HashMap<String, String> formParams;

	public FileUploader(Context context) {
		this.context = context;
		this.formParams = new HashMap<String, String>();
	}

	public int getFormFieldCount() {
		return this.formFieldNames.length;
	}
	
	public void putParam(String name, String value) {
		this.formParams.put(name, value);
	}

	public HashMap<String, String> getParams() {
		return this.formParams;
	}

	public String getFormFieldName(int index) {
		return this.formFieldNames[index];
	}

	/**
	 * If host equals AppConfig.boardUploadHost exactly, the post goes to that host plus a fixed
	 * path. If host contains the baro upload path, it is used as the URL and the state is first
	 * set to FILE_UPLOAD. For a null or any other host no task starts and the handler is never
	 * called.
	 */
	public void upload(byte[] bytes, String fileName, MainActivity.FileUploadHandler handler) {
		UploadTask task = new UploadTask(bytes, handler);
		String url = this.formParams.get("host");
		if (url != null) {
			if (url.equals(AppConfig.boardUploadHost)) {
				task.execute(new String[] { "http://" + url+"/app.upload.html" });
			} else if (url.contains("baro/upload.html")) {
				((MainActivity) this.context).setUploadStep(MainActivity.PageState.FILE_UPLOAD);
				task.execute(new String[] { "http://" + url });
			}
		}
	}

	/**
	 * Routes the same way as the MainActivity overload, but updates BlankActivity's upload state
	 * and reports to its handler.
	 */
	public void upload(byte[] bytes, String fileName, BlankActivity.UploadResultHandler handler) {
		UploadTask task = new UploadTask(bytes, handler);
		String url = this.formParams.get("host");
		if (url != null) {
			if (url.equals(AppConfig.boardUploadHost)) {
				task.execute(new String[] { "http://" + url + "/app.upload.html" });
			} else if (url.contains("baro/upload.html")) {
				((BlankActivity) this.context).setUploadState(BlankActivity.UploadState.FILE_UPLOAD);
				task.execute(new String[] { "http://" + url });
			}
		}
	}


	/**
	 * A raw AsyncTask that takes the URL as params[0] and returns the response text, or null on
	 * any failure.
	 */
	private class UploadTask extends AsyncTask {
		private LoadingDialog progressDialog;
		
		byte[] imageBytes;
		
		private String responseBody = null;

		/**
		 * Chooses which activity and handler handleResult uses; only the BlankActivity constructor
		 * sets it.
		 */
		private boolean fromBlank = false;

		private MainActivity.FileUploadHandler mainResultHandler;
		
		private BlankActivity.UploadResultHandler blankResultHandler;

		
		@Override
		protected Object doInBackground(Object[] params) {
			return this.sendImage((String[])params);
		};

		@Override
		protected void onPostExecute(Object result) {
			this.handleResult((String)result);
		};
		
		
		public UploadTask(byte[] imageBytes, BlankActivity.UploadResultHandler r) {
			this.imageBytes = imageBytes;
			this.blankResultHandler = r;
			this.fromBlank = true;
		}

		public UploadTask(byte[] imageBytes, MainActivity.FileUploadHandler r) {
			this.imageBytes = imageBytes;
			this.mainResultHandler = r;
		}

		@Override
		protected void onPreExecute() {
			if (this.progressDialog != null) {
				this.progressDialog.dismiss();
			}
			// The loading dialog is shown before the request starts, and handleResult dismisses it
			// on both success and failure.
			this.progressDialog = LoadingDialog.create(context, "", "", true, false, null);
		}

		protected String sendImage(String... urls) {
			try {
				String fileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
				
				AppUtil.log(AppUtil.LogLevel.ERROR, "url :"+urls[0]);
				
				URL url = new URL(urls[0]);
				
				ByteArrayInputStream imageStream = new ByteArrayInputStream(imageBytes);

				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Connection", "Keep-Alive");
				
				// The boundary is five asterisks: each part below starts with "--*****" and the
				// body ends with "--*****--".
				conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=*****");

				DataOutputStream dos = new DataOutputStream(conn.getOutputStream());

				// The presence of the isBaroTalk key alone selects the mode; its value is never
				// read.
				Boolean isBaroTalk = formParams.containsKey("isBaroTalk") ? true:false;
				dos.writeBytes("--*****\r\n");
				if(!isBaroTalk){
					for (int i = 0; i < formFieldNames.length; i++) {
						if((formFieldNames[i]!=null) && (formParams.get(formFieldNames[i])!=null)){
							dos.writeBytes(String.format("Content-Disposition: form-data; name=\"%s\"\r\n", formFieldNames[i]));
							dos.writeBytes("\r\n");
							dos.writeBytes(formParams.get(formFieldNames[i]));
							dos.writeBytes("\r\n");
							dos.writeBytes("--*****\r\n");
						}
					}
				}else{
					// These removals change the shared formParams, so the marker and the host stay
					// gone for any later upload through this FileUploader. The names are then
					// taken from extraFieldNames by position: with three parameters left,
					// fileobj_name, mode and auth_code are written. If the remaining keys are not
					// those leading names, a null value is written and throws, and the catch turns
					// that into a null result.
					formParams.remove("isBaroTalk");
					formParams.remove("host");
					int size = formParams.size();
					for (int i = 0; i < size; i++) {
						dos.writeBytes(String.format("Content-Disposition: form-data; name=\"%s\"\r\n", extraFieldNames[i]));
						dos.writeBytes("\r\n");
						dos.writeBytes(formParams.get(extraFieldNames[i]));
						dos.writeBytes("\r\n");
						dos.writeBytes("--*****\r\n");
					}
				}
				dos.writeBytes("Content-Disposition: form-data; name=\"file\";filename=\"" + fileName + "\"\r\n");
				dos.writeBytes("\r\n");

				// ByteArrayInputStream.available gives the exact remaining count, so each pass
				// copies at most 1024 bytes: a 2500-byte image goes out as 1024, 1024 and 452
				// bytes, after which the stream is exhausted and the loop stops.
				int bytesAvailable = imageStream.available();

				int maxBufferSize = 1024;
				int bufferSize = Math.min(bytesAvailable, maxBufferSize);

				byte[] buffer = new byte[bufferSize];
				int bytesRead = imageStream.read(buffer, 0, bufferSize);

				AppUtil.log(AppUtil.LogLevel.ERROR, "image byte is "+bytesRead);
				
				while (bytesRead > 0) {
					dos.write(buffer, 0, bufferSize);
					bytesAvailable = imageStream.available();
					bufferSize = Math.min(bytesAvailable, maxBufferSize);
					bytesRead = imageStream.read(buffer, 0, bufferSize);
				}
				dos.writeBytes("\r\n");
				dos.writeBytes("--*****--\r\n");
				imageStream.close();
				dos.flush();
				
				int status = conn.getResponseCode();
				AppUtil.log(AppUtil.LogLevel.ERROR, "status :" + status);
				InputStream is;
				// A status of 400 or above reads the error stream, so a server error body still
				// comes back as a non-null result and is treated as success below.
				if (status >= HttpURLConnection.HTTP_BAD_REQUEST) {
					is = conn.getErrorStream();
				} else {
					is = conn.getInputStream();
				}
				int ch;
				StringBuffer strBuf = new StringBuffer();
				while ((ch = is.read()) != -1) {
					strBuf.append((char) ch);
				}
				responseBody = strBuf.toString();

				AppUtil.log(AppUtil.LogLevel.ERROR, "result = " + responseBody);
				dos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return this.responseBody;
		}

		protected void handleResult(String responseBody) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// Null means the request failed, and the activity's upload state is cleared to null.
			if (responseBody == null) {
				Toast.makeText(context, "업로드 실패 하였습니다. 잠시 후 재시도 부탁 드립니다.", Toast.LENGTH_LONG).show();
				if(!fromBlank){
					((MainActivity) context).setUploadStep(null);
				}else{
					((BlankActivity) context).setUploadState(null);
				}
			} else {
				if (!fromBlank) {
					// The state moves to COMPLETE only when upload had set FILE_UPLOAD; on the
					// board host route the state is left unchanged, but the message is still sent.
					if (((MainActivity) context).getUploadStep() == MainActivity.PageState.FILE_UPLOAD) {
						((MainActivity) context).setUploadStep(MainActivity.PageState.COMPLETE);
					}
					// Message what 1 carries the raw response text in obj.
					Message msg = new Message();
					msg.what = 1;
					msg.obj = responseBody;
					this.mainResultHandler.sendMessage(msg);
				} else {
					if (((BlankActivity) context).getUploadState() == BlankActivity.UploadState.FILE_UPLOAD) {
						((BlankActivity) context).setUploadState(BlankActivity.UploadState.COMPLETE);
					}
					Message msg = new Message();
					msg.what = 1;
					msg.obj = responseBody;
					this.blankResultHandler.sendMessage(msg);
				}
			}
		}
	}
}
