/*
 * Shows Parcela entries as rows with sequence, date and amount. The adapter is typed to Parcela,
 * so getView needs no cast. It reuses a recycled LinearLayout or inflates the constructor's
 * resource into a new one and then calls populateDataForRow. That method alternates the background
 * by position and formats each value with Funcoes.getFmtValue.
 */
package sys.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import sys.commerce.R;
import sys.util.Funcoes;
import sys.util.Tipo;
import sys.util.financas.Parcela;

public class ParcelaAdapter extends ArrayAdapter<Parcela> {
	/**
	 * Layout resource id inflated for new rows.
	 */
	private int resource = 0;

	public ParcelaAdapter(Context context, int _resource, List<Parcela> _objects) {
		super(context, _resource, _objects);
		resource = _resource;
	}

	/**
	 * Even positions get the base drawable and odd positions the alternate. A null item leaves the
	 * fields untouched.
	 */
	public void populateDataForRow(View parentView, Parcela item, int position) {
		View infoView = parentView.findViewById(R.id.rowParcela);
		infoView.setMinimumHeight(48);
		// alterando a cor da linha
		if (position % 2 == 0) {
			infoView.setBackgroundResource(R.drawable.artists_list_backgroundcolor);
		} else {
			infoView.setBackgroundResource(R.drawable.artists_list_background_alternate);
		}
		if (item != null) {
			// recuperando controles de tela
			TextView txtSeq = (TextView) infoView.findViewById(R.id.txtSeq);
			TextView txtData = (TextView) infoView.findViewById(R.id.txtData);
			TextView txtValor = (TextView) infoView.findViewById(R.id.txtValor);

			// The sequence is formatted as Tipo.INTEIRO, the date as Tipo.DATA and the value as
			// Tipo.MOEDA.
			txtSeq.setText(Funcoes.getFmtValue(Tipo.INTEIRO, item.getSeq()));
			txtData.setText(Funcoes.getFmtValue(Tipo.DATA, item.getData()));
			txtValor.setText(Funcoes.getFmtValue(Tipo.MOEDA, item.getValor()));
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Pegando item por posicao
		Parcela item = getItem(position);
		ViewGroup parentView;
		// Testando se ha uma view antiga pra reaproveitar
		if (convertView == null) {
			// Se nao ha cria uma nova
			parentView = new LinearLayout(getContext());
			String inflater = Context.LAYOUT_INFLATER_SERVICE;
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(inflater);
			// attachToRoot true places the inflated layout inside the new container, where
			// rowParcela is found.
			vi.inflate(resource, parentView, true);
		} else {
			// The cast holds because this adapter only ever creates LinearLayout rows.
			parentView = (LinearLayout) convertView;
		}
		populateDataForRow(parentView, item, position);
		return parentView;
	}
}
