/*
 * Checks the sheet for customer 100: its fields, the intent each contact button fires, and the
 * screenshot share, which writes an image under G.DIR_TEMP. acao, also used by other info tests,
 * turns the next started intent into "action data" for one-line comparisons.
 */
package sys.commerce.view.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;

import sys.commerce.R;
import sys.commerce.TesteBase;
import sys.util.G;

public class FrmInfoClienteTest extends TesteBase {

	/** Ficha do cliente: campos, discar, e-mail, mapa, home page e imagem compartilhada; sem id fecha. */
	@Test
	public void fichaMostraCamposEAbreContatos() throws Exception {
		prepararVendedor();
		// The screenshot is written under this directory, so it has to exist before takeScreen
		// runs.
		G.DIR_TEMP.mkdirs();
		assertTrue(abrir(FrmInfoCliente.class, new Intent()).isFinishing());
		FrmInfoCliente tela = abrir(FrmInfoCliente.class, new Intent().putExtra("id", "100"));
		String campos = "";
		// The fields are joined with "|" so one assertion checks both order and contents. The
		// address number shows after "; Nr:", and the city is followed by " / " and the state.
		for (int id : new int[] { R.id.txtCodigo, R.id.txtDtCad, R.id.txtNomeRazao, R.id.txtCpfCnpj, R.id.txtEndereco, R.id.txtMunicipioUF,
				R.id.txtRegiao, R.id.txtObs })
			campos += ((TextView) tela.findViewById(id)).getText() + "|";
		assertEquals("100|01/02/2024|MERCADO BOM PRECO LTDA|45.712.398/0001-27|RUA DA CONSOLACAO; Nr: 1500|São Paulo / SP|GRANDE SAO PAULO|"
				+ "ENTREGA SOMENTE PELA MANHA|", campos);
		// For this customer, ligarFax starts no intent at all.
		tela.ligarFax(null);
		assertNull(proximaTela(tela));
		tela.ligarTel(null);
		assertEquals(Intent.ACTION_DIAL + " tel:(11) 3222-1000", acao(tela));
		tela.enviarEmail(null);
		assertEquals(Intent.ACTION_SENDTO + " mailto:compras@bompreco.com.br", acao(tela));
		tela.acessoHomePage(null);
		assertEquals(Intent.ACTION_VIEW + " http://www.bompreco.com.br", acao(tela));
		tela.visualizarMapa(null);
		// Only the prefix is compared; the address is percent-encoded, with %20 for spaces and %2C
		// for the comma.
		assertTrue(acao(tela).startsWith(Intent.ACTION_VIEW + " http://maps.google.com/maps?z=18&q=RUA%20DA%20CONSOLACAO%2C%201500"));
		tela.takeScreen(null);
		// takeScreen starts a chooser, and the share intent itself travels in the chooser's
		// EXTRA_INTENT.
		Intent envio = proximaTela(tela).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/png", envio.getType());
		assertTrue(envio.getStringExtra(Intent.EXTRA_TEXT).contains("Resp.: ANA"));
		// The stream URI points at an existing non-empty file, which shows the screenshot was
		// actually written.
		assertTrue(new File(((Uri) envio.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
	}

	/**
	 * Joins the action and data string of the next started intent with a space. If nothing was
	 * started, getAction on null throws, so callers use it only where an intent is expected.
	 */
	static String acao(android.app.Activity tela) {
		Intent i = proximaTela(tela);
		return i.getAction() + " " + i.getDataString();
	}
}
