/*
 * Tests PedidoVendaDB order numbering, the list of orders waiting to be sent, and updating a local
 * order from a server copy. The seller is written directly through FuncionarioDB.
 */
package sys.offline.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import model.business.entidade.ViewEntidade;
import model.business.pedidoVenda.PedidoVenda;
import model.business.pedidoVenda.PedidoVendaItem;
import sys.commerce.TesteBase;

public class PedidoVendaDBTest extends TesteBase {

	/**
	 * Builds a series-1 order with one empty item, so the pending list can show whether items were
	 * loaded.
	 */
	private PedidoVenda pedido(int numero, int sincronizado) {
		PedidoVenda p = new PedidoVenda();
		p.setNumero(numero);
		p.setSerie(1);
		p.setSincronizado(sincronizado);
		p.getItems().add(new PedidoVendaItem());
		return p;
	}

	/** Numero seguinte do vendedor (nunca um ja gravado na serie); so os nao sincronizados sao enviados; o mesmo numero/serie atualiza o pedido local. */
	@Test
	public void pendentesNumeracaoESincronizado() {
		Context app = RuntimeEnvironment.getApplication();
		ViewEntidade ana = new ViewEntidade();
		ana.setId(10);
		ana.setNumPedido(100);
		ana.setSeriePedido(1);
		new FuncionarioDB(app).gravar(ana);
		PedidoVendaDB db = new PedidoVendaDB(app);
		// The next number is the seller's counter plus one: 100 gives 101, and once the counter is
		// set to 101, 102.
		assertEquals(101, db.getGeraNumero(10));
		new FuncionarioDB(app).setNumPedido(10, 101);
		assertEquals(102, db.getGeraNumero(10));

		PedidoVenda pendente = pedido(101, 0);
		db.gravar(pendente);
		db.gravar(pedido(99, 1));
		ArrayList<PedidoVenda> lista = db.getListaPedidosPendentesEnvio(true);
		assertEquals(1, lista.size());
		assertEquals(101, lista.get(0).getNumero());
		assertEquals(1, lista.get(0).getItems().size());
		assertTrue(db.getListaPedidosPendentesEnvio(false).get(0).getItems().isEmpty());

		PedidoVenda doServidor = pedido(101, 1);
		// Different id and an online id, but the same number 101 and series 1: gravar is expected
		// to update the pending order in place, so there are still two rows and the first id now
		// carries 1001.
		doServidor.setId(pendente.getId() + 50);
		doServidor.setIdOnline(1001);
		db.gravar(doServidor);
		assertEquals(2, db.getQtdRegistros());
		assertEquals(1001, ((PedidoVenda) db.get(pendente.getId())).getIdOnline());
		db.gravar(pedido(102, 0));
		int outro = db.getListaPedidosPendentesEnvio(true).get(0).getId();
		db.setSincronizado(outro, 1);
		assertTrue(db.getListaPedidosPendentesEnvio(true).isEmpty());
		// With the counter back at 100, numbers 101 and 102 already exist in series 1, so the next
		// free one is 103.
		new FuncionarioDB(app).setNumPedido(10, 100);
		assertEquals(103, db.getGeraNumero(10));
	}
}
