/*
 * Shows one customer's record from the offline ClienteDB, chosen by the "id" string extra. The
 * screen can share itself as an image, dial the phone, mobile or fax number, send an email, open a
 * map search, and open the customer's home page. The record is loaded once in onCreate and kept in
 * the cliente field, which all the action methods use. Sharing renders the lnInfo layout to a
 * bitmap and sends it through the system chooser, with subject and body text built from the
 * customer and the current session.
 */
package sys.commerce.view.info;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import model.business.entidade.ViewEntidade;
import model.business.usuario.Sessao;

import sys.commerce.R;
import sys.offline.dao.ClienteDB;
import sys.util.BitmapProcessor;
import sys.util.DroidUtil;
import sys.util.Funcoes;
import sys.util.FuncoesAndroid;
import sys.util.G;
import sys.util.Tipo;

public class FrmInfoCliente extends Activity{
	
	private TextView txtCodigo = null,
					 txtDtCad = null,
					 txtNomeRazao = null,
					 txtNomeFant = null,
					 txtCpfCnpj = null,
					 txtRgIe = null,
					 txtComplemento = null,
					 txtCEP = null,
					 txtEndereco = null,
					 txtBairro = null,
					 txtMunicipio = null,
					 txtRegiao = null,
					 txtFone = null,
					 txtFax = null,
					 txtCelular = null,
					 txtEmail = null,
					 txtHomePage = null,
					 txtObs = null;
	
