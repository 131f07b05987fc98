/*
 * Shows a searchable list of sales representatives fetched from a web service and returns the
 * chosen one to the caller. onCreate builds the views, then a background thread GETs the list,
 * parses each JSON element into a ViewEntidade and appends it to lista. Handlers created on the UI
 * thread show a progress dialog first and install the adapter last. Each search-box edit cancels
 * the running SearchListTask and starts a new substring filter over lista. A confirmed row tap
 * sends its code, name and CPF/CNPJ back as result extras and closes the screen.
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

import com.google.gson.JsonArray;

import java.util.ArrayList;

import model.business.entidade.ViewEntidade;

import sys.adapter.VendedorAdapter;
import sys.commerce.R;
import sys.json.JsonUtil;
import sys.util.Const;
import sys.util.FuncoesAndroid;
import sys.util.G;
import sys.util.GApi;
import sys.util.ProgressDialogCustom;

@SuppressLint("HandlerLeak")
public class FrmConsVendedores extends Activity implements TextWatcher {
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
	private String resultNome = "";
	private String resultCpfCnpj = "";
	private String resultCod = "";

	public FrmConsVendedores() {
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
				progressDialog = new ProgressDialogCustom(FrmConsVendedores.this);
				progressDialog.setTitle("Consultando Vendedores");
				progressDialog.setMessage("Aguarde...");
				progressDialog.show();
			}
		};
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				progressDialog.dismiss();
				VendedorAdapter adapter = new VendedorAdapter(FrmConsVendedores.this, R.layout.row_vendedor, lista);
				listview.setAdapter(adapter);
			}
		};
		
		Thread checkUpdate = new Thread() {
			public void run() {
				// Queued on the main looper ahead of the final message, so the dialog is created
				// before it is dismissed.
				dialogHandler.sendEmptyMessage(0);
				
				try {
					// result[0] holds the HTTP status as text and result[1] the body.
					String[] result = JsonUtil.executeGET(JsonUtil.getUrlWSDL() + "entidade/buscarRepresentantes");
					// Any other status leaves lista empty and shows no message.
					if (result[0].equals("200")) {
						JsonArray array = JsonUtil.getJsonArray(result[1]);
						
						//Gerar itens Json
						for (int i = 0; i < array.size(); i++) {
					    	// Appends to the list created in initComponents, so the adapter set
					    	// afterwards sees these items.
					    	lista.add(JsonUtil.getGson().fromJson(array.get(i), ViewEntidade.class));
				        }
					}					
				} catch (final Exception e) {
					// Toast must be shown from the UI thread
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(FrmConsVendedores.this, e.getMessage(), Toast.LENGTH_SHORT).show();
						}
					});
				}
				// Sent after success, a non-200 status or an exception alike, so the dialog always
				// closes.
				handler.sendEmptyMessage(0);
			}
		};
		checkUpdate.start();
	}

	private void initComponents() {
		GApi.setBtFala(this, (ImageButton) findViewById(R.id.btnFala));
		
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtTitle.setText("Consulta de Vendedores");
		
		txtColunas = (TextView) findViewById(R.id.txtColunas);
		txtColunas.setText("Cod. | Nome | CPF");

		lista = new ArrayList<Object>();
		filtro = new ArrayList<Object>();

		listview = (ListView) findViewById(R.id.listview);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
				// Items come from the adapter, which holds the ViewEntidade objects put in lista
				// or filtro.
				ViewEntidade value = (ViewEntidade) listview.getItemAtPosition(position);
				resultCpfCnpj  = value.getCpfCnpj();
				resultNome = value.getNomeFant();
				// Concatenating with "" turns the id into text: id 42 becomes "42".
				resultCod = value.getId()+"";
				
				AlertDialog.Builder msg = new AlertDialog.Builder(FrmConsVendedores.this);
				msg.setMessage("Selecionar este registro?");
				msg.setPositiveButton("Sim",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						try {							
							Intent data = new Intent();
							data.putExtra("resultCpfCnpj", resultCpfCnpj);
							data.putExtra("resultNome", resultNome);
							data.putExtra("resultCod", resultCod);
							// The same code goes under both "resultCod" and "id", so callers
							// reading either key get it.
							data.putExtra("id", resultCod);
							setResult(RESULT_OK, data);
							finish();
						} catch (Exception e) {
							Toast.makeText(FrmConsVendedores.this, e.getMessage(), Toast.LENGTH_SHORT).show();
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
		// Trimmed and upper-cased with the locale used on the items, so " ana " searches as "ANA".
		searchString = searchBox.getText().toString().trim().toUpperCase(Const.LBR);
		
		//cancel any background filter task that might already have been started
		if (curSearchTask != null && curSearchTask.getStatus() != AsyncTask.Status.FINISHED) {
			try {
				// cancel(true) keeps a stale task's onPostExecute from running, so only the newest
				// search updates the list.
				curSearchTask.cancel(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		curSearchTask = new SearchListTask();
		// An empty box searches for "", which every item contains, restoring the full list.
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
		// Back is swallowed on purpose; the screen closes only through retornar
		// or a confirmed selection.
		return;
	}

	public void pesquisar(View v) {
		
	}
	
	/** If an Activity can handle application's Intent, it will return one or more results in a list of Strings */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the speech-input request is handled; the chosen phrase is written into the search
		// box, which triggers a new filter.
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
	 * Runs the filter off the UI thread, with progress-bar changes in the UI-thread callbacks
	 * before and after.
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
					
					// indexOf above -1 means the keyword occurs anywhere in the item's text, not
					// only at the start.
					if (campo.indexOf(keyword) > -1) {
						filtro.add(item);
					}
				}
			}
			return null;
		}

		protected void onPostExecute(String result) {
			synchronized (searchLock) {
				// Runs on the UI thread and replaces the adapter with the list this task just
				// filtered.
				VendedorAdapter adapter = new VendedorAdapter(FrmConsVendedores.this, R.layout.row_vendedor, filtro);
				listview.setAdapter(adapter);
				progressBar.setVisibility(View.INVISIBLE);
			}
		}
	}
}
