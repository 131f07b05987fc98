/*
 * Server-settings tab hosted inside FrmConfiguracao. It binds its server, secondary server, port
 * and local IP views into FrmConfiguracao's static fields, so the parent screen can read and save
 * them, and fills them from stored preferences. validaConexao runs a background task that saves
 * the current entries through FrmConfiguracao.setValues and points JsonUtil at the session's
 * servers. The task then probes the primary and the secondary server and, after closing its
 * progress dialog, shows one OK or Erro line per server.
 */
package sys.commerce.view.config;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import model.business.usuario.Sessao;

import sys.Dispositivo;
import sys.commerce.R;
import sys.json.JsonUtil;
import sys.util.FuncoesAndroid;
import sys.util.G;
import sys.util.ProgressDialogCustom;
import sys.util.UtilIP;

public class FrmConfigServer extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_config_server);
		
		FuncoesAndroid.setContext(this);
		
		initComponents();
	}
	
	private void initComponents() {		
		// These assignments fill the shared static fields of FrmConfiguracao; until this tab is
		// created they stay null, which is why setValues checks each one for null.
		FrmConfiguracao.edtServidor		= (EditText) findViewById(R.id.edtServidor);
		FrmConfiguracao.edtServidorSec	= (EditText) findViewById(R.id.edtServidorSec);
		FrmConfiguracao.edtPorta		= (EditText) findViewById(R.id.edtPorta);
		FrmConfiguracao.txtIpLocal		= (TextView) findViewById(R.id.txtIpLocal);
		
		// The local IP is stored in the session first and then read back from it for the label
		// below.
		Sessao.setIpTerminal( UtilIP.getLocalIpAddress(true) );
		
		FrmConfiguracao.edtServidor.setText( Dispositivo.getPrefs("KEY_SERVIDOR", "") );
		FrmConfiguracao.edtServidorSec.setText( Dispositivo.getPrefs("KEY_SERVIDOR_SEC", "") );
		// A port that was never saved shows as 8080.
		FrmConfiguracao.edtPorta.setText( Dispositivo.getPrefs("KEY_PORTA", "8080") );
		FrmConfiguracao.txtIpLocal.setText( Sessao.getIpTerminal() );
		
		FrmConfiguracao.edtServidor.requestFocus();
	}
	
	@Override
	public void onBackPressed() { }
	
	/**
	 * Takes a View so it can serve as a click handler; the clicked view itself is not used.
	 */
	public void validaConexao(View v) {
		
		AsyncTask<Integer, String, Integer> processo = new AsyncTask<Integer, String, Integer>() {
			private ProgressDialogCustom progress = null;
			// Built on the background thread and read only in onPostExecute, which runs after
			// doInBackground has returned.
			private String msgTest = "";
			
			@Override
			protected void onPreExecute() {
				setProgress();
			}

			public void setProgress() {
				progress = new ProgressDialogCustom(FrmConfigServer.this);
				progress.setMessage("Aguarde!\nEstabelecendo comunicação com o servidor de dados...");
				// Not cancelable, so the user waits until onPostExecute dismisses it.
				progress.setCancelable(false);
				progress.setCanceledOnTouchOutside(false);
				progress.show();
			}

			@Override
			protected Integer doInBackground(Integer... params) {
				synchronized (params) {
					int flag = 0;
					
					// Saves whatever is typed into preferences and the session before probing, so
					// the test uses the unconfirmed entries.
					FrmConfiguracao.setValues();
			
					msgTest = "Teste de conexão:";
				
					JsonUtil.setServer(FrmConfigServer.this, Sessao.getServidor(), Sessao.getServidorSec(), Sessao.getPorta() );
					
					// Both servers are probed independently; a failed primary does not skip the
					// secondary, e.g. "Teste de conexão:\nServidor principal: Erro\nServidor
					// secundário: OK".
					if( JsonUtil.isStatusServerPrincipal() ) {
						msgTest = msgTest.concat("\n").concat("Servidor principal: OK");
					} else {
						msgTest = msgTest.concat("\n").concat("Servidor principal: Erro");
					}
					
					if( JsonUtil.isStatusServerSecundario() ) {
						msgTest = msgTest.concat("\n").concat("Servidor secundário: OK");
						flag = 1;
					} else {
						msgTest = msgTest.concat("\n").concat("Servidor secundário: Erro");
						flag = 0;
					}
					
					return flag;
				}
			}
			
			@Override
			protected void onPostExecute(Integer result) {
				progress.dismiss();
	
				G.msgInformacao(FrmConfigServer.this, msgTest);
			}
		};
		
		processo.execute();
	}

}
