/*
 * Tests the sync screen against the fake web service held by the base class in `websync`, which
 * records each request URL in order. Each sync picks a type on the spinner, starts it, confirms
 * the dialog and waits for the static FrmSync.processo task. The tests cover a full load of the
 * checked groups, an incremental update that uploads local clients, orders and visits and
 * downloads only changed rows, retrieval of the seller's orders, and a server that cannot be
 * reached. A GPS fix is fed in before each test because the sync waits for a position.
 */
package sys.commerce.view.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import model.business.agenda.Agenda;
import model.business.entidade.ViewEntidade;
import model.business.pedidoVenda.PedidoVenda;
import model.business.pedidoVenda.PedidoVendaItem;
import model.business.produto.ViewProduto;
import model.business.sistema.Tabelas;
import model.business.usuario.Sessao;
import sys.commerce.R;
import sys.commerce.TesteBase;
import sys.gps.GPSFacade;
import sys.json.JsonUtil;
import sys.offline.dao.AgendaDB;
import sys.offline.dao.ClienteDB;
import sys.offline.dao.FuncionarioDB;
import sys.offline.dao.PedidoVendaDB;
import sys.offline.dao.ProdutoDB;
import sys.offline.dao.TabelasDB;
import sys.offline.dao.db.DatabaseHandler;
import sys.offline.dao.db.SYS_DB;
import sys.util.G;

public class FrmSyncTest extends TesteBase {

	private final Context app = RuntimeEnvironment.getApplication();

	/** O aparelho ja tem uma posicao (a sincronia so espera o GPS ate ter uma). */
	@Before
	public void posicao() {
		posicaoGps();
	}

	/**
	 * Shared with ProcessoTest: feeds one fix to the GPSFacade singleton and creates the log
	 * directory the sync writes LOG_SYNC.TXT into.
	 */
	static void posicaoGps() {
		Location fix = new Location("gps");
		fix.setLatitude(-23.5);
		fix.setLongitude(-46.6);
		fix.setTime(System.currentTimeMillis());
		GPSFacade.getInstance(RuntimeEnvironment.getApplication()).onLocationChanged(fix);
		G.DIR_LOG.mkdirs();
	}

	static int qtd(SYS_DB t) {
		// Counts the rows of table t through an empty anonymous subclass of DatabaseHandler.
		return new DatabaseHandler(RuntimeEnvironment.getApplication(), t) {}.getQtdRegistros();
	}

	private FrmSync abrirSync() {
		FrmSync tela = abrir(FrmSync.class, null);
		// Waits for the server check started on open, so it cannot overlap the sync started later.
		esperar(() -> tela.processValServidor.getStatus() == AsyncTask.Status.FINISHED);
		return tela;
	}

	private void marcar(FrmSync tela, int id, boolean valor) {
		((CheckBox) tela.findViewById(id)).setChecked(valor);
	}

