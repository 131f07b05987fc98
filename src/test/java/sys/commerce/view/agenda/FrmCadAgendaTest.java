/*
 * Exercises FrmCadAgenda for a logged-in seller: creating a visit for a client picked in
 * FrmConsCliente, and marking a scheduled visit as concluded. Each test saves with gravar,
 * confirms with sim and reads the Agenda back from AgendaDB.
 */
package sys.commerce.view.agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.CalendarContract.Events;
import android.widget.EditText;
import android.widget.TextView;

import java.sql.Timestamp;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import model.business.agenda.Agenda;
import model.business.agenda.SituacaoAgenda;
import sys.commerce.R;
import sys.commerce.TesteBase;
import sys.commerce.view.consulta.FrmConsAgenda;
import sys.commerce.view.consulta.FrmConsCliente;
import sys.offline.dao.AgendaDB;
import sys.util.DroidUtil;

public class FrmCadAgendaTest extends TesteBase {

	private AgendaDB db;

	@Before
	public void preparar() throws Exception {
		// Syncs and logs ANA in, so new visits get her as seller and the database holds the synced
		// visits.
		prepararVendedor();
		db = new AgendaDB(RuntimeEnvironment.getApplication());
	}

	/** Visita nova: codigo inexistente limpa; cliente da consulta preenche contato e local; gravada pendente e no calendario. */
	@Test
	public void novaVisitaComClienteGravadaNoCalendario() {
		FrmCadAgenda tela = abrir(FrmCadAgenda.class, new Intent());
		tela.edtCodCliente.setText("999");
		// Looking up the unknown code 999 clears the code field.
		tela.setCliente(tela);
		assertEquals("", tela.edtCodCliente.getText().toString());
		tela.buscaCliente(null);
		IntentForResult r = shadowOf(tela).getNextStartedActivityForResult();
		// The search must open the client lookup for a result, tagged with retorno "visita".
		assertEquals(FrmConsCliente.class.getName() + " visita", r.intent.getComponent().getClassName() + " " + r.intent.getStringExtra("retorno"));
		// Returning id 101 as the lookup result fills the client's contact and address fields.
		shadowOf(tela).receiveResult(r.intent, Activity.RESULT_OK, new Intent().putExtra("id", "101"));
		assertEquals("PADARIA PAO QUENTE ME|(19) 3222-2000|paoquente@email.com|RUA BARAO DE JAGUARA, 800 - CENTRO",
				texto(tela, R.id.edtContatoNome) + "|" + texto(tela, R.id.edtContatoFone) + "|" + texto(tela, R.id.edtContatoEmail) + "|"
						+ texto(tela, R.id.edtLocal).substring(0, 34));
		// Type 2 is selected by value through DroidUtil.getIndex and is stored as VISITA TECNICA.
		tela.spTipoVisita.setSelection(DroidUtil.getIndex(tela.spTipoVisita, 2));
		tela.spSituacao.setSelection(SituacaoAgenda.ABERTO.ordinal());
		((TextView) tela.findViewById(R.id.edtPrevisaoDt)).setText("20/12/2026");
		((TextView) tela.findViewById(R.id.edtPrevisaoHr)).setText("14:30");
		((EditText) tela.findViewById(R.id.edtObs)).setText("LEVAR CATALOGO");
		tela.gravar(null);
		sim();
		// The sync leaves two visits, so the new one is row 3.
		Agenda v = (Agenda) db.get(3);
		// Expected: client 101, the chosen type, situation 0 for ABERTO, not yet synced (0),
		// seller 10 and the note.
		assertEquals("101;VISITA TECNICA;0;0;10;LEVAR CATALOGO", v.getEntidade().getId() + ";" + v.getTipoVisita() + ";" + v.getSituacao() + ";"
				+ v.getSincronizado() + ";" + v.getFuncionario().getId() + ";" + v.getObs());
		assertEquals(Timestamp.valueOf("2026-12-20 14:30:00"), v.getPrevisao());
		// Saving also inserts a calendar event titled with the contact name and starting at the
		// forecast.
		ContentValues ev = shadowOf(tela.getContentResolver()).getInsertStatements().get(0).getContentValues();
		assertEquals("PADARIA PAO QUENTE ME", ev.getAsString(Events.TITLE));
		assertEquals(v.getPrevisao().getTime(), (long) ev.getAsLong(Events.DTSTART));
		assertEquals(FrmConsAgenda.class.getName(), proximaTela(tela).getComponent().getClassName());
	}

	/** Visita agendada editada como concluida: mesma linha, conclusao marcada, pendente de envio. */
	@Test
	public void visitaEditadaConcluida() {
		// Takes the first synced visit with SITUACAO=3, which the screen shows as AGENDADO.
		Agenda antes = (Agenda) db.getListaVisitas(" WHERE SITUACAO=3 ").get(0);
		FrmCadAgenda tela = abrir(FrmCadAgenda.class, new Intent().putExtra("id", String.valueOf(antes.getId())));
		assertEquals(SituacaoAgenda.AGENDADO, tela.spSituacao.getSelectedItem());
		assertEquals("MERCADO BOM PRECO LTDA", texto(tela, R.id.edtCliente));
		tela.spSituacao.setSelection(SituacaoAgenda.CONCLUIDO.ordinal());
		tela.gravar(null);
		sim();
		Agenda v = (Agenda) db.get(antes.getId());
		// The edit updates the same row: the online id stays, the sync flag goes back to 0 and the
		// table still has 2 rows.
		assertEquals(SituacaoAgenda.CONCLUIDO.ordinal() + ";0;" + antes.getIdOnline() + ";2", v.getSituacao() + ";" + v.getSincronizado() + ";"
				+ v.getIdOnline() + ";" + db.getQtdRegistros());
		assertNotNull(v.getConclusao());
		// Concluding sets the conclusion time but leaves the forecast as it was.
		assertEquals(antes.getPrevisao(), v.getPrevisao());
	}

	private static String texto(Activity tela, int id) {
		return ((TextView) tela.findViewById(id)).getText().toString();
	}
}
