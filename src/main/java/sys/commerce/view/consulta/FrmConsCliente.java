/*
 * Lists the local client records and lets the user pick one. onCreate reads the extras, builds the
 * views and starts executaConsulta. Its worker thread loads either every client or only the client
 * matching cpfCnpj, while two main-thread handlers show and then dismiss the progress dialog and
 * bind the list. Each change in the search box runs a SearchListTask, which filters lista in the
 * background into filtro and rebinds the list with it. A tap confirms the choice and either
 * returns the id to the caller or opens the client form; a long tap opens the client summary.
 */
package sys.commerce.view.consulta;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import model.business.entidade.ViewEntidade;

import sys.adapter.ClienteAdapter;
import sys.commerce.R;
import sys.commerce.view.cliente.FrmCadCliente;
import sys.commerce.view.info.FrmInfoCliente;
import sys.offline.dao.ClienteDB;
import sys.util.Const;
import sys.util.FuncoesAndroid;
import sys.util.G;
import sys.util.GApi;
import sys.util.ProgressDialogCustom;

/**
 * Consulta da carteira de clientes local. Extra "retorno": "pedido" ou "visita" devolvem o "id" do
 * cliente escolhido (RESULT_OK); "cliente" ou nenhum abre o cadastro do cliente escolhido.
 * tipoFiltro 1 lista so o cliente do extra "cpfCnpj" (FrmFiltroCliente).
 */
@SuppressLint("HandlerLeak")
public class FrmConsCliente extends Activity implements TextWatcher {

	/**
	 * Full result of the last load; SearchListTask only reads it and never changes it.
	 */
	private ArrayList<Object> lista;
	/**
	 * Result of the latest search, bound to the list by onPostExecute.
	 */
	private ArrayList<Object> filtro;
	private EditText searchBox;
	private String searchString;
	private TextView txtTitle = null;
	private TextView txtColunas = null;
	private ListView listview = null;
	private ProgressDialogCustom progressDialog = null;
	private ProgressBar progressBar = null;

