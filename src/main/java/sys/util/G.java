/*
 * Holds the app's folder locations as static Files under one root on external storage, plus
 * helpers that build and show standard AlertDialogs. The Files are only paths; nothing in this
 * class creates the folders. Each dialog helper returns as soon as the dialog is shown, so any
 * action after the user's answer must go in a listener.
 */
package sys.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;

import java.io.File;

/**
 * Globais: pastas do aplicativo e caixas de dialogo.
 */
public class G {

	// pastas (FrmSplash cria, um nivel abaixo de DIR_APP)
	public static final File DIR_APP = new File(Environment.getExternalStorageDirectory(), "SysCommerce");
	/**
	 * Each folder is a direct child of DIR_APP. Being static finals, they read the external
	 * storage root once, when the class loads.
	 */
	public static final File DIR_TEMP = new File(DIR_APP, "temp");
	public static final File DIR_UPDATE = new File(DIR_APP, "update");
	public static final File DIR_DOC = new File(DIR_APP, "doc");
	public static final File DIR_LOG = new File(DIR_APP, "log");
	public static final File DIR_PEDIDOS = new File(DIR_APP, "pedidos");
	public static final File DIR_BACKUP = new File(DIR_APP, "backup");

	/**
	 * A null listener on OK means the button only closes the dialog.
	 */
	public static void msgErro(Context context, String msg) {
		new AlertDialog.Builder(context).setTitle("Erro").setIcon(android.R.drawable.ic_dialog_alert)
				.setMessage(msg).setPositiveButton("OK", null).show();
	}

	public static void msgInformacao(Context context, String msg) {
		new AlertDialog.Builder(context).setTitle("Informação").setIcon(android.R.drawable.ic_dialog_info)
				.setMessage(msg).setPositiveButton("OK", null).show();
	}

	/** Lista de opcoes; which = indice em itens. */
	public static void msgLista(Context context, String[] itens, DialogInterface.OnClickListener listener) {
		// Same as the titled form, with a default title.
		msgLista(context, "Selecione...", itens, listener);
	}

	public static void msgLista(Context context, String titulo, String[] itens, DialogInterface.OnClickListener listener) {
		// Fechar closes the list without calling the listener.
		new AlertDialog.Builder(context).setTitle(titulo).setItems(itens, listener).setNegativeButton("Fechar", null).show();
	}

	public static void pergunta(Context context, String msg, DialogInterface.OnClickListener sim, DialogInterface.OnClickListener nao) {
		// Either listener may be null, and that button then only closes the dialog, as fecharApp
		// does for "Não".
		new AlertDialog.Builder(context).setTitle("Confirmação").setIcon(android.R.drawable.ic_dialog_info)
				.setMessage(msg).setPositiveButton("Sim", sim).setNegativeButton("Não", nao).show();
	}
}
