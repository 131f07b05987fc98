/*
 * Background task that checks whether the device has a network and whether the configured server
 * answers, writing company, user and server status into a TextView. onPreExecute shows the
 * progress bar and an initial status. doInBackground waits a second, calls JsonUtil.setServer and
 * publishes two successive messages. onPostExecute colors the final message red for result 0 or
 * blue for 1 and hides the bar. Every UI callback does nothing while Dispositivo._FLAG_SYNC is
 * set, which leaves the shared message view to the sync run.
 */
package sys.commerce.view.sync;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import model.business.usuario.Sessao;

import sys.Dispositivo;
import sys.json.JsonUtil;
import sys.util.FuncoesAndroid;

public class ProcessValServidor extends AsyncTask<Integer, String, Integer> {

	private Context context; // contexto
	/**
	 * Filled in doInBackground and read in onPostExecute; it keeps the value set by the caller if
	 * an exception comes first.
	 */
	private String _status = ""; // status atual do servidor
	private TextView tvMsg = null;// Controle visual para mostrar msg
	private ProgressBar pbProgresso = null;// Barra de progressao

	public ProcessValServidor() {
		context = null;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public String get_status() {
		return _status;
	}

	public void set_status(String _status) {
		this._status = _status;
	}

	public ProgressBar getPbProgresso() {
		return pbProgresso;
	}

	public void setPbProgresso(ProgressBar pbProgresso) {
		this.pbProgresso = pbProgresso;
	}

	public TextView getTvMsg() {
		return tvMsg;
	}

	public void setTvMsg(TextView tvMsg) {
		this.tvMsg = tvMsg;
	}

	@Override
	protected void onPreExecute() {
		if (!Dispositivo._FLAG_SYNC) {
			if (pbProgresso != null)
				pbProgresso.setVisibility(View.VISIBLE);
			if (tvMsg != null) {
				tvMsg.setTextColor(Color.WHITE);
				tvMsg.setVisibility(View.VISIBLE);

				tvMsg.setText("Empresa: " + Sessao.getEmpresaLogada().getNomeFant()
						+ "\nUsuário: " + Sessao.getVendedorLogada().getNomeRazao()
						+ "\nStatus do Servidor: " + (JsonUtil.isConectado() ? "Conectividade de Rede = OK!" : "Conectividade de Rede = ???"));

			}
		}
	}

	@Override
	protected Integer doInBackground(Integer... params) {

		// Stays 0 unless the network branch completes; it is also 0 when the sync flag is set or
		// an exception is thrown.
		int retorno = 0;
		try {
			if (!Dispositivo._FLAG_SYNC) {

				// espera inicial
				Thread.sleep(1000);
				boolean _conectado;

				// verifica se existe rede
				if (FuncoesAndroid.isNetworkConnected(getContext())) {

					// Tries the session's primary server, secondary server and port; the boolean
					// only picks the OK or ??? text of the first message.
					_conectado = JsonUtil.setServer(getContext(), Sessao.getServidor(), Sessao.getServidorSec(), Sessao.getPorta());

					publishProgress("Empresa: " + Sessao.getEmpresaLogada().getNomeFant()
							+ "\nUsuário: " + Sessao.getVendedorLogada().getNomeRazao()
							+ "\nServidor: " + (_conectado ? "Conectividade de Rede = OK!" : "Conectividade de Rede = ???"));

					// This status text replaces the first message in the next publishProgress.
					this._status = JsonUtil.getStrStatusConexao(true);

					// atualiza a mensagem final
					publishProgress("Empresa: " + Sessao.getEmpresaLogada().getNomeFant()
							+ "\nUsuário: " + Sessao.getVendedorLogada().getNomeRazao()
							+ "\nServidor: " + this._status);

					retorno = 1;
				}
				else {
					this._status = "SEM REDE!";
					// atualiza a mensagem final
					publishProgress("Empresa: " + Sessao.getEmpresaLogada().getNomeFant()
							+ "\nUsuário: " + Sessao.getVendedorLogada().getNomeRazao()
							+ "\nConectividade: " + this._status);

					retorno = 0;
				}

			}// if
		}
		catch (Exception e) {
			// String.valueOf keeps a null exception message from breaking the log call.
			Log.e("AppSys", String.valueOf(e.getMessage()));
		}

		return retorno;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (!Dispositivo._FLAG_SYNC) {
			if (tvMsg != null) {
				String _msg = "Empresa: " + Sessao.getEmpresaLogada().getNomeFant()
						+ "\nUsuário: " + Sessao.getVendedorLogada().getNomeRazao()
						+ "\nServidor: " + this._status;

				tvMsg.setText(_msg);

				// Result 0 (no network, flag raised or failure) shows red; 1 shows blue.
				if (result == 0)
					tvMsg.setTextColor(Color.RED);
				else
					tvMsg.setTextColor(Color.BLUE);

				// The notification is posted only when a message view was provided.
				Dispositivo.notificar("Força de Vendas", Sessao.getEmpresaLogada().getNomeFant());
			}

			// reset da barra de progresso para finalizar as exibicoes visuais
			if (pbProgresso != null)
				pbProgresso.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onProgressUpdate(String... values) {
		if (!Dispositivo._FLAG_SYNC) {
			if (tvMsg != null) {
				tvMsg.setText(values[0]);
			}
		}
	}
}
