/*
 * Checks that the map screen closes without an address, shows the address it receives, and loads a
 * static map URL built from it. It also checks that retornar closes the screen.
 */
package sys.commerce.view.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import sys.commerce.R;
import sys.commerce.TesteBase;

public class FrmMapaTest extends TesteBase {

	@Test
	public void mostraEnderecoECarregaMapaSemEnderecoFecha() {
		// The same intent is reused, first without the address extra and then with it added.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), FrmMapa.class);
		FrmMapa sem = abrir(FrmMapa.class, i);
		assertTrue(sem.isFinishing());
		FrmMapa mapa = abrir(FrmMapa.class, i.putExtra(FrmMapa.INTENT_EXTRA_DATA_ENDERECO, "Rua Augusta, 500 - São Paulo"));
		assertEquals("Rua Augusta, 500 - São Paulo", ((TextView) mapa.findViewById(R.id.txtEndereco)).getText().toString());
		String url = shadowOf((WebView) mapa.findViewById(R.id.wbMapa)).getLastLoadedUrl();
		// The address is percent-encoded as UTF-8, so the accented letter becomes %C3%A3. It
		// follows a red marker spec whose "|" separators appear as %7C.
		assertTrue(url, url.startsWith("http://maps.googleapis.com/maps/api/staticmap?") && url.contains("%7Ccolor:red%7CRua%20Augusta%2C%20500%20-%20S%C3%A3o%20Paulo&"));
		mapa.retornar(null);
		assertTrue(mapa.isFinishing());
	}
}
