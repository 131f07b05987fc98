/*
 * Drives the GPS capture screen with a shadow Geocoder that returns addresses set by the test and
 * a shadow LocationManager that injects fixes. One test checks that confirming without a position
 * is refused and that a screen closed while waiting never stores a position. The same test then
 * shows the position and geocoded address, opens a map for the fix, and returns state, city,
 * postal code, street and district to the caller. The other test checks that a disabled GPS leads
 * to the location settings.
 */
package sys.gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import model.business.usuario.Sessao;
import sys.commerce.R;
import sys.commerce.TesteBase;

@Config(shadows = GPSActivityTest.GeocoderTeste.class)
public class GPSActivityTest extends TesteBase {

	/** O geocoder do aparelho: os enderecos que o teste da (o da tela e criado por ela). */
	@Implements(Geocoder.class)
	public static class GeocoderTeste {
		/**
		 * Static, so a test sets it before the screen asks for addresses; it ignores the
		 * coordinates it is given.
		 */
		static List<Address> enderecos;

		@Implementation
		protected List<Address> getFromLocation(double lat, double lng, int max) {
			return enderecos;
		}
	}

	private static ActivityController<GPSActivity> preparar(boolean ligado) {
		// Clearing the GPSFacade singleton and the session location gives each screen a fresh
		// start.
		GPSFacade.gps = null;
		Sessao.setLocalizacao(null);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		ActivityController<GPSActivity> c = Robolectric.buildActivity(GPSActivity.class);
		// The provider state is set on the application's LocationManager, the same one the screen
		// gets through its application context.
		shadowOf(gerente(c.get())).setProviderEnabled(LocationManager.GPS_PROVIDER, ligado);
		return c;
	}

	private static LocationManager gerente(Activity a) {
		return (LocationManager) a.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Confirmar sem posicao avisa e fica; a tela fechada durante a espera nao recebe a posicao. Posicao do GPS,
	 * endereco geocodificado na tela, mapa da posicao e endereco devolvido a quem chamou.
	 */
	@Test
	public void capturaEDevolveEndereco() {
		Address e = new Address(new Locale("pt", "BR"));
		e.setPostalCode("01310-100");
		e.setThoroughfare("Avenida Paulista");
		e.setSubLocality("Bela Vista");
		e.setLocality("São Paulo");
		e.setAdminArea("São Paulo");
		e.setCountryCode("BR");
		e.setCountryName("Brasil");
		GeocoderTeste.enderecos = Arrays.asList(e);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(-23.561414);
		fix.setLongitude(-46.655881);
		fix.setTime(System.currentTimeMillis());
		ActivityController<GPSActivity> fechada = preparar(true).setup();
		fechada.get().setLocalizacao(null);
		assertEquals("Localização ainda não detectada!", mensagem());
		assertFalse(fechada.get().isFinishing());
		shadowOf(gerente(fechada.get())).simulateLocation(fix);
		// The screen is destroyed right after the fix is injected, so it must not store that fix.
		fechada.pause().stop().destroy();
		long fim = System.currentTimeMillis() + 3000;
		// Waits a fixed 3 seconds to give any late delivery the chance to arrive.
		esperar(() -> System.currentTimeMillis() > fim);
		assertNull(Sessao.getLocalizacao());

		GPSActivity gps = preparar(true).setup().get();
		shadowOf(gerente(gps)).simulateLocation(fix);
		TextView cep = gps.findViewById(R.id.txtCEP);
		esperar(() -> cep.length() > 0);
		String tela = "";
		for (int id : new int[] { R.id.txtLatitude, R.id.txtLongitude, R.id.txtPaisUF, R.id.txtMunicipioUF, R.id.txtBairro, R.id.txtLogradouro })
			tela += ((TextView) gps.findViewById(id)).getText() + "|";
		// Coordinates are shown with a decimal comma, and the locality with its accent shows as
		// Sao Paulo with state SP.
		assertEquals("-23,561414|-46,655881|Brasil/BR|Sao Paulo/SP|Bela Vista|Avenida Paulista|01310-100", tela + cep.getText());
		gps.eventCheckLocation(null);
		// The map URL uses dot decimals, zoom 18 and the fix as the query.
		assertEquals("http://maps.google.com/maps?z=18&q=-23.561414,-46.655881", proximaTela(gps).getDataString());
		// Confirming with a known position sets RESULT_OK and puts the address parts in the result
		// intent.
		gps.setLocalizacao(null);
		assertEquals(Activity.RESULT_OK, shadowOf(gps).getResultCode());
		Intent r = shadowOf(gps).getResultIntent();
		assertEquals("SP|Sao Paulo|01310-100|Avenida Paulista|Bela Vista", r.getStringExtra("uf") + "|" + r.getStringExtra("municipio")
				+ "|" + r.getStringExtra("cep") + "|" + r.getStringExtra("logradouro") + "|" + r.getStringExtra("bairro"));
	}

	/** GPS desligado: pergunta e abre as configuracoes de localizacao. */
	@Test
	public void gpsDesligadoOfereceConfiguracoes() {
		GPSActivity gps = preparar(false).setup().get();
		assertEquals("Seu GPS esta desabilitado, deseja habilita-lo?", mensagem());
		// Accepting the prompt starts the system location settings screen.
		sim();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, proximaTela(gps).getAction());
	}
}
