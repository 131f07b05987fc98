/*
 * Shows the frm_log layout as a screen, and its view-bound fechar handler just closes the
 * activity.
 */
package sys.commerce.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import sys.commerce.R;

public class FrmLog extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frm_log);
    }

    public void fechar(View v) {
        finish();
    }
}
