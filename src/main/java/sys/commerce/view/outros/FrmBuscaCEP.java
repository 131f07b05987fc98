/*
 * Looks up an address by postal code. pesquisar hides the keyboard, passes the typed text to
 * CepService.getCep, and copies the code, city with state, district and street into four labels.
 * pesquisar and retornar take a View, the signature Android requires for android:onClick handlers
 * declared in a layout. The back key is disabled, so retornar is the way out.
 */
package sys.commerce.view.outros;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import sys.commerce.R;
import sys.util.FuncoesAndroid;
import sys.util.cep.Cep;
import sys.util.cep.rv.CepService;

public class FrmBuscaCEP extends Activity {
	private EditText edtValue = null;
	private TextView txtCep = null;
	private TextView txtMunicipio = null;
	private TextView txtBairro = null;
	private TextView txtEndereco = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.frm_busca_cep);
        
        // ------------------------
        FuncoesAndroid.setContext(this); // init contexto

		initComponents();
	}
	
	private void initComponents() {
		edtValue = (EditText) findViewById(R.id.edtValue);
		txtCep =  (TextView) findViewById(R.id.txtCEP);
		txtMunicipio =  (TextView) findViewById(R.id.txtMunicipio);
		txtBairro =  (TextView) findViewById(R.id.txtBairro);
		txtEndereco =  (TextView) findViewById(R.id.txtEndereco);
	}
	
	// bloquear botão back (voltar)
	@Override
	public void onBackPressed() { }
	
	public void pesquisar(View v) {
		try {
			FuncoesAndroid.escondeTeclado(FrmBuscaCEP.this);
			//------------------------------------------------
			Cep cep = CepService.getCep(edtValue.getText().toString());
			// A null result leaves both the input and the previous result untouched. A failed
			// lookup shows its error.
			if (cep != null) {
				edtValue.setText("");
				txtCep.setText(cep.getCep());
				// Shown as city and state joined by " / ", e.g. "Curitiba / PR".
				txtMunicipio.setText(cep.getCidade() + " / " + cep.getUf());
				txtBairro.setText(cep.getBairro());
				txtEndereco.setText(cep.getTipo_logradouro() + " " + cep.getLogradouro());
			}
		} catch (Exception err) {
			// Any exception from the lookup, including one thrown by the service, ends here as a
			// short toast and leaves the typed input in place.
			Toast.makeText(this, err.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	
	public void retornar(View v) {
		finish();
	}
}
