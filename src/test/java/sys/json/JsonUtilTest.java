/*
 * Checks how JsonUtil picks a server against the simulated WebSync from the test base. A main and
 * a secondary host are tried on the same port, and the service and server URLs follow whichever
 * host answered. The status turns off-line when neither host answers or no network is active. The
 * second test expects executeGET to return the status code and body as a two-item array, which
 * validaResposta accepts only for a 200 with a non-empty body.
 */
package sys.json;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import sys.commerce.TesteBase;

public class JsonUtilTest extends TesteBase {

	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void setServerFicaComOPrimeiroQueResponde() throws Exception {
		String porta = String.valueOf(websync.getPorta());
		assertTrue(JsonUtil.setServer(ctx, "localhost", "127.0.0.1", porta));
		// Both hosts answer here, so both status flags are set and the service URL is built from
		// the main host with the ws path.
		assertTrue(JsonUtil.isStatusServerPrincipal() && JsonUtil.isStatusServerSecundario());
		assertEquals("http://localhost:" + porta + "/websync/ws/", JsonUtil.getUrlWSDL());
		// A .invalid host name never resolves, so only the loopback secondary answers: setServer
		// still returns true, the main flag drops and the server URL now uses the secondary.
		assertTrue(JsonUtil.setServer(ctx, "servidor.invalid", "127.0.0.1", porta));
		assertFalse(JsonUtil.isStatusServerPrincipal());
		assertEquals("http://127.0.0.1:" + porta + "/websync/", JsonUtil.getUrlServer());
		assertTrue(JsonUtil.validarServer());
		int livre;
		// Binding to port 0 gets a free port, and closing the socket leaves nothing listening
		// there, so neither host can answer on it.
		try (ServerSocket s = new ServerSocket(0)) {
			livre = s.getLocalPort();
		}
		assertFalse(JsonUtil.setServer(ctx, "localhost", "127.0.0.1", String.valueOf(livre)));
		assertFalse(JsonUtil.validarServer() || JsonUtil.isConectado());
		assertEquals("OFF-LINE", JsonUtil.getStrStatusConexao(false));
		// With no active network, setServer is expected to fail even on the working port.
		shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(JsonUtil.setServer(ctx, "localhost", "", porta));
	}

	@Test
	public void validaRespostaExigeStatus200ECorpo() throws Exception {
		JsonUtil.setServer(ctx, "localhost", "", String.valueOf(websync.getPorta()));
		String[] naoExiste = JsonUtil.executeGET(JsonUtil.getUrlWSDL() + "nada");
		assertArrayEquals(new String[] { "404", "" }, naoExiste);
		assertFalse(JsonUtil.validaResposta(naoExiste));
		assertFalse(JsonUtil.validaResposta(null));
		assertFalse(JsonUtil.validaResposta(new String[] { "200", "" }));
		assertTrue(JsonUtil.validaResposta(JsonUtil.executeGET(JsonUtil.getUrlWSDL() + "empresa/buscarTodos")));
	}
}
