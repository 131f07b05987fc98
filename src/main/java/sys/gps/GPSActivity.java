/*
 * Screen that finds the device location, turns it into an address and can return that address to
 * its caller. onCreate shows the location already stored in Sessao. Otherwise it starts GPS
 * capture through GPSFacade and runs ProcessoGPS, which polls for a fix for about eleven seconds
 * at most behind a progress dialog, then calls getLocalizacao on the UI thread. getLocalizacao
 * reverse-geocodes the last fix, saves the result to Sessao and fills the text views.
 * setLocalizacao hands the address fields back as a result intent, and capture is stopped when the
 * activity is destroyed.
 */
package sys.gps;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.sql.Date;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.List;

import model.business.localizacao.Estado;
import model.business.localizacao.Localizacao;
import model.business.municipio.Municipio;
import model.business.pais.Pais;
import model.business.usuario.Sessao;

import sys.commerce.R;
import sys.util.Funcoes;
import sys.util.G;
import sys.util.ProgressDialogCustom;
import sys.util.Tipo;
import sys.util.texto.Texto;

public class GPSActivity extends Activity {

	/**
	 * Assigned as soon as a fix exists and before geocoding, so it can hold coordinates but no
	 * municipio when no address is found.
	 */
	private Localizacao localizacao = null;
	private TextView txtLatitude = null;
	private TextView txtLongitude = null;
	private TextView txtAltitude = null;
	private TextView txtPaisUF = null;
	private TextView txtMunicipioUF = null;
	private TextView txtBairro = null;
	private TextView txtLogradouro = null;
	private TextView txtCEP = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_gps);

		initComponents();
		// A location cached in the session skips GPS entirely; atualizar forces a new capture.
		if (Sessao.getLocalizacao() == null)
			startGPS();
		else {
			localizacao = Sessao.getLocalizacao();
			setDisplayLocalizacao();
		}
	}

	public void setDisplayLocalizacao() {
		if (localizacao != null) {
			txtLatitude.setText(Funcoes.getFmtValue(Tipo.NUMERICO, localizacao.getLat()));
			txtLongitude.setText(Funcoes.getFmtValue(Tipo.NUMERICO, localizacao.getLng()));
			txtAltitude.setText(Funcoes.getFmtValue(Tipo.NUMERICO, localizacao.getAlt()));
			// Assumes municipio and pais are set, which holds for every Localizacao that
			// getLocalizacao saves or displays.
			txtPaisUF.setText(localizacao.getMunicipio().getPais().getNome() + "/" + localizacao.getMunicipio().getPais().getSigla());
			txtMunicipioUF.setText(localizacao.getMunicipio().getNome() + "/" + localizacao.getMunicipio().getUf());
			txtBairro.setText(localizacao.getBairro());
			txtLogradouro.setText(localizacao.getLogradouro());
			txtCEP.setText(localizacao.getCep());
		}
	}

	private void startGPS() {
		// inicializar
		GPSFacade.getInstance(this);
		// getInstance is called before GPSFacade.gps is read. With GPS off, only the enable dialog
		// is shown and no polling starts.
		if (GPSFacade.gps.isGPSEnable()) {
			// inicializa captura
			if (!GPSFacade.gps.isCapturingGPSStarted())
				GPSFacade.gps.startCaptureLocation();

			// executar thread de validacao da localizacao
			new ProcessoGPS(GPSActivity.this).execute();
		}
		else
			buildAlertMessageNoGps();
	}

	private void initComponents() {
		// Texts
		this.txtLatitude = (TextView) findViewById(R.id.txtLatitude);
		this.txtLongitude = (TextView) findViewById(R.id.txtLongitude);
		this.txtAltitude = (TextView) findViewById(R.id.txtAltitude);
		this.txtPaisUF = (TextView) findViewById(R.id.txtPaisUF);
		this.txtMunicipioUF = (TextView) findViewById(R.id.txtMunicipioUF);
		this.txtBairro = (TextView) findViewById(R.id.txtBairro);
		this.txtLogradouro = (TextView) findViewById(R.id.txtLogradouro);
		this.txtCEP = (TextView) findViewById(R.id.txtCEP);

	}

	/**
	 * Obter localizacao
	 */
	public void getLocalizacao() {

		// Reads the fix the facade last captured; with none, nothing changes on screen.
		Location location = GPSFacade.gps.getLastLocation();

		if (location != null) {

			localizacao = new Localizacao();
			localizacao.setLng(location.getLongitude());
			localizacao.setLat(location.getLatitude());
			localizacao.setAlt(location.getAltitude());
			localizacao.setAccurancy(location.getAccuracy());
			localizacao.setTime(location.getTime());

			Geocoder geocoder = new Geocoder(this);
			try {
				// At most one address is requested. An empty list leaves localizacao without
				// address fields, and nothing is saved or shown.
				List<Address> addresses = geocoder.getFromLocation(localizacao.getLat(), localizacao.getLng(), 1);
				if (addresses.size() > 0) {

					Address address = addresses.get(0);

					// preencher os dados
					localizacao.setCep(address.getPostalCode());
					localizacao.setLogradouro(address.getThoroughfare());
					localizacao.setBairro(address.getSubLocality());

					Municipio municipio = new Municipio();
					// The locality falls back to the sub-admin area when the geocoder gives no
					// locality.
					municipio.setNome(Texto.trocarCaracteresAcentuados(address.getLocality() != null ? address.getLocality() : address.getSubAdminArea()));
					municipio.setUf(Estado.getUF(address.getAdminArea()));

					Pais pais = new Pais();
					pais.setSigla(address.getCountryCode());
					pais.setNome(address.getCountryName());

					municipio.setPais(pais);

					localizacao.setMunicipio(municipio);

					// salva a localizacao na sessao
					Sessao.setLocalizacao(localizacao);

					// exibe a localizacao na tela
					setDisplayLocalizacao();

				}
			}
			catch (Exception e) {
				// Geocoder failures, such as a lookup without network, end in an error dialog with
				// the exception message.
				G.msgErro(this, e.getMessage());
			}

		} // if
	}// getLocalizacao

	public void eventCheckLocation(View v) {
		// qual foi a última localização conhecida?
		Location location = GPSFacade.gps.getLastLocation();
		if (location != null) {

			// imprimir informacoes de localizacao
			String loca = getLocationInString(location);
			Log.i("INFO", loca);

			// mostrar a localizacao deste aparelho em um mapa
			showInMap(location);
		}// if
	}// eventCheckLocation

	private void showInMap(Location location) {
		// Builds a map query at zoom 18 on latitude,longitude, opened by whichever app handles the
		// view intent.
		String url = "http://maps.google.com/maps?z=18&q=" + location.getLatitude() + "," + location.getLongitude();
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(browserIntent);
	}// showInMap

	/**
	 * Imprimir as informacoes de localizacao.
	 */
	private String getLocationInString(Location location) {

		// vai pegar precisao do GPS
		float accuracy = location.getAccuracy();

		// vai pegar provider
		String provider = location.getProvider();

		// vai pegar latitude
		double latitude = location.getLatitude();

		// vai pegar longitude
		double longitude = location.getLongitude();

		// vai pegar altitude
		double altitude = location.getAltitude();

		// vai pegar hora. TimeStamp
		Date date = new Date(location.getTime());
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);

		// Time parts are not zero-padded, so 9 h 5 min 3 s prints as 9:5:3.
		int hours = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int second = calendar.get(Calendar.SECOND);

		// The short date uses the default locale's format.
		String dateString = DateFormat.getDateInstance(DateFormat.SHORT).format(date);

		// vai montar String
		String value = "" + accuracy + " P: " + provider + " La: " + latitude + " Lo: " + longitude + " T: "
				+ altitude + " A: " + dateString + " - " + hours + ":" + minute + ":" + second + "\n";

		// vai retornar String
		return value;
	}// getLocationInString

	@Override
	protected void onDestroy() {
		try {
			// Exceptions from stopping capture are ignored, so super.onDestroy() is always
			// reached.
			if (GPSFacade.gps.isCapturingGPSStarted())
				GPSFacade.gps.stopCaptureLocation();
		}
		catch (Exception e) {
		}
		super.onDestroy();
	}

	private void buildAlertMessageNoGps() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Not cancelable, so the user must pick. Yes opens location settings and No closes the
		// dialog; capture does not start on return until atualizar is pressed.
		builder.setMessage("Seu GPS esta desabilitado, deseja habilita-lo?")
				.setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int id) {
						startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int id) {
						dialog.cancel();
					}
				});
		final AlertDialog alert = builder.create();
		alert.show();
	}

	public void setLocalizacao(View v) {
		// Both checks are needed, because a fix with no geocoded address leaves localizacao set
		// but municipio null.
		if (localizacao == null || localizacao.getMunicipio() == null) {
			G.msgErro(this, "Localização ainda não detectada!");
			return;
		}
		Intent data = new Intent();
		// The keys uf, municipio, cep, logradouro and bairro make up the returned data.
		data.putExtra("uf", localizacao.getMunicipio().getUf());
		data.putExtra("municipio", localizacao.getMunicipio().getNome());
		data.putExtra("cep", localizacao.getCep());
		data.putExtra("logradouro", localizacao.getLogradouro());
		data.putExtra("bairro", localizacao.getBairro());
		setResult(Activity.RESULT_OK, data);
		finish();
	}

	public void atualizar(View v) {
		startGPS();
	}

	public void retornar(View v) {
		finish();
	}

	protected class ProcessoGPS extends AsyncTask<Integer, String, Integer> {

		private Context context;
		private ProgressDialogCustom progress = null;

		public ProcessoGPS(Context context) {
			super();
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			setProgress();
		}

		public void setProgress() {
			progress = new ProgressDialogCustom(context);
			progress.setMessage("Aguarde!\nDetectando a localização por GPS...");
			progress.show();
		}

		@Override
		protected Integer doInBackground(Integer... params) {

			synchronized (params) {
				// Waits one second, then checks for a fix once per second; c reaches 10 after ten
				// more sleeps, so the task returns after roughly eleven seconds at most.
				int c = 0;
				try {
					// uma espera inicial
					Thread.sleep(1000);
					while (true) {

						// verifica no evento se alguma localizacao foi capturada
						if (GPSFacade.gps.getLastLocation() != null)
							return null;
						else {
							Thread.sleep(1000);
							if (++c == 10)
								return null;
						}
					}
				}
				catch (Exception e) {
					// An interruption or other failure shows its message in the progress dialog
					// instead of ending the activity.
					publishProgress(e.getMessage());
				}
				return null;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			// A screen closed during the wait (or rotated) takes no result.
			if (isDestroyed())
				return;
			// Runs whether or not a fix was found; with no fix it leaves the screen as it was.
			getLocalizacao();
			// Dismissed only after getLocalizacao returns, so the dialog stays up during the
			// geocoder lookup.
			progress.dismiss();
		}

		@Override
		protected void onProgressUpdate(String... values) {
			// Only the catch in doInBackground publishes progress, so this always shows an error
			// text.
			progress.setMessage(values[0]);
		}
	}
}
