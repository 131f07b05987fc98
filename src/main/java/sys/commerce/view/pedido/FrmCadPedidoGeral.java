/*
 * Fills the general tab of an order form from the shared order in FrmCadPedido.pedidoVenda. It
 * binds this layout's views into static fields of FrmCadPedido, where other screens also reach
 * them. It loads order classifications and price tables from the offline database into spinners,
 * and picking an item writes it back to the order. When the client code is left or confirmed, it
 * reloads the client, re-syncs the price table spinner and may open client info. It expects an
 * ActivityGroup parent, which launches the child screens and receives their results.
 */
package sys.commerce.view.pedido;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import model.business.pedidoVenda.ClassificacaoPedido;
import model.business.tabelaPreco.TabelaPreco;
import model.business.usuario.Sessao;

import sys.commerce.R;
import sys.commerce.view.cliente.FrmCadCliente;
import sys.commerce.view.consulta.FrmConsCliente;
import sys.commerce.view.info.FrmInfoCliente;
import sys.offline.dao.ClassificacaoPedidoDB;
import sys.offline.dao.TabelaPrecoDB;
import sys.util.DroidUtil;
import sys.util.Funcoes;
import sys.util.FuncoesAndroid;
import sys.util.Tipo;

public class FrmCadPedidoGeral extends Activity {

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_cad_pedido_geral);
		// initComponents reads the order's client, classification and price table, so pedidoVenda
		// and those three objects must be non-null before this activity starts.
		initComponents();
	}

	private void initComponents() {
		FrmCadPedido.edtSituacao = (EditText)findViewById(R.id.edtSituacao);
		FrmCadPedido.edtNumero = (EditText)findViewById(R.id.edtNumero);
		FrmCadPedido.edtEmissao = (EditText)findViewById(R.id.edtEmissao);
		FrmCadPedido.edtCodCliente = (EditText)findViewById(R.id.edtCodCliente);
		FrmCadPedido.edtCliente = (EditText)findViewById(R.id.edtCliente);
		FrmCadPedido.spClassPedido = (Spinner)findViewById(R.id.spClassPedido);
		FrmCadPedido.spTabPreco = (Spinner)findViewById(R.id.spTabPreco);
		
		// Leaving the code field reloads the client, then reselects the price table spinner by the
		// order's table id, so the spinner matches whatever table the order holds after the
		// lookup.
		FrmCadPedido.edtCodCliente.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					FrmCadPedido.setCliente(FrmCadPedidoGeral.this);
					FrmCadPedido.spTabPreco.setSelection(DroidUtil.getIndex(FrmCadPedido.spTabPreco, FrmCadPedido.pedidoVenda.getTabPreco().getId()));
					exibeInfoCliente();
				}
			}
		});
		
		FrmCadPedido.edtCodCliente.setOnKeyListener(new View.OnKeyListener() {			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Checking ACTION_UP handles each Enter press once, not on both key down and key
				// up. Returning false lets the key keep its default handling.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
					FrmCadPedido.setCliente(FrmCadPedidoGeral.this);
					FrmCadPedido.spTabPreco.setSelection(DroidUtil.getIndex(FrmCadPedido.spTabPreco, FrmCadPedido.pedidoVenda.getTabPreco().getId()));
					exibeInfoCliente();
				}
				return false;
			}
		});
		
		FrmCadPedido.edtSituacao.setText(Funcoes.getFmtValue(Tipo.TEXTO, FrmCadPedido.pedidoVenda.getStrStatus()));
		// The number and the series are formatted separately and joined with a slash.
		String strPedido = Funcoes.getFmtValue(Tipo.CODIGO, FrmCadPedido.pedidoVenda.getNumero()) + "/" + 
				Funcoes.getFmtValue(Tipo.INTEIRO, FrmCadPedido.pedidoVenda.getSerie());
		
		FrmCadPedido.edtNumero.setText(strPedido);
		FrmCadPedido.edtEmissao.setText(Funcoes.getFmtValue(Tipo.DATA, FrmCadPedido.pedidoVenda.getDtHrEmissao()));		
		FrmCadPedido.edtCodCliente.setText(Funcoes.getFmtValue(Tipo.CODIGO, FrmCadPedido.pedidoVenda.getCliente().getId()));	
		FrmCadPedido.edtCliente.setText(FrmCadPedido.pedidoVenda.getCliente().getNomeRazao());
		
		// Each spinner is positioned by matching the order's stored id with DroidUtil.getIndex, so
		// the list must be loaded before the selection is set.
		FrmCadPedido.classificacoesPedido = new ClassificacaoPedidoDB(this).getLista();
		ArrayAdapter<Object> classPedidoAdapter = new ArrayAdapter<Object>(this, R.layout.spinner_layout,R.id.spinnerTarget, FrmCadPedido.classificacoesPedido);
		FrmCadPedido.spClassPedido.setAdapter(classPedidoAdapter);
		FrmCadPedido.spClassPedido.setSelection(DroidUtil.getIndex(FrmCadPedido.spClassPedido, FrmCadPedido.pedidoVenda.getClassPedido().getId()));
		FrmCadPedido.spClassPedido.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				// The size check skips the write-back when no classifications were loaded.
				if (FrmCadPedido.classificacoesPedido.size() > 0)
					FrmCadPedido.pedidoVenda.setClassPedido((ClassificacaoPedido) FrmCadPedido.classificacoesPedido.get(position));
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}				
		});
		
		FrmCadPedido.tabelasPreco = new TabelaPrecoDB(this).getLista();
		ArrayAdapter<Object> tabPrecoAdapter = new ArrayAdapter<Object>(this, R.layout.spinner_layout,R.id.spinnerTarget, FrmCadPedido.tabelasPreco);
		FrmCadPedido.spTabPreco.setAdapter(tabPrecoAdapter);
		FrmCadPedido.spTabPreco.setSelection(DroidUtil.getIndex(FrmCadPedido.spTabPreco, FrmCadPedido.pedidoVenda.getTabPreco().getId()));
		FrmCadPedido.spTabPreco.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				if (FrmCadPedido.tabelasPreco.size() > 0)
					FrmCadPedido.pedidoVenda.setTabPreco((TabelaPreco) FrmCadPedido.tabelasPreco.get(position));
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}				
		});
		// Read-only mode locks only the client code and the price table; the classification
		// spinner stays editable.
		FuncoesAndroid.setReadOnly(FrmCadPedido.edtCodCliente, FrmCadPedido.readonly);
		FuncoesAndroid.setReadOnly(FrmCadPedido.spTabPreco, FrmCadPedido.readonly);
	}
	
	/**
	 * Exibe as informacoes do cliente
	 */
	protected void exibeInfoCliente() {
		// Client info is shown only when the general parameter equals 1.
		if (Sessao.getParametros().getParamGeral().getExibirInfoCliPosIndicar()==1) {
			// oldCli remembers the last client shown, with 0 meaning none yet. For example, with
			// oldCli 5 and client 5, nothing opens; with client 7, info opens and oldCli becomes
			// 7.
			if (FrmCadPedido.pedidoVenda.getCliente().getId()!=FrmCadPedido.oldCli || FrmCadPedido.oldCli==0) {
				FrmCadPedido.oldCli = FrmCadPedido.pedidoVenda.getCliente().getId();			
				Intent i = new Intent(this,FrmInfoCliente.class);
				i.putExtra("id", FrmCadPedido.edtCodCliente.getText().toString());
				// The info screen is started through the parent group; the cast fails if this
				// activity is not hosted in an ActivityGroup.
				ActivityGroup parent = (ActivityGroup)getParent();
				parent.startActivity(i);
			}
		}
	}
	
	/**
	 * The empty body ignores the back key on this tab.
	 */
	@Override
	public void onBackPressed() {
			
	}
	
	/**
	 * Client registration opens directly from this activity, and read-only mode does not block it.
	 */
	public void cadastroCliente(View v) {		
		startActivity(new Intent(this,FrmCadCliente.class));
	}

	/**
	 * In read-only mode nothing opens. Otherwise the search is started through the parent with
	 * SET_CLIENTE, so the group receives the chosen client, and "retorno" tells the search screen
	 * that an order called it.
	 */
	public void buscaCliente (View v) {
		if (!FrmCadPedido.readonly) {
			Intent i = new Intent(this,FrmConsCliente.class);
			i.putExtra("retorno", "pedido");
			((ActivityGroup)getParent()).startActivityForResult(i, FrmCadPedido.SET_CLIENTE);
		}
	}	
}
