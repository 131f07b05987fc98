/*
 * Runs the sales-order screen as an ActivityGroup whose five tabs (general, items, notes,
 * delivery, closing) are separate activities sharing this class's public static fields: the order
 * being edited, its DB helper and widget fields that this class never assigns itself. onCreate
 * loads or creates the order from the "id" extra, then branches on the "oper" extra into e-mail,
 * Bluetooth print, PDF print, read-only view or editing. The static lookup methods read a code
 * typed into a shared field, fetch the record from the offline DB and write it into both the
 * widgets and pedidoVenda. gravar shows every tab, validates, copies widget values into the order
 * through setPedido, saves it and writes a JSON copy.
 */
package sys.commerce.view.pedido;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.ArrayList;

import model.business.condicaoPagamento.CondicaoPagamento;
import model.business.entidade.ViewEntidade;
import model.business.pedidoVenda.ClassificacaoPedido;
import model.business.pedidoVenda.PedidoVenda;
import model.business.pedidoVenda.PedidoVendaItem;
import model.business.pedidoVenda.RelPedido;
import model.business.produto.ViewProduto;
import model.business.relatorio.TipoSaidaRelatorio;
import model.business.tabelaPreco.TabelaPreco;
import model.business.tipoPagamento.TipoPagamento;
import model.business.usuario.Sessao;

import sys.commerce.R;
import sys.json.JsonUtil;
import sys.offline.dao.ClienteDB;
import sys.offline.dao.CondPagtoDB;
import sys.offline.dao.FuncionarioDB;
import sys.offline.dao.PedidoVendaDB;
import sys.offline.dao.TabelaPrecoDB;
import sys.offline.dao.TipoPagtoDB;
import sys.offline.dao.TransportadoraDB;
import sys.util.BluetoothPrinter;
import sys.util.Funcoes;
import sys.util.FuncoesAndroid;
import sys.util.G;
import sys.util.GApi;
import sys.util.Tipo;
import sys.util.UtilFile;

public class FrmCadPedido extends ActivityGroup {

	/**
	 * Set to the application context in initComponents, so it lives independently of this activity
	 * instance.
	 */
	public static Context context = null ;
	/**
	 * Request codes that onActivityResult switches on; all seven must be distinct, since duplicate
	 * constant case labels would not compile.
	 */
	public static final int ADD_ITEM = 0, ADD_ITEM_CLI=1, SET_CLIENTE = 2,SET_TIPO_PAGTO=3,SET_COND_PAGTO=4,SET_TRANSPORTADORA=5,IDGETCODBARRAS=GApi.REQ_COD_BARRAS ;
	public static TabHost tabHost = null;
	
	/**
	 * Static state shared with the tab activities; it outlives an activity instance and is
	 * replaced only by carregarPedido.
	 */
	public static PedidoVendaDB pedidoVendaDB = null;
	public static PedidoVenda pedidoVenda = null;
	public static ViewProduto produto = null;
	public static PedidoVendaItem item = null;
	
	public static EditText edtSituacao = null;
	public static EditText edtNumero   = null;
	public static EditText edtEmissao  = null;	
	public static Spinner  spClassPedido = null;
	public static Spinner  spTabPreco = null;
	
	public static EditText edtCodCliente  = null;
	public static EditText edtCliente     = null;

	public static EditText edtCodTipoPagto  = null;
	public static EditText edtTipoPagto     = null;
	
	public static EditText edtCodCondPagto  = null;
	public static EditText edtCondPagto     = null;
	public static Spinner  spTipoEntrega    = null;
	public static Spinner  spTipoFrete      = null;
	public static EditText edtCodTransportadora = null;
	public static EditText edtTransportadora    = null;
	public static EditText edtPrevEntrega       = null;
	public static EditText edtVlFrete     = null;
	public static EditText edtVlProdutos  = null;
	public static EditText edtPcAcrescimo = null;
	public static EditText edtVlAcrescimo = null;
	public static EditText edtPcDesconto  = null;
	public static EditText edtVlDesconto  = null;
	public static EditText edtQtdPecas    = null;
	public static EditText edtPrecoTotal  = null;
	public static EditText edtVlTotal     = null;
	
	public static EditText edtObs = null;
	
	public static ListView lvItems = null;
	public static EditText edtCodProd     = null;
	public static EditText edtVlUnitProd  = null;
	
