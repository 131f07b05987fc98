/*
 * Opens the main menu after seeding data and waits for its server-check task. It then checks the
 * header, the eight entries, the refusal to close during a sync, and the catalog entry's price
 * table choice. Tests open the menu through abrirMenu, so processValServidor has finished before
 * the header is read.
 */
package sys.commerce.view.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import sys.Dispositivo;
import sys.commerce.R;
import sys.commerce.TesteBase;
import sys.commerce.view.consulta.FrmConsAgenda;
import sys.commerce.view.consulta.FrmConsProdutos;
import sys.commerce.view.sync.FrmSync;
import sys.offline.dao.TabelaPrecoDB;

public class FrmMenuPrincipalTest extends TesteBase {

	private FrmMenuPrincipal abrirMenu() throws Exception {
		prepararVendedor();
		FrmMenuPrincipal menu = abrir(FrmMenuPrincipal.class, null);
		// The header's server status is in place once processValServidor ends, so the test waits
		// for FINISHED before reading it.
		esperar(() -> menu.processValServidor.getStatus() == AsyncTask.Status.FINISHED);
		return menu;
	}

	@Test
	public void tituloEntradasEFecharRecusadoNaSincronia() throws Exception {
		FrmMenuPrincipal menu = abrirMenu();
		TextView titulo = menu.findViewById(R.id.txtTitle);
		assertTrue(titulo.getText().toString(), titulo.getText().toString()
				.startsWith("Empresa: SYSCOM ALIMENTOS\nUsuário: ANA PAULA SOUZA\nServidor: ON-LINE"));
		// In this ON-LINE state, the header text is blue.
		assertEquals(Color.BLUE, titulo.getCurrentTextColor());
		ListView lista = menu.findViewById(R.id.listMenu);
		assertEquals(8, lista.getAdapter().getCount());
		Class<?>[] telas = { FrmMenuCliente.class, FrmMenuPedido.class, FrmSync.class, FrmMenuConfiguracoes.class,
				FrmConsAgenda.class, FrmMenuVisitas.class, FrmMenuOutros.class };
		// Entries 1 to 7 map to telas[i - 1]; entry 0 is the catalog, which is tested separately.
		for (int i = 1; i < 8; i++) {
			lista.performItemClick(null, i, i);
			telaAberta(menu, telas[i - 1]);
		}
		// _FLAG_SYNC is static, so the finally block resets it even when an assertion fails.
		Dispositivo._FLAG_SYNC = true;
		try {
			menu.findViewById(R.id.btnMenu).performClick();
			assertEquals("Fechar aplicação?", mensagem());
			sim();
			// Confirming exit during a sync shows this toast and leaves the menu open.
			assertEquals("Sincronia de dados em andamento...", ShadowToast.getTextOfLatestToast());
			assertFalse(menu.isFinishing());
		} finally {
			Dispositivo._FLAG_SYNC = false;
		}
	}

	@Test
	public void catalogoPedeTabelaDePrecoOuRecusaSemTabela() throws Exception {
		FrmMenuPrincipal menu = abrirMenu();
		ListView lista = menu.findViewById(R.id.listMenu);
		lista.performItemClick(null, 0, 0);
		ShadowAlertDialog escolha = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// The table is picked by its label rather than its position, so item order does not
		// matter.
		escolha.clickOnItem(Arrays.asList(escolha.getItems()).indexOf("TABELA ATACADO"));
		Intent i = telaAberta(menu, FrmConsProdutos.class);
		// The chosen table's id and description are passed on, and this entry sends addItem as
		// "0".
		assertEquals(2, i.getIntExtra("idTabPreco", 0));
		assertEquals("TABELA ATACADO", i.getStringExtra("descTabPreco"));
		assertEquals("0", i.getStringExtra("addItem"));
		// Once no price tables exist, the catalog entry shows a message instead of offering a
		// choice.
		new TabelaPrecoDB(RuntimeEnvironment.getApplication()).deletarTodos();
		lista.performItemClick(null, 0, 0);
		assertTrue(mensagem().startsWith("Não foi possível localizar nenhuma Tabela de Preço."));
	}
}
