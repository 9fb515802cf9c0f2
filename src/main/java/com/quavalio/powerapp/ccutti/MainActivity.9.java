package com.quavalio.powerapp.ccutti;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import com.quavalio.powerapp.ccutti.util.AesCrypto;
import com.quavalio.powerapp.ccutti.util.AppConfig;
import com.quavalio.powerapp.ccutti.util.AppUtil;
import com.quavalio.powerapp.ccutti.util.HttpRequester;
import com.quavalio.powerapp.ccutti.util.MediaScanner;

/**
 * This turns off lint's API-level checks for the whole class.
 */
@SuppressLint("NewApi")
public class MainActivity extends android.support.v7.app.l implements View.OnClickListener, View.OnTouchListener {

    private boolean isDrawerOpen;
    TextView titleView;
    boolean fromPush;
    private TextView badgeText;




    public enum AlimMode {
        DEFAULT,
        ALIM_ON_ALERTPOPUP_OPEN,
        ALIM_ON_NEVER_SHOW,
        ALIM_ON_MAINTAIN,
        ALIM_ON_CHANGE_YES,
        ALIM_ON_EVENT_COMPLETE,
        ALIM_ON_EVENT_END;

        /**
         * Any name that is not an exact constant name, including null, falls back to DEFAULT,
         * because valueOf throws for both cases.
         */
        public static AlimMode parse(String s) {

            AlimMode mode;
            try {
                mode = AlimMode.valueOf(s);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                mode = AlimMode.DEFAULT;
            }

            return mode;
        }
    }

    /** 장바구니 정보를 로그 서버로 전송 */
    class BasketInfoTask extends AsyncTask<Void, Void, Boolean> {

        private Activity activity;
        private String uuid;
        private String shopId;
        private String query;
        private final String type;

        BasketInfoTask(Activity activity, String uuid, String shopId, String query, String type) {
            this.activity = activity;
            this.uuid = uuid;
            this.shopId = shopId;
            this.query = query;
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
        }

