package sys.commerce.view.map;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import sys.commerce.R;

/**
 * Shows a static map image for the address passed in the "endereco" extra, with the address text
 * shown above it.
 */
public class FrmMapa extends Activity {

    private WebView webView = null;
    private TextView txtEndereco = null;

    public static final String INTENT_EXTRA_DATA_ENDERECO = "endereco";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frm_mapa);
        initComponents();

        // Without the address there is nothing to show, so the screen closes at once.
        String enderecoStr = getIntent().getStringExtra(INTENT_EXTRA_DATA_ENDERECO);
        if (enderecoStr != null) {
            carregaDados(enderecoStr);
        } else {
            finish();
        }
    }

    private void initComponents() {
        webView = (WebView) findViewById(R.id.wbMapa);
        txtEndereco = (TextView) findViewById(R.id.txtEndereco);
    }

    private void carregaDados(String enderecoStr) {
        txtEndereco.setText(enderecoStr);
        // "%7C" is the URL-encoded "|" that separates the marker style options from the location,
        // which is encoded too.
        webView.loadUrl("http://maps.googleapis.com/maps/api/staticmap?zoom=15&size=800x1024&maptype=roadmap&markers=size:mid%7Ccolor:red%7C" + Uri.encode(enderecoStr) + "&sensor=true&key=YOUR_API_KEY");
    }

    public void retornar(View v) {
        finish();
    }
}
