package sys.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.TimeZone;

/**
 * Registro de compromissos no calendario do aparelho.
 */
public class Agenda {

	private static final long DURACAO = 60 * 60 * 1000; // 1 hora
	private static final int MINUTOS_LEMBRETE = 15;

	/** Primeiro calendario do aparelho (1 quando a consulta nao traz nenhum). */
	private static long getIdCalendario(ContentResolver cr) {
		Cursor c = cr.query(CalendarContract.Calendars.CONTENT_URI, new String[] { CalendarContract.Calendars._ID }, null, null,
				CalendarContract.Calendars._ID);
		long id = 1;
		if (c != null) {
			if (c.moveToFirst())
				id = c.getLong(0);
			c.close();
		}
		return id;
	}

	/**
	 * Insere o evento (1 hora a partir de startDate); needReminder = lembrete na tela,
	 * needMailService = lembrete por e-mail. Retorna o id do evento.
	 */
	public static long pushAppointmentsToCalender(Context ctx, String title, String addInfo, String place, int status,
			long startDate, boolean needReminder, boolean needMailService) {
		ContentResolver cr = ctx.getContentResolver();
		ContentValues event = new ContentValues();
		event.put(CalendarContract.Events.CALENDAR_ID, getIdCalendario(cr));
		event.put(CalendarContract.Events.TITLE, title);
		event.put(CalendarContract.Events.DESCRIPTION, addInfo);
		event.put(CalendarContract.Events.EVENT_LOCATION, place);
		event.put(CalendarContract.Events.DTSTART, startDate);
		event.put(CalendarContract.Events.DTEND, startDate + DURACAO);
		event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
		event.put(CalendarContract.Events.STATUS, status);
		event.put(CalendarContract.Events.HAS_ALARM, needReminder || needMailService ? 1 : 0);
		Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, event);
		long idEvento = Long.parseLong(uri.getLastPathSegment());

		if (needReminder)
			inserirLembrete(cr, idEvento, CalendarContract.Reminders.METHOD_ALERT);
		if (needMailService)
			inserirLembrete(cr, idEvento, CalendarContract.Reminders.METHOD_EMAIL);
		return idEvento;
	}

	private static void inserirLembrete(ContentResolver cr, long idEvento, int metodo) {
		ContentValues lembrete = new ContentValues();
		lembrete.put(CalendarContract.Reminders.EVENT_ID, idEvento);
		lembrete.put(CalendarContract.Reminders.MINUTES, MINUTOS_LEMBRETE);
		lembrete.put(CalendarContract.Reminders.METHOD, metodo);
		cr.insert(CalendarContract.Reminders.CONTENT_URI, lembrete);
	}
}
