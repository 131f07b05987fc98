package sys.commerce.view.pedido;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import sys.commerce.R;
import sys.util.FuncoesAndroid;

/**
 * Notes tab of the order form. setPedido does not read edtObs, so every change is written straight
 * into pedidoVenda.
 */
public class FrmCadPedidoObs extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_cad_pedido_obs);
		initComponents();
	}

	private void initComponents() {
		FrmCadPedido.edtObs = (EditText) findViewById(R.id.edtObs);
		FrmCadPedido.edtObs.setText(FrmCadPedido.pedidoVenda.getObs());
		FrmCadPedido.edtObs.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				FrmCadPedido.pedidoVenda.setObs(s.toString());
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
		});
		FuncoesAndroid.setReadOnly(FrmCadPedido.edtObs, FrmCadPedido.readonly);
	}

	@Override
	public void onBackPressed() {
		// desabilita o BACK nesta tela
	}
}
