package sys;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * Aplicacao (android:name do manifesto): guarda o contexto da aplicacao, as preferencias,
 * o controle de sincronia e as notificacoes.
 */
public class Dispositivo extends Application {

	public static final String PREFS = "syscommerce_prefs";
	private static final String CANAL = "syscommerce";
	private static final int ID_NOTIFICACAO = 1;

	// controla o acesso ao DB durante a sincronia
	public static volatile boolean _FLAG_SYNC = false;

	private static Context context = null;
	// telas visiveis (activityResumed/activityPaused)
	private static int telasVisiveis = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		setContext(this);
	}

	public static void setContext(Context ctx) {
		context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
	}

	public static Context getContext() {
		return context;
	}

	private static SharedPreferences getSharedPrefs() {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static String getPrefs(String key) {
		return getPrefs(key, "");
	}

	public static String getPrefs(String key, String def) {
		return getSharedPrefs().getString(key, def);
	}

	/** Valor gravado como texto (codigos); vazio ou invalido = 0. */
	public static int getIntPrefs(String key) {
		try {
			return Integer.parseInt(getPrefs(key).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static boolean getBoolPrefs(String key) {
		return getSharedPrefs().getBoolean(key, false);
	}

	public static void setPrefs(String key, String value) {
		getSharedPrefs().edit().putString(key, value).apply();
	}

	public static void setPrefs(String key, boolean value) {
		getSharedPrefs().edit().putBoolean(key, value).apply();
	}

	public static synchronized void activityResumed() {
		telasVisiveis++;
	}

	public static synchronized void activityPaused() {
		if (telasVisiveis > 0)
			telasVisiveis--;
	}

	public static synchronized boolean isActivityVisible() {
		return telasVisiveis > 0;
	}

	/**
	 * Notificacao na barra de status, so quando nenhuma tela do sistema esta visivel
	 * (com a tela aberta o resultado ja aparece nela).
	 */
	public static void notificar(String titulo, String texto) {
		if (isActivityVisible() || context == null)
			return;
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			nm.createNotificationChannel(new NotificationChannel(CANAL, "SysCommerce", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CANAL);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(android.R.drawable.stat_notify_sync).setContentTitle(titulo).setContentText(texto).setAutoCancel(true);
		nm.notify(ID_NOTIFICACAO, builder.build());
	}
}
