package sys.commerce.view.info;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import sys.commerce.R;
import sys.offline.dao.ClienteDB;
import sys.offline.dao.PedidoVendaDB;
import sys.offline.dao.ProdutoDB;

/**
 * Informações sobre o Sistema.
 */
public class FrmInfoSistema extends Activity{

	/**Componentes de interface*/
	private TextView txtSistema = null;
	private TextView txtVersao = null;
	private TextView txtRegProdutos = null;
	private TextView txtRegClientes = null;
	private TextView txtRegPedidos = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_info_sistema);
		
		// The views must be found before getValues fills them.
		initComponents();
		getValues();
	}

	/**
	 * Busca os valores para os campos do formulário
	 */
	private void getValues(){
		txtSistema.setText("SysCommerce\nGestão de Vendas");
		// The version is a fixed text and is not read from the package.
		txtVersao.setText("3.0");
		// Each count runs a new query on every onCreate. %s formats whatever number type
		// getQtdRegistros returns.
		txtRegClientes.setText(String.format("%s registros.",new ClienteDB(this).getQtdRegistros()));
		txtRegProdutos.setText(String.format("%s registros.",new ProdutoDB(this).getQtdRegistros()));
		txtRegPedidos.setText(String.format("%s registros.",new PedidoVendaDB(this).getQtdRegistros()));
	}
	
	/**
	 * Inicializa os componentes deste formulário.
	 */
	private void initComponents(){
		txtSistema = (TextView) findViewById(R.id.txtSistema);
		txtVersao = (TextView) findViewById(R.id.txtVersao);
		txtRegProdutos = (TextView) findViewById(R.id.txtRegProdutos);
		txtRegClientes = (TextView) findViewById(R.id.txtRegClientes);
		txtRegPedidos = (TextView) findViewById(R.id.txtRegPedidos);		
	}
	
	/**
	 * Método pra bloquear o botão Voltar no android.
	 */
	@Override
	public void onBackPressed() {}	
	
	/**
	 * Retorna para a tela anterior.
	 * @param view
	 */
	public void retornar(View view){
		finish();
	}
}
