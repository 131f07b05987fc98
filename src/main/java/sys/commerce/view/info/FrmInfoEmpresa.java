/*
 * Shows the logged-in company's data, read from the static Sessao on creation, in read-only
 * TextViews. Values are set as stored, without the Funcoes.getFmtValue formatting the other info
 * screens use. The back key is ignored, and retornar closes the screen.
 */
package sys.commerce.view.info;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import model.business.usuario.Sessao;

import sys.commerce.R;

public class FrmInfoEmpresa extends Activity{
	
	private TextView txtRazao;
	private TextView txtNomeFant;
	private TextView txtCnpj;
	private TextView txtBairro;
	private TextView txtMunicipio;
	private TextView txtFone;
	private TextView txtEmail;
	private TextView txtHomePage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.frm_info_empresa);
		
		initComponents();
		// Runs after initComponents, because it writes into the fields bound there.
		getValues();
	}
	
	private void getValues(){
		// Sessao.getEmpresaLogada() is called again for each field, so every line reads whatever
		// company the session holds at that moment.
		txtRazao.setText(Sessao.getEmpresaLogada().getNomeRazao());
		txtNomeFant.setText(Sessao.getEmpresaLogada().getNomeFant());
		txtCnpj.setText(Sessao.getEmpresaLogada().getCnpj());
		txtBairro.setText(Sessao.getEmpresaLogada().getBairro());
		// City and state are joined with " / ", such as "Campinas / SP".
		txtMunicipio.setText(Sessao.getEmpresaLogada().getMunicipio().getNome()+" / "+Sessao.getEmpresaLogada().getMunicipio().getUf());
		txtFone.setText(Sessao.getEmpresaLogada().getTelefone());
		txtEmail.setText(Sessao.getEmpresaLogada().getEmail());
		txtHomePage.setText(Sessao.getEmpresaLogada().getHomePage());
	}
	
	private void initComponents(){
		txtRazao = (TextView) findViewById(R.id.txtRazao);
		txtNomeFant = (TextView) findViewById(R.id.txtNomeFant);
		txtCnpj = (TextView) findViewById(R.id.txtCnpj);
		txtBairro = (TextView) findViewById(R.id.txtBairro);
		txtMunicipio = (TextView) findViewById(R.id.txtMunicipio);
		txtFone = (TextView) findViewById(R.id.txtFone);
		txtEmail = (TextView) findViewById(R.id.txtEmail);
		txtHomePage = (TextView) findViewById(R.id.txtHomePage);
	}
	
	/**
	 * An empty override, so back does nothing.
	 */
	@Override
	public void onBackPressed() {}
	
	public void retornar(View v){
		finish();
	}
}
