/*
 * Tests ProdutoDB price lookups over seeded products and price tables, with sale orders added
 * through gravarPedido from the test base.
 */
package sys.offline.dao;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import model.business.pedidoVenda.PedidoVenda;
import model.business.produto.ViewProduto;
import model.business.tabelaPreco.TabelaPreco;
import sys.commerce.TesteBase;

public class ProdutoDBTest extends TesteBase {

	/** Ultimo preco do cliente: pedido mais novo, sem itens cancelados; compras do cliente com o preco da tabela. */
	@Test
	public void ultimoPrecoEComprasDoCliente() throws Exception {
		prepararVendedor();
		Context app = RuntimeEnvironment.getApplication();
		gravarPedido(1, 100, "2025-01-10 10:00:00", "1001", 1.0, 20.0, "1002", 1.0, 7.0);
		gravarPedido(2, 100, "2025-02-10 10:00:00", "1001", 2.0, 18.5);
		gravarPedido(3, 101, "2025-03-10 10:00:00", "1001", 1.0, 17.0);
		// Order 4 is the newest for client 100, but after both its items are saved as cancelled it
		// no longer counts. The last price for client 100 falls back to 18.5 from order 2, and the
		// product sold only in this order stays out of the client's purchases.
		PedidoVenda cancelado = gravarPedido(4, 100, "2025-04-10 10:00:00", "1001", 1.0, 1.0, "1004", 1.0, 12.0);
		cancelado.getItems().get(0).setCancelado(1);
		cancelado.getItems().get(1).setCancelado(1);
		new PedidoVendaDB(app).gravar(cancelado);

		ProdutoDB db = new ProdutoDB(app);
		assertEquals(18.5, db.getUltimoPreco(100, 1), 0.001);
		assertEquals(17.0, db.getUltimoPreco(101, 1), 0.001);
		// A client with no orders gives a last price of 0.
		assertEquals(0, db.getUltimoPreco(103, 1), 0.001);
		ArrayList<Object> compras = db.getItemsPorCliente(new TabelaPreco(2), 100, 0);
		assertEquals(2, compras.size());
		ViewProduto arroz = (ViewProduto) compras.get(0), feijao = (ViewProduto) compras.get(1);
		// Each product client 100 bought carries the table-2 price and the last price paid: 19.9
		// against 18.5 for 1001, and 7.2 against 7.0 for 1002.
		assertEquals("1001;19.9;18.5", arroz.getCodigo() + ";" + arroz.getPreco() + ";" + arroz.getPrecoAnterior());
		assertEquals("1002;7.2;7.0", feijao.getCodigo() + ";" + feijao.getPreco() + ";" + feijao.getPrecoAnterior());
		assertEquals(1, db.getItemsPorCliente(new TabelaPreco(2), 100, 1).size());
	}

	/** Produto sem preco na tabela fica fora do catalogo, mas e achado pelo codigo (preco 0). */
	@Test
	public void catalogoSoComPrecoDaTabela() throws Exception {
		prepararVendedor();
		ProdutoDB db = new ProdutoDB(RuntimeEnvironment.getApplication());
		// A copy of product 1003 saved as 1006 with a new GTIN has no price in table 1. The
		// table-1 catalogue leaves it out, while searching by code still finds it through its
		// GTIN, with price 0.
		ViewProduto novo = db.buscar("1003", ProdutoDB.TipoBuscaProduto.CODIGO, new TabelaPreco(1));
		novo.setId(6);
		novo.setCodigo("1006");
		novo.setGtin("7891234500066");
		db.gravar(novo);
		assertEquals(5, db.getListaProdutos(new TabelaPreco(1), "").size());
		assertEquals(1, db.getListaProdutos(new TabelaPreco(1), "OLEOS").size());
		assertEquals(0, db.buscar("7891234500066", ProdutoDB.TipoBuscaProduto.CODIGO, new TabelaPreco(1)).getPreco(), 0.001);
		assertEquals(6.8, db.buscar("3", ProdutoDB.TipoBuscaProduto.ID, new TabelaPreco(2)).getPreco(), 0.001);
	}
}
