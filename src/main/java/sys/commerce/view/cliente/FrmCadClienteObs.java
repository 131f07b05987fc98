/*
 * Binds the notes field into the shared FrmCadCliente.edtObs and fills it from cliente.getObs(),
 * which includes text set by the CNPJ lookup when this page is created after it.
 */
package sys.commerce.view.cliente;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;

import sys.commerce.R;

public class FrmCadClienteObs extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_cad_cliente_obs);
		initComponents();
	}

	// Initialize Global Components
	private void initComponents() {
		FrmCadCliente.edtObs = (EditText) findViewById(R.id.edtObs);
		FrmCadCliente.edtObs.setText(FrmCadCliente.cliente.getObs());
	}

}
