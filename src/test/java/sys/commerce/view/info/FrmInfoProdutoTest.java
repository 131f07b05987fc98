/*
 * Checks the tabbed product screen. Tab "0" holds code, price, the customer's last price and
 * stock; tab "1" holds care text and photo. The share button sends text plus an image. The @Config
 * shadows are listed so tab content activities can be fetched through getLocalActivityManager,
 * which campo depends on.
 */
package sys.commerce.view.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import sys.commerce.R;
import sys.commerce.TabHostReal;
import sys.commerce.TesteBase;
import sys.util.G;

@Config(shadows = { TabHostReal.class, TabHostReal.TabSpecReal.class, TabHostReal.SemSandbox.class, TabHostReal.PaiReal.class })
public class FrmInfoProdutoTest extends TesteBase {

	// id and idProduto go as strings, idTabPreco and idCliente as ints. An idCliente of 0 means no
	// customer, as the second test uses it.
	private static FrmInfoProduto abrirInfo(String id, String idProduto, int idTabPreco, int idCliente) {
		return abrir(FrmInfoProduto.class, new Intent().putExtra("id", id).putExtra("idProduto", idProduto)
				.putExtra("idTabPreco", idTabPreco).putExtra("idCliente", idCliente));
	}

	// Selects the tab by tag through the static FrmInfoProduto.tabHost, then looks the view up in
	// that tab's own activity, because tab views are not in the host's hierarchy.
	private static TextView campo(FrmInfoProduto tela, String aba, int id) {
		FrmInfoProduto.tabHost.setCurrentTabByTag(aba);
		Activity a = tela.getLocalActivityManager().getActivity(aba);
		return a.findViewById(id);
	}

	@Test
	public void abasComUltimoPrecoDoClienteAdicionalECompartilhar() throws Exception {
		prepararVendedor();
		G.DIR_TEMP.mkdirs();
		// A previous order of product 1001 for customer 100 at 18.5 each; this becomes the "last
		// price" shown next to the current price of table 2.
		gravarPedido(20, 100, "2025-04-01 10:00:00", "1001", 2.0, 18.5);
		FrmInfoProduto tela = abrirInfo("1", "501", 2, 100);
		assertEquals("1001", campo(tela, "0", R.id.txtCodigo).getText().toString());
		// Prices use comma decimals with two places, so 19.9 shows as "19,90" and 18.5 as "18,50".
		assertEquals("19,90", campo(tela, "0", R.id.txtPreco).getText().toString());
		assertEquals("18,50", campo(tela, "0", R.id.txtPrecoAnterior).getText().toString());
		// Stock carries two decimals and is followed by the unit, here FD.
		assertEquals("120,00 FD", campo(tela, "0", R.id.txtEstoque).getText().toString());
		assertEquals("MANTER EM LOCAL SECO E AREJADO", campo(tela, "1", R.id.txtCuidados).getText().toString());
		assertNotNull(((ImageView) tela.getLocalActivityManager().getActivity("1").findViewById(R.id.foto)).getDrawable());

		// Sharing goes through the button's click listener; as with the customer sheet, the real
		// share intent is inside the chooser's EXTRA_INTENT.
		tela.findViewById(R.id.share_image).performClick();
		Intent envio = proximaTela(tela).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, envio.getAction());
		assertTrue(envio.getStringExtra(Intent.EXTRA_TEXT).contains("Cod.: 1001"));
		assertTrue(envio.getStringExtra(Intent.EXTRA_TEXT).contains("Preço: 19,90"));
		assertNotNull(envio.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void semClienteNemAdicionalNaoMostraUltimoPrecoNemCompartilha() throws Exception {
		prepararVendedor();
		// Customer 0 with table 1, so there is no customer whose last price could be looked up.
		FrmInfoProduto tela = abrirInfo("3", "503", 1, 0);
		assertEquals("7,49", campo(tela, "0", R.id.txtPreco).getText().toString());
		// Without a customer, the last-price view is made invisible rather than blanked.
		assertEquals(View.INVISIBLE, campo(tela, "0", R.id.txtPrecoAnterior).getVisibility());
		assertEquals("", campo(tela, "1", R.id.txtCaracteristicas).getText().toString());
		// For this product, the share button starts nothing.
		tela.findViewById(R.id.share_image).performClick();
		assertNull(proximaTela(tela));
		// Empty product ids make the screen finish.
		assertTrue(abrirInfo("", "", 1, 0).isFinishing());
	}
}
