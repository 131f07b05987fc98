/*
 * Shows a searchable list of municipalities read from the local MunicipioDB and returns the chosen
 * one to the caller. onCreate builds the views, and executaConsulta then loads lista on a worker
 * thread and binds it through a MunicipioAdapter. A load error is shown as a toast, and the screen
 * still finishes loading. Each edit of the search box starts a SearchListTask, which rebuilds
 * filtro from lista and swaps the adapter. A confirmed tap ends the activity with RESULT_OK and
 * the row's hashCode under "id", and voice results are typed into the search box.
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

import sys.adapter.MunicipioAdapter;
import sys.commerce.R;
import sys.offline.dao.MunicipioDB;
import sys.util.Const;
import sys.util.Funcoes;
import sys.util.FuncoesAndroid;
import sys.util.G;
import sys.util.GApi;
import sys.util.ProgressDialogCustom;
import sys.util.Tipo;

@SuppressLint("HandlerLeak")
public class FrmConsMunicipios extends Activity implements TextWatcher  {

	private TextView txtTitle = null;
	private TextView txtColunas = null; 	
	private ListView  listview = null;
	private EditText searchBox;
	private ProgressDialogCustom progressDialog = null;
	private ProgressBar progressBar = null; 
	private String searchString; 
	/**
	 * Only onPostExecute locks on this, and onPostExecute always runs on the UI thread.
	 */
	private Object searchLock = new Object();	
	/**
	 * Holds the latest filter task, so afterTextChanged can cancel it before starting the next
	 * one.
	 */
	private SearchListTask curSearchTask = null;
	/**
	 * Holds the full result set. The worker thread in executaConsulta replaces it, and every
	 * SearchListTask reads it as the source to filter.
	 */
	private ArrayList<Object> lista = null;
	private ArrayList<Object> filtro = null;
	/**
	 * Each row tap sets this and the Sim button reads it, so it holds the last tapped row. It
	 * stays "0" until a row is tapped.
	 */
	private String resultId = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_consulta_sp);
		FuncoesAndroid.setContext(this);
		initComponents();
		// initComponents must run first, because handler binds to listview and a failed load leaves the
		// lista it creates in place.
		executaConsulta();
	}
	
	/**
	 * Loads municipalities from the local DB off the UI thread. Both handlers are created on the
	 * UI thread, so their handleMessage runs there. The messages are queued in order, so the
	 * dialog is always shown before handler dismisses it.
	 */
	private void executaConsulta() {
		final Handler dialogHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				progressDialog = new ProgressDialogCustom(FrmConsMunicipios.this);
				progressDialog.setTitle("Consultando Municipios");
				progressDialog.setMessage("Aguarde...");
				progressDialog.show();
			}
		};
		
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				progressDialog.dismiss();
				MunicipioAdapter adapter = new MunicipioAdapter(FrmConsMunicipios.this, R.layout.row, lista);
				listview.setAdapter(adapter);							
			}
		};
		
		Thread checkUpdate = new Thread() {
			@Override
			public void run() {		
				// Posted before the query, so the dialog message is queued ahead of the one that
				// dismisses it.
				dialogHandler.sendEmptyMessage(0);
				MunicipioDB municipioDB = new MunicipioDB(FrmConsMunicipios.this);
				try {
					// If getLista throws, this assignment never happens, so lista stays the empty
					// list from initComponents and an empty screen is shown with the toast.
					lista = municipioDB.getLista();
				} catch (final Exception e) {
					// Toasts must be shown from the UI thread
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(FrmConsMunicipios.this, e.getMessage(), Toast.LENGTH_SHORT).show();
						}
					});
				} finally{
					// close runs whether the query succeeded or threw.
					municipioDB.close();
				}
				// This is sent after the try as well, so the dialog is dismissed and the list is
				// bound even when the load failed.
				handler.sendEmptyMessage(0);
			}
		};
		checkUpdate.start();
	}	
	
    private void initComponents() {
    	ImageButton btFala = (ImageButton) findViewById(R.id.btnFala);
        GApi.setBtFala(this,btFala);
    	txtTitle = (TextView) findViewById(R.id.txtTitle);
    	txtTitle.setText("Consulta de Municípios");
    	txtColunas = (TextView) findViewById(R.id.txtColunas);
    	txtColunas.setText("Cod. | Município | UF | Cod.IBGE");
    	lista = new ArrayList<Object>();
    	filtro = new ArrayList<Object>();
    	listview = (ListView) findViewById(R.id.listview);	
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
		        // The value returned is the item's hashCode, formatted by Funcoes.getFmtValue as
		        // Tipo.INTEIRO. What that number equals depends on how the item class defines
		        // hashCode.
		        resultId = Funcoes.getFmtValue(Tipo.INTEIRO,listview.getItemAtPosition(position).hashCode());

		        AlertDialog.Builder msg = new AlertDialog.Builder(FrmConsMunicipios.this);
		      	msg.setMessage("Selecionar este registro?");
		      	msg.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
		      		public void onClick(DialogInterface dialog, int which) {
		      		 try {
		      			Intent data = new Intent();
		      			data.putExtra("id", resultId);
		      			// setResult must come before finish, so that the caller's onActivityResult
		      			// gets RESULT_OK and the "id" extra.
		      			setResult(RESULT_OK, data);
		     			finish();
		      		 } catch (Exception e) {
					     Toast toast = Toast.makeText(FrmConsMunicipios.this, e.getMessage(), Toast.LENGTH_SHORT);
					     toast.show();			     
					 } 
		         }
		      });
		      // The null listener means Nao only closes the dialog, and the activity stays open.
		      msg.setNegativeButton("Nao", null);
		      msg.show();
		}
	  });    	
        searchBox = (EditText) findViewById(R.id.edtValue);
        searchBox.addTextChangedListener(this);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE); 
    } 	
	
    /**
     * The text is upper-cased with the same Const.LBR locale used for the items in doInBackground,
     * so the match ignores case. For example, typing "são" becomes "SÃO".
     */
    public void afterTextChanged(Editable editable) {
		// Test if the current list-filter task is doing something
		searchString = searchBox.getText().toString().trim()
				.toUpperCase(Const.LBR);
		// cancel(true) asks AsyncTask to interrupt doInBackground, and a cancelled task does not
		// run onPostExecute, so only the newest search normally updates the list.
		if (curSearchTask != null
				&& curSearchTask.getStatus() != SearchListTask.Status.FINISHED) {
			try {
				// Cancel the currently running task
				curSearchTask.cancel(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Start a new filter task
        curSearchTask = new SearchListTask();
        curSearchTask.execute(searchString);
	} 
    
    public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// we don't need this
	}    
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // we don't need this
    } 
    
    public void retornar(View v) {
        finish();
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
			// inSearchMode is only ever true in the shown code, so every search scans all of
			// lista.
			if (inSearchMode) {
				for (Object item : lista) {
					// The searchable text is the item's toString, so only what that string
					// contains can be matched.
					String campo = item.toString().toUpperCase(Const.LBR);
					// indexOf with an empty keyword returns 0, so clearing the box matches every
					// municipality and shows the full list again.
					if (campo.indexOf(keyword) > -1) {
						filtro.add(item);
					}
				}
			} else {
				return null; 
			} 
			return null;
		} 
		@SuppressLint("DefaultLocale")
		@Override
		protected void onPostExecute(String result) {
			synchronized (searchLock) {
				MunicipioAdapter adapter = new MunicipioAdapter(FrmConsMunicipios.this, R.layout.row, filtro);
				listview.setAdapter(adapter);							
				progressBar.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	@Override
	public void onBackPressed() {
	}	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful voice results from the button set up by GApi.setBtFala are handled. Any
		// other request, or a cancelled one, is ignored.
		if (resultCode == RESULT_OK && requestCode == GApi.REQ_FALA) {
			final String[] itens = GApi.getResultFala(data); 
			G.msgLista(FrmConsMunicipios.this,itens, new DialogInterface.OnClickListener() {					
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// setText fires afterTextChanged, so choosing a recognized phrase immediately
					// filters the list by it.
					searchBox.setText(itens[which]);
					openOptionsMenu();					
				}
			});
		}
	}	
     
    public void pesquisar(View v) {
	}	
}