        protected Boolean doInBackground(Void... params) {
            AppUtil.log(AppUtil.LogLevel.ERROR, "url : " + "https://logs.storefront.example/api/basket_info2.html");

            // 샵이름
            String shopName = "";
            try {
                // The shop name is URL-encoded here and stays empty only if UTF-8 encoding throws.
                shopName = URLEncoder.encode(getString(R.string.app_name), "UTF-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }

            // If encryption throws, uuid keeps the value passed to the constructor.
            try {
                uuid = AesCrypto.encrypt(uuid, "<AES_SECRET_KEY>");
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (InvalidAlgorithmParameterException e) {
                e.printStackTrace();
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
            } catch (BadPaddingException e) {
                e.printStackTrace();
            }

            // log 전송 요청 파라미터
            HttpRequester requester = new HttpRequester();
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            pairs.add(new BasicNameValuePair("shop_id", shopId));
            // Line breaks are removed from the uuid before it is sent.
            pairs.add(new BasicNameValuePair("uuid", uuid.replace("\n","")));
            pairs.add(new BasicNameValuePair("q", query));
            pairs.add(new BasicNameValuePair("type", type));
            pairs.add(new BasicNameValuePair("category", AppConfig.settingsMap.get(AppConfig.shopCategoryKey)));
            pairs.add(new BasicNameValuePair("domain", AppConfig.homeUrl));
            pairs.add(new BasicNameValuePair("shop_name", shopName));
            pairs.add(new BasicNameValuePair("gadId", AppConfig.updateNote));
            // This blocks the background thread until the request finishes; the response is only
            // logged.
            String resultStr = requester.request("https://logs.storefront.example/api/basket_info2.html", 2, pairs);

            AppUtil.log(AppUtil.LogLevel.ERROR, "param : " + pairs);
            AppUtil.log(AppUtil.LogLevel.ERROR, "response : " + resultStr);

            // The result is always false and onPostExecute ignores it.
            return false;
        }

        protected void onPostExecute(Boolean result) {
        }
    }


    /**
     * 파일명 가져오기
     */
    static class FileNameFetchTask extends AsyncTask<String, Void, String> {

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... urls) {

            URL url = null;
            HttpURLConnection connection = null;
            String fileName = null;

            try {
                url = new URL(urls[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                connection.setInstanceFollowRedirects(false);
                // 리다이렉트를 직접 따라감 (최대 100회)
                for (int redirectTry = 0; redirectTry < 100; redirectTry++) {

                    try {
                        String location = connection.getHeaderField("Location");
                        if (location == null) {
                            break;
                        }
                        // A relative Location value is not an absolute URL, so it throws here and
                        // ends the loop with the previous response kept.
                        URL target = new URL(location);
                        connection = (HttpURLConnection) target.openConnection();
                        connection.connect();
                        connection.setInstanceFollowRedirects(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                }

                // The file name comes only from this header, so a response without it yields null.
                String contentDisposition = connection.getHeaderField("Content-Disposition");
                if (contentDisposition == null)
                    return null;

                String[] disposition = contentDisposition.split(";");

                for (int f = 0; f < disposition.length; f++) {

                    if (disposition[f].trim().startsWith("filename=")) {
                        // Drops everything up to "filename=" and any surrounding quotes, e.g. `
                        // filename="a b.jpg"` gives `a b.jpg`. Only the first matching segment is
                        // used, and "filename*=" segments do not match.
                        fileName = disposition[f].replaceFirst("(?i)^.*filename=\"?([^\"]+)\"?.*$", "$1").trim();
                        break;
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // This runs on every exit path, including the early null return.
                if (connection != null) connection.disconnect();
            }

            // Null when the header or a filename segment is missing, or when any exception was
            // caught.
            return fileName;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }


    /**
     * 이미지 다운로드
     */
    class ImageDownloadTask extends AsyncTask<String, Void, Void> {

        private final String downloadDir = "/Download";
        private String fileName;
        private String filePath;

        ImageDownloadTask() {
        }

        protected Void doInBackground(String... urls) {

            // 저장 폴더 생성
            String dirPath = Environment.getExternalStorageDirectory().toString() + downloadDir;
            File file = new File(dirPath);

            if (file.exists() == false) {
                // mkdirs also creates missing parent directories; its result is not checked.
                file.mkdirs();
            }
            Date now = new Date();
            // The name has one-second resolution, so two downloads in the same second write to the
            // same path, and the later one overwrites the earlier.
            fileName = String.valueOf(new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.KOREA).format(now));
            String cUrl = urls[0];
            File file2 = new File(dirPath + "/" + fileName);

            if (file2.exists() == false) {
            }
            // The .jpeg extension is fixed whatever the downloaded content is.
            filePath = dirPath + "/" + fileName + ".jpeg";
            try {
                URL url = new URL(cUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                byte[] barr = new byte[8192];
                InputStream instr = conn.getInputStream();

                File fl = new File(filePath);
                FileOutputStream newfos = new FileOutputStream(fl);
                int numRead = 0;

                // read returns -1 at end of stream, which ends the copy.
                while ((numRead = instr.read(barr)) > 0) {

                    newfos.write(barr, 0, numRead);
                }

                instr.close();
                newfos.close();
                conn.disconnect();
            } catch (Exception e) {
                // Any failure is only logged, so onPostExecute still runs afterwards.
                e.printStackTrace();
            }

            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the UI thread. It scans and shows the toast even when the download failed,
            // because the background step catches every exception.
            MediaScanner.create(MainActivity.this).scan(filePath);
            Toast.makeText(MainActivity.this, "\uc774\ubbf8\uc9c0 \uc800\uc7a5\uc774 \uc644\ub8cc\ub418\uc5c8\uc2b5\ub2c8\ub2e4.", Toast.LENGTH_LONG).show();
        }
    }



    private ImageView barcodeImage;
    private LinearLayout contentLayout3;
    private TimePickerDialog.OnTimeSetListener endTimeListener;
    private int cellWidth;


    private class RefreshReceiver extends BroadcastReceiver {
        @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts arrive on the main thread, so the badge can be updated directly.
                MainActivity.this.updateBadgeVisibility(true, true);
            }
        }



}
