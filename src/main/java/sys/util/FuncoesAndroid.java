package sys.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import sys.Dispositivo;

/**
 * Funcoes de apoio as telas Android.
 */
public class FuncoesAndroid {

	/** Chamado por cada tela ao abrir: registra o contexto da aplicacao em Dispositivo. */
	public static void setContext(Context ctx) {
		Dispositivo.setContext(ctx);
	}

	/** Campo vazio: avisa com msg, posiciona no campo e lanca a excecao. */
	public static void validaCampo(Context ctx, EditText edt, String msg) throws Exception {
		if (edt.getText().toString().trim().length() == 0) {
			Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
			edt.setError(msg);
			edt.requestFocus();
			throw new Exception(msg);
		}
	}

	public static void setReadOnly(View view, boolean readonly) {
		view.setEnabled(!readonly);
		view.setFocusable(!readonly);
		view.setFocusableInTouchMode(!readonly);
	}

	public static void escondeTeclado(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view == null)
			view = activity.getWindow().getDecorView();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void openWebPage(Context ctx, String url) {
		ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static boolean isNetworkConnected(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Como isNetworkConnected, sem lancar excecao (falha = sem conexao). */
	public static boolean TemConexao(Context ctx) {
		try {
			return isNetworkConnected(ctx);
		} catch (Exception e) {
			return false;
		}
	}

	/** Imagem da view ja desenhada na tela. */
	public static Bitmap getBitmapFromView(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** Fecha o aplicativo; perguntar = pede confirmacao antes. */
	public static void fecharApp(final Activity activity, boolean perguntar) {
		if (!perguntar) {
			activity.finishAffinity();
			return;
		}
		G.pergunta(activity, "Deseja fechar o sistema?", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				activity.finishAffinity();
			}
		}, null);
	}
}
