/*
 * Tests the product catalog, opened from the main menu with a chosen price table and opened from
 * an order. abrirCatalogo sets the shared fields tela and lista and waits for the first adapter.
 * buscar, codigos and menu all use those fields, so abrirCatalogo must run first. Each search
 * yields a new adapter. A group filter narrows the list, and the PDF export follows that filter.
 * Dropping PRODUTO makes the load fail with a toast and an empty list. From an order, a confirmed
 * tap returns the product code.
 */
package sys.commerce.view.consulta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import model.business.produto.ViewProduto;
import sys.commerce.R;
import sys.commerce.TesteBase;
import sys.commerce.view.info.FrmInfoProduto;
import sys.commerce.view.menu.FrmMenuPrincipal;
import sys.offline.dao.db.DBHelper;
import sys.util.G;

public class FrmConsProdutosTest extends TesteBase {

	private FrmConsProdutos tela;
	private ListView lista;

	private void abrirCatalogo(Intent i) {
		tela = abrir(FrmConsProdutos.class, i);
		lista = tela.findViewById(R.id.listview);
		// The adapter is set only once loading ends, so later reads wait for it here.
		esperar(() -> lista.getAdapter() != null);
	}

	private List<String> codigos() {
		List<String> c = new ArrayList<String>();
		// The null check lets codigos return an empty list when no adapter is set.
		for (int i = 0; lista.getAdapter() != null && i < lista.getAdapter().getCount(); i++)
			c.add(((ViewProduto) lista.getItemAtPosition(i)).getCodigo());
		return c;
	}

	private List<String> buscar(String texto) {
		((EditText) tela.findViewById(R.id.edtValue)).setText(texto);
		tela.pesquisar(null);
		View progresso = tela.findViewById(R.id.progressBar);
		// The progress bar turns INVISIBLE when the search ends; reading earlier would return the
		// previous list.
		esperar(() -> progresso.getVisibility() == View.INVISIBLE);
		return codigos();
	}

	private void menu(String opcao) {
		// The popup is anchored to btnMenu; as in the agenda helper, a title that is not found
		// clicks nothing.
		tela.getMenu(tela.findViewById(R.id.btnMenu));
		PopupMenu pm = ShadowPopupMenu.getLatestPopupMenu();
		Menu m = pm.getMenu();
		for (int i = 0; i < m.size(); i++)
			if (m.getItem(i).getTitle().toString().equals(opcao))
				shadowOf(pm).getOnMenuItemClickListener().onMenuItemClick(m.getItem(i));
	}

	private static String texto(View linha, int id) {
		return ((TextView) linha.findViewById(id)).getText().toString();
	}

	@Test
	public void catalogoDaTabelaEscolhidaComBuscaGrupoEPdf() throws Exception {
		prepararVendedor();
		G.DIR_TEMP.mkdirs();
		FrmMenuPrincipal menu = abrir(FrmMenuPrincipal.class, new Intent());
		((ListView) menu.findViewById(R.id.listMenu)).performItemClick(null, 0, 0);
		// Item 1 of the table dialog picks the table whose title ends in TABELA ATACADO.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		abrirCatalogo(proximaTela(menu));
		assertTrue(((TextView) tela.findViewById(R.id.txtTitle)).getText().toString().endsWith("TABELA ATACADO"));
		// These are the codes in listed order, not in code order.
		assertEquals(Arrays.asList("1005", "1001", "1004", "1002", "1003"), codigos());
		View linha = lista.getAdapter().getView(0, null, lista);
		// The price and stock of 1005 in that table, with a comma decimal and the unit FD.
		assertEquals("16,00", texto(linha, R.id.txtPreco));
		assertEquals("60,00 FD", texto(linha, R.id.txtEstoque));

		assertEquals(Arrays.asList("1003"), buscar("1003"));
		assertEquals(Arrays.asList("1004"), buscar("cafe"));
		ListAdapter cafe = lista.getAdapter();
		// 900 matches only 1003, whose description in the PDF below contains 900ML.
		assertEquals(Arrays.asList("1003"), buscar("900"));
		assertEquals("1004", ((ViewProduto) cafe.getItem(0)).getCodigo()); // a busca nova nao mexe na lista da anterior
		assertEquals(Arrays.asList("1001"), buscar("ARROZ5"));
		assertEquals(Arrays.asList(), buscar("xyz"));
		// An empty search brings back all five products.
		assertEquals(5, buscar("").size());

		ListAdapter todos = lista.getAdapter();
		menu("OLEOS");
		esperar(() -> lista.getAdapter() != todos);
		assertEquals(Arrays.asList("1003"), codigos());
		menu("Exportar PDF");
		assertEquals("Arquivo gerado, o que deseja fazer?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// The greatest Produtos_ name is read, since older exports may remain in the folder.
		String pdf = Arrays.stream(G.DIR_TEMP.list()).filter(n -> n.startsWith("Produtos_")).max(String::compareTo).get();
		String texto = PdfTextExtractor.getTextFromPage(new PdfReader(G.DIR_TEMP + "/" + pdf), 1);
		assertTrue(texto.contains("OLEO DE SOJA 900ML"));
		assertTrue(texto.contains("R$ 6,80"));
		// ARROZ is missing from the PDF, so the export used the OLEOS-filtered list.
		assertTrue(!texto.contains("ARROZ"));

		// a carga local falha: a mensagem aparece e a lista fica vazia
		DBHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL("DROP TABLE PRODUTO");
		// Opened directly with the extras that the order path uses, with addItem 0, skipping the
		// main menu.
		abrirCatalogo(new Intent().putExtra("addItem", "0").putExtra("idTabPreco", 1).putExtra("descTabPreco", "TABELA VAREJO"));
		assertEquals(0, lista.getAdapter().getCount());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("no such table"));
	}

	@Test
	public void doPedidoToqueDevolveCodigoEToqueLongoAbreInfo() throws Exception {
		prepararVendedor();
		abrirCatalogo(new Intent().putExtra("addItem", "1").putExtra("idTabPreco", 1).putExtra("descTabPreco", "TABELA VAREJO"));
		// A long tap on row 1 opens FrmInfoProduto with id 1, idProduto 501 and the price table
		// id.
		lista.getOnItemLongClickListener().onItemLongClick(lista, null, 1, 0);
		Intent info = telaAberta(tela, FrmInfoProduto.class);
		assertEquals("1", info.getStringExtra("id"));
		assertEquals("501", info.getStringExtra("idProduto"));
		assertEquals(1, info.getIntExtra("idTabPreco", 0));

		// A tap asks for confirmation, and after sim the product code 1001 comes back rather than
		// an id.
		lista.performItemClick(null, 1, 0);
		assertEquals("Selecionar este registro?", mensagem());
		sim();
		assertEquals("1001", devolvido(tela));
	}
}
