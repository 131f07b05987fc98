/*
 * System tab hosted inside FrmConfiguracao. It binds the company code and CNPJ, user code and CPF
 * views and the erase-data checkbox into FrmConfiguracao's static fields and loads the saved
 * values. buscaEmpresa and buscaVendedor save the current entries, configure JsonUtil with the
 * session's servers and, if the server validates, open a lookup screen through the parent
 * ActivityGroup, so the result arrives in FrmConfiguracao.onActivityResult under SET_EMPRESA or
 * SET_VENDEDOR.
 */
package sys.commerce.view.config;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import model.business.usuario.Sessao;

import sys.Dispositivo;
import sys.commerce.R;
import sys.commerce.view.consulta.FrmConsEmpresas;
import sys.commerce.view.consulta.FrmConsVendedores;
import sys.json.JsonUtil;
import sys.util.FuncoesAndroid;

public class FrmConfigSistema extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_config_sistema);
		
		FuncoesAndroid.setContext(this);
		
		initComponents();
	}

	private void initComponents() {
		FrmConfiguracao.edtCodEmpresa		= (EditText) findViewById(R.id.edtCodEmpresa);
		FrmConfiguracao.edtCnpjEmpresa		= (EditText) findViewById(R.id.edtCnpjEmpresa);
		FrmConfiguracao.edtCodUsuario		= (EditText) findViewById(R.id.edtCodUsuario);
		FrmConfiguracao.edtCpfUsuario		= (EditText) findViewById(R.id.edtCpfUsuario);
		// The checkbox is not loaded from preferences; its state is read only when gravar builds
		// the sync process.
		FrmConfiguracao.chkEraseData		= (CheckBox) findViewById(R.id.chkEraseData);

		FrmConfiguracao.edtCodEmpresa.setText( Dispositivo.getPrefs("KEY_COD_EMPRESA", "") );
		FrmConfiguracao.edtCnpjEmpresa.setText( Dispositivo.getPrefs("KEY_CNPJ_EMPRESA", "") );
		FrmConfiguracao.edtCodUsuario.setText( Dispositivo.getPrefs("KEY_COD_USUARIO", "") );
		FrmConfiguracao.edtCpfUsuario.setText( Dispositivo.getPrefs("KEY_CPF_USUARIO", "") );
	}
	
	/**
	 * An empty body keeps the Back key from closing this tab.
	 */
	@Override
	public void onBackPressed() { }
	
	public void buscaEmpresa(View v) {
		// Saving first means the server typed on the other tab is used even before gravar confirms
		// it.
		FrmConfiguracao.setValues();
		JsonUtil.setServer(this, Sessao.getServidor(), Sessao.getServidorSec(), Sessao.getPorta() );
		
		if( JsonUtil.validarServer() ) {
			// Started through getParent(), so this activity must be hosted in an ActivityGroup,
			// and the result goes to the parent's onActivityResult, not to this tab.
			Intent i = new Intent(this, FrmConsEmpresas.class);
			i.putExtra("retorno", "empresa");
			((ActivityGroup) getParent()).startActivityForResult(i, FrmConfiguracao.SET_EMPRESA);
		} else {
			// Shown when validarServer returns false; no lookup is opened.
			new AlertDialog.Builder(this)
			.setMessage("Servidor não Configurado!")
			.setPositiveButton("OK", null)
			.show();	
		}
	}
	
	/**
	 * Same flow as buscaEmpresa, but it opens the salesperson lookup and uses SET_VENDEDOR as the
	 * request code.
	 */
	public void buscaVendedor(View v) {
		FrmConfiguracao.setValues();
		JsonUtil.setServer(this, Sessao.getServidor(), Sessao.getServidorSec(), Sessao.getPorta() );
		
		if( JsonUtil.validarServer() ) {
			Intent i = new Intent(this, FrmConsVendedores.class);
			i.putExtra("retorno", "vendedor");
			((ActivityGroup) getParent()).startActivityForResult(i, FrmConfiguracao.SET_VENDEDOR);
		} else {
			new AlertDialog.Builder(this)
			.setMessage("Servidor não Configurado!")
			.setPositiveButton("OK", null)
			.show();	
		}
	}

}
