/*
 * Stores an order for customer 100, adds an observation and saves the order again. It then checks
 * the daily summary's fields and its dial and e-mail intents. An id of "0" makes the screen close.
 */
package sys.commerce.view.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import model.business.pedidoVenda.PedidoVenda;
import sys.commerce.R;
import sys.commerce.TesteBase;
import sys.offline.dao.PedidoVendaDB;

public class FrmInfoPedidoVendaDiariaTest extends TesteBase {

	/**
	 * Reads a TextView's text as a String so it can be compared directly.
	 */
	private static String texto(FrmInfoPedidoVendaDiaria tela, int id) {
		return ((TextView) tela.findViewById(id)).getText().toString();
	}

	@Test
	public void resumoDoPedidoComLigacaoEEmail() throws Exception {
		prepararVendedor();
		PedidoVenda p = gravarPedido(70, 100, "2025-05-02 09:30:00", "1001", 1.0, 21.9);
		// gravarPedido has already saved the order, so the observation needs a second gravar
		// before the screen can read it.
		p.setObs("ENTREGAR PELA MANHA");
		new PedidoVendaDB(RuntimeEnvironment.getApplication()).gravar(p);
		FrmInfoPedidoVendaDiaria tela = abrir(FrmInfoPedidoVendaDiaria.class, new Intent().putExtra("id", String.valueOf(p.getId())));
		assertEquals(String.valueOf(p.getId()), texto(tela, R.id.txtCodigo));
		// Emission is shown as day/month/year, without the time of day.
		assertEquals("02/05/2025", texto(tela, R.id.txtEmissao));
		assertTrue(texto(tela, R.id.txtContatoNome).contains("MERCADO BOM PRECO LTDA"));
		assertEquals("ENTREGAR PELA MANHA", texto(tela, R.id.txtObs));
		tela.ligarTel(null);
		Intent i = proximaTela(tela);
		assertEquals(Intent.ACTION_DIAL, i.getAction());
		assertEquals("tel:(11) 3222-1000", i.getDataString());
		tela.enviarEmail(null);
		assertEquals("mailto:compras@bompreco.com.br", proximaTela(tela).getDataString());
		// An id that matches no order makes the screen finish.
		assertTrue(abrir(FrmInfoPedidoVendaDiaria.class, new Intent().putExtra("id", "0")).isFinishing());
	}
}
