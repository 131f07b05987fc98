package sys.commerce.view.info;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import sys.commerce.R;
import sys.util.Funcoes;
import sys.util.Tipo;

/**
 * Informações adicionais do produto.
 */
public class FrmInfoProdutoAdicional extends Activity{

	/**Componentes de interface.*/
	private TextView txtCaracteristicas = null;
	private TextView txtCuidados = null;
	private TextView txtObservacoes = null;
	private ImageView viewFoto = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_info_produto_adicional);		
		
		// initComponents must run first, because getValues writes into the views it looks up.
		initComponents();
		getValues();	
		
	}
	
	/**
	 * Busca as informações do Produto declarado na classe FrmInfoProduto.
	 */
	private void getValues(){
		// This reads the record loaded by FrmInfoProduto. When it is null, every field keeps its
		// layout default and no photo is shown.
		if(FrmInfoProduto.produtoAdicional != null){
			txtCaracteristicas.setText(Funcoes.getFmtValue(Tipo.TEXTO, FrmInfoProduto.produtoAdicional.getCaracteristicas()));
			txtCuidados.setText(Funcoes.getFmtValue(Tipo.TEXTO, FrmInfoProduto.produtoAdicional.getCuidados()));		
			txtObservacoes.setText(Funcoes.getFmtValue(Tipo.TEXTO, FrmInfoProduto.produtoAdicional.getObservacoes()));
						
			
			//Foto do produto em Base64.---------------------------------------------------------
			try{
				// decodeByteArray returns null for bytes that are not an image, and
				// setImageBitmap(null) then leaves the view empty.
				byte[] decodedString = Base64.decode(FrmInfoProduto.produtoAdicional.getFoto(),Base64.DEFAULT);			
				if(decodedString != null){
					Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
					viewFoto.setImageBitmap(bitmap);
				}
			}catch(Exception e){
				//Não deve fazer nada. Deixe a imagem em branco.
			}			
		}
	}
	
	/**
	 * Inicializa os campos do activity.
	 */
	private void initComponents(){		
		txtCaracteristicas = (TextView)findViewById(R.id.txtCaracteristicas);
		txtCuidados = (TextView)findViewById(R.id.txtCuidados);
		txtObservacoes = (TextView)findViewById(R.id.txtObservacoes);
		viewFoto = (ImageView)findViewById(R.id.foto);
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
