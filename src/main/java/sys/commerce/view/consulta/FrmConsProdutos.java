/*
 * Shows the products of a price table from the local database in a list. The user can narrow the
 * list by product group from the footer menu, or by typed, spoken or scanned text, and can export
 * the loaded list to a PDF report. onCreate reads the intent extras, builds the views and calls
 * executaConsulta, whose worker thread fills lista and hands it to the adapter through two
 * handlers on the UI thread. pesquisar runs SearchListTask, which copies matching items of lista
 * into filtro and shows them. The keyword is kept in the session and put back into the search box
 * on the next create. When started with addItem "1", a tap returns the product code to the caller;
 * a long press always opens the product detail screen.
 */
package sys.commerce.view.consulta;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.itextpdf.text.BadElementException;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import model.business.grupoProduto.GrupoProduto;
import model.business.produto.ViewProduto;
import model.business.tabelaPreco.TabelaPreco;
import model.business.usuario.Sessao;

import sys.adapter.ProdutoAdapter;
import sys.commerce.R;
import sys.commerce.view.info.FrmInfoProduto;
import sys.offline.dao.ProdutoDB;
import sys.util.Const;
import sys.util.Funcoes;
import sys.util.FuncoesAndroid;
import sys.util.G;
import sys.util.GApi;
import sys.util.ProgressDialogCustom;
import sys.util.Tipo;

@SuppressLint("HandlerLeak")
public class FrmConsProdutos extends Activity {
	// parametros da consulta
	public static int idTabPreco = 1;
	/**
	 * Static, so the values are shared by every instance; onCreate overwrites both from the
	 * intent, with 0 and 1 as defaults when the extras are absent.
	 */
	public static int idCliente = 0;

	// componentes
	private ImageButton btnMenu = null;
	private TextView txtTitle = null;
	private TextView txtColunas = null;
	private ListView listview = null;
	private ProgressDialogCustom progressDialog = null;
	private ProgressBar progressBar = null;
	/**
	 * Monitor held by onPostExecute while it swaps the adapter and saves the keyword.
	 */
	private Object searchLock = new Object();
	/**
	 * Last search started, kept so pesquisar can cancel it before starting another.
	 */
	private SearchListTask curSearchTask = null;
	private EditText searchBox;

	// objetos de dados
	private ArrayList<Object> lista = null;
	/**
	 * Result of the last search; lista always keeps the full query result, so a new search starts
	 * again from every loaded product.
	 */
	private ArrayList<Object> filtro = null;
	private ProdutoAdapter adapter = null;

	private String resultId = "0";
	private String addItem = "0";
	private String searchString;
	private String descTabPreco = "Tabela de Preço - Geral";