	private Object searchLock = new Object();
	/**
	 * Last started search, kept so a new keystroke can cancel it while it still runs.
	 */
	private SearchListTask curSearchTask = null;
	/**
	 * Id of the last tapped row, read later by the confirmation dialog.
	 */
	private String resultId = "0";
	/**
	 * Null when the "retorno" extra is absent, which takes the branch that opens the client form.
	 */
	private String retorno = null;
	private int tipoFiltro = 0;
	private String cpfCnpj = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_consulta_sp);
		FuncoesAndroid.setContext(this);

		retorno = getIntent().getStringExtra("retorno");
		tipoFiltro = getIntent().getIntExtra("tipoFiltro", 0);
		cpfCnpj = getIntent().getStringExtra("cpfCnpj");

		initComponents();
		// initComponents runs first because it creates lista and the list view that the load
		// thread and its handler use.
		executaConsulta();
	}

	private void executaConsulta() {
		// Handlers created here, on the main thread, post to the main looper, so the dialog and
		// list code run on the UI thread while the query runs on the worker thread.
		final Handler dialogHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				progressDialog = new ProgressDialogCustom(FrmConsCliente.this);
				progressDialog.setTitle("Consultando Clientes");
				progressDialog.setMessage("Aguarde...");
				progressDialog.show();
			}
		};

		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Both messages go to the same looper in the order they were sent, so the dialog
				// shown by dialogHandler exists before this dismiss runs.
				progressDialog.dismiss();
				listview.setAdapter(new ClienteAdapter(FrmConsCliente.this, R.layout.row_cliente, lista));
				// With the CPF/CNPJ filter an empty list means no client matched. A failed load
				// also leaves lista as the empty list from initComponents, so it shows both the
				// error and this message.
				if (tipoFiltro == 1 && lista.isEmpty()) {
					Toast.makeText(FrmConsCliente.this, "Cliente não localizado!", Toast.LENGTH_SHORT).show();
				}
			}
		};

		Thread checkUpdate = new Thread() {
			public void run() {
				dialogHandler.sendEmptyMessage(0);
				try {
					// The DB is closed in finally even when buscar or getLista throws; the
					// exception then reaches the outer catch.
					ClienteDB clienteDB = new ClienteDB(FrmConsCliente.this);
					try {
						if (tipoFiltro == 1) {
							// Filtro por CPF/CNPJ: no maximo um cliente.
							ArrayList<Object> encontrados = new ArrayList<Object>();
							ViewEntidade cliente = clienteDB.buscar(cpfCnpj);
							if (cliente != null) {
								encontrados.add(cliente);
							}
							// A missing client gives an empty list instead of null, so the handler
							// can bind it and test it.
							lista = encontrados;
						} else {
							lista = clienteDB.getLista();
						}
					} finally {
						clienteDB.close();
					}
				} catch (final Exception e) {
					// Toasts need the UI thread, so the error is posted there; execution still
					// falls through to handler, so the dialog is dismissed.
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(FrmConsCliente.this, e.getMessage(), Toast.LENGTH_SHORT).show();
						}
					});
				}
				handler.sendEmptyMessage(0);
			}
		};
		checkUpdate.start();
	}

	private void initComponents() {
		GApi.setBtFala(this, (ImageButton) findViewById(R.id.btnFala));

		txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtTitle.setText("Consulta de Clientes");

		txtColunas = (TextView) findViewById(R.id.txtColunas);
		txtColunas.setText("Cod. | Nome | Fantasia | CPF/CNPJ | Fones | Município");

		lista = new ArrayList<Object>();
		filtro = new ArrayList<Object>();
		listview = (ListView) findViewById(R.id.listview);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
				// The cast requires every entry of lista and filtro to be a ViewEntidade.
				resultId = String.valueOf(((ViewEntidade) listview.getItemAtPosition(position)).getId());
				AlertDialog.Builder msg = new AlertDialog.Builder(FrmConsCliente.this);
				msg.setMessage("Selecionar este registro?");
				msg.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						try {
							// "pedido" and "visita" callers started this screen for a result and
							// get the id in the "id" extra; setResult must come before finish for
							// the result to be delivered.
							if ("pedido".equals(retorno) || "visita".equals(retorno)) {
								Intent data = new Intent();
								data.putExtra("id", resultId);
								setResult(RESULT_OK, data);
								finish();
							} else {
								// Menu de clientes ou filtro: abre o cadastro do cliente.
								finish();
								// finish only schedules this screen to close, so the form still
								// starts and this list is not left beneath it.
								Intent intent = new Intent(FrmConsCliente.this, FrmCadCliente.class);
								intent.putExtra("id", resultId);
								startActivity(intent);
							}
						} catch (Exception e) {
							Toast.makeText(FrmConsCliente.this, e.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}
				});
				// "Nao" only closes the dialog; resultId keeps the tapped id until the next tap.
				msg.setNegativeButton("Nao", null);
				msg.show();
			}
		});

		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapter, View v, int position, long id) {
				resultId = String.valueOf(((ViewEntidade) listview.getItemAtPosition(position)).getId());
				Intent i = new Intent(FrmConsCliente.this, FrmInfoCliente.class);
				i.putExtra("id", resultId);
				startActivity(i);
				// Returning true consumes the long tap, so the confirmation dialog of a normal tap
				// does not open as well.
				return true;
			}
		});

		searchBox = (EditText) findViewById(R.id.edtValue);
		searchBox.addTextChangedListener(this);

		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressBar.setVisibility(View.INVISIBLE);
	}

	@Override
	public void afterTextChanged(Editable arg0) {
		// The text is trimmed and uppercased with Const.LBR, the same locale applied to each
		// record, so the match ignores case: " silva " becomes "SILVA" and finds "Jose da Silva".
		searchString = searchBox.getText().toString().trim().toUpperCase(Const.LBR);

		// AsyncTask skips onPostExecute after a cancel, so an older search cannot bind its result
		// over a newer one.
		if (curSearchTask != null && curSearchTask.getStatus() != AsyncTask.Status.FINISHED) {
			try {
				curSearchTask.cancel(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		curSearchTask = new SearchListTask();
		// Clearing the box also runs a search: the empty keyword is found at index 0 of every
		// record, so the whole loaded list comes back.
		curSearchTask.execute(searchString);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void retornar(View view) {
		finish();
	}

	/**
	 * The back key does nothing here; retornar, a View click handler, closes the screen.
	 */
	@Override
	public void onBackPressed() {
		// desabilita o BACK nesta tela
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		// 9999: reconhecimento de fala
		if (resultCode == RESULT_OK && requestCode == GApi.REQ_FALA) {
			// Each recognised phrase is offered in a list. Picking one sets the search box text,
			// which fires afterTextChanged and a new search.
			final String[] itens = GApi.getResultFala(data);
			G.msgLista(this, itens, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					searchBox.setText(itens[which]);
				}
			});
		}
	}

	public void pesquisar(View view) {
	}

	private class SearchListTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			// onPreExecute runs on the UI thread before doInBackground, so the bar is visible for
			// the whole search.
			progressBar.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// A new list for each search: the one the shown adapter holds changes only in onPostExecute.
			filtro = new ArrayList<Object>();
			String keyword = params[0];
			for (Object reg : lista) {
				// toString do cliente: codigo, nomes, CPF/CNPJ, telefone e endereco.
				if (reg.toString().toUpperCase(Const.LBR).indexOf(keyword) > -1)
					filtro.add(reg);
			}
			// The result travels through the filtro field, so the return value is unused.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			synchronized (searchLock) {
				listview.setAdapter(new ClienteAdapter(FrmConsCliente.this, R.layout.row_cliente, filtro));
				progressBar.setVisibility(View.INVISIBLE);
			}
		}
	}
}
