/*
 * Exercises AgendaDB filtering visits by situation and saving a new one. A copy of the seeded
 * visit with situation 3 is stored as a new cancelled visit, which must then show under situation
 * 2, sort last and stay unsynchronised.
 */
package sys.offline.dao;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import model.business.agenda.Agenda;
import model.business.agenda.SituacaoAgenda;
import sys.commerce.TesteBase;

public class AgendaDBTest extends TesteBase {

	/** Filtros da tela por situacao, previsao mais nova primeiro, tipo e cliente lidos; visita nova cancelada pendente. */
	@Test
	public void listaPorSituacao() throws Exception {
		prepararVendedor();
		AgendaDB db = new AgendaDB(RuntimeEnvironment.getApplication());
		Agenda nova = (Agenda) db.getListaVisitas(" WHERE SITUACAO=3 ").get(0);
		// Both ids are cleared so that gravar stores the copy as another visit instead of
		// overwriting the seeded one.
		nova.setId(0);
		nova.setIdOnline(0);
		nova.setSituacao(SituacaoAgenda.CANCELADO.ordinal());
		nova.setPrevisao(java.sql.Timestamp.valueOf("2024-03-04 08:00:00"));
		db.gravar(nova, true);
		assertEquals(0, db.getListaVisitas(" WHERE SITUACAO=1 ").size());
		assertEquals(nova, db.getListaVisitas(" WHERE SITUACAO=2 ").get(0));
		assertEquals(2, ((Agenda) db.getListaVisitas(" WHERE SITUACAO=0 ").get(0)).getIdOnline());
		ArrayList<Object> todas = db.getListaVisitas("");
		String ordem = "";
		for (Object o : todas)
			ordem += ((Agenda) o).getIdOnline() + "|";
		// With no filter the newest forecast comes first, so the online ids read 2, 1 and then 0
		// for the copy.
		assertEquals("2|1|0|", ordem);
		Agenda a = (Agenda) todas.get(1);
		assertEquals("VISITA COMERCIAL;MERCADO BOM PRECO LTDA;ANA PAULA SOUZA", a.getTipoVisita() + ";" + a.getStrContato() + ";" + a.getFuncionario().getNomeRazao());
		assertEquals(0, ((Agenda) db.get(nova.getId())).getSincronizado());
	}
}
