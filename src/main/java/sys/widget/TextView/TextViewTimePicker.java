/*
 * Shows a time as HH:mm text that a tap changes: the click opens a 24-hour TimePickerDialog seeded
 * from the held Calendar, and its callback stores hour and minute and redraws the text.
 */
package sys.widget.TextView;

import android.app.TimePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import sys.util.Const;

/**
 * Campo de hora ("HH:mm"): o toque abre o TimePickerDialog.
 */
public class TextViewTimePicker extends android.widget.TextView implements View.OnClickListener, TimePickerDialog.OnTimeSetListener {

	/**
	 * Starts at the current moment; onTimeSet touches only hour and minute, so the date and
	 * seconds keep their old values.
	 */
	private final Calendar hora = Calendar.getInstance();

	public TextViewTimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		setOnClickListener(this);
		mostrar();
	}

	private void mostrar() {
		setText(new SimpleDateFormat("HH:mm", Const.LBR).format(hora.getTime()));
	}

	/** Hora do timestamp (null = agora). */
	public void setTime(Timestamp ts) {
		hora.setTimeInMillis(ts == null ? System.currentTimeMillis() : ts.getTime());
		mostrar();
	}

	/** Hora "HH:mm". */
	public String getTime() {
		return getText().toString();
	}

	public void onClick(View v) {
		// The final true selects 24-hour mode, matching the HH pattern used by mostrar.
		new TimePickerDialog(getContext(), this, hora.get(Calendar.HOUR_OF_DAY), hora.get(Calendar.MINUTE), true).show();
	}

	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		hora.set(Calendar.HOUR_OF_DAY, hourOfDay);
		hora.set(Calendar.MINUTE, minute);
		mostrar();
	}
}
