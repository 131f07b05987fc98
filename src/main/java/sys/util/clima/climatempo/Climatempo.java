/*
 * Reads weather forecasts from a web API in two steps: getCodigoCidade resolves a city name to its
 * id, and obterClima fetches 15 days for that id and turns each day into a Clima. Both calls go
 * through get, which accepts only an HTTP 200 response, and both append the token from Const.
 */
package sys.util.clima.climatempo;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;

import sys.json.JsonUtil;
import sys.util.Const;
import sys.util.clima.Clima;

/**
 * Previsao do tempo pela API Climatempo (apiadvisor.climatempo.com.br).
 */
public class Climatempo {

	private static final String URL_API = "http://apiadvisor.climatempo.com.br/api/v1/";

	/**
	 * executeGET returns the status in [0] and the body in [1]; any other status becomes an
	 * IOException, so callers never parse an error body.
	 */
	private static String get(String url) throws IOException {
		String[] resp = JsonUtil.executeGET(url);
		if (!"200".equals(resp[0]))
			throw new IOException("Climatempo: HTTP " + resp[0]);
		return resp[1];
	}

	/** Codigo (id) da cidade pelo nome; "" quando nao encontrada. */
	public String getCodigoCidade(String cidade) throws IOException {
		// The trimmed name is URL-encoded as UTF-8 so spaces and accents survive in the query.
		JsonArray arr = JsonUtil.getJsonArray(get(URL_API + "locale/city?name=" + URLEncoder.encode(cidade.trim(), "UTF-8")
				+ "&token=" + Const.TOKEN_CLIMATEMPO));
		// Only the first match is used; no match gives "", which obterClima answers with an empty
		// list.
		return arr.size() == 0 ? "" : arr.get(0).getAsJsonObject().get("id").getAsString();
	}

	/** Previsao dos proximos 15 dias da cidade, um Clima por dia (vazio quando sem codigo). */
	public static Collection<Clima> obterClima(String codigo) throws IOException {
		Collection<Clima> lista = new ArrayList<Clima>();
		// Returns before any request is made when there is no code.
		if (codigo == null || codigo.length() == 0)
			return lista;
		JsonObject obj = JsonParser.parseString(get(URL_API + "forecast/locale/" + codigo + "/days/15?token=" + Const.TOKEN_CLIMATEMPO))
				.getAsJsonObject();
		for (JsonElement e : obj.getAsJsonArray("data")) {
			JsonObject dia = e.getAsJsonObject();
			JsonObject rain = dia.getAsJsonObject("rain");
			JsonObject temp = dia.getAsJsonObject("temperature");
			// State and name come from the top-level object and repeat on every day; a day lacking
			// rain, temperature or text_icon.text.pt ends in an exception.
			lista.add(new Clima(obj.get("state").getAsString(), obj.get("name").getAsString(), dia.get("date_br").getAsString(),
					dia.getAsJsonObject("text_icon").getAsJsonObject("text").get("pt").getAsString(), temp.get("min").getAsInt(),
					temp.get("max").getAsInt(), rain.get("probability").getAsInt(), rain.get("precipitation").getAsDouble()));
		}
		return lista;
	}
}
