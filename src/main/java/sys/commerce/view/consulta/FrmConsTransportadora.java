/*
 * Shows a searchable list of carriers read from local storage and passes the chosen one's id on.
 * onCreate builds the views, then a background thread loads every row through TransportadoraDB
 * into lista. Two Handlers, created on the UI thread, show a progress dialog before the load and
 * install the adapter after it. Each edit of the search box cancels any running SearchListTask and
 * starts a new one, which rebuilds filtro from lista and swaps the adapter. Tapping a row asks for
 * confirmation, then acts on the "retorno" extra.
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

import sys.adapter.TransportadoraAdapter;
import sys.commerce.R;
import sys.commerce.view.cliente.FrmCadCliente;
import sys.offline.dao.TransportadoraDB;
import sys.util.Const;
import sys.util.Funcoes;
import sys.util.FuncoesAndroid;
import sys.util.G;
import sys.util.GApi;
import sys.util.ProgressDialogCustom;
import sys.util.Tipo;

@SuppressLint("HandlerLeak")
public class FrmConsTransportadora extends Activity implements TextWatcher {
	private TextView txtTitle = null;
	private TextView txtColunas = null;
	private ListView listview = null;
	private ProgressDialogCustom progressDialog = null;
	private ProgressBar progressBar = null;
	private EditText searchBox;
	private String searchString;
	private Object searchLock = new Object();
	private SearchListTask curSearchTask = null;
	private ArrayList<Object> lista = null;
	private ArrayList<Object> filtro = null;
	private String resultId = "0";
	private String retorno = "";

	public FrmConsTransportadora() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_consulta_sp);
		FuncoesAndroid.setContext(this);
		initComponents();
		executaConsulta();
	}

	private void executaConsulta() {
		final Handler dialogHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				progressDialog = new ProgressDialogCustom(FrmConsTransportadora.this);
				progressDialog.setTitle("Consultando Transportadoras");
				progressDialog.setMessage("Aguarde...");
				progressDialog.show();
			}
		};
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				progressDialog.dismiss();
				TransportadoraAdapter adapter = new TransportadoraAdapter(FrmConsTransportadora.this, R.layout.row_transportadora, lista);
				listview.setAdapter(adapter);
			}
		};
		
		Thread checkUpdate = new Thread() {
			public void run() {
				// The dialog message is queued before the load starts, and both handlers share the
				// main looper, so progressDialog exists before the dismiss message at the end is
				// handled.
				dialogHandler.sendEmptyMessage(0);
				
				TransportadoraDB transportadoraDB = new TransportadoraDB(FrmConsTransportadora.this);
				try {
					// On success lista is replaced by the list the DB returns; on failure it stays
					// the empty list from initComponents.
					lista = transportadoraDB.getLista();
				} catch (final Exception e) {
					// Toast must be shown from the UI thread
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(FrmConsTransportadora.this, e.getMessage(), Toast.LENGTH_SHORT).show();
						}
					});
				} finally {
					transportadoraDB.close();
				}
				
				// Sent whether or not the load failed, so the dialog is always dismissed and an
				// adapter is always set.
				handler.sendEmptyMessage(0);
			}
		};
		checkUpdate.start();
	}

	private void initComponents() {
		GApi.setBtFala(this, (ImageButton) findViewById(R.id.btnFala));
		
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtTitle.setText("Consulta de Transportadoras");

		txtColunas = (TextView) findViewById(R.id.txtColunas);
		txtColunas.setText("Cod. | Nome | CPF/CNPJ | Contato | Endereço");

		lista = new ArrayList<Object>();
		filtro = new ArrayList<Object>();

		listview = (ListView) findViewById(R.id.listview);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
				// The value sent back is the clicked item's hashCode, formatted by
				// Funcoes.getFmtValue as an integer.
				resultId = Funcoes.getFmtValue(Tipo.INTEIRO, listview.getItemAtPosition(position).hashCode());
				// Read at click time; if the caller gave no "retorno" extra this is null, the
				// equals call below throws, and the catch block handles it.
				retorno = getIntent().getStringExtra("retorno");

				AlertDialog.Builder msg = new AlertDialog.Builder(FrmConsTransportadora.this);
				msg.setMessage("Selecionar este registro?");
				msg.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						try {
							if (retorno.equals("transportadora")) {
								// finish only marks the screen to close; the method keeps running,
								// so the client form is still started with the id.
								finish();
								Intent intent = new Intent(FrmConsTransportadora.this, FrmCadCliente.class);
								intent.putExtra("id", resultId);
								startActivity(intent);

							} else if (retorno.equals("pedido")) {
								Intent data = new Intent();
								data.putExtra("id", resultId);
								// Only a caller that used startActivityForResult receives this id.
								setResult(RESULT_OK, data);
								finish();
							} else {
								finish();
							}
						} catch (Exception e) {
							Toast.makeText(FrmConsTransportadora.this, e.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}
				});
				msg.setNegativeButton("Nao", null);
				msg.show();
			}
		});

		searchBox = (EditText) findViewById(R.id.edtValue);
		searchBox.addTextChangedListener(this);

		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressBar.setVisibility(View.INVISIBLE);
	}

	public void afterTextChanged(Editable arg0) {
		// Trimmed and upper-cased with the same locale as the items, so matching ignores case: "
		// trans " becomes "TRANS".
		searchString = searchBox.getText().toString().trim().toUpperCase(Const.LBR);

		// cancel any background filter task that might already have been started
		if (curSearchTask != null && curSearchTask.getStatus() != AsyncTask.Status.FINISHED) {
			try {
				// A cancelled AsyncTask skips onPostExecute, so an older search cannot replace the
				// adapter after a newer one starts.
				curSearchTask.cancel(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// start new background filter task
		curSearchTask = new SearchListTask();
		// An empty box gives keyword "", and indexOf("") is 0 for every item, so the full list is
		// shown again.
		curSearchTask.execute(searchString);
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void retornar(View v) {
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back does nothing; the screen closes only through retornar or a confirmed row.
		return;
	}

	public void pesquisar(View v) {
		
	}
	
	/** If an Activity can handle application's Intent, it will return one or more results in a list of Strings */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Choosing a spoken phrase sets the search box text, which fires afterTextChanged and so a
		// new filter.
		if (resultCode == RESULT_OK && requestCode == GApi.REQ_FALA) {
			final String[] itens = GApi.getResultFala(data);
			
			G.msgLista(this, itens, new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {
			    	searchBox.setText(itens[which]);
			    	openOptionsMenu();
			    }
			});
		}
	}

	/**
	 * Filters lista off the UI thread; onPreExecute and onPostExecute run on the UI thread and
	 * show and hide the progress bar around it.
	 */
	private class SearchListTask extends AsyncTask<String, Void, String> {
		boolean inSearchMode = true;

		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		protected String doInBackground(String... params) {
			// A new list for each search: the one the shown adapter holds changes only in onPostExecute.
			filtro = new ArrayList<Object>();
			String keyword = params[0];

			if (inSearchMode) {
				for (Object item : lista) {
					String campo = item.toString().toUpperCase(Const.LBR);
					// A substring match on each item's upper-cased toString: keyword "TRANS"
					// matches "RAPIDO TRANS".
					if (campo.indexOf(keyword) > -1) {
						filtro.add(item);
					}
				}
			}
			return null;
		}

		protected void onPostExecute(String result) {
			// Runs on the UI thread with the list this task just built and installs it as a new
			// adapter.
			synchronized (searchLock) {
				TransportadoraAdapter adapter = new TransportadoraAdapter(FrmConsTransportadora.this, R.layout.row_transportadora, filtro);
				listview.setAdapter(adapter);
				progressBar.setVisibility(View.INVISIBLE);
			}
		}
	}
}
