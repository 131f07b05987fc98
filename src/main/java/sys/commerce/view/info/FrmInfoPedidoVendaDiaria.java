/*
 * Shows a sales order from the offline PedidoVendaDB, chosen by the "id" string extra, with
 * shortcuts to call or email the order's customer. The order is loaded once in onCreate and kept
 * in the pedido field. Both contact actions read the customer from that order.
 */
package sys.commerce.view.info;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import model.business.pedidoVenda.PedidoVenda;

import sys.commerce.R;
import sys.offline.dao.PedidoVendaDB;
import sys.util.DroidUtil;
import sys.util.Funcoes;
import sys.util.Tipo;

public class FrmInfoPedidoVendaDiaria extends Activity{
	
	private TextView txtCodigo = null;
	private TextView txtDataHora = null;
	private TextView txtContatoNome = null;
	private TextView txtObs = null;
	//Dados
	private PedidoVenda pedido = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout used is frm_info_pedido, so the view ids below must exist in it.
		setContentView(R.layout.frm_info_pedido);
		
		// Only a positive converted id loads the order; any other value closes the screen.
		int id = Funcoes.strToInt(getIntent().getStringExtra("id"));
		
		if(id > 0){
			pedido = (PedidoVenda) new PedidoVendaDB(this).get(id);
			initComponents();
			getValues();
		}else 
			finish();
	}
	
	private void getValues(){
		
		txtCodigo.setText(Funcoes.getFmtValue(Tipo.CODIGO, pedido.getId()));
		// The emission date-time is formatted as Tipo.DATA, so only the date is shown.
		txtDataHora.setText(Funcoes.getFmtValue(Tipo.DATA, pedido.getDtHrEmissao()));
		// The customer is shown through its toString.
		txtContatoNome.setText(Funcoes.getFmtValue(Tipo.TEXTO, pedido.getCliente().toString()));
		txtObs.setText(Funcoes.getFmtValue(Tipo.TEXTO, pedido.getObs()));
	}
	
	private void initComponents(){
		
		txtCodigo = (TextView) findViewById(R.id.txtCodigo);
		txtDataHora = (TextView) findViewById(R.id.txtEmissao);
		txtContatoNome = (TextView) findViewById(R.id.txtContatoNome);
		txtObs = (TextView) findViewById(R.id.txtObs);
	}
	
	/**
	 * Back is swallowed, so only retornar finishes the screen.
	 */
	@Override
	public void onBackPressed() {}
	
	public void retornar(View v){
		finish();
	}
	
	public void ligarTel(View v){
		// Calls the phone number stored on the order's customer.
		DroidUtil.discar(this, pedido.getCliente().getTelefone());
	}
	
	public void enviarEmail(View v){
		DroidUtil.sendMail(this, pedido.getCliente().getEmail()); 
	}	
}