	public static TextView txtCodigo = null;
	public static TextView txtGTIN = null;
	public static TextView txtRef = null;
	public static TextView txtDescricao   = null;
	public static TextView txtUnidade     = null;
	public static TextView txtEstoque     = null;
	public static TextView txtPreco       = null;
	public static TextView txtMsg         = null;
	
	public static EditText edtQtdProd    = null;
	public static EditText edtParcial   = null;
	public static EditText edtComplemento   = null;
	
	/**
	 * Read from the "oper" extra in carregarPedido and checked again in gravar, where "novo" also
	 * stores the new order number for the seller.
	 */
	private static String oper;
	protected static boolean ALTERACAO = false;
	/**
	 * Set by the view and edit branches of carregarPedido; the e-mail and print branches leave it
	 * unchanged, so it keeps whatever value it last had.
	 */
	public static boolean readonly = false;
	public static int oldCli = 0;
	public static ArrayList<Object> classificacoesPedido = new ArrayList<Object>();
	public static ArrayList<Object> tabelasPreco = new ArrayList<Object>();
	/**
	 * Null until imprimirPDF runs; viewPdf and emailNote read the file it names.
	 */
	private File					myFile = null;
    /**
     * Fixed-width Courier, 7 points, black, applied to the whole PDF body.
     */
    Font _font = new Font(Font.FontFamily.COURIER, 7, Font.NORMAL, new BaseColor(0, 0, 0));

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_cad_pedido);
		
		FuncoesAndroid.setContext(this);
		
		// Only on first creation: on recreation the static pedidoVenda already holds the order in
		// progress and is not reloaded from the DB.
		if (savedInstanceState == null) {
			carregarPedido();
		}
		initComponents();
	}

	private void carregarPedido() {
		pedidoVendaDB = new PedidoVendaDB( this );
		// A missing "id" extra becomes "0", which selects the new-order branch; text that is not
		// an integer makes Integer.valueOf throw NumberFormatException.
		int id = Integer.valueOf( getIntent().getStringExtra("id") !=null ? getIntent().getStringExtra("id") : "0" );
		
		if ( id > 0) {
			pedidoVenda = (PedidoVenda) pedidoVendaDB.get( id );
		} else {
			pedidoVenda = new PedidoVenda();							
			pedidoVenda.setIdEmpresa(Sessao.getEmpresaLogada().getId());
			// The local ID and the seller's next number are taken now, but the number is stored
			// for the seller only after a successful save in gravar.
			pedidoVenda.setId( pedidoVendaDB.generateID() );
			pedidoVenda.setSerie( Sessao.getVendedorLogada().getSeriePedido() );
			pedidoVenda.setNumero( pedidoVendaDB.getGeraNumero( Sessao.getVendedorLogada().getId() ));
			pedidoVenda.setTipo( 0 );
			pedidoVenda.setDtHrEmissao( Funcoes.getCurrentTimestamp()); 
			pedidoVenda.setFuncionario( Sessao.getVendedorLogada() );

			// Recupera os dados padroes.
			pedidoVenda.setTabPreco( (TabelaPreco) new TabelaPrecoDB(this).get( Sessao.getParametros().getParamDAV().getIdTabPreco() ));
			pedidoVenda.setTipoPagto( (TipoPagamento) new TipoPagtoDB(this).get( Sessao.getParametros().getParamDAV().getIdTipoPagto() ));
			pedidoVenda.setCondPagto( (CondicaoPagamento) new CondPagtoDB(this).get( Sessao.getParametros().getParamDAV().getIdCondPagto() ));
		}
		
		// Obtem a operacao que foi solicitada:
		oper = getIntent().getStringExtra("oper"); 
		// E-mail mode regenerates the HTML report, attaches it and hands off to a mail app
		// chooser, then closes this screen.
		if ( oper.equals("email") ){
			try {
				String subject = "Pedido de Venda - "
						+ Sessao.getEmpresaLogada().getNomeRazao()
						+ " - CNPJ: "
						+ Sessao.getEmpresaLogada().getCnpj()
						+ " | "
						+ Sessao.getUsuarioEmpresa().getUsuario()
								.getFuncionario().getNomeRazao();
				
				Intent emailActivity = new Intent(Intent.ACTION_SEND);
				emailActivity.putExtra("android.intent.extra.screenOrientation", 1);
				emailActivity.setType("text/html"); 

				// Recipients and CC are added only when the client's and the company's addresses
				// are not null.
				if (pedidoVenda.getCliente().getEmail() != null) {
					emailActivity.putExtra(Intent.EXTRA_EMAIL,
							new String[] { pedidoVenda.getCliente().getEmail() });
				}
				
				emailActivity.putExtra(Intent.EXTRA_SUBJECT, subject);
				
				if (Sessao.getUsuarioEmpresa().getEmpresa().getEmail() != null) {
					emailActivity.putExtra(Intent.EXTRA_CC,
							new String[] { Sessao.getUsuarioEmpresa()
									.getEmpresa().getEmail() });
				}

				// TEXTO DO E-MAIL:
				String msg = "";
				msg += "\n" + "Documento em Anexo.";
				msg += "\n";
				msg += "\n" + "Pedido nr: " + pedidoVenda.getStrNumSer();
				msg += "\n" + "  Cliente: " + pedidoVenda.getCliente().getNomeRazao();
				msg += "\n" + " CPF/CNPJ: " + pedidoVenda.getCliente().getCpfCnpj();
				msg += "\n" + " Endereço: " + pedidoVenda.getCliente().getStrEndereco();
				msg += "\n" + " Contato: " + pedidoVenda.getCliente().getTelefone() + " ; " + pedidoVenda.getCliente().getCelular();
				msg += "\n";
				msg += "\n";
				msg += "\n";
				msg += "\n";
				
				emailActivity.putExtra(Intent.EXTRA_TEXT, msg);

				// ANEXO:
				File arquivo = new File(G.DIR_DOC,
					"PV" + pedidoVenda.getNumero() + "_" + pedidoVenda.getSerie() + ".html");
				// Deleted first so an older report for the same number is never attached.
				if (arquivo.exists()) {
					arquivo.delete();
				}
				RelPedido relPedido = new RelPedido(pedidoVenda, Sessao.getEmpresaLogada());
				UtilFile.salvarTxt(relPedido.getReport( TipoSaidaRelatorio.HTML ).toString(), arquivo.getAbsolutePath(), true);

				// Attached only if the write produced the file; otherwise the mail goes out
				// without an attachment.
				if (arquivo.exists()) {
					emailActivity.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + arquivo.getAbsolutePath()));
				}
				startActivity(Intent.createChooser(emailActivity, "Selecione o provedor de e-mail :"));
				this.finish();
			} catch (Exception ex) {
				G.msgErro(this, ex.getMessage());
			}
		} else if (oper.equals("imprimirBlu")){
			try{
				RelPedido relPedido = new RelPedido( pedidoVenda, Sessao.getEmpresaLogada() );
				BluetoothPrinter btPrinter = new BluetoothPrinter(this);
				btPrinter.print( relPedido.getReport( TipoSaidaRelatorio.TXT ).toString() );
				this.finish();
			} catch (Exception ex) {
				G.msgErro(this, ex.getMessage());
				this.finish();
			}
		} else if (oper.equals("imprimir")){
			try{
				imprimirPDF();
			} catch (Exception ex) {
				G.msgErro(this, ex.getMessage());
				this.finish();
			}
		} else if ( ((pedidoVenda.getStatus() == 0 && pedidoVenda.getSincronizado() == 1) || pedidoVenda.getStatus() != 0) && oper.equals("editar") ) {
			G.msgErro(this, "Não é possível efetuar a alteração deste pedido.\n" +
					"Motivos:\n" +
					"1. Pedido Faturado ou Cancelado.\n" +
					"2. Pedido em Aberto porém já transmitido para o Servidor de Dados.");
			readonly = true;
		} else if ( oper.equals("visualizar") ){
			readonly = true;
		} else {
			readonly = false;
		}
	}
	
	/**
	 * Builds an A4 PDF holding the plain-text report as one left-aligned Courier paragraph, for
	 * example G.DIR_TEMP + "//Pedido_15.pdf" for order 15.
	 */
	private void imprimirPDF() {
		myFile = new File(G.DIR_TEMP + "//Pedido_"+pedidoVenda.getNumero()+".pdf");
		if (myFile.exists()) {
			myFile.delete();
		}
		PdfWriter docWriter = null;
		Document document = new Document();

		document.addAuthor("SYS");
		document.addCreationDate();
		document.addProducer();
		document.addCreator("SysCommerce");
		document.addTitle("Pedido");
		document.setPageSize(PageSize.A4);
		document.setMargins(3f, 3f, 3f, 3f);
		// Becomes true only after the paragraph is added, so a failure while opening or writing
		// never reaches the dialog.
		boolean gerado = false;

		try {
			docWriter = PdfWriter.getInstance(document, new FileOutputStream(myFile));
			document.open();

			String texto = new RelPedido(pedidoVenda,Sessao.getEmpresaLogada()).getReport(TipoSaidaRelatorio.TXT).toString();
			Paragraph ph = new Paragraph(texto, _font);
			ph.setFont(_font);
			ph.setAlignment(Element.ALIGN_LEFT);
			document.add(ph);
			gerado = true;

		} catch (Exception ex) {
			ex.printStackTrace();
			G.msgErro(this, ex.getMessage());
			// The finally block still runs after this return; it offers the file only when the
			// PDF was written.
			return;
		} finally {
			// Closing here releases the output stream on success and on failure alike.
			if (document != null) {
				document.close();
			}
			if (docWriter != null) {
				docWriter.close();
			}
			if (gerado)
				promptForNextAction();
		}
	}
	
	private void viewPdf() {
		Intent target = new Intent(Intent.ACTION_VIEW);
		target.setDataAndType(Uri.parse("file://"+myFile.getAbsolutePath()),"*/*");
		Intent intent = Intent.createChooser(target, "Visualizar");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * Every option ends with finish(), so after the PDF is built the screen closes whichever
	 * option is chosen.
	 */
	private void promptForNextAction() {
		final String[] options = { "e-mail", "visualizar", "cancelar" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Arquivo gerado, o que deseja fazer?");
		builder.setItems(options, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Options are matched by their text, so renaming an entry in the array also
				// requires changing these comparisons.
				if (options[which].equals("e-mail")) {
					emailNote();
				} else if (options[which].equals("visualizar")) {
					viewPdf();
				} else if (options[which].equals("cancelar")) {
					dialog.dismiss();
				}
				finish();
			}
			@Override
			protected void finalize() throws Throwable {
				super.finalize();
				finish();
			}

		});
		builder.show();

	}

	/**
	 * Unlike the e-mail branch of carregarPedido, this sends as message/rfc822 and attaches the
	 * PDF already written to myFile instead of generating an HTML report.
	 */
	private void emailNote() {
		try {
			String subject = "Pedido de Venda - "
					+ Sessao.getEmpresaLogada().getNomeRazao()
					+ " - CNPJ: "
					+ Sessao.getEmpresaLogada().getCnpj()
					+ " | "
					+ Sessao.getUsuarioEmpresa().getUsuario()
							.getFuncionario().getNomeRazao();
			
			Intent emailActivity = new Intent(Intent.ACTION_SEND);
			emailActivity.putExtra("android.intent.extra.screenOrientation", 1);
			emailActivity.setType("message/rfc822"); 

			if (pedidoVenda.getCliente().getEmail() != null) {
				emailActivity.putExtra(Intent.EXTRA_EMAIL,
						new String[] { pedidoVenda.getCliente().getEmail() });
			}
			
			emailActivity.putExtra(Intent.EXTRA_SUBJECT, subject);
			
			if (Sessao.getUsuarioEmpresa().getEmpresa().getEmail() != null) {
				emailActivity.putExtra(Intent.EXTRA_CC,
						new String[] { Sessao.getUsuarioEmpresa()
								.getEmpresa().getEmail() });
			}

			// TEXTO DO E-MAIL:
			String msg = "";
			msg += "\n" + "Documento em Anexo.";
			msg += "\n";
			msg += "\n" + "Pedido nr: " + pedidoVenda.getStrNumSer();
			msg += "\n" + "  Cliente: " + pedidoVenda.getCliente().getNomeRazao();
			msg += "\n" + " CPF/CNPJ: " + pedidoVenda.getCliente().getCpfCnpj();
			msg += "\n" + " Endereço: " + pedidoVenda.getCliente().getStrEndereco();
			msg += "\n" + " Contato: " + pedidoVenda.getCliente().getTelefone() + " ; " + pedidoVenda.getCliente().getCelular();
			msg += "\n";
			msg += "\n";
			msg += "\n";
			
			emailActivity.putExtra(Intent.EXTRA_TEXT, msg);

			// ANEXO:
			if (myFile.exists()) {
				emailActivity.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + myFile.getAbsolutePath()));
			}
			startActivity(Intent.createChooser(emailActivity, "Selecione o provedor de e-mail :"));
			this.finish();
		} catch (Exception ex) {
			G.msgErro(this, ex.getMessage());
		}
	}

    
	
	/**
	 * The TabHost must be set up with the LocalActivityManager before addTab, because each tab's
	 * content is an activity run inside this group.
	 */
	private void initComponents(){
		// Cria o contexto para a tela...
		context = getApplicationContext();
		Resources res = getResources(); // Resource object to get Drawables

		tabHost = (TabHost) findViewById(R.id.tabhost);
		tabHost.setup( this.getLocalActivityManager() );

		// Cada TabSpec abaixo, cria uma chamada a um Intent
		// que executara a nova Activity, dentro da aba
		TabHost.TabSpec spec; // Reusable TabSpec for each tab
		Intent intent; // Reusable Intent for each tab

		// Create an Intent to launch an Activity for the tab (to be reused)
		intent = new Intent().setClass( this, FrmCadPedidoGeral.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);

		// Initialize a TabSpec for each tab and add it to the TabHost
		spec = tabHost.newTabSpec("0").setIndicator("Geral", res.getDrawable(R.drawable.contact_new_x32) ).setContent(intent);
		tabHost.addTab(spec);

		// Do the same for the other tabs
		intent = new Intent().setClass( this, FrmCadPedidoItems.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		spec = tabHost.newTabSpec("1").setIndicator("Items", res.getDrawable(R.drawable.shopping_cart_x32) ).setContent(intent);
		tabHost.addTab(spec);

		intent = new Intent().setClass(this, FrmCadPedidoObs.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		spec = tabHost.newTabSpec("2").setIndicator("Obs", res.getDrawable(R.drawable.report_edit_x32))	.setContent(intent);
		tabHost.addTab(spec);

		intent = new Intent().setClass(this, FrmCadPedidoEntrega.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		spec = tabHost.newTabSpec("3").setIndicator("Info.Entrega", res.getDrawable(R.drawable.map_magnify_x32) ).setContent(intent);
		tabHost.addTab(spec);
		
		intent = new Intent().setClass( this, FrmCadPedidoFechamento.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		spec = tabHost.newTabSpec("4").setIndicator("Fechamento", res.getDrawable(R.drawable.business_x32) ).setContent(intent);
		tabHost.addTab(spec);

	    tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener(){
	        @Override
	        public void onTabChanged(String tabId) {
	            // The first character of the tab ID matches the tags "0" to "4" given to
	            // newTabSpec above.
	            switch (tabId.charAt(0)) {
	                case '0': { // GERAL/CABECALHO
	                	edtCodCliente.requestFocus();
	                	break;
	                }
	                case '1': { // ITENS
	                	edtCodProd.requestFocus();
	                	break;
	                }
	                case '2': { // OBSERVACOES
	                	edtObs.requestFocus();
	                	break;
	                }
	                case '3': { // ENTREGA
	                	edtCodTransportadora.requestFocus();
	                	break;
	                }
	                case '4': { // FECHAMENTO
	                	// Totals are recalculated each time the closing tab is shown, so they
	                	// reflect items added on the items tab.
	                	FrmCadPedidoFechamento.setTotalizadores();
	                	edtCodTipoPagto.requestFocus();
	                	break;
	                }
	            }
	        }
	    });
		
		tabHost.setCurrentTab(0);
		
		// edtCodCliente has been assigned by FrmCadPedidoGeral, whose activity the first addTab
		// started.
		edtCodCliente.requestFocus();
	}
	
	/**
	 * Button handler. Showing tabs 4 to 0 in turn has the TabHost start every tab's activity, so
	 * the static widgets read by validaCadastro and setPedido exist, and the general tab ends up
	 * visible.
	 */
	public void gravar(View v)
	{			
		if ( !readonly ){
			
			tabHost.setCurrentTab( 4 );
			tabHost.setCurrentTab( 3 );
			tabHost.setCurrentTab( 2 );
			tabHost.setCurrentTab( 1 );
			tabHost.setCurrentTab( 0 );
			
			if ( validaCadastro() ){
				AlertDialog.Builder msg = new AlertDialog.Builder(this);
				msg.setMessage("Gravar alterações deste registro?");
				msg.setPositiveButton("Sim", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						try {
							
							setPedido();
							
							// The JSON copy and the seller's number are written only when the DB
							// save reports success.
							if ( pedidoVendaDB.gravar( pedidoVenda ) ){
								
								// Only new orders store their number for the seller; edits keep
								// the number the order already has.
								if ( oper.equals("novo") ){
									// Inclusao - incrementa o gerador de numero/serie do funcionario:
									new FuncionarioDB( FrmCadPedido.this ).setNumPedido( Sessao.getVendedorLogada().getId(), pedidoVenda.getNumero());
								}

								// Grava PEDIDO JSON
								File arquivo = new File(G.DIR_PEDIDOS,
												"PV" + pedidoVenda.getNumero() + "_"	+ pedidoVenda.getSerie() + ".json");
								if (arquivo.exists()) {
									arquivo.delete();
								}
								UtilFile.salvarTxt(JsonUtil.getGson().toJson( pedidoVenda ), arquivo.getAbsolutePath(), true);
								
								Toast.makeText( FrmCadPedido.this, "Dados de Pedido alterado com sucesso!", Toast.LENGTH_SHORT).show();
								// The screen closes only on success; on failure it stays open so
								// the user can try again.
								finish();
							} else {
								// Mensagem de informacao "amigavel":
								Toast.makeText(FrmCadPedido.this, "Falha ao gravar dados do Pedido!", Toast.LENGTH_SHORT).show();
							}
							
						} catch (Exception ex) {
							// Mensagem de informacao "amigavel":
							Toast.makeText(FrmCadPedido.this, ex.getMessage(), Toast.LENGTH_SHORT).show();							
						}
							
					}
				});
				msg.setNegativeButton("Não", null );
				msg.show();
			}
		} else {
			G.msgErro( this , "Pedido de Venda em modo de visualização!");
		}
	}
	
	/**
	 * Copies the widget values into pedidoVenda before saving. Resetting status and sincronizado
	 * to 0 makes a saved order open and not yet transmitted, the state carregarPedido treats as
	 * editable.
	 */
	private void setPedido() {
		
		pedidoVenda.setNegociado(0);
		pedidoVenda.setSincronizado(0);
		pedidoVenda.setStatus(0);
		
		// The emission time is replaced only when its day differs from today: an order first
		// issued earlier today keeps its time, while one issued on an earlier day gets the current
		// time.
		if ( !Funcoes.timeStampToStrDate( pedidoVenda.getDtHrEmissao() ).equals( Funcoes.timeStampToStrDate( Funcoes.getCurrentTimestamp() ) ) ){
			pedidoVenda.setDtHrEmissao(Funcoes.getCurrentTimestamp());
		}
		
		pedidoVenda.setClassPedido( (ClassificacaoPedido)spClassPedido.getSelectedItem() );
		pedidoVenda.setTabPreco( (TabelaPreco)spTabPreco.getSelectedItem() );
		// Delivery and freight types are stored as spinner positions, so the order of the spinner
		// entries defines the stored codes.
		pedidoVenda.setTipoEntrega( spTipoEntrega.getSelectedItemPosition() );
		pedidoVenda.setTipoFrete( spTipoFrete.getSelectedItemPosition() );
		pedidoVenda.setVlFrete( Funcoes.strToDouble( edtVlFrete.getText().toString() ) );
		pedidoVenda.setPcDesconto( Funcoes.strToDouble( edtPcDesconto.getText().toString() ) );
		pedidoVenda.setVlDesconto( Funcoes.strToDouble( edtVlDesconto.getText().toString() ) );
		pedidoVenda.setPcAcrescimo( Funcoes.strToDouble( edtPcAcrescimo.getText().toString() ) );
		pedidoVenda.setVlAcrescimo( Funcoes.strToDouble( edtVlAcrescimo.getText().toString() ) );
		// If the forecast date cannot be parsed, the forecast is cleared to null and the save
		// still goes ahead.
		try {
			Timestamp timeStamp = new Timestamp(Funcoes.strToDateDDMMYYYY(edtPrevEntrega.getText().toString()).getTime());
			pedidoVenda.setDtHrPrevisaoEntrega( timeStamp );
		} catch (ParseException e) {
			pedidoVenda.setDtHrPrevisaoEntrega( null );
		}
		
		// Atualiza totalizadores:
		pedidoVenda.atualizaTotalizadores();
		
	}
	
	/**
	 * Checks in order client, payment type, then payment condition, switching to the tab that
	 * holds each field first; any exception from a check stops the rest and returns false.
	 */
	private boolean validaCadastro()
	{
		boolean valido = false;
		try {
			
			// Valida os campos:
			tabHost.setCurrentTab( 0 );
			FuncoesAndroid.validaCampo( FrmCadPedido.this, FrmCadPedido.edtCodCliente, "Cliente não Informado!");
			
			tabHost.setCurrentTab( 4 );
			FuncoesAndroid.validaCampo( FrmCadPedido.this, FrmCadPedido.edtCodTipoPagto, "Tipo de Pagamento não Informado!");
			FuncoesAndroid.validaCampo( FrmCadPedido.this, FrmCadPedido.edtCodCondPagto, "Condição de Pagamento não Informado!");
			
			valido = true;
		} catch (Exception ex) {
		}
		return valido;		
	}

	/**
	 * Closes without saving; the static order object is left as it was.
	 */
	public void cancelar(View v)
	{
		finish();
	}	
	
	/**
	 * With the override empty, the back key does nothing, so the screen closes only through
	 * cancelar, a successful save or the modes that finish.
	 */
	@Override
	public void onBackPressed() {
		// desabilita o BACK nesta tela
	}
	
	/**
	 * Each case first shows the tab that owns the target field, then, only on RESULT_OK, copies
	 * the returned "id" and runs the matching lookup; a cancelled picker just leaves that tab
	 * visible.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		switch (requestCode) {
			case ADD_ITEM: {
				tabHost.setCurrentTab( 1 );
				if (resultCode == Activity.RESULT_OK) {
					edtCodProd.setText( data.getStringExtra("id") );
					FrmCadPedidoItems.getItem( data.getStringExtra("id") );
					edtQtdProd.requestFocus();
				}
				break;
			}
			case ADD_ITEM_CLI: {
				tabHost.setCurrentTab( 1 );
				if (resultCode == Activity.RESULT_OK) {
					edtCodProd.setText( data.getStringExtra("id") );
					FrmCadPedidoItems.getItem(data.getStringExtra("id"));
					edtQtdProd.requestFocus();
				}
				break;
			}
			case SET_CLIENTE: {
				tabHost.setCurrentTab( 0 );
				if (resultCode == Activity.RESULT_OK) {
					edtCodCliente.setText( data.getStringExtra("id") );
					edtCodCliente.requestFocus();
					setCliente(this);
				}
				break;
			}
			case SET_TIPO_PAGTO: {
				tabHost.setCurrentTab( 4 );
				if (resultCode == Activity.RESULT_OK) {
					edtCodTipoPagto.setText( data.getStringExtra("id") );
					edtCodTipoPagto.requestFocus();
					setTipoPagto(this);
				}
				break;
			}
			case SET_COND_PAGTO: {
				tabHost.setCurrentTab( 4 );
				if (resultCode == Activity.RESULT_OK) {
					edtCodCondPagto.setText( data.getStringExtra("id") );
					edtCodCondPagto.requestFocus();
					setCondPagto(this);
				}
				break;
			}
			case SET_TRANSPORTADORA: {
				tabHost.setCurrentTab( 3 );
				if (resultCode == Activity.RESULT_OK) {
					edtCodTransportadora.setText( data.getStringExtra("id") );
					edtCodTransportadora.requestFocus();
					setTransportadora(this);
				}
				break;
			}
			case IDGETCODBARRAS:{
				tabHost.setCurrentTab( 1 );
				if (resultCode == Activity.RESULT_OK) {
					// The scanned barcode text goes into the product code field, and the options
					// menu opens for the next step.
					edtCodProd.setText( GApi.getResultCodBarras( data ) );
					openOptionsMenu();
					edtQtdProd.requestFocus();
				}
				break;
			}
		}
	}
		
	/**
	 * Static so the tab activities can call it with their own context. It resolves the typed code,
	 * rewrites both fields in a standard format and replaces the order's client.
	 */
	public static void setCliente(Context context){
		ClienteDB clienteDB = new ClienteDB( context );
		try {
			ViewEntidade cli = (ViewEntidade) clienteDB.get( Funcoes.strToInt( edtCodCliente.getText().toString() ));
			// An unknown code clears both fields but leaves pedidoVenda's current client
			// unchanged.
			if (cli!=null){
				// A record with ID 0 or below leaves the fields exactly as typed.
				if (cli.getId() > 0) {
					edtCodCliente.setText( Funcoes.getFmtValue(Tipo.CODIGO, cli.getId())  );
					edtCliente.setText( Funcoes.getFmtValue(Tipo.TEXTO,cli.getNomeRazao())  );
					// Client defaults are applied only when the client actually changes. For
					// example, if client 12 has condition 3, choosing 12 in place of 7 sets
					// condition 3, while leaving the field again with 12 keeps any condition the
					// user picked since.
					boolean trocou = cli.getId() != pedidoVenda.getCliente().getId();
					pedidoVenda.setCliente( cli );
					
					// Atualiza dados padrao do Cliente (so na troca: cada saida do campo passa por aqui):
					if ( trocou && cli.getIdCondPagto()>0 ){
						pedidoVenda.setCondPagto((CondicaoPagamento) new CondPagtoDB(context).get(cli.getIdCondPagto() ));
					}
					if ( trocou && cli.getIdTipoPagto()>0 ){
						pedidoVenda.setTipoPagto((TipoPagamento) new TipoPagtoDB(context).get(cli.getIdTipoPagto() ));
					}
					if ( trocou && cli.getIdTransportadora()>0 ){
						pedidoVenda.setTransportadora( (ViewEntidade) new TransportadoraDB(context).get(cli.getIdTransportadora() ));
					}
					if ( trocou && cli.getIdTabPreco()>0 ){
						pedidoVenda.setTabPreco((TabelaPreco) new TabelaPrecoDB(context).get(cli.getIdTabPreco()));
					}
				}
			} else {
				edtCodCliente.setText("");
				edtCliente.setText("");
			}
		} finally {
			// The DB helper is closed even when the lookup throws.
			clienteDB.close();
		}
	}	
	
	/**
	 * Same pattern as setCliente, but only the carrier is stored; an unknown code clears both
	 * fields and leaves the order's carrier unchanged.
	 */
	public static void setTransportadora(Context context){
		TransportadoraDB transportadoraDB = new TransportadoraDB( context );
		try {
			ViewEntidade transp = (ViewEntidade) transportadoraDB.get( Funcoes.strToInt( edtCodTransportadora.getText().toString() ));
			if (transp!=null){
				if (transp.getId() > 0) {
					edtCodTransportadora.setText(Funcoes.getFmtValue(Tipo.CODIGO, transp.getId()));
					edtTransportadora.setText(Funcoes.getFmtValue(Tipo.TEXTO,transp.getNomeRazao()));
					pedidoVenda.setTransportadora( transp );
				}
			} else {
				edtCodTransportadora.setText("");
				edtTransportadora.setText("");
			}
		} finally {
			transportadoraDB.close();
		}
	}

	/**
	 * Unlike setCliente, this has no ID check. A found condition also overwrites the surcharge
	 * percentage, both in the field and in the order, replacing any value typed by hand.
	 */
	public static void setCondPagto(Context context){
		CondPagtoDB condPagtoDB = new CondPagtoDB( context );
		try {
			CondicaoPagamento condPagto = (CondicaoPagamento) condPagtoDB.get(Funcoes.strToInt(edtCodCondPagto.getText().toString()));
			if (condPagto!=null){
				edtCodCondPagto.setText( Funcoes.getFmtValue(Tipo.INTEIRO,condPagto.getId())  );
				edtCondPagto.setText( Funcoes.getFmtValue(Tipo.TEXTO,condPagto.getDescricao())  );
				edtPcAcrescimo.setText( Funcoes.getFmtValue(Tipo.MOEDA,condPagto.getPcAcrescimo()) );
				pedidoVenda.setCondPagto( condPagto );
				pedidoVenda.setPcAcrescimo( condPagto.getPcAcrescimo() );// Utilizado para calculo de totais para a venda
			} else {
				edtCodCondPagto.setText("");
				edtCondPagto.setText("");
			}
		} finally {
			condPagtoDB.close();
		}
	}	
	
	/**
	 * Resolves the typed payment-type code; a found record is formatted back into both fields and
	 * stored on the order, and an unknown code clears the fields only.
	 */
	public static void setTipoPagto(Context context){
		TipoPagtoDB tipoPagtoDB = new TipoPagtoDB( context );
		try {
			TipoPagamento tipoPagto = (TipoPagamento) tipoPagtoDB.get(Funcoes.strToInt(edtCodTipoPagto.getText().toString()));
			if (tipoPagto!=null){
				edtCodTipoPagto.setText( Funcoes.getFmtValue(Tipo.INTEIRO,tipoPagto.getId())  );
				edtTipoPagto.setText( Funcoes.getFmtValue(Tipo.TEXTO,tipoPagto.getDescricao())  );
				pedidoVenda.setTipoPagto( tipoPagto );
			} else {
				edtCodTipoPagto.setText("");
				edtTipoPagto.setText("");
			}
		} finally {
			tipoPagtoDB.close();
		}
	}
}
