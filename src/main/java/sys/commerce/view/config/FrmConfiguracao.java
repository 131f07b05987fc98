/*
 * Configuration screen: an ActivityGroup whose TabHost holds FrmConfigServer and FrmConfigSistema,
 * with their views shared through this class's static fields. gravar checks the required fields
 * and document formats, asks for confirmation, saves through setValues and configures JsonUtil.
 * After that it either runs a Processo sync or shows a restart notice and reopens FrmLogin.
 * setValues is the single path from the fields to Dispositivo preferences and Sessao, and both
 * tabs call it before server work. onActivityResult fills the system tab with the results of the
 * lookups FrmConfigSistema starts.
 */
package sys.commerce.view.config;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import model.business.usuario.Sessao;

import sys.Dispositivo;
import sys.commerce.R;
import sys.commerce.view.FrmLogin;
import sys.commerce.view.sync.Processo;
import sys.formatadores.CNPJ;
import sys.formatadores.CPF;
import sys.json.JsonUtil;
import sys.util.FuncoesAndroid;
import sys.util.G;

public class FrmConfiguracao extends ActivityGroup {
	/**
	 * Request codes used by FrmConfigSistema when it starts lookups; onActivityResult switches on
	 * them.
	 */
	public static final int SET_EMPRESA = 1;
	public static final int SET_VENDEDOR = 2;
	/**
	 * Static so the tab activities and the static setValues can reach it; set in initComponents.
	 */
	public static TabHost tabHost = null;
	
	// TAB SERVIDOR
	public static EditText edtServidor = null;
	public static EditText edtServidorSec = null;
	public static EditText edtPorta = null;
	public static TextView txtIpLocal = null;
	
	// TAB SISTEMA
	public static EditText edtCodEmpresa = null;
	public static EditText edtCnpjEmpresa = null;
	public static EditText edtNomeEmpresa = null;
	public static EditText edtCodUsuario = null;
	public static EditText edtCpfUsuario = null;
	public static EditText edtNomeUsuario = null;
	public static CheckBox chkEraseData = null;
	
