/*
 * Exercises the agenda consulta on the seller's data. It covers the opening list, the popup-menu
 * filters and text search. It also covers the new-record and PDF actions, tap and long-tap
 * navigation, and a failing query after the AGENDA table is dropped. pesquisar is given the
 * expected row count after each step. Every menu choice goes through the menu helper, which opens
 * the popup and calls its click listener directly.
 */
package sys.commerce.view.consulta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import model.business.agenda.Agenda;
import sys.commerce.R;
import sys.commerce.TesteBase;
import sys.commerce.view.agenda.FrmCadAgenda;
import sys.commerce.view.info.FrmInfoAgenda;
import sys.offline.dao.db.DBHelper;
import sys.util.G;

public class FrmConsAgendaTest extends TesteBase {

	/** Agendadas ao abrir; filtros do menu; busca; PDF; novo; toque -> cadastro, toque longo -> info; falha da consulta. */
	@Test
	public void situacoesBuscaPdfEAcoes() throws Exception {
		prepararVendedor();
		// The PDF export writes into G.DIR_TEMP, which must exist first.
		G.DIR_TEMP.mkdirs();
		FrmConsAgenda tela = abrir(FrmConsAgenda.class, new Intent());
		// Opening shows one row before any menu filter is applied.
		ListView lv = pesquisar(tela, null, 1);
		assertEquals("APRESENTAR LINHA DE CAFES", ((Agenda) lv.getItemAtPosition(0)).getObs());
		menu(tela, "Listar Todos os Registros");
		pesquisar(tela, null, 2);
		menu(tela, "Listar Registros Em Aberto");
		pesquisar(tela, null, 1);
		Agenda aberta = (Agenda) lv.getItemAtPosition(0);
		assertEquals("VERIFICAR EXPOSITOR", aberta.getObs());
		// A long tap opens FrmInfoAgenda, with the row's id as a string extra.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
		Intent info = proximaTela(tela);
		assertEquals(FrmInfoAgenda.class.getName(), info.getComponent().getClassName());
		assertEquals(String.valueOf(aberta.getId()), info.getStringExtra("id"));
		menu(tela, "Listar Registros Cancelados");
		pesquisar(tela, null, 0);
		menu(tela, "Listar Todos os Registros");
		pesquisar(tela, null, 2);
		((EditText) tela.findViewById(R.id.edtValue)).setText("visita tecnica");
		// Each search builds a new adapter; this one is kept so that it can be checked after the
		// next search.
		tela.pesquisar(null);
		ListAdapter achada = pesquisar(tela, null, 1).getAdapter();
		((EditText) tela.findViewById(R.id.edtValue)).setText("");
		tela.pesquisar(null);
		pesquisar(tela, null, 2);
		assertEquals(1, achada.getCount()); // a busca nova nao mexe na lista da anterior
		menu(tela, "Cadastrar Novo Registro");
		Intent novo = proximaTela(tela);
		assertEquals(FrmCadAgenda.class.getName() + " novo", novo.getComponent().getClassName() + " " + novo.getStringExtra("oper"));
		menu(tela, "Exportar PDF");
		assertEquals("Arquivo gerado, o que deseja fazer?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// Earlier exports may match too, so the names are sorted and the last one is read.
		File[] pdf = G.DIR_TEMP.listFiles((d, n) -> n.startsWith("Agenda_") && n.endsWith(".pdf"));
		Arrays.sort(pdf);
		String texto = PdfTextExtractor.getTextFromPage(new PdfReader(pdf[pdf.length - 1].getPath()), 1);
		assertTrue(texto, texto.contains("VERIFICAR EXPOSITOR") && texto.contains("APRESENTAR LINHA DE CAFES") && texto.contains("ANA PAULA SOUZA"));
		// The cadastro intent is expected to carry the row item's hashCode as its id.
		int id = lv.getItemAtPosition(0).hashCode();
		confirmarLinha(lv, 0);
		Intent cad = proximaTela(tela);
		assertEquals(FrmCadAgenda.class.getName(), cad.getComponent().getClassName());
		assertEquals(String.valueOf(id), cad.getStringExtra("id"));
		// a consulta local falha: a mensagem aparece e a lista fica vazia
		DBHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL("DROP TABLE AGENDA");
		pesquisar(abrir(FrmConsAgenda.class, new Intent()), null, 0);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("no such table"));
	}

	/**
	 * Opens the popup with getMenu(null) and clicks every item whose title equals opcao by calling
	 * the listener directly. A title that is not found clicks nothing, so a renamed option fails
	 * only at the next assertion.
	 */
	private static void menu(FrmConsAgenda tela, String opcao) {
		tela.getMenu(null);
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		Menu m = popup.getMenu();
		for (int i = 0; i < m.size(); i++)
			if (m.getItem(i).getTitle().toString().equals(opcao))
				shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(m.getItem(i));
	}
}
