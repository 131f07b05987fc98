package sys.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Entrada por voz (reconhecimento de fala) e por codigo de barras (leitor ZXing).
 */
public class GApi {

	public static final int REQ_FALA = 9999;
	public static final int REQ_COD_BARRAS = 9998;

	/** O botao inicia o reconhecimento de fala; o resultado volta em onActivityResult (9999). */
	public static void setBtFala(final Activity activity, ImageButton bt) {
		bt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				i.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
				i.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "pt-BR");
				i.putExtra(RecognizerIntent.EXTRA_PROMPT, "Fale o texto da pesquisa...");
				iniciar(activity, i, REQ_FALA);
			}
		});
	}

	/**
	 * O botao inicia a leitura do codigo de barras (9998). Numa aba (ActivityGroup) o pedido
	 * sai pela tela pai, que recebe o resultado.
	 */
	public static void setBtCodBarras(final Activity activity, ImageButton bt) {
		bt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent("com.google.zxing.client.android.SCAN");
				i.putExtra("SCAN_MODE", "PRODUCT_MODE");
				iniciar(activity.getParent() != null ? activity.getParent() : activity, i, REQ_COD_BARRAS);
			}
		});
	}

	private static void iniciar(Activity activity, Intent i, int requestCode) {
		try {
			activity.startActivityForResult(i, requestCode);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, "Aplicativo necessário não instalado!", Toast.LENGTH_LONG).show();
		}
	}

	/** Textos reconhecidos, do mais provavel ao menos. */
	public static String[] getResultFala(Intent data) {
		ArrayList<String> lista = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
		return lista.toArray(new String[lista.size()]);
	}

	/** Codigo lido pelo leitor. */
	public static String getResultCodBarras(Intent data) {
		return data.getStringExtra("SCAN_RESULT");
	}
}
