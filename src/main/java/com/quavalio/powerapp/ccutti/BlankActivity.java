/*
 * Hosts a JavaScript-enabled page that can ask the app to pick a gallery image, upload it and
 * report the outcome back to the page. The page calls the bridge registered as "android": Finish
 * closes the activity, and barotalkUpload stores the upload parameters, sets state INIT and opens
 * the gallery. The pick returns under request 10002, where the image is decoded, possibly rotated,
 * JPEG-compressed and handed to FileUploader with an UploadResultHandler that calls
 * return_app_path in the page or shows an error dialog. Requests 1000 and 2000 instead answer the
 * WebView's pending file-chooser callbacks.
 */
package com.quavalio.powerapp.ccutti;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import com.quavalio.powerapp.ccutti.util.AppUtil;
import com.quavalio.powerapp.ccutti.util.FileUploader;

@SuppressLint("SetJavaScriptEnabled")
public class BlankActivity extends Activity {
	public String imagePath;
	private WebView webView;
	public ValueCallback<Uri[]> filePathCallback;
	private ValueCallback<Uri> uploadCallback;
	private FileUploader uploader;
	/**
	 * INIT is set by the bridge, GALLY when the gallery opens from INIT, SETTING once a new
	 * uploader holds its parameters; COMPLETE is only tested, in the handler's JSON error path.
	 */
	public static enum UploadState {
		INIT, GALLY, SETTING, FILE_UPLOAD, COMPLETE
	};

	private UploadState uploadState;
	public UploadState getUploadState()
	{
		return uploadState;
	}
	
	public void setUploadState(UploadState state)
	{
		uploadState = state;
	}

	/**
	 * Binds the page's .btn-prev clicks to the bridge's Finish, so it needs jQuery's $ on the page
	 * and the bridge name "android".
	 */
	String prevButtonScript = "javascript:(function() { $(\".btn-prev\").click(function(){window.android.Finish();});})()";
	
	@SuppressLint("HandlerLeak")
	public class UploadResultHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				String resultMsg = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(resultMsg);
					// Boolean.valueOf is true only for the text "true" in any case, so any other
					// value, such as "1", takes the error-dialog branch.
					Boolean result = Boolean.valueOf(jsonObject.getString("result"));
					String message = jsonObject.getString("msg");
					String filePath = jsonObject.getString("file_name");
					String fileObjName = jsonObject.getString("fileobj_name");

