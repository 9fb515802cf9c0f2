/*
 * Shows the app's open-source notices, one string resource per line, in a single TextView.
 */
package com.quavalio.powerapp.ccutti;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class OpenSourceActivity extends Activity {

    private TextView sourceText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.opensource_activity);

        sourceText = (TextView) findViewById(R.id.source_text);
        // Entries appear in the order of this concatenation, and each one, including the last,
        // ends with a newline.
        sourceText.setText(
                getString(R.string.open_sourceAUIL) + "\n" + getString(R.string.open_sourceGCM) +
                        "\n" + getString(R.string.open_sourceJericho) + "\n" + getString(R.string.open_sourceSupport) + "\n" +
                        getString(R.string.open_sourceCore) + "\n" +
                        getString(R.string.open_sourceBottom) + "\n"
        );
    }
}