	// filtros opcionais
	private String filtroGrupo = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// cria o aplicativo...
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_consulta_cod_bar);
		FuncoesAndroid.setContext(this);

		// obter parametros
		idCliente = getIntent().getIntExtra("idCliente", 0);
		idTabPreco = getIntent().getIntExtra("idTabPreco", 1);
		addItem = getIntent().getStringExtra("addItem");
		descTabPreco = getIntent().getStringExtra("descTabPreco");

		// incializar componentes
		initComponents();

		// executar consulta (pegar os dados e atualizar os adapters)
		executaConsulta();
	}

	/**
	 * Both handlers are created here on the UI thread, so their handleMessage runs there, while
	 * the database read runs on a separate thread.
	 */
	private void executaConsulta() {

		// variaveis
		Handler dialogHandler, handler;

		// handler do dialogo de progresso
		dialogHandler = new Handler() {
			public void handleMessage(Message msg) {
				progressDialog = new ProgressDialogCustom(FrmConsProdutos.this);
				progressDialog.setTitle("Consultando Produtos");
				progressDialog.setMessage("Aguarde...");
				progressDialog.show();
			}
		};

		// handler de cargas
		handler = new Handler() {
			public void handleMessage(Message msg) {
				progressDialog.dismiss();

				// montar os adapters
				setAdapter(lista);
			}
		};

		Thread checkUpdate = new Thread() {
			public void run() {
				dialogHandler.sendEmptyMessage(0);

				try {
					// obter dados do banco local
					ProdutoDB produtoDB = new ProdutoDB(FrmConsProdutos.this);
					// With a client, the list comes from that client's items for the price table;
					// otherwise it is the table's product list, limited by filtroGrupo when set.
					if (idCliente > 0) {
						lista = produtoDB.getItemsPorCliente(
								new TabelaPreco(idTabPreco), idCliente, 0);
					} else {
						lista = produtoDB.getListaProdutos(
								new TabelaPreco(idTabPreco), filtroGrupo);
					}
					produtoDB.close();

				} catch (final Exception e) {
					// Toast must be shown from the UI thread
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(FrmConsProdutos.this, e.getMessage(), Toast.LENGTH_SHORT).show();
						}
					});
				}

				// Sent on success and on failure alike, so the progress dialog is always
				// dismissed.
				handler.sendEmptyMessage(0);
			}
		};
		checkUpdate.start();
	}

	/**
	 * Builds a new adapter on each call; the list passed in is the one shown, either lista or
	 * filtro.
	 */
	private void setAdapter(ArrayList<Object> _lista) {
		adapter = new ProdutoAdapter(FrmConsProdutos.this, R.layout.row_produto, _lista);
		listview.setAdapter(adapter);
	}

	private void initComponents() {
		// botao falar
		GApi.setBtFala(FrmConsProdutos.this, (ImageButton) findViewById(R.id.btnFala));

		// botao codigo de barras
		GApi.setBtCodBarras(FrmConsProdutos.this, (ImageButton) findViewById(R.id.btnBarCode));

		// rodape
		btnMenu = (ImageButton) findViewById(R.id.btnMenu);
		btnMenu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getMenu(v);
			}
		});

		// cabecalho
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		// The title tells the client mode apart from the general product list, matching the query
		// branch chosen in executaConsulta.
		if (idCliente > 0) {
			txtTitle.setText("Consulta de Produtos (Ultimas Compras / Cliente)\nTab.Preço: "
					+ descTabPreco);
		} else {
			txtTitle.setText("Consulta de Produtos\nTab.Preço: " + descTabPreco);
		}

		// cabecalho das colunas
		txtColunas = (TextView) findViewById(R.id.txtColunas);
		txtColunas.setText("Cod. | Descrição | Preço | Estoque");

		// listas
		lista = new ArrayList<Object>();
		filtro = new ArrayList<Object>();

		// listview de produtos
		listview = (ListView) findViewById(R.id.listview);
		// The long press opens the detail screen in both modes; the product's id and idProduto
		// travel as strings, and the price table and client as ints.
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(final AdapterView<?> adapter, View v, int position,
					long id) {
				// pegar o objetos e montar a visao
				ViewProduto produto = (ViewProduto) listview.getItemAtPosition(position);
				resultId = String.valueOf(produto.getId());

				Intent i = new Intent(FrmConsProdutos.this, FrmInfoProduto.class);
				i.putExtra("id", String.valueOf(produto.getId()));
				i.putExtra("idProduto", String.valueOf(produto.getIdProduto()));
				i.putExtra("idTabPreco", idTabPreco);
				i.putExtra("idCliente", idCliente);
				startActivity(i);
				return true;
			}
		});

		// condicional das opcoes << Adicionar Item >>
		if (addItem.equals("1")) {
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(final AdapterView<?> adapter, View v, int position, long id) {
					// pegar o objetos e montar a visao
					ViewProduto produto = (ViewProduto) listview.getItemAtPosition(position);
					// Here resultId holds the product code, not the id that a long press stores,
					// and the code is what the caller receives as "id".
					resultId = produto.getCodigo();

					// caixa de dialogo para selecionar
					AlertDialog.Builder msg = new AlertDialog.Builder(FrmConsProdutos.this);
					msg.setMessage("Selecionar este registro?");
					// caso seja SIM
					msg.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							try {
								Intent data = new Intent();
								data.putExtra("id", resultId);

								// enviar para tela anterior e retornar
								setResult(RESULT_OK, data);
								finish();

							} catch (Exception e) {
								Toast.makeText(FrmConsProdutos.this, e.getMessage(),
										Toast.LENGTH_SHORT).show();
							}
						}
					});
					msg.setNegativeButton("Nao", null);
					msg.show();
				}
			});
		}

		// box de busca
		searchBox = (EditText) findViewById(R.id.edtValue);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressBar.setVisibility(ProgressBar.INVISIBLE);

		// alterar informacao pesquisada anteriormente (salva na sessao)
		searchBox.setText(Sessao.keywordProdutos);
		searchBox.selectAll();
		Sessao.keywordProdutos = "";
	}

	/**
	 * Reads the groups from the local database on the UI thread each time the menu opens. Each
	 * group's description is both the item title and the filter value.
	 */
	public void getMenu(View v) {
		PopupMenu menu = new PopupMenu(FrmConsProdutos.this, btnMenu);
		Menu m = menu.getMenu();
		m.add("Listar todos os Produtos");

		// filtros de busca
		ArrayList<GrupoProduto> lista = new ArrayList<GrupoProduto>();
		ProdutoDB produtoDB = new ProdutoDB(this);
		try {
			lista = produtoDB.getListaGrupos();
		} finally {
			produtoDB.close();
		}

		// CONSULTADOS POR GRUPOS
		for (Object objeto : lista) {
			GrupoProduto grupo = (GrupoProduto) objeto;
			m.add(grupo.getDescricao()).setIcon(R.drawable.stock_copy_x32)
					.setTitle(grupo.getDescricao());
		}

		// ultima linha
		m.add("-").setEnabled(false);
		m.add("Exportar PDF");

		menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {

				// Items are told apart by title text, so a group whose description equals one of
				// the fixed labels would be handled as that label.
				String grupo = item.getTitle().toString();

				if (grupo.equals("Listar todos os Produtos")) {
					filtroGrupo = "";
				} else if (grupo.equals("Exportar PDF")) {
					exportPDF();
				} else {
					filtroGrupo = item.getTitle().toString();
				}

				// rodar consulta
				executaConsulta();

				return true;
			}
		});

		menu.show();
	}

	private File myFile;
	private ViewProduto produto;
	// fontes
	Font bfBold12 = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.BOLD, new BaseColor(0, 0, 0));
	Font bf12 = new Font(Font.FontFamily.TIMES_ROMAN, 12);
	Font bf8 = new Font(Font.FontFamily.TIMES_ROMAN, 8);

	/**
	 * Only the two checked exceptions from createPdf are caught here; errors while filling the
	 * table are handled inside createPdf.
	 */
	private void exportPDF() {

		try {
			createPdf();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			G.msgErro(this, e.getMessage());
		} catch (DocumentException e) {
			e.printStackTrace();
			G.msgErro(this, e.getMessage());
		}
	}

	/**
	 * Criar o PDF passando os produtos para gerar uma lista
	 * 
	 * @throws FileNotFoundException
	 * @throws DocumentException
	 * */
	@SuppressLint("SimpleDateFormat")
	private void createPdf() throws FileNotFoundException, DocumentException {

		// determinar o nome do arquivo: data curta + hora
		Date date = new Date(System.currentTimeMillis());
		// A name such as Produtos_yyyyMMdd_HHmmss.pdf is unique to the second; an older file with
		// the same name is deleted first.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(date);
		myFile = new File(G.DIR_TEMP + "//Produtos_" + timeStamp + ".pdf");
		if (myFile.exists()) {
			myFile.delete();
		}

		// pdf
		Document document = null;
		PdfWriter docWriter = null;
		document = new com.itextpdf.text.Document();
		// propriedades do PDF
		document.addAuthor("SYS");
		document.addCreationDate();
		document.addProducer();
		document.addCreator("SysCommerce");
		document.addTitle("Produtos");
		document.setPageSize(PageSize.LETTER);
		// The writer must be bound to the document before open; a failure here or in opening
		// reaches exportPDF before the try below begins.
		docWriter = PdfWriter.getInstance(document, new FileOutputStream(myFile));
		document.open();

		// titulo do relatorio
		String titulo = "";
		titulo = "Relatório de Produto's\n\r" + " Tabela de Preço: " + descTabPreco;
		boolean gerado = false;
		Paragraph paragraph = new Paragraph(titulo);
		paragraph.setAlignment(Element.ALIGN_CENTER);

		try {

			// tabela (coluna)
			PdfPTable table = new PdfPTable(new float[] { 2, 5, 3, 2 });
			table.setWidthPercentage(90);

			// Cabecalho
			insertCell(table, "Código", Element.ALIGN_LEFT, 1, bfBold12);
			insertCell(table, "Descricao", Element.ALIGN_LEFT, 1, bfBold12);
			insertCell(table, "Grupo", Element.ALIGN_LEFT, 1, bfBold12);
			insertCell(table, "Preço", Element.ALIGN_RIGHT, 1, bfBold12);
			// The first row is repeated as header on each page; the empty cell that spans all four
			// columns then adds a blank spacer row.
			table.setHeaderRows(1);
			insertCell(table, "", Element.ALIGN_LEFT, 4, bfBold12);

			// Dados
			for (Object o : lista) {
				produto = (ViewProduto) o;

				insertCell(table, produto.getCodigo(), Element.ALIGN_LEFT, 1, bf12);
				insertCell(table, produto.getDescricao(), Element.ALIGN_LEFT, 1, bf8);
				insertCell(table, produto.getGrupo(), Element.ALIGN_LEFT, 1, bf12);
				insertCell(table, Funcoes.getFmtValue(Tipo.MOEDA_2, produto.getPreco()),
						Element.ALIGN_RIGHT, 1, bf12);
			}

			// Adicionar Tabela ao pdf
			paragraph.add(table);
			document.add(paragraph);

			// linha em branco
			Paragraph ph = new Paragraph("");
			document.add(ph);

			// Data da emissao
			ph = new Paragraph("Emissão: "
					+ Funcoes.getFmtValue(Tipo.DATA_HORA, Funcoes.getCurrentTimestamp())
					+ " / Vendedor: "
					+ Sessao.getUsuarioEmpresa().getUsuario().getFuncionario().getNomeRazao());
			ph.setAlignment(Element.ALIGN_RIGHT);
			document.add(ph);
			// Set only after the footer is added, so a failure in any earlier step skips the
			// follow-up prompt.
			gerado = true;

		} catch (Exception dex) {
			dex.printStackTrace();
			G.msgErro(this, dex.getMessage());
		} finally {

			// fechar o pdf
			if (document != null) {
				document.close();
			}
			if (docWriter != null) {
				docWriter.close();
			}

			// opcoes, so com o arquivo completo
			if (gerado)
				promptForNextAction();
		}
	}

	/**
	 * The text is trimmed before use, so it must not be null. A blank cell gets a 10 point minimum
	 * height so that an empty spacer row stays visible.
	 */
	private void insertCell(PdfPTable table, String text, int align, int colspan, Font font) {

		// Rotina insert
		// create a new cell with the specified Text and Font
		PdfPCell cell = new PdfPCell(new Phrase(text.trim(), font));
		// set the cell alignment
		cell.setHorizontalAlignment(align);
		// set the cell column span in case you want to merge two or more cells
		cell.setColspan(colspan);
		// in case there is no text and you want to create an empty row
		if (text.trim().equalsIgnoreCase("")) {
			cell.setMinimumHeight(10f);
		}
		// add the cell to the table
		table.addCell(cell);
	}

	// transformar byteArray em image do pdf
	private static void addImage(Document document, byte[] byteArray) {
		// Decodes the bytes with Image.getInstance and adds the image to the document; each
		// exception is only printed to the stack trace.
		Image image = null;
		try {
			image = Image.getInstance(byteArray);
		} catch (BadElementException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			document.add(image);
		} catch (DocumentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the exported file through a chooser with a file URI and a wildcard type, so any app
	 * that accepts it can be picked.
	 */
	private void viewPdf() {
		// view file
		Intent browserIntent = new Intent(android.content.Intent.ACTION_VIEW);
		browserIntent.setDataAndType(Uri.parse("file://" + myFile.getAbsolutePath()), "*/*");
		Intent chooser = Intent.createChooser(browserIntent, "Visualizar");
		chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(chooser);
	}

	private void promptForNextAction() {
		final String[] options = { "e-mail", "visualizar", "cancelar" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Arquivo gerado, o que deseja fazer?");

		// The choice is matched by the option text, not by its index.
		builder.setItems(options, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (options[which].equals("e-mail")) {
					emailNote();
				} else if (options[which].equals("visualizar")) {
					viewPdf();
				} else if (options[which].equals("cancelar")) {
					dialog.dismiss();
				}
			}
		});

		builder.show();
	}

	/**
	 * The subject carries the seller's name and the company's trade name in brackets. The company
	 * e-mail goes in copy only when it is set, and the PDF is attached only if the file exists.
	 */
	private void emailNote() {
		try {

			// Novo e-mail
			String subject = "Relatório de Produtos - "
					+ Sessao.getUsuarioEmpresa().getUsuario().getFuncionario().getNomeRazao() + "["
					+ Sessao.getEmpresaLogada().getNomeFant() + "]";
			final Intent emailActivity = new Intent(Intent.ACTION_SEND);

			// corpo do e-mail
			emailActivity.putExtra("android.intent.extra.screenOrientation",
					ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			emailActivity.setType("message/rfc822");
			emailActivity.putExtra(Intent.EXTRA_EMAIL, new String[] { "" });
			emailActivity.putExtra(Intent.EXTRA_SUBJECT, subject);

			// body
			if (Sessao.getUsuarioEmpresa().getEmpresa().getEmail() != null) {
				emailActivity.putExtra(Intent.EXTRA_CC, new String[] { Sessao
						.getUsuarioEmpresa().getEmpresa().getEmail() });
			}
			String msg = "";
			msg += "\n" + "Documento em Anexo.";
			msg += "\n";
			msg += "\n";
			msg += "\n";
			emailActivity.putExtra(Intent.EXTRA_TEXT, msg);

			// attachment
			if (myFile.exists()) {
				emailActivity.putExtra(Intent.EXTRA_STREAM,
						Uri.parse("file://" + myFile.getAbsolutePath()));
			}
			startActivity(Intent.createChooser(emailActivity, "Selecione o provedor de e-mail :"));
			// The consultation screen closes once the mail chooser is started.
			finish();

		} catch (Exception e) {
			G.msgErro(this, e.getMessage());
		}
	}

	/**
	 * Finishes without setting a result, so a caller waiting for one gets RESULT_CANCELED.
	 */
	public void retornar(View v) {
		finish();
	}

	@Override
	public void onBackPressed() {
		// desligar o botao voltar do aparelho
	}

	// busca por comando de voz / codigo de barras

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == RESULT_OK) {

			// A voice result offers the recognized phrases in a list, and the chosen one is
			// searched at once; a barcode result only fills the box, leaving the search to the
			// user.
			if (requestCode == GApi.REQ_FALA) {

				// obter itens encontrados da API
				final String[] itens = GApi.getResultFala(data);

				G.msgLista(this, itens, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// atualizar lista
						searchBox.setText(itens[which]);

						// fazer primeira pesquisa
						pesquisar(null);
					}

				});

			} else if (requestCode == GApi.REQ_COD_BARRAS) {

				// atualizar caixa de pesquisa
				searchBox.setText(GApi.getResultCodBarras(data));
			}
		}
	}

	// rotinas do box / listview

	/*
	 * trigger the search thread
	 */
	public void pesquisar(View v) {
		// esconder o teclado
		FuncoesAndroid.escondeTeclado(FrmConsProdutos.this);

		// Uppercasing with the Const.LBR locale matches the uppercasing of item text in
		// SearchListTask, so the comparison does not depend on case.
		searchString = searchBox.getText().toString().trim()
				.toUpperCase(Const.LBR);
		// cancel(true) stops the old task from reaching onPostExecute, so a cancelled search never
		// sets the adapter.
		if (curSearchTask != null
				&& curSearchTask.getStatus() != AsyncTask.Status.FINISHED) {
			try {
				curSearchTask.cancel(true);
			} catch (Exception e) {
				Log.e(getClass().getName(), String.valueOf(e.getMessage()));
			}
		}

		curSearchTask = new SearchListTask(searchString);
		curSearchTask.execute();
	}

	/*
	 * New thread to filter content
	 * 
	 * A search still running is cancelled before a new one starts
	 */
	private class SearchListTask extends AsyncTask<String, Void, String> {

		/**
		 * Kept per task, so onPostExecute saves and tests the keyword this task searched for, even
		 * if the box has changed since.
		 */
		private String keyword = "";

		public SearchListTask(String searchString) {
			keyword = searchString;
		}

		@Override
		protected void onPreExecute() {
			// mostrar tela de listando
			listview.setAdapter(null);
			progressBar.setVisibility(ProgressBar.VISIBLE);

			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// A new list for each search, so a cancelled search still running never fills it.
			filtro = new ArrayList<Object>();

			// se nao tem dado a pesquisar...
			if (keyword.trim().equals("")) {
				for (Object item : lista) {
					filtro.add(item);
				}

				// nao fazer nada
				return null;
			}

			// procurar apenas pelo codigo (normal)
			String campo;
			for (Object item : lista) {
				// A leading semicolon is added so the first field can match too. With keyword 123
				// and text 123;ARROZ, ";123;ARROZ" contains ";123;", so only a whole field equal
				// to the keyword matches here.
				campo = ";" + item.toString().trim().toUpperCase(Const.LBR);
				if (campo.indexOf(";" + keyword + ";", 0) > -1) {
					filtro.add(item);
					// A numeric keyword is taken as a code, so the first item that matches is
					// enough.
					if (Funcoes.ehNumero(keyword))
						break;
				}
			}

			// se nao achar primeiro pelo codigo, entao pela descricao
			if (filtro.size() != 0 && Funcoes.ehNumero(keyword))
				return null;

			// procurar pela descricao
			for (Object item : lista) {
				// pegar o atributo correto
				campo = item.toString().trim().toUpperCase(Const.LBR);
				// contains skips items already added by the exact-field pass, so no item is listed
				// twice.
				if (campo.indexOf(keyword, 0) > -1 && !filtro.contains(item))
					filtro.add(item);
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			synchronized (searchLock) {
				// setar o adapter
				if (filtro.size() > 0) {
					setAdapter(filtro);
				} else if (keyword.equals("")) {
					setAdapter(lista);
				}

				progressBar.setVisibility(ProgressBar.INVISIBLE);

				// salvar a keyword da pesquisa caso a app seja interrompida
				Sessao.keywordProdutos = keyword;
			}
		}
	}

	@Override
	protected void finalize() throws Throwable {

		super.finalize();
	}
}
