/*
 * Fills the "Geral" tab of FrmInfoProduto with the static FrmInfoProduto.produto. That product
 * must already be loaded when this activity starts, because nothing here queries the database.
 * onCreate binds the views first and then copies the product values into them.
 */
package sys.commerce.view.info;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import sys.commerce.R;
import sys.util.Funcoes;
import sys.util.Tipo;

/**
 * Informações Gerais do Produto.
 */
public class FrmInfoProdutoGeral extends Activity{

	//Campos de interface.
	private TextView txtCodigo = null;
	private TextView txtGtin = null;
	private TextView txtReferencia = null;
	private TextView txtDescricao = null;
	private TextView txtGrupo = null;
	private TextView txtLinha  = null;
	private TextView txtDepartamento = null;
	private TextView txtTipoItem = null;
	private TextView txtEstoque  = null;
	private TextView txtPreco  = null;
	/**
	 * Shown only together with txtLabelPrecoAnterior; both are hidden when there is no previous
	 * price.
	 */
	private TextView txtPrecoAnterior  = null;
	private TextView txtLabelPrecoAnterior  = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_info_produto_geral);
		
		// The views must be bound before getValues writes to them, or every setText would run on
		// null fields.
		initComponents();		
		getValues();
		
	}
	
	/**
	 * Inicializa os atributos do formulário.
	 */
	private void initComponents(){
		txtCodigo = (TextView)findViewById(R.id.txtCodigo);
		txtGtin = (TextView)findViewById(R.id.txtGTIN);
		txtReferencia = (TextView)findViewById(R.id.txtReferencia);
		txtDescricao = (TextView)findViewById(R.id.txtDescricao);
		txtGrupo = (TextView)findViewById(R.id.txtGrupo);
		txtLinha  = (TextView)findViewById(R.id.txtLinha);
		txtDepartamento = (TextView)findViewById(R.id.txtDepartamento);
		txtTipoItem = (TextView)findViewById(R.id.txtTipoItem);
		txtPreco  = (TextView)findViewById(R.id.txtPreco);
		txtPrecoAnterior  = (TextView)findViewById(R.id.txtPrecoAnterior);
		txtLabelPrecoAnterior  = (TextView)findViewById(R.id.txtLabelPrecoAnterior);
		txtEstoque  = (TextView)findViewById(R.id.txtEstoque);
		
	}
	
	/**
	 * Método pra adquirir os dados do produto declarado na View anterior(Tabulação)
	 */
	private void getValues(){
		// Each text field goes through Funcoes.getFmtValue with Tipo.TEXTO before display, keeping
		// formatting in one helper.
		txtCodigo.setText(Funcoes.getFmtValue(Tipo.TEXTO,FrmInfoProduto.produto.getCodigo()));
		txtGtin.setText(Funcoes.getFmtValue(Tipo.TEXTO, FrmInfoProduto.produto.getGtin()));
		txtReferencia.setText(Funcoes.getFmtValue(Tipo.TEXTO, FrmInfoProduto.produto.getReferencia()));
		txtDescricao.setText(Funcoes.getFmtValue(Tipo.TEXTO, FrmInfoProduto.produto.getDescricao()));
		txtGrupo.setText(Funcoes.getFmtValue(Tipo.TEXTO, FrmInfoProduto.produto.getGrupo()));
		txtLinha.setText(Funcoes.getFmtValue(Tipo.TEXTO, FrmInfoProduto.produto.getLinha()));
		txtDepartamento.setText(Funcoes.getFmtValue(Tipo.TEXTO, FrmInfoProduto.produto.getDepartamento()));
		txtTipoItem.setText(Funcoes.getFmtValue(Tipo.TEXTO, FrmInfoProduto.produto.getStrTipoItem()));
		// Shows the stock formatted as a quantity (Tipo.QTADE), then a space and the raw unit
		// string.
		txtEstoque.setText(Funcoes.getFmtValue(Tipo.QTADE, FrmInfoProduto.produto.getEstoque()) + " " + FrmInfoProduto.produto.getUnidade());
		txtPreco.setText(Funcoes.getFmtValue(Tipo.MOEDA, FrmInfoProduto.produto.getPreco()));
		// Only a previous price above zero is shown. With zero, for example when no client was
		// given, both label and value are hidden. INVISIBLE keeps their space in the layout, while
		// GONE would let other views move up.
		if(FrmInfoProduto.produto.getPrecoAnterior() > 0)
			txtPrecoAnterior.setText(Funcoes.getFmtValue(Tipo.MOEDA, FrmInfoProduto.produto.getPrecoAnterior()));
		else{
			txtLabelPrecoAnterior.setVisibility(View.INVISIBLE);
			txtPrecoAnterior.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Método pra bloquear o botão Voltar no android.
	 */
	@Override
	public void onBackPressed() {}
	
}
