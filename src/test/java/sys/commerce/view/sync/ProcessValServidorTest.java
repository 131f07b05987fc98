/*
 * Runs the server check task on a given TextView and checks the header it writes when there is no
 * network, as red text ending in "SEM REDE!". It also checks that while Dispositivo._FLAG_SYNC is
 * set the task leaves the view's text untouched.
 */
package sys.commerce.view.sync;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import sys.Dispositivo;
import sys.commerce.TesteBase;

public class ProcessValServidorTest extends TesteBase {

	private final Context ctx = RuntimeEnvironment.getApplication();

	private TextView validar(TextView tv) {
		ProcessValServidor p = new ProcessValServidor();
		p.setContext(ctx);
		p.setTvMsg(tv);
		p.execute();
		// execute() runs in the background, so the helper polls until the task reports FINISHED
		// before the view is read.
		esperar(() -> p.getStatus() == AsyncTask.Status.FINISHED);
		return tv;
	}

	@Test
	public void semRedeVermelhoEDuranteSincroniaNaoMexe() throws Exception {
		prepararVendedor();
		shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		TextView tv = validar(new TextView(ctx));
		assertEquals("Empresa: SYSCOM ALIMENTOS\nUsuário: ANA PAULA SOUZA\nServidor: SEM REDE!", tv.getText().toString());
		assertEquals(Color.RED, tv.getCurrentTextColor());
		tv.setText("sincronizando");
		Dispositivo._FLAG_SYNC = true;
		try {
			assertEquals("sincronizando", validar(tv).getText().toString());
		} finally {
			// The flag is a static field, so it is reset in finally to keep it from leaking into
			// later tests.
			Dispositivo._FLAG_SYNC = false;
		}
	}
}