	private Processo processo = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_configuracao);
		
		initComponents();
	}
	
	private void initComponents() {
		TabHost.TabSpec spec;
		Intent intent;
		Resources res = getResources();
		
		tabHost = (TabHost) findViewById(R.id.tabhost);
		// Tabs whose content is an Intent need a LocalActivityManager; without this setup, adding
		// them fails.
		tabHost.setup(this.getLocalActivityManager() );
       
		/* TAB 1 */
		intent  = new Intent().setClass(this, FrmConfigServer.class);
		// Index 0 is the server tab, the one setCurrentTab(0) shows.
		spec	= tabHost.newTabSpec("0").setIndicator("Servidor",
	                 res.getDrawable(R.drawable.ftp_x32) )
	                 .setContent(intent);
	
		intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		tabHost.addTab(spec);
		
		
		/* TAB 2 */
		intent  = new Intent().setClass(this, FrmConfigSistema.class);
		// Index 1 is the system tab, the one setCurrentTab(1) shows.
		spec	= tabHost.newTabSpec("1").setIndicator("Sistema",
	                  res.getDrawable(R.drawable.businessman_x32 ) )
	                  .setContent(intent);
		
		intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);                  
		tabHost.addTab(spec);
	}
	
	public void gravar(View v) {		
		if( validarConfig() ) {
			final AlertDialog.Builder msg = new AlertDialog.Builder(this);
			msg.setMessage("Confirmar alterações de acesso?");

			msg.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					try {
						// Runs before setServer so Sessao already holds the new values passed to
						// it.
						setValues();
												
						// Its boolean result decides the flow; false switches to the server tab
						// and reports an invalid configuration.
						if( JsonUtil.setServer(FrmConfiguracao.this, Sessao.getServidor(), Sessao.getServidorSec(), Sessao.getPorta() ) ) {
							Toast.makeText(FrmConfiguracao.this, "Configurações gravadas com sucesso!", Toast.LENGTH_SHORT).show();

							G.pergunta(
								FrmConfiguracao.this,
								"Sincronizar Informações de Usuário para com o Servidor de Dados WebSync?",			
								new DialogInterface.OnClickListener() {
									public void onClick( DialogInterface dialog, int which ) {

										// The sync loads the company and closes this screen when
										// done; the erase-data choice is passed only if the system
										// tab has been created.
										processo = new Processo(FrmConfiguracao.this);
										processo.setLoadEmpresa(true);
										processo.setCloseActivityOnPostExecute(true);
								
										if( chkEraseData != null ) {
											processo.setDefaultInitConfig( chkEraseData.isChecked() );
										}

										processo.execute();	
									}
								},
								new DialogInterface.OnClickListener() {
									// Declining the sync still ends in the restart notice and the
									// login screen.
									public void onClick( DialogInterface dialog, int which ) {
										fechar();
									}
								}
							);
						} else {
							tabHost.setCurrentTab(0);
							
							new AlertDialog.Builder(FrmConfiguracao.this)
							.setMessage("Configuração inválida!")
							.setPositiveButton("OK", null)
							.show();	
						}
					} catch (Exception e) {
						// Any exception while saving or configuring is reported only as a toast.
						Toast.makeText(FrmConfiguracao.this, e.getMessage(), Toast.LENGTH_SHORT).show();
					}					
				}
			});

			msg.setNegativeButton("Não", null);
			msg.show();
		}
		
	}	

	/**
	 * Shows the restart notice; once it is closed, closes this screen and opens FrmLogin.
	 */
	private void fechar() {
		new AlertDialog.Builder(this)
		.setMessage("O Sistema será reiniciado!")
		.setPositiveButton("OK", null)
		.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				// This screen finishes first; the login screen is then started from its context.
				finish();

				startActivity( new Intent(FrmConfiguracao.this, FrmLogin.class) );
			}
		})
		.show();
	}
	
	/**
	 * Each tab is switched to before its fields are checked, so a failing check leaves that tab
	 * showing. IllegalArgumentException messages appear as a toast; any other exception returns
	 * false with no message.
	 */
	private boolean validarConfig(){
		boolean valido = true;
		
		try {
			tabHost.setCurrentTab(0);
			FuncoesAndroid.validaCampo(this, edtServidor, "Servidor não Informado!");
			FuncoesAndroid.validaCampo(this, edtPorta, "Porta do Servidor não Informado!");
			
			tabHost.setCurrentTab(1);
			FuncoesAndroid.validaCampo(this, edtCnpjEmpresa, "CNPJ da Empresa não Informado!");
			FuncoesAndroid.validaCampo(this, edtCpfUsuario, "CPF do Representante não Informado!");
			// setValues so grava o documento que o formatador aceita
			CNPJ.formatar(edtCnpjEmpresa.getText().toString());
			CPF.formatar(edtCpfUsuario.getText().toString());
		} catch (IllegalArgumentException e) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
			valido = false;
		} catch (Exception e) {
			valido = false;
		}
		
		return valido;
	}
	
	/**
	 * For server fields, a null view stores "". For the other fields, a null view or a formatter
	 * exception skips the write, so the stored value stays. Sessao is then reloaded from
	 * preferences, not from the views. Example: if the system tab was never opened, edtCodEmpresa
	 * is null, the saved company code is kept, and it is what Sessao receives.
	 */
	public static void setValues() {
		Dispositivo.setPrefs("KEY_SERVIDOR", String.valueOf( (edtServidor == null ? "" : edtServidor.getText() ) ) );
		Dispositivo.setPrefs("KEY_SERVIDOR_SEC", String.valueOf( (edtServidorSec == null ? "" : edtServidorSec.getText() ) ) );
		Dispositivo.setPrefs("KEY_PORTA", String.valueOf( (edtPorta == null ? "" : edtPorta.getText() ) ) );
		
		try {
			if( edtCnpjEmpresa != null ) {
				String cnpj = edtCnpjEmpresa.getText().toString();
				// If formatting throws, the previously stored CNPJ stays in prefs; gravar checks the
				// format first (validarConfig), the lookups save what they can.
				cnpj = CNPJ.formatar(cnpj);
				
				Dispositivo.setPrefs("KEY_CNPJ_EMPRESA", cnpj);
			}
		} catch (Exception e) { }
		
		try {
			if( edtCodEmpresa != null ) {
				Dispositivo.setPrefs("KEY_COD_EMPRESA", edtCodEmpresa.getText().toString() );
			}
		} catch (Exception e) { }
		
		try {
			if( edtCpfUsuario != null ) {
				String cpf = edtCpfUsuario.getText().toString();
				cpf = CPF.formatar(cpf);
				
				Dispositivo.setPrefs("KEY_CPF_USUARIO", cpf);
			}
		} catch (Exception e) { }
		
		try {
			if( edtCodUsuario != null ) {
				Dispositivo.setPrefs("KEY_COD_USUARIO", edtCodUsuario.getText().toString() );
			}
		} catch (Exception e) { }
		
		
		Sessao.setServidor( Dispositivo.getPrefs("KEY_SERVIDOR") );
		Sessao.setServidorSec( Dispositivo.getPrefs("KEY_SERVIDOR_SEC") );
		Sessao.setPorta( Dispositivo.getPrefs("KEY_PORTA") );
		Sessao.setCnpjEmpresa( Dispositivo.getPrefs("KEY_CNPJ_EMPRESA") );
		Sessao.setCodEmpresa( Dispositivo.getIntPrefs("KEY_COD_EMPRESA") );
		Sessao.setCpfUsuario( Dispositivo.getPrefs("KEY_CPF_USUARIO") );
		Sessao.setCodUsuario( Dispositivo.getIntPrefs("KEY_COD_USUARIO") );
	}
	
	/**
	 * Leaves without saving, but entries already written by a connection test or a lookup remain
	 * in preferences.
	 */
	public void cancelar(View v) {
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes are ignored.
		switch (requestCode) {
			case SET_EMPRESA:
				// Switches to the system tab even when the lookup was cancelled.
				tabHost.setCurrentTab(1);
				
				if (resultCode == RESULT_OK) {
					edtCodEmpresa.setText( data.getStringExtra("resultCod") );
					edtCnpjEmpresa.setText( data.getStringExtra("resultCnpj") );
					Toast.makeText(this, data.getStringExtra("resultNome"), Toast.LENGTH_LONG).show();
				}
				
				break;
				
			case SET_VENDEDOR:
				tabHost.setCurrentTab(1);
				
				if (resultCode == RESULT_OK) {
					edtCodUsuario.setText( data.getStringExtra("resultCod") );
					edtCpfUsuario.setText( data.getStringExtra("resultCpfCnpj") );
					Toast.makeText(this, data.getStringExtra("resultNome"), Toast.LENGTH_LONG).show();
				}
				
				break;	
		}
	}
	
}
