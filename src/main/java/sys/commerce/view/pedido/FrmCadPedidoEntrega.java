/*
 * Builds the delivery tab of an order form. initComponents stores this screen's widgets in static
 * fields of FrmCadPedido and fills them from the shared FrmCadPedido.pedidoVenda, so code that
 * reaches the widgets through FrmCadPedido works on this screen's views. Leaving the carrier code
 * field, or pressing Enter in it, passes the lookup to FrmCadPedido.setTransportadora. Leaving the
 * freight field writes the freight type and value into the order. buscaTransportadora opens a
 * carrier search through the parent ActivityGroup.
 */
package sys.commerce.view.pedido;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import sys.commerce.R;
import sys.commerce.view.consulta.FrmConsTransportadora;
import sys.util.Funcoes;
import sys.util.FuncoesAndroid;
import sys.util.G;
import sys.util.Mask;
import sys.util.Tipo;

public class FrmCadPedidoEntrega extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_cad_pedido_entrega);
		initComponents();
	}
	
	/**
	 * Must run after setContentView, since findViewById needs the inflated layout. Each new
	 * instance overwrites the shared static fields, so the views of the most recently created
	 * screen are the ones kept.
	 */
	private void initComponents() {
		FrmCadPedido.spTipoEntrega = (Spinner) findViewById(R.id.spTipoEntrega);
		FrmCadPedido.spTipoFrete = (Spinner) findViewById(R.id.spTipoFrete);
		FrmCadPedido.edtCodTransportadora = (EditText) findViewById(R.id.edtCodTransportadora);
		FrmCadPedido.edtTransportadora = (EditText) findViewById(R.id.edtTransportadora);
		FrmCadPedido.edtVlFrete = (EditText) findViewById(R.id.edtVlFrete);
		FrmCadPedido.edtPrevEntrega = (EditText) findViewById(R.id.edtPrevEntrega);
		
		FrmCadPedido.edtPrevEntrega.addTextChangedListener(Mask.insert("##/##/####", FrmCadPedido.edtPrevEntrega));
		
		FrmCadPedido.edtCodTransportadora.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					FrmCadPedido.setTransportadora(FrmCadPedidoEntrega.this);
				}
			}
		});
		
		FrmCadPedido.edtCodTransportadora.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter resolves the carrier code once, on key up,
				// and returning false leaves the key to default handling.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
					FrmCadPedido.setTransportadora(FrmCadPedidoEntrega.this);
				}
				return false;
			}
		});
		
		FrmCadPedido.edtVlFrete.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					// Freight is accepted only when the products value is above zero. Otherwise
					// the order's freight and the field are both reset to zero after the error
					// message.
					if (FrmCadPedido.pedidoVenda.getVlProdutos() > 0) {
						double p = Funcoes.strToDouble(FrmCadPedido.edtVlFrete.getText().toString());
						// The freight type spinner has no listener of its own, so its position
						// reaches the order only here, when the freight field loses focus.
						FrmCadPedido.pedidoVenda.setTipoFrete(FrmCadPedido.spTipoFrete.getSelectedItemPosition());
						FrmCadPedido.pedidoVenda.setVlFrete(p);
						// Totals are recomputed before the field is rewritten from the order's own
						// freight value, so the text shows what the order holds in currency
						// format.
						FrmCadPedido.pedidoVenda.atualizaTotalizadores();
						FrmCadPedido.edtVlFrete.setText(Funcoes.getFmtValue(Tipo.MOEDA, FrmCadPedido.pedidoVenda.getVlFrete()));
					} else {
						G.msgErro(FrmCadPedidoEntrega.this, "O valor dos produtos está zerado.");
						FrmCadPedido.pedidoVenda.setVlFrete(0.00);
						FrmCadPedido.edtVlFrete.setText("0,00");
					}
				}
			}
		});
		
		// Tipo Entrega
		String[] tipoEntrega = {"Nenhum", "A Entregar"};
		ArrayAdapter<String> mTipoEntrega =
				new ArrayAdapter<String>(this, R.layout.spinner_layout, R.id.spinnerTarget, tipoEntrega);
		FrmCadPedido.spTipoEntrega.setAdapter(mTipoEntrega);
		// The spinner position is used directly as the order's code: 0 is "Nenhum" and 1 is "A
		// Entregar". A stored value outside 0..1 has no matching item.
		FrmCadPedido.spTipoEntrega.setSelection(FrmCadPedido.pedidoVenda.getTipoEntrega());
		
		// Tipo Frete
		String[] tipoFrete = {"CIF - Por conta do Emitente", "FOB - Por conta do Destinatári",
				"Por Conta de Terceiros"};
		ArrayAdapter<String> mTipoFrete =
				new ArrayAdapter<String>(this, R.layout.spinner_layout, R.id.spinnerTarget, tipoFrete);
		FrmCadPedido.spTipoFrete.setAdapter(mTipoFrete);
		FrmCadPedido.spTipoFrete.setSelection(FrmCadPedido.pedidoVenda.getTipoFrete());
		
		FrmCadPedido.edtCodTransportadora.setText(Funcoes.getFmtValue(Tipo.CODIGO, FrmCadPedido.pedidoVenda.getTransportadora().getId()));
		FrmCadPedido.edtTransportadora.setText(FrmCadPedido.pedidoVenda.getTransportadora().getNomeRazao());
		FrmCadPedido.edtVlFrete.setText(Funcoes.getFmtValue(Tipo.MOEDA, FrmCadPedido.pedidoVenda.getVlFrete()));
		FrmCadPedido.edtPrevEntrega.setText(Funcoes.getFmtValue(Tipo.DATA, FrmCadPedido.pedidoVenda.getDtHrPrevisaoEntrega()));
		
		// The read-only flag disables editing on the date, carrier code and freight fields and on
		// both spinners.
		FuncoesAndroid.setReadOnly(FrmCadPedido.edtPrevEntrega, FrmCadPedido.readonly);
		FuncoesAndroid.setReadOnly(FrmCadPedido.edtCodTransportadora, FrmCadPedido.readonly);
		FuncoesAndroid.setReadOnly(FrmCadPedido.edtVlFrete, FrmCadPedido.readonly);
		FuncoesAndroid.setReadOnly(FrmCadPedido.spTipoEntrega, FrmCadPedido.readonly);
		FuncoesAndroid.setReadOnly(FrmCadPedido.spTipoFrete, FrmCadPedido.readonly);
	}
	
	/**
	 * super is not called, so Back does nothing on this tab.
	 */
	@Override
	public void onBackPressed() {
	
	}
	
	/**
	 * Does nothing on a read-only order. The search is started from the parent, which must be an
	 * ActivityGroup or the cast throws, so the parent receives the result under
	 * SET_TRANSPORTADORA. The extra "retorno"="pedido" goes with the request.
	 */
	public void buscaTransportadora(View v) {
		if (!FrmCadPedido.readonly) {
			Intent i = new Intent(this, FrmConsTransportadora.class);
			i.putExtra("retorno", "pedido");
			((ActivityGroup) this.getParent()).startActivityForResult(i, FrmCadPedido.SET_TRANSPORTADORA);
		}
	}
}