	private ViewEntidade cliente = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.frm_info_cliente);
		
		// Only a positive converted id loads a customer; otherwise the activity finishes before
		// any view is bound.
		int id = Funcoes.strToInt(getIntent().getStringExtra("id"));
		
		if(id > 0){
			cliente = (ViewEntidade) new ClienteDB(this).get(id);
			// The views must be bound before getValues fills them.
			initComponents();
			getValues();
		}else
			finish();
	}
	
	private void getValues(){
		txtCodigo.setText(Funcoes.getFmtValue(Tipo.CODIGO, cliente.getId()));
		txtDtCad.setText(Funcoes.getFmtValue(Tipo.DATA, cliente.getDtCad()));
		txtNomeRazao.setText(Funcoes.getFmtValue(Tipo.TEXTO,cliente.getNomeRazao()));
		txtNomeFant.setText(Funcoes.getFmtValue(Tipo.TEXTO,cliente.getNomeFant()));
		txtCpfCnpj.setText(Funcoes.getFmtValue(Tipo.TEXTO,cliente.getCpfCnpj()));
		txtRgIe.setText(Funcoes.getFmtValue(Tipo.TEXTO,cliente.getRgIe()));
		txtComplemento.setText(Funcoes.getFmtValue(Tipo.TEXTO,cliente.getComplemento()));
		txtCEP.setText(Funcoes.getFmtValue(Tipo.TEXTO,cliente.getCep()));
		// Street and number are joined before formatting. For example, street "Rua A" with number
		// 10 becomes "Rua A; Nr: 10".
		txtEndereco.setText(Funcoes.getFmtValue(Tipo.TEXTO,cliente.getEndereco() + "; Nr: "+cliente.getNumero()));
		txtBairro.setText(Funcoes.getFmtValue(Tipo.TEXTO,cliente.getBairro()));
		// The city is shown as name and state joined by " / ", such as "Campinas / SP".
		txtMunicipio.setText(Funcoes.getFmtValue(Tipo.TEXTO,cliente.getMunicipio().getNome() + " / " + cliente.getMunicipio().getUf()));
		txtRegiao.setText(Funcoes.getFmtValue(Tipo.TEXTO,cliente.getRegiao().getDescricao()));
		txtFone.setText(Funcoes.getFmtValue(Tipo.TEXTO,cliente.getTelefone()));
		txtCelular.setText(Funcoes.getFmtValue(Tipo.TEXTO,cliente.getCelular()));
		txtFax.setText(Funcoes.getFmtValue(Tipo.TEXTO,cliente.getFax()));
		txtEmail.setText(Funcoes.getFmtValue(Tipo.TEXTO,cliente.getEmail()));
		txtHomePage.setText(Funcoes.getFmtValue(Tipo.TEXTO,cliente.getHomePage()));
		txtObs.setText(Funcoes.getFmtValue(Tipo.TEXTO,cliente.getObs()));
	}
	
	private void initComponents(){
		
		txtCodigo = (TextView) findViewById(R.id.txtCodigo);
		txtDtCad = (TextView) findViewById(R.id.txtDtCad);
		txtNomeRazao = (TextView) findViewById(R.id.txtNomeRazao);
		txtNomeFant = (TextView) findViewById(R.id.txtNomeFant);
		txtCpfCnpj = (TextView) findViewById(R.id.txtCpfCnpj);
		txtRgIe = (TextView) findViewById(R.id.txtRgIe);
		txtCEP = (TextView) findViewById(R.id.txtCEP);
		txtEndereco = (TextView) findViewById(R.id.txtEndereco);
		txtComplemento = (TextView) findViewById(R.id.txtComplemento);
		txtBairro = (TextView) findViewById(R.id.txtBairro);
		txtMunicipio = (TextView) findViewById(R.id.txtMunicipioUF);
		txtRegiao = (TextView) findViewById(R.id.txtRegiao);
		txtFone = (TextView) findViewById(R.id.txtFone);
		txtCelular = (TextView) findViewById(R.id.txtCelular);
		txtFax = (TextView) findViewById(R.id.txtFax);
		txtEmail = (TextView) findViewById(R.id.txtEmail);
		txtHomePage = (TextView) findViewById(R.id.txtHomePage);
		txtObs = (TextView) findViewById(R.id.txtObs);
		
		// The share button's click is wired here in code and calls takeScreen.
		ImageButton share_image = (ImageButton) findViewById(R.id.share_image);
		
		share_image.setOnClickListener( new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				takeScreen(v);
			}
		});
			
	}
	
	public void takeScreen(View v) {
		LinearLayout lnInfo = (LinearLayout) findViewById(R.id.lnInfo);
		
		// The snapshot covers only the lnInfo container, as it is currently drawn.
		Bitmap bitmap = FuncoesAndroid.getBitmapFromView(lnInfo);
		
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//give read permission
		intent.setType("image/png");

		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Informações do Cliente: "+cliente.getNomeRazao());
		// The body names the logged-in company's trade name and the session user's employee name.
		// Lines are separated by "\n\r".
		intent.putExtra(android.content.Intent.EXTRA_TEXT, "Empresa: "+Sessao.getEmpresaLogada().getNomeFant()+"\n\rResp.: "+Sessao.getUsuarioEmpresa().getUsuario().getFuncionario().getNomeRazao()+"\n\r\n\rArquivo em anexo.");

		try {
			// The customer id is passed as the image name. Any failure here or in the chooser is
			// shown.
			intent.putExtra(android.content.Intent.EXTRA_STREAM, BitmapProcessor.getImageUri(this, bitmap, cliente.getId()+""));
			startActivity(Intent.createChooser(intent,"Selecione uma opção de compartilhamento"));
		} catch (Exception e) {
			G.msgErro(this, e.getMessage());
		}
	}
	
	/**
	 * The back key is disabled. retornar is the way out.
	 */
	@Override
	public void onBackPressed() {}
	
	public void retornar(View v){
		finish();
	}
	
	public void ligarTel(View v){
		// Each dial action passes the raw stored number for its field to DroidUtil.discar.
		DroidUtil.discar(this, cliente.getTelefone());
	}
	
	public void ligarCel(View v){
		DroidUtil.discar(this, cliente.getCelular());
	}
	
	public void ligarFax(View v){
		DroidUtil.discar(this, cliente.getFax());
	}
	
	public void enviarEmail(View v){
		DroidUtil.sendMail(this, cliente.getEmail()); 
	}	
	
	public void visualizarMapa(View v) {
		// The map query uses getStrEndereco, not the address text built for display. It is
		// URL-encoded and opened at zoom 18.
		String url = "http://maps.google.com/maps?z=18&q="+Uri.encode(cliente.getStrEndereco());
		Intent browserIntent = 
				new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(browserIntent);
	}
	
	public void acessoHomePage(View v) {
		// Opens the stored home page value through DroidUtil.
		DroidUtil.openWebPage(this, cliente.getHomePage());
	}
}
