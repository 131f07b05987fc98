package sys.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.DatePicker;
import android.widget.Spinner;

/**
 * Funcoes de apoio Android: aparelho, intents e componentes.
 */
public class DroidUtil {

	/** Identificacao do aparelho (ANDROID_ID); "" quando indisponivel. */
	public static String getDeviceId(Context ctx) {
		try {
			String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}

	/** Abre a tela; finalizar fecha a tela atual. */
	public static void startActivity(Activity activity, Intent intent, boolean finalizar) {
		activity.startActivity(intent);
		if (finalizar)
			activity.finish();
	}

	/** Posicao do item do spinner com o id (hashCode dos modelos = id); 0 se nao achar. */
	public static int getIndex(Spinner spinner, int id) {
		for (int i = 0; i < spinner.getCount(); i++) {
			Object item = spinner.getItemAtPosition(i);
			if (item != null && item.hashCode() == id)
				return i;
		}
		return 0;
	}

	/** Data do DatePicker como "dd/MM/yyyy". */
	public static String getStrDatePicker(DatePicker dp) {
		return String.format(Const.LBR, "%02d/%02d/%04d", dp.getDayOfMonth(), dp.getMonth() + 1, dp.getYear());
	}

	public static void discar(Activity activity, String fone) {
		if (fone == null || fone.trim().length() == 0)
			return;
		activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + fone.trim())));
	}

	public static void sendMail(Activity activity, String email) {
		if (email == null || email.trim().length() == 0)
			return;
		activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email.trim())));
	}

	public static void openWebPage(Activity activity, String url) {
		if (url == null || url.trim().length() == 0)
			return;
		url = url.trim();
		if (!url.startsWith("http://") && !url.startsWith("https://"))
			url = "http://" + url;
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
