/*
 * Starts FrmSplash on a fresh and on a synchronized installation and checks which screen it opens
 * next.
 */
package sys.commerce.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import model.business.usuario.Sessao;
import sys.commerce.TesteBase;
import sys.commerce.view.config.FrmConfiguracao;
import sys.util.G;

public class FrmSplashTest extends TesteBase {

	@Test
	public void instalacaoNovaAbreConfiguracao() {
		FrmSplash splash = Robolectric.buildActivity(FrmSplash.class).setup().get();
		// An empty permission result moves the splash on; esperar then runs the main looper until
		// it finishes.
		splash.onRequestPermissionsResult(0, new String[0], new int[0]);
		esperar(() -> splash.isFinishing());
		Intent i = proximaTela(splash);
		assertEquals(FrmConfiguracao.class.getName(), i.getComponent().getClassName());
		// A new installation goes to configuration with flag "0", and the orders folder exists by
		// then.
		assertEquals("0", i.getStringExtra("flag"));
		assertTrue(G.DIR_PEDIDOS.isDirectory());
	}

	@Test
	public void instalacaoSincronizadaAbreLogin() throws Exception {
		configurarAcesso("localhost");
		sincronizar(true);
		FrmSplash splash = Robolectric.buildActivity(FrmSplash.class).setup().get();
		splash.onRequestPermissionsResult(0, new String[0], new int[0]);
		esperar(() -> splash.isFinishing());
		// With access configured and data synced, login comes next and the session keeps the
		// configured CPF.
		assertEquals(FrmLogin.class.getName(), proximaTela(splash).getComponent().getClassName());
		assertEquals(CPF_ANA, Sessao.getCpfUsuario());
	}
}
