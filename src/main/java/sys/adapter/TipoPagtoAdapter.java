package sys.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import model.business.tipoPagamento.TipoPagamento;

import sys.commerce.R;

/**
 * Adapter for TipoPagamento rows kept in an Object list; getView casts each element to that
 * type.
 */
public class TipoPagtoAdapter extends ArrayAdapter<Object> {
	private int resource = 0;

	public TipoPagtoAdapter(Context context, int _resource, List<Object> _objects) {
		super(context, _resource, _objects);
		resource = _resource;
	}

	/**
	 * Shows code and description. The layout must hold a view with id row; the stripe is set
	 * before the null check.
	 */
	public void populateDataForRow(View parentView, TipoPagamento item, int position) {
		View infoView = parentView.findViewById(R.id.row);
		infoView.setMinimumHeight(48);
		// Even positions use the base background and odd ones the alternate.
		if (position % 2 == 0) {
			infoView.setBackgroundResource(R.drawable.artists_list_backgroundcolor);
		} else {
			infoView.setBackgroundResource(R.drawable.artists_list_background_alternate);
		}
		if (item != null) {
			// recuperando controles de tela
			TextView txtCodigo = (TextView) infoView.findViewById(R.id.txtCodigo);
			TextView txtDescricao = (TextView) infoView.findViewById(R.id.txtDescricao);

			txtCodigo.setText(String.valueOf(item.getId()));
			txtDescricao.setText(item.getDescricao());
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Pegando item por posicao
		TipoPagamento item = (TipoPagamento) getItem(position);
		ViewGroup parentView;
		// Testando se ha uma view antiga pra reaproveitar
		if (convertView == null) {
			// Se nao ha cria uma nova
			parentView = new LinearLayout(getContext());
			String inflater = Context.LAYOUT_INFLATER_SERVICE;
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(inflater);
			// Attaching to the wrapper lets findViewById on it reach the inflated row.
			vi.inflate(resource, parentView, true);
		} else {
			parentView = (LinearLayout) convertView;
		}
		populateDataForRow(parentView, item, position);
		return parentView;
	}
}
