/*
 * Runs the Processo sync task directly, with options set through setters, and inspects the
 * requests it sends to the fake server and the per-table timestamps kept in TabelasDB. One test
 * checks that only the groups switched on are requested, starting from each group's stored
 * timestamp, and that only those timestamps advance. The other checks that a reset wipes local
 * data, reloads the company and zeroes the timestamps so that the next update downloads
 * everything.
 */
package sys.commerce.view.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static sys.commerce.view.sync.FrmSyncTest.qtd;

import android.content.Context;
import android.os.AsyncTask;

import java.sql.Timestamp;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import model.business.pedidoVenda.PedidoVenda;
import model.business.sistema.Tabelas;
import sys.commerce.TesteBase;
import sys.offline.dao.PedidoVendaDB;
import sys.offline.dao.TabelasDB;
import sys.offline.dao.db.SYS_DB;

public class ProcessoTest extends TesteBase {

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void posicao() {
		FrmSyncTest.posicaoGps();
	}

	/** Roda o Processo com as opcoes dadas; devolve as requisicoes que ele fez. */
	private List<String> rodar(Consumer<Processo> opcoes) {
		// The start index separates this run's requests from those already made during the test.
		int inicio = websync.requisicoes().size();
		Processo p = new Processo(app);
		// Options must be set before execute(), since the task reads them while running.
		opcoes.accept(p);
		p.execute();
		esperar(() -> p.getStatus() == AsyncTask.Status.FINISHED);
		List<String> r = websync.requisicoes();
		return r.subList(inicio, r.size());
	}

	private String atualizacao(SYS_DB t) {
		return ((Tabelas) new TabelasDB(app).get(t.toString())).getStrAtualizacao();
	}

	/** So os grupos marcados vao ao servidor; a atualizacao pede a partir da data gravada e a avanca so para eles. */
	@Test
	public void cadaGrupoSoSincronizaQuandoMarcadoAPartirDaUltimaData() throws Exception {
		prepararVendedor();
		TabelasDB tabelas = new TabelasDB(app);
		Timestamp antiga = Timestamp.valueOf("2025-01-02 03:04:05");
		// Client and product get the same old timestamp, so a change shows only for the group that
		// was synced.
		tabelas.gravar(new Tabelas(SYS_DB.CLIENTE.toString(), antiga));
		tabelas.gravar(new Tabelas(SYS_DB.PRODUTO.toString(), antiga));
		List<String> reqs = rodar(p -> {
			p.setLoadClientes(true);
			p.setLoadAgenda(true);
			p.setLoadProdAdicional(true);
		});
		Set<String> tabelasPedidas = new TreeSet<String>();
		for (String r : reqs) {
			// None of these groups was switched on, so none of their requests may appear.
			assertFalse(r, r.matches(".*(empresa|parametros|terminal|pedidoVenda|TRANSPORTADORA).*"));
			if (r.contains("tabela="))
				tabelasPedidas.add(r.replaceAll(".*tabela=([A-Z_]+).*", "$1"));
		}
		// A TreeSet keeps the names sorted and free of duplicates, so the comparison does not
		// depend on request order.
		assertEquals("[TMOTIVO_CONTATO, TTIPO_VISITA, VIEW_ENTIDADES]", tabelasPedidas.toString());
		// The stored timestamp is sent as year-to-second digits, together with seller id 10.
		assertTrue(reqs.stream().anyMatch(r -> r.contains("tipoEnt=CLIENTE&atualizacao=20250102030405&idFun=10")));
		assertTrue(reqs.stream().anyMatch(r -> r.contains("produto/getProdAdicional")));
		assertTrue(reqs.stream().anyMatch(r -> r.contains("agenda/buscarRegPendentes?idFun=10")));
		assertNotEquals("20250102030405", atualizacao(SYS_DB.CLIENTE));
		// Products were not requested, so their timestamp keeps its old value.
		assertEquals("20250102030405", atualizacao(SYS_DB.PRODUTO));
	}

	/** Reinicio (defaultInitConfig) apaga tudo, recarrega a empresa e zera as datas: a proxima atualizacao e completa. */
	@Test
	public void reinicioApagaTudoEAProximaAtualizacaoECompleta() throws Exception {
		prepararVendedor();
		PedidoVenda ped = new PedidoVenda();
		ped.setNumero(101);
		ped.setSerie(1);
		// A stored order proves the reset also clears order rows.
		new PedidoVendaDB(app).gravar(ped);
		rodar(p -> {
			p.setLoadEmpresa(true);
			p.setDefaultInitConfig(true);
		});
		for (SYS_DB t : new SYS_DB[] { SYS_DB.PEDIDO_VENDA, SYS_DB.CLIENTE, SYS_DB.PRODUTO, SYS_DB.PRODUTO_PRECO, SYS_DB.AGENDA, SYS_DB.TIPO_PAGTO })
			assertEquals(t.toString(), 0, qtd(t));
		assertEquals(1, qtd(SYS_DB.EMPRESA));
		assertEquals(1, qtd(SYS_DB.FUNCIONARIO));
		assertEquals(1, qtd(SYS_DB.USUARIO));
		assertEquals("0", atualizacao(SYS_DB.PRODUTO));
		assertNotEquals("0", atualizacao(SYS_DB.EMPRESA));
		List<String> reqs = rodar(p -> p.setLoadProdutos(true));
		// After the reset the stamp is "0", so the product request asks for everything and all 5
		// products arrive.
		assertTrue(reqs.stream().anyMatch(r -> r.contains("TPRODUTOS") && r.contains("atualizacao=0&")));
		assertEquals(5, qtd(SYS_DB.PRODUTO));
	}
}