	/** Escolhe o tipo, toca Sincronizar e confirma; devolve a mensagem final. */
	private String sincronizar(FrmSync tela, int tipo, Runnable durante) {
		((Spinner) tela.findViewById(R.id.spTipoSync)).setSelection(tipo);
		tela.startSync(null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the posted work from the confirmation click before `durante`
		// runs and before waiting on the task.
		shadowOf(Looper.getMainLooper()).idle();
		if (durante != null)
			durante.run();
		esperar(() -> FrmSync.processo.getStatus() == AsyncTask.Status.FINISHED);
		return ((TextView) tela.findViewById(R.id.tvMsg)).getText().toString();
	}

	private List<String> requisicoesDesde(int inicio) {
		List<String> r = websync.requisicoes();
		// Requests are cumulative across the test, so callers take a view starting at the size
		// recorded before their sync.
		return r.subList(inicio, r.size());
	}

	@Test
	public void cargaCompletaBaixaOsGruposMarcadosESegundoInicioERecusado() throws Exception {
		prepararVendedor();
		// Emptying these tables first means every count below comes only from the download.
		for (SYS_DB t : new SYS_DB[] { SYS_DB.CLIENTE, SYS_DB.TRANSPORTADORA, SYS_DB.PRODUTO, SYS_DB.TABELA_PRECO, SYS_DB.PRODUTO_PRECO,
				SYS_DB.PRODUTO_ADICIONAL, SYS_DB.TIPO_VISITA, SYS_DB.MOTIVO_CONTATO, SYS_DB.CLASSIFICACAO_PEDIDO })
			new DatabaseHandler(app, t) {}.deletarTodos();
		FrmSync tela = abrirSync();
		marcar(tela, R.id.chkSyncProdAdicional, true);
		marcar(tela, R.id.chkSyncAgenda, true);
		marcar(tela, R.id.chkSyncPedidos, false);
		int inicio = websync.requisicoes().size();
		// While the first sync is pending, a second start is refused with a toast and opens no new
		// dialog.
		String msg = sincronizar(tela, 1, () -> {
			AlertDialog confirmacao = ShadowAlertDialog.getLatestAlertDialog();
			tela.startSync(null);
			assertEquals("Processo de sincronia já esta em execução!", ShadowToast.getTextOfLatestToast());
			assertSame(confirmacao, ShadowAlertDialog.getLatestAlertDialog());
		});
		assertEquals("Sincronização finalizada!", msg);
		assertEquals(3, qtd(SYS_DB.CLIENTE));
		assertEquals(2, qtd(SYS_DB.TRANSPORTADORA));
		assertEquals(5, qtd(SYS_DB.PRODUTO));
		assertEquals(2, qtd(SYS_DB.TABELA_PRECO));
		assertEquals(10, qtd(SYS_DB.PRODUTO_PRECO));
		assertEquals(3, qtd(SYS_DB.PRODUTO_ADICIONAL));
		assertEquals(3, qtd(SYS_DB.TIPO_VISITA));
		assertEquals(3, qtd(SYS_DB.MOTIVO_CONTATO));
		// The classification table stays empty after this full load.
		assertEquals(0, qtd(SYS_DB.CLASSIFICACAO_PEDIDO));
		for (String r : requisicoesDesde(inicio)) {
			assertFalse(r, r.contains("PEDIDO"));
			// Full load (type 1) asks for every table from timestamp 0 and never sends orders,
			// because the order group was unchecked.
			if (r.contains("atualizacao="))
				assertTrue(r, r.contains("atualizacao=0"));
		}
		// The seller's location on the server has the latitude fed in by posicaoGps.
		assertEquals(-23.5, websync.localizacao(10)[0], 0.0001);
		String log = new String(Files.readAllBytes(new File(G.DIR_LOG, "LOG_SYNC.TXT").toPath()), StandardCharsets.UTF_8);
		assertTrue(log, log.contains("Produtos: OK!"));
		tela.verLog(null);
		CharSequence[] itens = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
		// The log dialog lists exactly the entries held in Sessao's log.
		assertEquals(Arrays.asList(Sessao.getListaLog()), Arrays.asList(Arrays.copyOf(itens, itens.length, String[].class)));
		// reaberta, a tela mostra as opcoes da sincronia em curso
		assertTrue(((CheckBox) abrirSync().findViewById(R.id.chkSyncProdAdicional)).isChecked());
	}

	@Test
	public void atualizacaoEnviaOQueFoiFeitoNoCelularEBaixaSoOQueMudou() throws Exception {
		prepararVendedor();
		ViewEntidade cli = new ViewEntidade();
		cli.setNomeRazao("CLIENTE DO CELULAR");
		cli.setCpfCnpj("123.456.789-09");
		cli.setEhCliente(1);
		new ClienteDB(app).gravar(cli);
		// no servidor o codigo do celular ja e de outro cliente, de outro vendedor (ANA nao o baixa)
		websync.gravarLinha("VIEW_ENTIDADES_CLIENTE", (cli.getId() + ";2024-05-01 09:00:00;LOJA NOVA LTDA;LOJA NOVA;11.444.777/0001-61;;1;;1;;;1;;;"
				+ "(11) 3000-0000;;;;RUA NOVA;1;CENTRO;;0;0;01000-000;1;1;1;;1;;11").split(";", -1));
		PedidoVendaDB pdb = new PedidoVendaDB(app);
		PedidoVenda ped = new PedidoVenda();
		ped.setIdEmpresa(Sessao.getEmpresaLogada().getId());
		ped.setId(pdb.generateID());
		ped.setSerie(Sessao.getVendedorLogada().getSeriePedido());
		ped.setNumero(pdb.getGeraNumero(10));
		ped.setDtHrEmissao(new Timestamp(System.currentTimeMillis()));
		ped.setFuncionario(Sessao.getVendedorLogada());
		ped.setCliente(cli);
		PedidoVendaItem item = new PedidoVendaItem();
		item.setSeq(1);
		item.setIdProduto(1);
		item.setCodProduto("1001");
		item.setQtd(2);
		item.setVlUnit(21.9);
		ped.getItems().add(item);
		pdb.gravar(ped);
		new FuncionarioDB(app).setNumPedido(10, ped.getNumero());
		AgendaDB adb = new AgendaDB(app);
		Agenda[] visitas = new Agenda[2];
		for (int i = 0; i < 2; i++) {
			visitas[i] = new Agenda();
			visitas[i].setEntidade(cli);
			visitas[i].setFuncionario(Sessao.getVendedorLogada());
			visitas[i].setObs("VISITA " + i);
			adb.gravar(visitas[i], true);
		}
		ProdutoDB prod = new ProdutoDB(app);
		ViewProduto p1 = (ViewProduto) prod.get(1);
		p1.setDescricao("ALTERADO NO CELULAR");
		prod.gravar(p1);
		// Row 3 of the server product table is changed at column 6, its description, so that the
		// update has something to download.
		String[] p3 = websync.linhas("TPRODUTOS").get(2);
		p3[6] = "OLEO DE SOJA 900ML PET";
		websync.gravarLinha("TPRODUTOS", p3);
		// The stored product timestamp is what the incremental request must send.
		String antes = ((Tabelas) new TabelasDB(app).get(SYS_DB.PRODUTO.toString())).getStrAtualizacao();

		FrmSync tela = abrirSync();
		marcar(tela, R.id.chkSyncAgenda, true);
		int inicio = websync.requisicoes().size();
		assertEquals("Sincronização finalizada!", sincronizar(tela, 0, null));
		assertNotEquals("0", antes);
		assertTrue(requisicoesDesde(inicio).stream().anyMatch(r -> r.contains("TPRODUTOS") && r.contains("atualizacao=" + antes)));
		assertEquals("OLEO DE SOJA 900ML PET", ((ViewProduto) prod.get(3)).getDescricao());
		// Product 1 did not change on the server after that timestamp, so the local edit is not
		// overwritten.
		assertEquals("ALTERADO NO CELULAR", ((ViewProduto) prod.get(1)).getDescricao());
		String[] cliServidor = websync.linhas("VIEW_ENTIDADES_CLIENTE").stream().filter(c -> c[4].equals("123.456.789-09")).findFirst().get();
		// The server gave the phone's client a new id, since the phone's id already belongs to
		// another client there.
		assertNotEquals(String.valueOf(cli.getId()), cliServidor[0]);
		PedidoVenda noServidor = websync.pedidos().stream().filter(x -> x.getNumero() == ped.getNumero()).findFirst().get();
		// The uploaded order was moved to the client's server id.
		assertEquals(cliServidor[0], String.valueOf(noServidor.getCliente().getId()));
		assertEquals(1, noServidor.getItems().size());
		assertEquals(1, ((PedidoVenda) pdb.get(ped.getId())).getSincronizado());
		// Syncing advances the seller's next order number past the uploaded one.
		assertEquals(ped.getNumero() + 1, pdb.getGeraNumero(10));
		int agendaAntes = qtd(SYS_DB.AGENDA);
		for (Agenda v : visitas) {
			Agenda local = (Agenda) adb.get(v.getId());
			assertEquals(1, local.getSincronizado());
			// Each local visit maps to its server copy through idOnline and is then marked synced
			// on both sides.
			Agenda remota = websync.visitas().stream().filter(a -> a.getId() == local.getIdOnline()).findFirst().get();
			assertEquals(v.getObs(), remota.getObs());
			assertTrue(websync.visitaSincronizada(remota.getId()));
		}
		assertEquals(5, websync.visitas().size());

		// A status change made on the server is brought back to the local order by the second
		// sync.
		websync.setStatusPedido(noServidor.getId(), 1);
		assertEquals("Sincronização finalizada!", sincronizar(tela, 0, null));
		PedidoVenda local = (PedidoVenda) pdb.get(ped.getId());
		assertEquals(1, local.getStatus());
		assertEquals(noServidor.getId(), local.getIdOnline());
		assertTrue(websync.pedidoSincronizado(noServidor.getId()));
		assertEquals(1, new ClienteDB(app).buscar("12345678909").getSincronizado());
		assertTrue(new ClienteDB(app).getListaClientesPendentesSincronia().isEmpty());
		assertTrue(new AgendaDB(app).getListaVisitasPendentesEnvio().isEmpty());
		// The second sync re-sends no visits, so the local agenda row count stays the same.
		assertEquals(agendaAntes, qtd(SYS_DB.AGENDA));
	}

	@Test
	public void resgatarPedidosTrazOsPedidosDoVendedor() throws Exception {
		prepararVendedor();
		PedidoVenda ped = new PedidoVenda();
		ped.setIdEmpresa(1);
		ped.setNumero(90);
		ped.setSerie(1);
		ped.setFuncionario(Sessao.getVendedorLogada());
		ped.setCliente(new ClienteDB(app).buscar("45.712.398/0001-27"));
		ped.getItems().add(new PedidoVendaItem());
		// The order is posted straight to the fake server, so only the retrieve sync (type 2) can
		// bring it to the phone.
		JsonUtil.executePOST(JsonUtil.getUrlWSDL() + "pedidoVenda/gravar", ped);
		int idServidor = websync.pedidos().get(0).getId();
		assertEquals("Sincronização finalizada!", sincronizar(abrirSync(), 2, null));
		PedidoVenda local = (PedidoVenda) new PedidoVendaDB(app).buscar(90, 1);
		assertNotNull(local);
		assertEquals(idServidor, local.getIdOnline());
		assertEquals(1, local.getSincronizado());
		assertEquals(1, local.getNegociado());
		// The local order is linked to local client 100, the row found by the CNPJ used here.
		assertEquals(100, local.getCliente().getId());
		assertEquals(1, local.getItems().size());
	}

	@Test
	public void semServidorAvisaSemConexao() throws Exception {
		prepararVendedor();
		// Binding port 0 gets a free port; closing it when the try ends leaves nothing listening
		// there.
		try (ServerSocket s = new ServerSocket(0)) {
			Sessao.setPorta(String.valueOf(s.getLocalPort()));
		}
		FrmSync tela = abrirSync();
		// Clearing the log makes the log dialog show its empty message.
		Sessao.getLog().clear();
		tela.verLog(null);
		assertEquals("Nenhum registro encontrado!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("Sem conexão com o Servidor de Dados!", sincronizar(tela, 0, null));
		String log = new String(Files.readAllBytes(new File(G.DIR_LOG, "LOG_SYNC.TXT").toPath()), StandardCharsets.UTF_8);
		assertTrue(log, log.contains("Sem comunicação com o servidor de dados!"));
	}
}
