/*
 * Shows a date as dd/MM/yyyy text that a tap changes: the click opens a DatePickerDialog seeded
 * from the held Calendar, and its callback stores the chosen day and redraws the text.
 */
package sys.widget.TextView;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import sys.util.Const;

/**
 * Campo de data ("dd/MM/yyyy"): o toque abre o DatePickerDialog.
 */
public class TextViewDatePicker extends android.widget.TextView implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

	/**
	 * Starts at the current moment, so a new field shows today; onDateSet replaces only year,
	 * month and day, keeping the time of day.
	 */
	private final Calendar data = Calendar.getInstance();

	public TextViewDatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		setOnClickListener(this);
		mostrar();
	}

	private void mostrar() {
		setText(new SimpleDateFormat("dd/MM/yyyy", Const.LBR).format(data.getTime()));
	}

	/** Data do timestamp (null = hoje). */
	public void setDate(Timestamp ts) {
		data.setTimeInMillis(ts == null ? System.currentTimeMillis() : ts.getTime());
		mostrar();
	}

	/** Data "dd/MM/yyyy". */
	public String getDate() {
		return getText().toString();
	}

	public void onClick(View v) {
		// The month passes through zero-based on both sides, so no shift is needed.
		new DatePickerDialog(getContext(), this, data.get(Calendar.YEAR), data.get(Calendar.MONTH), data.get(Calendar.DAY_OF_MONTH)).show();
	}

	public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
		data.set(year, month, dayOfMonth);
		mostrar();
	}
}
