/*
 * Lists the local sales orders, either all of them or those selected by the filter extras, and
 * hands the chosen one to the order form. Each onResume runs executaConsulta. Its worker thread
 * opens PedidoVendaDB, asks consultar for the list matching modoFiltro and tipoFiltro, and closes
 * it, while two main-thread handlers show the progress dialog and then bind the list. Typing in
 * the search box runs a SearchListTask, which matches number, client and status text in the
 * background and rebinds the list with filtro. A tap offers the OPCOES labels and opens
 * FrmCadPedido with the matching OPERS entry.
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

import model.business.pedidoVenda.PedidoVenda;

import sys.adapter.PedidoVendaAdapter;
import sys.commerce.R;
import sys.commerce.view.info.FrmInfoPedidoVendaDiaria;
import sys.commerce.view.pedido.FrmCadPedido;
import sys.offline.dao.PedidoVendaDB;
import sys.util.Const;
import sys.util.Funcoes;
import sys.util.FuncoesAndroid;
import sys.util.G;
import sys.util.GApi;
import sys.util.ProgressDialogCustom;

/**
 * Consulta dos pedidos locais. Sem extras lista todos; de FrmFiltroPedido (modoFiltro 1) filtra por
 * numero (tipoFiltro 1), CPF/CNPJ do cliente (2) ou periodo de emissao (3). O pedido escolhido e
 * aberto em FrmCadPedido com a operacao escolhida; o toque longo mostra o resumo do pedido.
 */
@SuppressLint("HandlerLeak")
public class FrmConsPedidos extends Activity implements TextWatcher {

	// Operacoes de FrmCadPedido oferecidas ao escolher um pedido (mesma ordem dos textos).
	private static final String[] OPCOES = { "Visualizar", "Editar", "Enviar por e-mail", "Imprimir (PDF)", "Imprimir (Bluetooth)" };
	/**
	 * Paired with OPCOES by index: the dialog passes the index of the tapped label, so "Enviar por
	 * e-mail" at index 2 sends oper "email". A new option needs an entry in both arrays at the
	 * same position.
	 */
	private static final String[] OPERS = { "visualizar", "editar", "email", "imprimir", "imprimirBlu" };

