/*
 * Shows the route records read through RotaDB, filters them as the user types or speaks, and sends
 * the chosen one back to the calling activity. After the views are built, a worker thread loads
 * every route into lista. A main-thread handler shows a progress dialog first, and a second one
 * dismisses it and binds the list afterwards. Each change to the search text runs a SearchListTask
 * that fills filtro with the matches and rebinds the list. A confirmed row tap returns RESULT_OK
 * with an "id" extra and finishes.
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

import sys.adapter.RotaAdapter;
import sys.commerce.R;
import sys.offline.dao.RotaDB;
import sys.util.Const;
import sys.util.Funcoes;
import sys.util.FuncoesAndroid;
import sys.util.G;
import sys.util.GApi;
import sys.util.ProgressDialogCustom;
import sys.util.Tipo;

/**
 * The annotation suppresses the lint warning for the anonymous Handler subclasses in
 * executaConsulta.
 */
@SuppressLint("HandlerLeak")
public class FrmConsRota extends Activity implements TextWatcher {

	/**
	 * Holds every route from RotaDB. It starts empty and is replaced by the load thread; searches
	 * read from it.
	 */
	private ArrayList<Object> lista;
	/**
	 * Holds the routes matching the latest query, as shown by onPostExecute.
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
	private SearchListTask curSearchTask = null;
	/**
	 * Returned as the "id" extra, and still "0" before any row is tapped.
	 */
	private String resultId = "0";

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frm_consulta_sp);
        FuncoesAndroid.setContext(this);
        // Runs first so that listview exists and lista is non-null when the load handler binds it,
        // even after a failed load.
        initComponents();
		executaConsulta();
     }

	private void executaConsulta() {
		// Built on the main thread in onCreate, so handleMessage runs there although the worker
		// thread sends the message.
		final Handler dialogHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				progressDialog = new ProgressDialogCustom(FrmConsRota.this);
				progressDialog.setTitle("Consultando Rotas");
				progressDialog.setMessage("Aguarde...");
				progressDialog.show();
			}
		};
		
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The show message was queued on the same main looper before this one, so
				// progressDialog is already assigned.
				progressDialog.dismiss();
				// Reached after a failed load too; lista then remains the empty list from
				// initComponents.
				RotaAdapter adapter=new RotaAdapter(FrmConsRota.this,R.layout.row,lista); 
				listview.setAdapter(adapter);
			}		
		};		

		Thread checkUpdate = new Thread() {
		public void run() {
			dialogHandler.sendEmptyMessage(0);
			try {
				RotaDB rotaDB=new RotaDB(FrmConsRota.this);
				try {
					lista = rotaDB.getLista();
				} finally  {
					rotaDB.close();
				}
			} catch (final Exception e) {
				// Toast must be shown from the UI thread
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(FrmConsRota.this, e.getMessage(), Toast.LENGTH_SHORT).show();
					}
				});
			}
			// Sent whether the load succeeded or threw, so the dialog never stays open.
			handler.sendEmptyMessage(0);
		}
		};
		checkUpdate.start();
	}

	private void initComponents() {
		
    	GApi.setBtFala(this, (ImageButton)findViewById(R.id.btnFala));

        txtTitle = (TextView)findViewById(R.id.txtTitle); 
		txtTitle.setText("Consulta de Rotas");  

		txtColunas= (TextView)findViewById(R.id.txtColunas); 
		txtColunas.setText("Cod. | Descrição");  

		lista = new ArrayList<>();
		filtro = new ArrayList<>();
		listview=(ListView)findViewById(R.id.listview); 

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
				// The returned id is the hashCode of the tapped item from the current adapter,
				// formatted by Funcoes.getFmtValue as Tipo.INTEIRO.
				resultId=Funcoes.getFmtValue(Tipo.INTEIRO, listview.getItemAtPosition(position).hashCode());  
				AlertDialog.Builder msg = new AlertDialog.Builder(FrmConsRota.this);
				msg.setMessage("Selecionar este registro?");
				msg.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						try {
							Intent data=new Intent();
							data.putExtra("id", resultId);
							// The result is set only when Sim is chosen; Nao leaves the list open.
							setResult(RESULT_OK, data);
							finish();
						} catch (Exception e){
							Toast.makeText(FrmConsRota.this, e.getMessage(),Toast.LENGTH_SHORT).show();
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

	@Override
	public void afterTextChanged(Editable arg0) {
		// The query is normalised like each route, trimmed and upper-cased with Const.LBR, so "
		// norte " becomes "NORTE" and case is ignored.
		searchString=searchBox.getText().toString().trim().toUpperCase(Const.LBR);  
		
		// An unfinished earlier search is cancelled so that AsyncTask calls onCancelled for it
		// instead of onPostExecute, and an older result cannot overwrite a newer one.
		if (curSearchTask != null && curSearchTask.getStatus() != AsyncTask.Status.FINISHED) {
			try {
				curSearchTask.cancel(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		curSearchTask = new SearchListTask();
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
        
    @Override
    public void onBackPressed() {
    	// Skips super, so the back key does nothing; retornar closes the screen instead.
    	return;
	}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
    	// 9999: voice recognition request
    	if (resultCode == RESULT_OK && requestCode==GApi.REQ_FALA) {
			// The recognised phrases are listed. The picked one goes into searchBox, which fires
			// afterTextChanged and filters again.
			final String[] itens=GApi.getResultFala(data);
			G.msgLista(this,itens, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					searchBox.setText(itens[which]);
					openOptionsMenu();
				}
			});
    	}    	
    }  
    
    public void pesquisar(View view) {
	}

	private class SearchListTask extends AsyncTask<String, Void, String> {

		boolean inSearchMode = true;

		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// A new list for each search: the one the shown adapter holds changes only in onPostExecute.
			filtro = new ArrayList<Object>();
			String keyword = params[0];

			if (inSearchMode) {
				String campo;
				for (Object rot : lista) {
					// A route is kept when the keyword occurs anywhere in its upper-cased toString
					// text. For example, "7 - NORTE" contains "NORTE" at index 4. An empty keyword
					// returns 0 from indexOf and keeps every route.
					campo=rot.toString().toUpperCase(Const.LBR);
					if (campo.indexOf(keyword) >  -1)
						filtro.add(rot);
				}
			} 
			else {
				return null;
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// On the main thread, filtro gets a fresh adapter that replaces the shown one, and the
			// progress bar is hidden.
			synchronized (searchLock) {
				RotaAdapter adapter=new RotaAdapter(FrmConsRota.this,R.layout.row,filtro);
				listview.setAdapter(adapter);
				progressBar.setVisibility(View.INVISIBLE);
			}
		}

	}
        
}
