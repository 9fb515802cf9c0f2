/*
 * Landscape-only activity that shows an enlarged barcode. The bitmap comes from the "bitmap"
 * intent extra, and the text beneath it is the stored PREF_USER_ID, which is empty when none is
 * saved.
 */
package com.quavalio.powerapp.ccutti;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavalio.powerapp.ccutti.util.PrefsHelper;

public class ResizeBacode extends Activity {

    private ImageView barcodeIamge;
    private TextView barcodeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resize_bacode);
        // Requesting landscape in onCreate means a device held in portrait recreates the activity
        // once in the new orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        barcodeIamge = (ImageView) findViewById(R.id.bacode_large);
        barcodeText = (TextView) findViewById(R.id.bacode_txt);

        PrefsHelper preferences = new PrefsHelper(this);
        String loginUserId = preferences.getString("PREF_USER_ID", "");

        barcodeText.setText(loginUserId);

        Intent intent = getIntent();
        // A missing extra gives null, and setImageBitmap(null) leaves the image view empty.
        Bitmap bitmap = intent.getParcelableExtra("bitmap");
        barcodeIamge.setImageBitmap(bitmap);

    }
}
