package sys.util;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Tarefa em segundo plano com dialogo de progresso: o titulo vem no construtor e as mensagens
 * de setMsg/publishProgress aparecem no dialogo.
 */
public abstract class SendTask extends AsyncTask<Integer, String, Integer> {

	private Context context;
	private ProgressDialogCustom progress;

	public SendTask(Context context, String titulo) {
		this.context = context;
		progress = new ProgressDialogCustom(context);
		progress.setTitle(titulo);
		progress.setMessage("Aguarde...");
	}

	public Context getContext() {
		return context;
	}

	/** Mensagem do progresso (pode ser chamada no doInBackground). */
	public void setMsg(String msg) {
		publishProgress(msg);
	}

	@Override
	protected void onPreExecute() {
		progress.show();
	}

	@Override
	protected void onProgressUpdate(String... values) {
		progress.setMessage(values[0]);
		if (!progress.isShowing())
			progress.show();
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (progress.isShowing())
			progress.dismiss();
	}
}
