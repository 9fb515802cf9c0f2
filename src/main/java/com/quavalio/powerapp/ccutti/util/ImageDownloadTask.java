/*
 * Downloads the app's configured images into the app's private files directory on a background
 * thread while a loading dialog is shown, then signals the UI handler. doInBackground gathers URLs
 * from AppConfig.settingsMap, optional JSON settings and BottomMenuStore. It stores each optional
 * image's name in PrefsHelper under its own key, then fetches each URL into "<name>.png".
 * onPreExecute shows the dialog. onPostExecute dismisses it and sends message 0 to the handler
 * whether or not any download worked, because doInBackground catches every Exception.
 */
package com.quavalio.powerapp.ccutti.util;

import android.app.Activity;
import android.os.AsyncTask;

import com.quavalio.powerapp.ccutti.MainActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageDownloadTask extends AsyncTask<String, Void, Void> {
	private Activity activity;
	private LoadingDialog progressDialog;
	/**
	 * Receives one empty message with what set to 0 when the task finishes.
	 */
	private MainActivity.UiHandler handler;
	
	public ImageDownloadTask(Activity activity, MainActivity.UiHandler handler) {
		this.activity = activity;
		this.handler = handler;
	}
	
	@Override
	protected void onPreExecute() {
		// Dismisses any dialog still held by this task before creating a new one, so only one
		// loading dialog is referenced at a time.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		progressDialog = LoadingDialog.create(this.activity, "", "", true, false, null);
	}
	
	@Override
	protected Void doInBackground(String... urls) {
		// Fixed config images go first, then optional floating-button, custom GNB, subtitle and
		// BottomMenuStore icons; each download is saved under the name taken from its own URL, not its
		// position in the list.
		List<String> downloadImgUrlList;
		// Preferences are written while URLs are collected, before any download runs. A stored
		// name can therefore point to a file whose download later fails or is skipped.
		PrefsHelper prefs = new PrefsHelper(activity);
		try {
			downloadImgUrlList = new ArrayList<String>();
			 
			// An unset key yields null. The null entry stays in the list and the download loop
			// skips it.
			downloadImgUrlList.add(AppConfig.settingsMap.get(AppConfig.TOP_IMG));
			downloadImgUrlList.add(AppConfig.settingsMap.get(AppConfig.MAIN_BIG_IMG));
			downloadImgUrlList.add(AppConfig.settingsMap.get(AppConfig.MAIN_NEW_IMG));
			downloadImgUrlList.add(AppConfig.settingsMap.get(AppConfig.MAIN_HIT_IMG));
			downloadImgUrlList.add(AppConfig.settingsMap.get(AppConfig.MAIN_RECOM_IMG));
			downloadImgUrlList.add(AppConfig.settingsMap.get(AppConfig.BTM_IMG));
			downloadImgUrlList.add(AppConfig.settingsMap.get(AppConfig.SPLASH_LOGO_IMG));
			downloadImgUrlList.add(AppConfig.settingsMap.get(AppConfig.SPLASH_LD_IMG));
			downloadImgUrlList.add(AppConfig.settingsMap.get(AppConfig.BACKGROUND_IMG));
			downloadImgUrlList.add(AppConfig.settingsMap.get(AppConfig.PRODUCT_INFO_IMG));
			downloadImgUrlList.add(AppConfig.settingsMap.get(AppConfig.SPLASH_LOGO_SM_IMG));
			downloadImgUrlList.add(AppConfig.settingsMap.get(AppConfig.BT1_IMG));

			// Floating-button images and custom GNB images are collected only when folderYnKey
			// is exactly "Y".
			String floatBtn = AppConfig.settingsMap.get(AppConfig.folderYnKey);
			if (floatBtn != null && floatBtn.equals("Y")) {
				String floatBtnImg = AppConfig.settingsMap.get(AppConfig.folderTypeKey);
				if (floatBtnImg != null) {
					try {
						JSONObject jsonObj = new JSONObject(floatBtnImg);
						// getString throws if either key is missing. A URL lacking "powerapp_" or
						// ".png" makes extractImageName throw after that URL was already added.
						// Both cases jump to this catch, so the close image is skipped as well.
						String urlOpen = jsonObj.getString("url_open");
						String urlClose = jsonObj.getString("url_close");
						
						if (urlOpen != null && !urlOpen.isEmpty()) {
							downloadImgUrlList.add(urlOpen);
							prefs.putString(AppConfig.powerappFOpenImgKey, extractImageName(urlOpen));
						}
						
						if (urlClose != null && !urlClose.isEmpty()) {
							downloadImgUrlList.add(urlClose);
							prefs.putString(AppConfig.powerappFCloseImgKey, extractImageName(urlClose));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				// 사용자 정의 GNB 이미지 다운로드 및 pref 저장
				String customGnbArray = AppConfig.settingsMap.get(AppConfig.folderCustomMenuBtnKey);
				if (customGnbArray != null) {
					// Like the floating-button block, a JSON error here is caught locally so the
					// remaining images still download.
					try {
						JSONArray array = new JSONArray(customGnbArray);
						int len = array.length();
						// Each element needs both custom_name and custom_img. A missing key or a
						// malformed image URL throws and ends the loop, which drops the remaining
						// elements but keeps those already added. Names that match none of the
						// listed keys are ignored.
						for (int i=0; i<len; i++) {
							JSONObject objElement = array.getJSONObject(i);
							String customName = objElement.getString("custom_name");
							String customImg = objElement.getString("custom_img");
							if (customName != null) {
								if (customName.equals(AppConfig.snsKey)) {
									downloadImgUrlList.add(customImg);
									prefs.putString(AppConfig.snsPathKey, extractImageName(customImg));
								} else if (customName.equals(AppConfig.deliveryKey)) {
									downloadImgUrlList.add(customImg);
									prefs.putString(AppConfig.deliveryPathAlt, extractImageName(customImg));
								} else if (customName.equals(AppConfig.telKey)) {
									downloadImgUrlList.add(customImg);
									prefs.putString(AppConfig.telPathKey, extractImageName(customImg));
								} else if (customName.equals(AppConfig.productKey)) {
									downloadImgUrlList.add(customImg);
									prefs.putString(AppConfig.productPathKey, extractImageName(customImg));
								} else if (customName.equals(AppConfig.cartfreeKey)) {
									downloadImgUrlList.add(customImg);
									prefs.putString(AppConfig.cartfreePathKey, extractImageName(customImg));
								} else if (customName.equals(AppConfig.bookmarkKey)) {
									downloadImgUrlList.add(customImg);
									prefs.putString(AppConfig.bookmarkPathKey, extractImageName(customImg));
								} else if (customName.equals(AppConfig.custom1Key)) {
									downloadImgUrlList.add(customImg);
									prefs.putString(AppConfig.custom1PathKey, extractImageName(customImg));
								} else if (customName.equals(AppConfig.custom2Key)) {
									downloadImgUrlList.add(customImg);
									prefs.putString(AppConfig.custom2PathKey, extractImageName(customImg));
								} else if (customName.equals(AppConfig.custom3Key)) {
									downloadImgUrlList.add(customImg);
									prefs.putString(AppConfig.custom3PathKey, extractImageName(customImg));
								} else if (customName.equals(AppConfig.custom4Key)) {
									downloadImgUrlList.add(customImg);
									prefs.putString(AppConfig.custom4PathKey, extractImageName(customImg));
								} else if (customName.equals(AppConfig.custom5Key)) {
									downloadImgUrlList.add(customImg);
									prefs.putString(AppConfig.custom5PathKey, extractImageName(customImg));
								} else if (customName.equals(AppConfig.custom6Key)) {
									downloadImgUrlList.add(customImg);
									prefs.putString(AppConfig.custom6PathKey, extractImageName(customImg));
								} else if (customName.equals(AppConfig.custom7Key)) {
									downloadImgUrlList.add(customImg);
									prefs.putString(AppConfig.custom7PathKey, extractImageName(customImg));
								} else if (customName.equals(AppConfig.custom8Key)) {
									downloadImgUrlList.add(customImg);
									prefs.putString(AppConfig.custom8PathKey, extractImageName(customImg));
								} else if (customName.equals(AppConfig.custom9Key)) {
									downloadImgUrlList.add(customImg);
									prefs.putString(AppConfig.custom9PathKey, extractImageName(customImg));
								} else if (customName.equals(AppConfig.custom10Key)) {
									downloadImgUrlList.add(customImg);
									prefs.putString(AppConfig.custom10PathKey, extractImageName(customImg));
								} else if (customName.equals(AppConfig.custom11Key)) {
									downloadImgUrlList.add(customImg);
									prefs.putString(AppConfig.custom11PathKey, extractImageName(customImg));
								} else if (customName.equals(AppConfig.custom12Key)) {
									downloadImgUrlList.add(customImg);
									prefs.putString(AppConfig.custom12PathKey, extractImageName(customImg));
								} else if (customName.equals(AppConfig.custom13Key)) {
									downloadImgUrlList.add(customImg);
									prefs.putString(AppConfig.custom13PathKey, extractImageName(customImg));
								} else if (customName.equals(AppConfig.custom14Key)) {
									downloadImgUrlList.add(customImg);
									prefs.putString(AppConfig.custom14PathKey, extractImageName(customImg));
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
			if (AppConfig.settingsMap.get(AppConfig.MAIN_SUB_TITLE_IMG) != null) {
				downloadImgUrlList.add(AppConfig.settingsMap.get(AppConfig.MAIN_SUB_TITLE_IMG));
			}
			
			// Slots 0 to 9 are read one by one, and a null item is skipped. A present subtitle
			// must contain "powerapp_" and ".png". Here an extractImageName failure escapes to the
			// outer catch and ends the task before any file is downloaded.
			BottomMenuStore iUrls = BottomMenuStore.getInstance();
			BottomMenuStore.BottomMenuItem ImageUrl;
			ImageUrl = iUrls.get(0);
			if(ImageUrl!=null){
				downloadImgUrlList.add(ImageUrl.subtitle);
				prefs.putString(AppConfig.customMenu1PathKey, extractImageName(ImageUrl.subtitle));
			}
			ImageUrl = iUrls.get(1);
			if(ImageUrl!=null){
				downloadImgUrlList.add(ImageUrl.subtitle);
				prefs.putString(AppConfig.customMenu2PathKey, extractImageName(ImageUrl.subtitle));
			}
			ImageUrl = iUrls.get(2);
			if(ImageUrl!=null){
				downloadImgUrlList.add(ImageUrl.subtitle);
				prefs.putString(AppConfig.customMenu3PathKey, extractImageName(ImageUrl.subtitle));
			}
			ImageUrl = iUrls.get(3);
			if(ImageUrl!=null){
				downloadImgUrlList.add(ImageUrl.subtitle);
				prefs.putString(AppConfig.customMenu4PathKey, extractImageName(ImageUrl.subtitle));
			}
			ImageUrl = iUrls.get(4);
			if(ImageUrl!=null){
				downloadImgUrlList.add(ImageUrl.subtitle);
				prefs.putString(AppConfig.customMenu5PathKey, extractImageName(ImageUrl.subtitle));
			}
			ImageUrl = iUrls.get(5);
			if(ImageUrl!=null){
				downloadImgUrlList.add(ImageUrl.subtitle);
				prefs.putString(AppConfig.customMenu6PathKey, extractImageName(ImageUrl.subtitle));
			}
			ImageUrl = iUrls.get(6);
			if(ImageUrl!=null){
				downloadImgUrlList.add(ImageUrl.subtitle);
				prefs.putString(AppConfig.customMenu7PathKey, extractImageName(ImageUrl.subtitle));
			}
			ImageUrl = iUrls.get(7);
			if(ImageUrl!=null){
				downloadImgUrlList.add(ImageUrl.subtitle);
				prefs.putString(AppConfig.customMenu8PathKey, extractImageName(ImageUrl.subtitle));
			}
			ImageUrl = iUrls.get(8);
			if(ImageUrl!=null){
				downloadImgUrlList.add(ImageUrl.subtitle);
				prefs.putString(AppConfig.customMenu9PathKey, extractImageName(ImageUrl.subtitle));
			}
			ImageUrl = iUrls.get(9);
			if(ImageUrl!=null){
				downloadImgUrlList.add(ImageUrl.subtitle);
				prefs.putString(AppConfig.customMenu10PathKey, extractImageName(ImageUrl.subtitle));
			}
			
			InputStream is = null;
			OutputStream os = null;
			
			// Each entry is handled on its own. Null entries, names that cannot be extracted and
			// paths outside the files directory are skipped, with i advanced before continue, so
			// the loop never stalls.
			int i = 0;
			while(i < downloadImgUrlList.size()) {
				String savePath = "";
				String fileName = downloadImgUrlList.get(i);
				if (fileName == null) {
					i++;
					continue;
				}
				fileName = fileName.trim();
				// extractImageName throws for a URL lacking "powerapp_" or ".png"; only that
				// image is skipped.
				String saveFileName;
				try {
					// For example, ".../img/powerapp_top.png" yields "powerapp_top", which is
					// saved as <filesDir>/powerapp_top.png.
					saveFileName = extractImageName(fileName);
				} catch (StringIndexOutOfBoundsException e) {
					i++;
					continue;
				}
				
				if(saveFileName.indexOf("powerapp_") == -1) {
					saveFileName = "powerapp_" + saveFileName;
				}
				
				savePath = this.activity.getFilesDir() + "/" + saveFileName + ".png";
				
				// Canonical paths resolve "..". A name such as "powerapp_/../../x" resolves to the
				// parent of the files directory and is skipped rather than written.
				if (!isInsideDir(this.activity.getFilesDir(), new File(savePath))) {
					i++;
					continue;
				}
				
				try {
					// For an HTTP 404, openStream surfaces FileNotFoundException and only that
					// image is skipped. Other IO errors reach the outer catch and stop all
					// remaining downloads.
					URL url = new URL(downloadImgUrlList.get(i));
					is = url.openStream();
					
					if(is != null) {
						File f = new File(savePath);
						// FileOutputStream overwrites an existing file of the same name. A later
						// URL that yields the same name replaces the earlier image.
						os = new FileOutputStream(f);
						copyStream(is, os);
					}
				} catch (FileNotFoundException e) {
					// missing images are skipped
				}
				i++;
			}
			os.close();
		} catch(Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		onDownloadFinished(result);
	}
	
	/**
	 * Called on the UI thread from onPostExecute; result is always null.
	 */
	protected void onDownloadFinished(Void result) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		handler.sendEmptyMessage(0);
	}

	/**
	 * Copies one byte per read call until read returns -1 at end of stream, then flushes. Neither
	 * stream is closed here.
	 */
	private void copyStream(InputStream is, OutputStream os) throws IOException {
		while(true) {
			int l = is.read();
			if(l == -1) {
				break;
			} else {
				os.write(l);
			}
		}
		os.flush();
	}
	
	/**
	 * Compares canonical paths and requires the target to start with the base plus a trailing
	 * separator. For base /data/files, /data/files/a.png passes while /data/files2/a.png is
	 * rejected.
	 */
	private boolean isInsideDir(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		String target = file.getCanonicalPath();
		return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
	}
	
	/**
	 * Returns the trimmed text from the first "powerapp_" up to the first ".png", so
	 * "x/powerapp_logo.png?v" gives "powerapp_logo". If either marker is missing, or ".png" comes
	 * before "powerapp_", substring throws StringIndexOutOfBoundsException.
	 */
	private String extractImageName(String input) {
		input = input.trim();
		return input.substring(input.indexOf("powerapp_"), input.indexOf(".png"));
	}
}
