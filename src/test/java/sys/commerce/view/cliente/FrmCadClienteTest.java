/*
 * Drives the client registration form through a new client and through an edit of stored client
 * 100. The new-client path checks the validation order: a missing name gives a toast and a bad CPF
 * gives a dialog. A confirmed save must store id 104 with a masked CPF and sincronizado 0. The
 * edit path sends each lookup on the address tab to its consulta through responder, which feeds a
 * result back. It then applies a GPS address and saves. The form's fields are static on
 * FrmCadCliente, so each step reads them directly.
 */
package sys.commerce.view.cliente;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import model.business.entidade.ViewEntidade;
import sys.commerce.TabHostReal;
import sys.commerce.TesteBase;
import sys.commerce.view.consulta.FrmConsMunicipios;
import sys.commerce.view.consulta.FrmConsRegiao;
import sys.commerce.view.consulta.FrmConsRota;
import sys.gps.GPSActivity;
import sys.offline.dao.ClienteDB;

@Config(shadows = { TabHostReal.class, TabHostReal.TabSpecReal.class, TabHostReal.SemSandbox.class, TabHostReal.PaiReal.class })
public class FrmCadClienteTest extends TesteBase {

	@Before
	public void preparar() throws Exception {
		prepararVendedor();
	}

	/** Cliente novo: nome e CPF conferidos; gravado com codigo novo e pendente de envio. */
	@Test
	public void novoClienteGravadoPendente() {
		FrmCadCliente tela = abrir(FrmCadCliente.class, new Intent());
		// Captured before saving so the next assertion can prove that a missing name produces only
		// a toast and no new dialog.
		Object dialogo = ShadowAlertDialog.getLatestAlertDialog();
		tela.gravar(null);
		assertEquals("Nome/Razão Social não informado!", ShadowToast.getTextOfLatestToast());
		assertSame(dialogo, ShadowAlertDialog.getLatestAlertDialog());
		FrmCadCliente.edtNomeRazao.setText("MARIA SOUZA");
		// Ten digits fail the CPF check, which is reported in a dialog rather than a toast.
		FrmCadCliente.edtCpfCnpj.setText("1234567890");
		tela.gravar(null);
		assertEquals("CPF/CNPJ inválido!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		FrmCadCliente.edtCpfCnpj.setText("12345678909");
		FrmCadCliente.edtObs.setText("NOVO");
		tela.gravar(null);
		// gravar asks for confirmation first; only after sim() does the form finish and the row
		// exist in ClienteDB.
		sim();
		assertTrue(tela.isFinishing());
		ViewEntidade c = new ClienteDB(RuntimeEnvironment.getApplication()).buscar("12345678909");
		// With the prepared data the new row gets id 104; sincronizado 0 marks it as pending
		// upload, and ehCliente is 1.
		assertEquals(104, c.getId());
		assertEquals("123.456.789-09", c.getCpfCnpj());
		assertEquals("MARIA SOUZA;NOVO;0;1", c.getNomeRazao() + ";" + c.getObs() + ";" + c.getSincronizado() + ";" + c.getEhCliente());
	}

	/** Cliente alterado: regiao, rota e municipio das consultas (codigo inexistente limpa), endereco do GPS. */
	@Test
	public void alteraComConsultasEGps() {
		FrmCadCliente tela = abrir(FrmCadCliente.class, new Intent().putExtra("id", "100"));
		assertEquals("MERCADO BOM PRECO LTDA", FrmCadCliente.edtNomeRazao.getText().toString());
		FrmCadCliente.tabHost.setCurrentTab(1);
		// The address tab is child "1"; its busca methods start their lookup activities for result
		// from tela, which is where responder looks for them.
		FrmCadClienteEndereco end = (FrmCadClienteEndereco) tela.getLocalActivityManager().getActivity("1");
		end.buscaRegiao(null);
		responder(tela, FrmConsRegiao.class, new Intent().putExtra("id", "3"));
		assertEquals("INTERIOR PAULISTA", FrmCadCliente.edtRegiao.getText().toString());
		end.buscaRota(null);
		// Rota 9 has no local row, so both the route name and its code end up empty rather than
		// keeping an old value.
		responder(tela, FrmConsRota.class, new Intent().putExtra("id", "9"));
		assertEquals("", FrmCadCliente.edtRota.getText().toString() + FrmCadCliente.edtCodRota.getText());
		end.buscaRota(null);
		responder(tela, FrmConsRota.class, new Intent().putExtra("id", "2"));
		assertEquals("ROTA CAMPINAS", FrmCadCliente.edtRota.getText().toString());
		end.buscaMunicipio(null);
		responder(tela, FrmConsMunicipios.class, new Intent().putExtra("id", "3"));
		assertEquals("Curitiba/PR", FrmCadCliente.edtMunicipio.getText().toString());
		// The GPS result carries a CEP and names, not ids; the saved municipio becomes id 5
		// (Blumenau/SC) and replaces Curitiba, which was chosen just before.
		end.buscarGPS(null);
		responder(tela, GPSActivity.class, new Intent().putExtra("cep", "89010-001").putExtra("logradouro", "RUA 7 DE SETEMBRO")
				.putExtra("bairro", "CENTRO").putExtra("municipio", "Blumenau").putExtra("uf", "SC"));
		assertEquals("Blumenau/SC", FrmCadCliente.edtMunicipio.getText().toString());
		tela.gravar(null);
		sim();
		ViewEntidade c = (ViewEntidade) new ClienteDB(RuntimeEnvironment.getApplication()).get(100);
		assertEquals("3;2;5;89010-001;RUA 7 DE SETEMBRO;CENTRO;0", c.getRegiao().getId() + ";" + c.getRota().getId() + ";"
				+ c.getMunicipio().getId() + ";" + c.getCep() + ";" + c.getEndereco() + ";" + c.getBairro() + ";" + c.getSincronizado());
		// The stored CNPJ keeps its mask after the edit.
		assertEquals("45.712.398/0001-27", c.getCpfCnpj());
	}

	// Reads the next activity tela started for result, checks that it targets consulta, and
	// delivers RESULT_OK with dados to tela. Each busca call must be answered by one responder
	// call before the next one, or the wrong pending intent would be read.
	private static void responder(Activity tela, Class<?> consulta, Intent dados) {
		IntentForResult r = shadowOf(tela).getNextStartedActivityForResult();
		assertEquals(consulta.getName(), r.intent.getComponent().getClassName());
		shadowOf(tela).receiveResult(r.intent, Activity.RESULT_OK, dados);
	}
}