					if (result){
						// The object name and file path are placed inside single-quoted script
						// arguments, and the script result goes to barotalkCallback.
						AppUtil.evaluateScript(webView, "javascript:return_app_path('"+fileObjName+"','"+filePath+"')", barotalkCallback);
					}else {
						// The server message is URL-decoded before display, and the dialog is not
						// cancelable, so only its OK button closes it.
						new AlertDialog.Builder(BlankActivity.this).setMessage(URLDecoder.decode(message)).setPositiveButton(android.R.string.ok, new BlankDialogListener(this)).setCancelable(false).create().show();
					}
					
				} catch (JSONException e) {
					// A reply that is not JSON or lacks a key lands here; only in state COMPLETE
					// is the raw text passed to the page, after which state is set to null and the
					// uploader's parameters are cleared.
					e.printStackTrace();
					if (resultMsg != null && uploadState == UploadState.COMPLETE){
						webView.loadUrl("javascript:barotalkCallBackMessage('"+resultMsg+"');");
						uploadState = null;
						uploader.getParams().clear();
					}
				}
			}
		}
	}
	
	public ValueCallback<Uri> getUploadCallback() {
		return uploadCallback;
	}

	public void setUploadCallback(ValueCallback<Uri> callback) {
		this.uploadCallback = callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
		setContentView(R.layout.activity_blank);

		webView = (WebView) findViewById(R.id.mWebView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.addJavascriptInterface(new BarotalkBridge(), "android");
		webView.setWebViewClient(new PageFinishedClient(this));
		webView.setWebChromeClient(new UploadWebChromeClient(this));

		try {
			// return_url is URL-encoded as UTF-8 so it survives as one query value; for example "a
			// b&c" becomes "a+b%26c".
			webView.loadUrl(getIntent().getStringExtra("call_url") + "?return=" + URLEncoder.encode(getIntent().getStringExtra("return_url"), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only INIT advances to GALLY, so a pick made in any other state skips building a new uploader
	 * and reuses the existing one.
	 */
	private void launchGallery() {
		if (uploadState == UploadState.INIT)
			uploadState = UploadState.GALLY;
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
		startActivityForResult(intent, 10002);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 2000 answers the single-Uri callback with null when the pick was cancelled or
		// returned no data, then clears it so it is answered only once.
		if (requestCode == 2000) {
			if (getUploadCallback() != null) {
				Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
				getUploadCallback().onReceiveValue(result);
				setUploadCallback(null);
			}
		} else if (requestCode == 1000) {
			// Request 1000 answers the multi-Uri callback; a null result array tells the WebView
			// the choice was cancelled.
			if (filePathCallback == null) {
				super.onActivityResult(requestCode, resultCode, data);
				return;
			}
			Uri[] results = null;
			if (resultCode == RESULT_OK) {
				// With no returned data the result falls back to imagePath, the location prepared
				// for a capture.
				if (data == null) {
					if (imagePath != null) {
						results = new Uri[] { Uri.parse(imagePath) };
					}
				} else {
					String dataString = data.getDataString();
					if (dataString != null) {
						results = new Uri[] { Uri.parse(dataString) };
					}
				}
			}
			filePathCallback.onReceiveValue(results);
			filePathCallback = null;
		}else if(requestCode == 10002){
			if (data != null){
				Uri uri = data.getData();
				try {
					AssetFileDescriptor fileDescriptor = getContentResolver().openAssetFileDescriptor( uri , "r");
					BitmapFactory.Options options = new BitmapFactory.Options();
					// inSampleSize 4 decodes every fourth pixel in each direction, so a 4000×3000
					// image becomes 1000×750, a sixteenth of the memory.
					options.inSampleSize = 4;
					
					Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor(), null, options);
					
					// Stays -1 unless the orientation query returns exactly one row.
					int orientation = -1;
					Cursor cursor = getApplicationContext().getContentResolver().query(uri, new String[]{android.provider.MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);
		            if (cursor.getCount() == 1){
		                cursor.moveToFirst();
		                orientation = cursor.getInt(0);
		                AppUtil.log(AppUtil.LogLevel.ERROR, "orientation :" + orientation);
		            }

		            // Any orientation other than 0, including the -1 left when the query found no
		            // single row, reloads the image from its file path through loadRotatedBitmap
		            // and replaces the subsampled bitmap.
		            if(orientation != 0){
		            	cursor = getContentResolver().query(uri, null, null, null, null);
						cursor.moveToFirst();
						String imageFilePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
						bitmap = AppUtil.loadRotatedBitmap(imageFilePath, orientation);
		            }
		            
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// Re-encodes as JPEG at quality 80, so the bytes sent are never the original
					// file's bytes.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
					byte[] fileDataByteArray = baos.toByteArray();
								
					// The file path from the DATA column is sent with the bytes, separately from
					// the re-encoded image data.
					cursor = getContentResolver().query(uri, null, null, null, null);
					cursor.moveToFirst();
					String imgPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
					
					UploadResultHandler resultHandler = new UploadResultHandler();
					// A new uploader is built and filled only in state GALLY; otherwise the
					// uploader and parameters left from the previous upload are used as they are.
					if (uploadState == UploadState.GALLY)
					{
						uploader = new FileUploader(this);
						uploadState = UploadState.SETTING;
						uploader.putParam("isBaroTalk", "true");
						uploader.putParam("host", host);
						uploader.putParam("fileobj_name", fileObjName);
						uploader.putParam("mode", mode);
						uploader.putParam("auth_code", authCode);
						uploader.putParam("user_no", userNo);
						uploader.putParam("no", itemNo);
					}
					uploader.upload(fileDataByteArray, imgPath, resultHandler);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Filled by barotalkUpload and read when the picked image is uploaded, so they must be set
	 * before the gallery returns.
	 */
	private String host = null;
	private String fileObjName = null;
	private String mode = null;
	private String authCode = null;
	private String userNo = null;
	private String itemNo = null;
	
	/**
	 * Exposed to page JavaScript as window.android; its methods run on a WebView background
	 * thread, not the main thread.
	 */
	class BarotalkBridge {
		@JavascriptInterface
		public void Finish() {
			finish();
		}

		@JavascriptInterface
		public void barotalkUpload(final String paramHost, final String paramFileobjName, String paramMode, String paramAuthCode, String paramUserNo, String paramNo) {
			uploadState = UploadState.INIT;
			try{
				// Only host is URL-decoded, as EUC-KR; if decoding fails host keeps its previous
				// value while the other parameters are replaced.
				host = URLDecoder.decode(paramHost, "EUC-KR");
			}catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			fileObjName = paramFileobjName;
			mode = paramMode;
			authCode = paramAuthCode;
			userNo = paramUserNo;
			itemNo = paramNo;
			launchGallery();
		}
	}
	
	ValueCallback<String> barotalkCallback = new BlankValueCallback(this);

	/**
	 * Creates an empty .jpg in the public Pictures directory named JPEG_ plus a timestamp to the
	 * second; createTempFile adds random characters so two calls in one second still differ.
	 */
	final File createImageFile() throws IOException {
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String imageFileName = "JPEG_" + timeStamp + "_";
		File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		File imageFile = File.createTempFile(imageFileName, ".jpg", storageDir);
		return imageFile;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back first walks the WebView's history and consumes the key; only with no history
			// left does the activity handle it and close.
			if (webView.canGoBack()) {
				webView.goBack();
				return false;
			}
			break;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void finish() {
		super.finish();
		// The exit animation is set after super.finish() so it applies to this closing transition.
		this.overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}
}
