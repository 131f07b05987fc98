/*
 * Runs the tabbed order entry screen end to end against the seller fixture from the base class. A
 * new order is built through code lookups, a barcode scan and a catalog pick, then saved, and the
 * JSON file, local database row and order counter are checked. Other tests cover discount and
 * surcharge limits, read-only versus editable orders by sync flag, and the email, PDF and
 * Bluetooth print modes chosen by the "oper" extra. The screen's widgets are static fields on
 * FrmCadPedido, so each check reads whichever screen was opened last.
 */
package sys.commerce.view.pedido;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.UUID;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import model.business.pedidoVenda.PedidoVenda;
import model.business.tabelaPreco.TabelaPreco;
import sys.commerce.R;
import sys.commerce.TabHostReal;
import sys.commerce.TesteBase;
import sys.json.JsonUtil;
import sys.offline.dao.FuncionarioDB;
import sys.offline.dao.PedidoVendaDB;
import sys.util.DroidUtil;
import sys.util.G;

/**
 * These shadows apply to every test in the class; abaItens relies on the tab host really creating
 * each tab's activity under its tag.
 */
@Config(shadows = { TabHostReal.class, TabHostReal.TabSpecReal.class, TabHostReal.SemSandbox.class, TabHostReal.PaiReal.class })
public class FrmCadPedidoTest extends TesteBase {

	private static FrmCadPedido abrirPedido(String oper, int id) {
		// The id is sent as a String extra, not an int, and "novo" is paired with 0 because no
		// order exists yet.
		return abrir(FrmCadPedido.class, new Intent().putExtra("oper", oper).putExtra("id", String.valueOf(id)));
	}

	/** O usuario digita e sai do campo. */
	private static void digitar(EditText campo, String texto) {
		campo.setText(texto);
		// setText alone does not trigger the screen's lookups; they run in the focus-loss
		// listener, so it is called directly with hasFocus false.
		campo.getOnFocusChangeListener().onFocusChange(campo, false);
	}

	private static String txt(EditText campo) {
		return campo.getText().toString();
	}

	private static FrmCadPedidoItems abaItens(FrmCadPedido f) {
		// Tab 1 must be made current first so that the local activity manager holds an activity
		// under tag "1" to return.
		FrmCadPedido.tabHost.setCurrentTab(1);
		return (FrmCadPedidoItems) f.getLocalActivityManager().getActivity("1");
	}

