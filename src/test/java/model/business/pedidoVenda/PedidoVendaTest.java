/*
 * Checks PedidoVenda totals computed by atualizaTotalizadores; the static item helper is also used
 * to build items in other tests.
 */
package model.business.pedidoVenda;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PedidoVendaTest {

	static PedidoVendaItem item(String codigo, double qtd, double vlUnit, int cancelado) {
		PedidoVendaItem i = new PedidoVendaItem();
		i.setCodProduto(codigo);
		i.setQtd(qtd);
		i.setVlUnit(vlUnit);
		i.setCancelado(cancelado);
		return i;
	}

	/** Produtos sem os itens cancelados; desconto/acrescimo pelo ultimo informado (valor ou %); frete no total. */
	@Test
	public void totalizadores() {
		PedidoVenda p = new PedidoVenda();
		p.getItems().add(item("1001", 3, 19.9, 0));
		p.getItems().add(item("1002", 1, 100, 1));
		p.getItems().add(item("1003", 1.5, 2.25, 0));
		p.setPcDesconto(10);
		p.setVlAcrescimo(5);
		p.setVlFrete(12.5);
		p.atualizaTotalizadores();
		// Products are 3 × 19.90 = 59.70 plus 1.5 × 2.25 = 3.375, giving 63.08, with the cancelled
		// 100 left out; 10% off is 6.31, and 5 on 63.08 is 7.93%; the total is 63.08 − 6.31 + 5 +
		// 12.50 = 74.27.
		assertEquals(63.08, p.getVlProdutos(), 0.001);
		assertEquals(6.31, p.getVlDesconto(), 0.001);
		assertEquals(7.93, p.getPcAcrescimo(), 0.001);
		assertEquals(74.27, p.getVlTotal(), 0.001);

		p.setVlDesconto(15.77);
		p.setPcAcrescimo(0);
		p.atualizaTotalizadores();
		// Now the value drives the percentage: 15.77 / 63.08 = 25%, and the total becomes 63.08 −
		// 15.77 + 12.50 = 59.81.
		assertEquals(25.0, p.getPcDesconto(), 0.001);
		assertEquals(0, p.getVlAcrescimo(), 0.001);
		assertEquals(59.81, p.getVlTotal(), 0.001);
	}
}