	/**
	 * Result of the last load; the search reads it but never changes it.
	 */
	private ArrayList<Object> lista;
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
	private String resultId = "0";
	/**
	 * 1 when opened from the filter screen. Any other value, including the default 0 when the
	 * extra is absent, lists every order.
	 */
	private int modoFiltro = 0;
	private int tipoFiltro = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_consulta_sp);
		FuncoesAndroid.setContext(this);

		modoFiltro = getIntent().getIntExtra("modoFiltro", 0);
		tipoFiltro = getIntent().getIntExtra("tipoFiltro", 0);

		// The first load is left to onResume, which always follows onCreate; calling
		// executaConsulta here as well would load the list twice.
		initComponents();
	}

	/**
	 * Recarrega a lista sempre que a tela volta ao primeiro plano (um pedido pode ter sido gravado).
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Each resume starts a new thread and a new progress dialog. The search text is not
		// reapplied, so the list shows the full load again.
		executaConsulta();
	}

	private void executaConsulta() {
		// Created on the main thread, so both handlers run their code on the UI thread while the
		// query runs on the worker thread. Their messages keep send order, so the dialog is shown
		// before it is dismissed.
		final Handler dialogHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				progressDialog = new ProgressDialogCustom(FrmConsPedidos.this);
				progressDialog.setTitle("Consultando Pedidos");
				progressDialog.setMessage("Aguarde...");
				progressDialog.show();
			}
		};

		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				progressDialog.dismiss();
				listview.setAdapter(new PedidoVendaAdapter(FrmConsPedidos.this, R.layout.row_pedido, lista));
				// Only a filtered query warns on an empty result; an empty unfiltered list is
				// shown without a message.
				if (modoFiltro == 1 && lista.isEmpty()) {
					Toast.makeText(FrmConsPedidos.this, "Nenhum pedido localizado!", Toast.LENGTH_SHORT).show();
				}
			}
		};

		Thread checkUpdate = new Thread() {
			public void run() {
				dialogHandler.sendEmptyMessage(0);
				try {
					PedidoVendaDB pedidoVendaDB = new PedidoVendaDB(FrmConsPedidos.this);
					try {
						// consultar reads the intent extras on this worker thread. The DB is
						// closed in finally even if the query throws, and the exception is then
						// shown as a toast.
						lista = consultar(pedidoVendaDB);
					} finally {
						pedidoVendaDB.close();
					}
				} catch (final Exception e) {
					// The toast is posted to the UI thread, and the code below still sends the
					// message that dismisses the dialog; lista keeps its previous content.
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(FrmConsPedidos.this, e.getMessage(), Toast.LENGTH_SHORT).show();
						}
					});
				}
				handler.sendEmptyMessage(0);
			}
		};
		checkUpdate.start();
	}

	/**
	 * Pedidos conforme o filtro recebido de FrmFiltroPedido (datas "dd/MM/yyyy").
	 */
	private ArrayList<Object> consultar(PedidoVendaDB pedidoVendaDB) {
		Intent i = getIntent();
		// Without the filter screen the other extras are ignored.
		if (modoFiltro != 1) {
			return pedidoVendaDB.getLista();
		}
		switch (tipoFiltro) {
			case 1:
				// The number arrives as text and is converted with Funcoes.strToInt, so "125" asks
				// for order 125.
				return pedidoVendaDB.getListaPorNumero(Funcoes.strToInt(i.getStringExtra("numPedido")));
			case 2:
				return pedidoVendaDB.getListaPorCliente(i.getStringExtra("cpfCnpjCli"));
			// Every tipoFiltro other than 1 and 2, whether 3 or any other value, falls here and
			// reads the dtIni and dtFim extras.
			default:
				return pedidoVendaDB.getListaPorPeriodo(Funcoes.strToTimeStamp(i.getStringExtra("dtIni")),
						Funcoes.strToTimeStamp(i.getStringExtra("dtFim")));
		}
	}

	private void initComponents() {
		GApi.setBtFala(this, (ImageButton) findViewById(R.id.btnFala));

		txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtTitle.setText("Consulta de Pedidos");

		txtColunas = (TextView) findViewById(R.id.txtColunas);
		txtColunas.setText("Número | Emissão | Total | Cliente | Situação");

		lista = new ArrayList<Object>();
		filtro = new ArrayList<Object>();
		listview = (ListView) findViewById(R.id.listview);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
				// resultId is taken at tap time; the options dialog reads it when an option is
				// chosen.
				resultId = String.valueOf(((PedidoVenda) listview.getItemAtPosition(position)).getId());
				// Escolha da operacao: FrmCadPedido trata cada uma (somente leitura, e-mail, impressao).
				AlertDialog.Builder msg = new AlertDialog.Builder(FrmConsPedidos.this);
				msg.setTitle("Pedido de Venda");
				msg.setItems(OPCOES, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(FrmConsPedidos.this, FrmCadPedido.class);
						intent.putExtra("id", resultId);
						// which is the index of the chosen label in OPCOES, so it selects the
						// operation name at the same index.
						intent.putExtra("oper", OPERS[which]);
						startActivity(intent);
					}
				});
				// Cancelar closes the dialog without starting any operation.
				msg.setNegativeButton("Cancelar", null);
				msg.show();
			}
		});

		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapter, View v, int position, long id) {
				resultId = String.valueOf(((PedidoVenda) listview.getItemAtPosition(position)).getId());
				Intent i = new Intent(FrmConsPedidos.this, FrmInfoPedidoVendaDiaria.class);
				i.putExtra("id", resultId);
				startActivity(i);
				// Returning true consumes the long tap, so the options dialog of a normal tap does
				// not open as well.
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
		// order's search text, so case does not matter.
		searchString = searchBox.getText().toString().trim().toUpperCase(Const.LBR);

		// AsyncTask skips onPostExecute for a cancelled task, so an older search cannot replace
		// the result of a newer one.
		if (curSearchTask != null && curSearchTask.getStatus() != AsyncTask.Status.FINISHED) {
			try {
				curSearchTask.cancel(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		curSearchTask = new SearchListTask();
		// Clearing the box also runs a search: the empty keyword is found at index 0 of every
		// record, so the full list returns.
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
			// Each recognised phrase is offered in a list. Picking one sets the search text, which
			// fires afterTextChanged and a new search.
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
			progressBar.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// A new list for each search: the one the shown adapter holds changes only in onPostExecute.
			filtro = new ArrayList<Object>();
			String keyword = params[0];
			for (Object reg : lista) {
				// The cast requires every entry of lista to be a PedidoVenda.
				PedidoVenda pedido = (PedidoVenda) reg;
				// Busca por numero/serie, cliente, CPF/CNPJ ou situacao.
				String campo = (pedido.getStrNumSer() + ";" + pedido.getCliente().getNomeRazao() + ";"
						+ pedido.getCliente().getCpfCnpj() + ";" + pedido.getStrStatus() + ";").toUpperCase(Const.LBR);
				// Each field is followed by ";", so fields stay apart and a keyword ending in ";"
				// matches only a field's end: "12;" finds a field whose text ends in 12.
				if (campo.indexOf(keyword) > -1)
					filtro.add(reg);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			synchronized (searchLock) {
				// Runs on the UI thread after doInBackground has finished filling filtro.
				listview.setAdapter(new PedidoVendaAdapter(FrmConsPedidos.this, R.layout.row_pedido, filtro));
				progressBar.setVisibility(View.INVISIBLE);
			}
		}
	}
}