	@Test
	public void novoPedidoComItensFreteEDescontoGravaJsonEAvancaNumero() throws Exception {
		prepararVendedor();
		FrmCadPedido f = abrirPedido("novo", 0);
		// A new order starts with the seller's next number and series, shown as number/series.
		assertEquals("101/1", txt(FrmCadPedido.edtNumero));
		f.gravar(null);
		assertEquals("Cliente não Informado!", ShadowToast.getTextOfLatestToast());

		digitar(FrmCadPedido.edtCodCliente, "101");
		assertEquals("PADARIA PAO QUENTE ME", txt(FrmCadPedido.edtCliente));
		assertEquals(2, ((TabelaPreco) FrmCadPedido.spTabPreco.getSelectedItem()).getId());
		// The classification spinner is set by finding the position of id 2, which the saved order
		// later reports as its class.
		FrmCadPedido.spClassPedido.setSelection(DroidUtil.getIndex(FrmCadPedido.spClassPedido, 2));

		FrmCadPedidoItems itens = abaItens(f);
		FrmCadPedido.edtCodProd.setText("9999");
		itens.addItem(null);
		assertEquals("Produto não informado!", mensagem());
		// An unknown product code leaves a status text naming the code, and addItem then refuses
		// with a dialog.
		assertEquals("Produto não localizado: 9999", FrmCadPedido.txtMsg.getText().toString());
		digitar(FrmCadPedido.edtCodProd, "1001");
		FrmCadPedido.edtQtdProd.setText("0");
		itens.addItem(null);
		assertEquals("Quantidade não informada!", mensagem());
		FrmCadPedido.edtQtdProd.setText("3");
		itens.addItem(null);

		itens.findViewById(R.id.btnBarCode).performClick();
		Intent scan = shadowOf(f).getNextStartedActivityForResult().intent;
		// The scan result is fed back through the activity result; the saved JSON later shows this
		// barcode became item index 1 with product code 1004.
		shadowOf(f).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "7891234500042"));
		FrmCadPedido.edtQtdProd.setText("2");
		itens.addItem(null);

		itens.buscaProduto(null);
		Intent cat = shadowOf(f).getNextStartedActivityForResult().intent;
		assertEquals("1", cat.getStringExtra("addItem"));
		assertEquals(2, cat.getIntExtra("idTabPreco", 0));
		// The catalog is opened in add-item mode for price table 2, and returning id 1003 fills
		// the product fields for the next addItem.
		shadowOf(f).receiveResult(cat, Activity.RESULT_OK, new Intent().putExtra("id", "1003"));
		itens.addItem(null);
		assertEquals("95,50", txt(FrmCadPedido.edtPrecoTotal));
		// Pieces 3 + 2 + 1 = 6, so the catalog pick was added with quantity 1 rather than the 2
		// left in the field.
		assertEquals("6,00", txt(FrmCadPedido.edtQtdPecas));

		FrmCadPedido.tabHost.setCurrentTab(3);
		digitar(FrmCadPedido.edtCodTransportadora, "200");
		assertEquals("TRANSPORTES RAPIDO LTDA", txt(FrmCadPedido.edtTransportadora));
		FrmCadPedido.spTipoFrete.setSelection(1);
		digitar(FrmCadPedido.edtVlFrete, "10");
		FrmCadPedido.tabHost.setCurrentTab(4);
		digitar(FrmCadPedido.edtPcDesconto, "10");
		assertEquals("9,55", txt(FrmCadPedido.edtVlDesconto));
		// 10% of 95,50 is 9,55; total = 95,50 − 9,55 + 10,00 freight = 95,95.
		assertEquals("95,95", txt(FrmCadPedido.edtVlTotal));
		digitar(FrmCadPedido.edtCodTipoPagto, "77");
		f.gravar(null);
		// An unknown payment type code (77) blocks saving with this toast.
		assertEquals("Tipo de Pagamento não Informado!", ShadowToast.getTextOfLatestToast());
		digitar(FrmCadPedido.edtCodTipoPagto, "3");
		assertEquals("CARTAO DE CREDITO", txt(FrmCadPedido.edtTipoPagto));
		digitar(FrmCadPedido.edtCodCondPagto, "3");
		assertEquals("30/60/90 DIAS", txt(FrmCadPedido.edtCondPagto));

		f.gravar(null);
		// Saving asks for confirmation; sim() accepts it, and the toast wording is the same for a
		// new order.
		sim();
		assertEquals("Dados de Pedido alterado com sucesso!", ShadowToast.getTextOfLatestToast());
		assertTrue(f.isFinishing());
		// The JSON file is named from number and series, PV101_1 for order 101/1.
		PedidoVenda s = JsonUtil.getGson().fromJson(new String(Files.readAllBytes(Paths.get(G.DIR_PEDIDOS.getPath(), "PV101_1.json")),
				StandardCharsets.UTF_8), PedidoVenda.class);
		// Fields are joined into one string so that a failure shows them all at once.
		assertEquals("95.95;3;1004;200;1;3;3;2", s.getVlTotal() + ";" + s.getItems().size() + ";" + s.getItems().get(1).getCodProduto() + ";"
				+ s.getTransportadora().getId() + ";" + s.getTipoFrete() + ";" + s.getTipoPagto().getId() + ";" + s.getCondPagto().getId() + ";"
				+ s.getClassPedido().getId());
		s = (PedidoVenda) new PedidoVendaDB(f).buscar(101, 1);
		assertEquals("101;95.95;0", s.getCliente().getId() + ";" + s.getVlTotal() + ";" + s.getSincronizado());
		// After saving, the counter for seller 10 holds the number just used.
		assertEquals(101, new FuncionarioDB(f).getNumeroPedidoAtual(10));
	}

	@Test
	public void limitesDeDescontoEAcrescimo() throws Exception {
		prepararVendedor();
		FrmCadPedido f = abrirPedido("novo", 0);
		FrmCadPedido.tabHost.setCurrentTab(4);
		digitar(FrmCadPedido.edtVlDesconto, "5");
		assertEquals("O valor dos produtos está zerado.", mensagem());
		// A discount on an order with no products is refused and the field is reset to zero.
		assertEquals("0,00", txt(FrmCadPedido.edtVlDesconto));

		FrmCadPedidoItems itens = abaItens(f);
		digitar(FrmCadPedido.edtCodProd, "1001");
		FrmCadPedido.edtQtdProd.setText("2");
		itens.addItem(null);
		FrmCadPedido.tabHost.setCurrentTab(4);
		// 2 × 21,90 = 43,80.
		assertEquals("43,80", txt(FrmCadPedido.edtVlProdutos));
		digitar(FrmCadPedido.edtVlDesconto, "4,38");
		digitar(FrmCadPedido.edtVlDesconto, "43,80");
		// A discount equal to the products value is refused as well as a larger one.
		assertEquals("O valor desconto é maior que o valor dos produtos.", mensagem());
		assertEquals("43,80", txt(FrmCadPedido.edtVlTotal)); // o desconto recusado sai do pedido, como do campo
		digitar(FrmCadPedido.edtPcDesconto, "10");
		digitar(FrmCadPedido.edtPcDesconto, "100");
		assertTrue(mensagem().startsWith("O percentual de desconto é invalido"));
		assertEquals("43,80", txt(FrmCadPedido.edtVlTotal));
		digitar(FrmCadPedido.edtVlDesconto, "4,38");
		// Typing a discount value recomputes the percentage: 4,38 / 43,80 = 10%.
		assertEquals("10,00", txt(FrmCadPedido.edtPcDesconto));
		digitar(FrmCadPedido.edtPcAcrescimo, "5");
		assertEquals("2,19", txt(FrmCadPedido.edtVlAcrescimo));
		// 5% of 43,80 = 2,19; total = 43,80 − 4,38 + 2,19 = 41,61.
		assertEquals("41,61", txt(FrmCadPedido.edtVlTotal));
		digitar(FrmCadPedido.edtVlAcrescimo, "0");
		assertEquals("0,00", txt(FrmCadPedido.edtPcAcrescimo));
		// Zeroing the surcharge value also zeroes its percentage, and the total drops to 43,80 −
		// 4,38 = 39,42.
		assertEquals("39,42", txt(FrmCadPedido.edtVlTotal));
		abaItens(f);
		// Clicking the only item row and confirming removes it, which brings the item total back
		// to zero.
		FrmCadPedido.lvItems.performItemClick(null, 0, 0);
		sim();
		assertEquals("0,00", txt(FrmCadPedido.edtPrecoTotal));
	}

	@Test
	public void transmitidoSomenteLeituraEPendenteEditavel() throws Exception {
		prepararVendedor();
		PedidoVenda p = gravarPedido(50, 100, "2025-03-10 10:00:00", "1002", 2.0, 7.99);
		PedidoVendaDB db = new PedidoVendaDB(RuntimeEnvironment.getApplication());
		// Sync flag 1 marks the order as sent, so the screen opens it read-only with a warning and
		// disabled fields.
		db.setSincronizado(p.getId(), 1);
		FrmCadPedido f = abrirPedido("editar", p.getId());
		assertTrue(mensagem().startsWith("Não é possível efetuar a alteração"));
		assertFalse(FrmCadPedido.edtCodCliente.isEnabled());
		f.gravar(null);
		assertEquals("Pedido de Venda em modo de visualização!", mensagem());

		db.setSincronizado(p.getId(), 0);
		f = abrirPedido("editar", p.getId());
		assertTrue(FrmCadPedido.edtCodCliente.isEnabled());
		FrmCadPedido.tabHost.setCurrentTab(2);
		FrmCadPedido.edtObs.setText("LIGAR ANTES");
		f.gravar(null);
		sim();
		// Saving an edited order updates the existing row instead of adding one.
		assertEquals(1, db.getLista().size());
		assertEquals("LIGAR ANTES", ((PedidoVenda) db.get(p.getId())).getObs());
		// Editing does not use a new number, so the seller's counter stays where it was.
		assertEquals(100, new FuncionarioDB(f).getNumeroPedidoAtual(10));

		abrirPedido("visualizar", p.getId()).gravar(null);
		assertEquals("Pedido de Venda em modo de visualização!", mensagem());
	}

	@Test
	public void emailAnexaRelatorioHtml() throws Exception {
		prepararVendedor();
		PedidoVenda p = gravarPedido(60, 101, "2025-03-10 10:00:00", "1004", 1.0, 15.9);
		FrmCadPedido f = abrirPedido("email", p.getId());
		// proximaTela returns a chooser; the actual mail intent is wrapped inside EXTRA_INTENT.
		Intent mail = proximaTela(f).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/html", mail.getType());
		assertArrayEquals(new String[] { "paoquente@email.com" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		// The attachment is an HTML report written to a file whose path comes from the stream URI.
		String html = new String(Files.readAllBytes(Paths.get(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath())), StandardCharsets.UTF_8);
		assertTrue(html.contains("<h3>Pedido 60/1</h3>"));
		assertTrue(html.contains("PADARIA PAO QUENTE ME"));
		assertTrue(f.isFinishing());
	}

	@Test
	public void imprimirPdfEOferecerEmail() throws Exception {
		prepararVendedor();
		// The PDF is written into G.DIR_TEMP, so the directory is created before the screen opens.
		G.DIR_TEMP.mkdirs();
		PedidoVenda p = gravarPedido(61, 100, "2025-03-10 10:00:00", "1005", 4.0, 17.5);
		FrmCadPedido f = abrirPedido("imprimir", p.getId());
		String texto = PdfTextExtractor.getTextFromPage(new PdfReader(G.DIR_TEMP + "/Pedido_61.pdf"), 1);
		assertTrue(texto.contains("PEDIDO: 61/1"));
		// 4 × 17,50 = 70,00 appears as the order value on page 1.
		assertTrue(texto.contains("70,00"));
		ShadowAlertDialog prompt = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Arquivo gerado, o que deseja fazer?", prompt.getTitle().toString());
		// Choosing item 0 of the "file generated" dialog sends the PDF by mail and finishes the
		// screen.
		prompt.clickOnItem(0);
		Intent mail = proximaTela(f).getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("Pedido_61.pdf"));
		assertTrue(f.isFinishing());
	}

	@Test
	public void imprimirNaImpressoraBluetoothPareada() throws Exception {
		prepararVendedor();
		PedidoVenda p = gravarPedido(62, 100, "2025-03-10 10:00:00", "1005", 4.0, 17.5);
		BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
		shadowOf(bt).setEnabled(true);
		// With the adapter on but no bonded device, the screen reports it and finishes.
		assertTrue(abrirPedido("imprimirBlu", p.getId()).isFinishing());
		assertEquals("Nenhuma impressora Bluetooth pareada!", mensagem());

		BluetoothDevice impressora = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		shadowOf(bt).setBondedDevices(Collections.singleton(impressora));
		BluetoothSocket socket = impressora.createRfcommSocketToServiceRecord(UUID.randomUUID());
		// The sink yields whatever is written to the shadow socket's output stream, which is how
		// the printed text is captured.
		InputStream in = shadowOf(socket).getOutputStreamSink();
		ByteArrayOutputStream lido = new ByteArrayOutputStream();
		// The reader runs on its own thread because reading the sink blocks until bytes arrive; as
		// a daemon it cannot keep the JVM alive.
		Thread leitor = new Thread(() -> {
			try {
				for (int b; (b = in.read()) >= 0;)
					lido.write(b);
			} catch (Exception e) {
			}
		});
		leitor.setDaemon(true);
		leitor.start();
		abrirPedido("imprimirBlu", p.getId());
		// Three newlines in a row are taken as the end of the printout before the text is checked.
		esperar(() -> lido.toString().contains("\n\n\n"));
		String texto = lido.toString();
		assertTrue(texto.contains("PEDIDO: 62/1"));
		assertTrue(texto.contains("MERCADO BOM PRECO LTDA"));
	}
}
