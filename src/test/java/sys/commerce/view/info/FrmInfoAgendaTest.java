/*
 * Opens the visit detail screen for a stored visit and checks its text fields and the map, dial
 * and e-mail intents it fires. An intent with no id closes the screen at once. The visit is
 * fetched through AgendaDB rather than by a fixed id, and acao from FrmInfoClienteTest reads each
 * fired intent.
 */
package sys.commerce.view.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import model.business.agenda.Agenda;
import sys.commerce.R;
import sys.commerce.TesteBase;
import sys.offline.dao.AgendaDB;

public class FrmInfoAgendaTest extends TesteBase {

	/** Dados da visita; mapa, discar e e-mail do contato; sem id fecha. */
	@Test
	public void mostraVisitaEAbreContatos() throws Exception {
		prepararVendedor();
		// Without an "id" extra, the screen finishes while it is being created.
		assertTrue(abrir(FrmInfoAgenda.class, new Intent()).isFinishing());
		// Takes the first visit with SITUACAO 3 from the seeded data; every expected text below
		// depends on which record comes first.
		Agenda a = (Agenda) new AgendaDB(RuntimeEnvironment.getApplication()).getListaVisitas(" WHERE SITUACAO=3 ").get(0);
		FrmInfoAgenda tela = abrir(FrmInfoAgenda.class, new Intent().putExtra("id", String.valueOf(a.getId())));
		String campos = "";
		for (int id : new int[] { R.id.txtTipoVisita, R.id.txtPrevisao, R.id.txtContatoNome, R.id.txtObs })
			campos += ((TextView) tela.findViewById(id)).getText() + "|";
		assertEquals("VISITA COMERCIAL|05/03/2024 10:00:00|MERCADO BOM PRECO LTDA|APRESENTAR LINHA DE CAFES|", campos);
		tela.visualizarMapa(null);
		// The map query is the visit's location passed through Uri.encode, so spaces and commas
		// become percent escapes.
		assertEquals(Intent.ACTION_VIEW + " http://maps.google.com/maps?z=18&q=" + Uri.encode(a.getLocal()), FrmInfoClienteTest.acao(tela));
		assertTrue(a.getLocal().startsWith("RUA DA CONSOLACAO, 1500"));
		tela.ligarTel(null);
		assertEquals(Intent.ACTION_DIAL + " tel:(11) 3222-1000", FrmInfoClienteTest.acao(tela));
		tela.enviarEmail(null);
		assertEquals(Intent.ACTION_SENDTO + " mailto:compras@bompreco.com.br", FrmInfoClienteTest.acao(tela));
	}
}
