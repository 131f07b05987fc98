package sys.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import model.business.agenda.TipoVisita;

import sys.commerce.R;

/**
 * Spinner adapter for TipoVisita kept in an Object list. getItem returns the TipoVisita itself, so
 * getSelectedItem can be cast back; the layout must hold the TextView spinnerTarget.
 */
public class TipoVisitaAdapter extends ArrayAdapter<Object> {

	public TipoVisitaAdapter(Context context, int _resource, List<Object> _objects) {
		super(context, _resource, R.id.spinnerTarget, _objects);
	}

	/**
	 * Shows the visit type's description in the line given by the base adapter.
	 */
	public View populateDataForRow(View view, TipoVisita item) {
		TextView txtDescricao = (TextView) view.findViewById(R.id.spinnerTarget);
		if (item != null) {
			txtDescricao.setText(item.getDescricao());
		}
		return view;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return populateDataForRow(super.getView(position, convertView, parent), (TipoVisita) getItem(position));
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return populateDataForRow(super.getDropDownView(position, convertView, parent), (TipoVisita) getItem(position));
	}
}
