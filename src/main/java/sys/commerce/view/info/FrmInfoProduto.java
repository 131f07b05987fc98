/*
 * Shows one product's details in two tabs and lets the user share it. onCreate reads the product
 * keys, price table and client from the launching Intent. It loads the product and its additional
 * info from the local database into static fields. Only then does it build the tab host, whose
 * "Geral" and "Adicional" child activities read those static fields in their own onCreate. The
 * share button builds a send Intent from the same static product data and, when a Base64 photo
 * decodes, attaches it as an image stream.
 */
package sys.commerce.view.info;

import android.annotation.SuppressLint;
import android.app.ActivityGroup;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TabHost;

import model.business.produto.ProdutoAdicional;
import model.business.produto.ViewProduto;
import model.business.tabelaPreco.TabelaPreco;
import model.business.usuario.Sessao;

import sys.commerce.R;
import sys.offline.dao.ProdutoAdicionalDB;
import sys.offline.dao.ProdutoDB;
import sys.util.BitmapProcessor;
import sys.util.Funcoes;
import sys.util.FuncoesAndroid;
import sys.util.Tipo;

/**
 * Informações do Produto
 */
@SuppressLint("NewApi")
public class FrmInfoProduto extends ActivityGroup{

	//Variáveis da Classe
	public static ViewProduto produto = null;
	/**
	 * Set by initComponents when the tabs are built, and public so other code can reach the host.
	 */
	public static TabHost tabHost = null;
	/**
	 * Looked up by the numeric "idProduto" extra, while produto uses the "id" extra. It can be
	 * null; the Adicional tab checks for null, and the share button swaps null for an empty
	 * object.
	 */
	public static ProdutoAdicional produtoAdicional = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_info_produto);
		FuncoesAndroid.setContext(this);
		
		// Funcoes.strToInt turns the string extra into the int key used only for the
		// additional-info lookup.
		final int idProd = Funcoes.strToInt(getIntent().getStringExtra("idProduto"));
		final String id = getIntent().getStringExtra("id");
		// With no extra, price table 1 is used. idCliente defaults to 0, which skips the
		// last-price lookup below.
		final int idTabPreco = getIntent().getIntExtra("idTabPreco", 1);
		final int idCliente = getIntent().getIntExtra("idCliente", 0);
		
		// An empty id closes the screen without loading data or building tabs.
		if(!id.equals("")){
			//Buscando o Produto.----------------------------------------------------------------
			ProdutoDB produtoDB = new ProdutoDB(this);			
			produto = produtoDB.buscar(id,ProdutoDB.TipoBuscaProduto.ID,new TabelaPreco(idTabPreco));
			// Only runs for a real client; otherwise precoAnterior keeps whatever buscar set, and
			// the Geral tab hides it unless it is above zero.
			if(idCliente > 0)
				//Pegando o último preço vendido para este produto-----------------------------------
				produto.setPrecoAnterior(produtoDB.getUltimoPreco(idCliente, produto.getId()));
			
			//Pegando as informações complementares do produto.----------------------------------
			ProdutoAdicionalDB prodAdDB = new ProdutoAdicionalDB(this);			
			produtoAdicional = (ProdutoAdicional) prodAdDB.get(idProd);
			
			// Must come after both static fields are filled, because each tab activity reads them
			// as soon as its tab is added.
			initComponents();
		}
		else
			finish();
	}
	private void initComponents(){
		
		Resources res = getResources();
		tabHost = (TabHost)findViewById(R.id.tabhost);

		// The TabHost needs this activity's LocalActivityManager before tabs whose content is an
		// Intent can be added.
		tabHost.setup(getLocalActivityManager());

		//Apontando a nossa navegação.
		Intent intent;
		TabHost.TabSpec spec;

		intent = (new Intent()).setClass(this, FrmInfoProdutoGeral.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		// Tags "0" and "1" follow the order tabs are added, so setCurrentTab(0) selects Geral.
		spec = tabHost.newTabSpec("0").setIndicator("Geral",	res.getDrawable(R.drawable.product_x32)).setContent(intent);
		tabHost.addTab(spec);		

		intent = (new Intent()).setClass(this, FrmInfoProdutoAdicional.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		spec = tabHost.newTabSpec("1").setIndicator("Adicional", res.getDrawable(R.drawable.folder_info_x32)).setContent(intent);
		tabHost.addTab(spec);		

		//Definindo a aba inicial.
		tabHost.setCurrentTab(0);
		
		//Definindo o evento do botão COMPARTILHAR.------------------------------------------
		ImageButton btnCompartilhar = (ImageButton) findViewById(R.id.share_image);
		btnCompartilhar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The replacement is stored back into the static field, so later clicks reuse it
				// and getFoto cannot be called on null.
				produtoAdicional = produtoAdicional == null ? new ProdutoAdicional():produtoAdicional;
				
				//Se não houver foto, não se deve prosseguir. 
				if(produtoAdicional.getFoto() != null){
					
					Intent share = new Intent(Intent.ACTION_SEND);
					// Lets the receiving app read the image Uri attached below.
					share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					share.setType("image/png");
					share.putExtra(Intent.EXTRA_SUBJECT,"Informações do Produdo: " + produto.getDescricao());
					// Fields are joined with "\n\r" separators, and the price is formatted as
					// currency through Tipo.MOEDA.
					share.putExtra(Intent.EXTRA_TEXT,
							    "Empresa: " + Sessao.getEmpresaLogada().getNomeFant() +
								"\n\rResp.: " + Sessao.getUsuarioEmpresa().getUsuario().getFuncionario().getNomeRazao() +
								"\n\rInformações do Produto: " +
								"\n\rCod.: "  + produto.getCodigo() +
								"\n\rDesc.: "  + produto.getDescricao() +
								"\n\rGrupo.: "  + produto.getGrupo() +
								"\n\rPreço: " + Funcoes.getFmtValue(Tipo.MOEDA,produto.getPreco()) + 
								"\n\r");
					
					// Any failure while decoding or saving the photo is swallowed, and the share
					// still goes out with text only and no EXTRA_STREAM.
					try{
						//Foto do produto em Base64.
						byte[] decodedString = Base64.decode(produtoAdicional.getFoto(),Base64.DEFAULT);
						
						if(decodedString != null){
							Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
							// BitmapProcessor.getImageUri turns the bitmap into a Uri, named with
							// the product code, that the target app can open.
							share.putExtra(Intent.EXTRA_STREAM,BitmapProcessor.getImageUri(FrmInfoProduto.this,bitmap,produto.getCodigo()));
						}
					}catch(Exception e){}					
					// The chooser asks the user for a target on every share instead of using a
					// default app.
					startActivity(Intent.createChooser(share, "Select share target"));
				}
			}
		});
		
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
		// Public with a single View parameter, the signature android:onClick requires, so a layout
		// button can close the screen.
		finish();
	}
}
